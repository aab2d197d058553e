/*
 * Starts the app from the launcher activity, follows the screens it opens, then reports how many
 * rows each menu table holds and saves a PNG of the landed screen.
 */
package com.lanlenia.leonepizza;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host does: backend stand-in up, the launcher activity on a fresh install, each
 * screen the app starts opened in turn until one starts none. Prints the landed screen and the menu rows,
 * saves target/start-screen.png. Run: mvn -B -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	@Test
	public void start() throws Exception {
		Screens.start();
		Activity screen = Screens.launch();
		System.out.println("Landed on: " + screen.getClass().getName());
		// These are the same ten tables that WelcomingScreen.fillDatabase fills.
		for (String table : new String[] {"restaurant", "categories", "pizza", "dodatki", "dodatki_link_pizza",
				"dania_obiadowe", "dinner_option", "dinner_sauces", "dinner_raw_salad", "deliveries"}) {
			System.out.println("  " + table + ": " + Screens.rows(table) + " rows");
		}
		View decor = screen.getWindow().getDecorView();
		// The bitmap matches the decor view's laid-out size. NATIVE graphics mode makes
		// Robolectric draw real pixels into it.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start-screen.png");
	}
}

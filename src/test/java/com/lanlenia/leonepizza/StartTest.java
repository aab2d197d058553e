package com.lanlenia.leonepizza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the launcher start loads the menu once per version and lands on the login screen. */
@RunWith(AppTestRunner.class)
public class StartTest {

	@Test
	public void freshStartLoadsMenuOnceAndLandsOnLogin() throws Exception {
		Screens.start();
		assertEquals(Leone_login.class, launch().getClass());
		assertEquals(AppClass.verOfDB, Screens.crucial().getInt("verOfDB", 0));
		JSONObject menu = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/menu.json")), "UTF-8"));
		for (Iterator<String> tables = menu.keys(); tables.hasNext();) {
			String table = tables.next();
			assertEquals(table, menu.getJSONArray(table).length(), rows(table));
		}

		sqliteDB db = new sqliteDB(RuntimeEnvironment.getApplication()).open();
		db.insertRowToCategoriesTable(99, "added by hand");
		db.close();
		assertEquals(Leone_login.class, launch().getClass());
		assertEquals(menu.getJSONArray("categories").length() + 1, rows("categories"));
	}

	/** Launches the launcher activity and opens each screen the app starts; returns the last one left open. */
	private Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = null;
		for (; intent != null; intent = shadowOf(app).getNextStartedActivity()) {
			Activity started = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			Screens.idle();
			if (!started.isFinishing()) {
				screen = started;
			}
		}
		return screen;
	}

	private static long rows(String table) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("foodDB.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		long n = DatabaseUtils.queryNumEntries(db, table);
		db.close();
		return n;
	}
}

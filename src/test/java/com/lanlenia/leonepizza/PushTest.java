/*
 * Simulates GCM messages end to end: a broadcast reaches gcmBroadcastReceiver, which starts
 * gcmIntentService, and the service is then run until it stops itself. Order messages raise a
 * notification that opens ReceiveActivity. An "update" message only sets needToUpdate in crucial.
 * That flag makes the next login screen start WelcomingScreen, which reloads the menu.
 */
package com.lanlenia.leonepizza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** GCM pushes through gcmBroadcastReceiver and gcmIntentService. */
@RunWith(AppTestRunner.class)
public class PushTest {

	@Test
	public void orderPushNotifiesAndOpensItsScreen() throws Exception {
		Screens.start();
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// An ordinary message makes exactly one notification.
		push("o 18:30");
		assertEquals(1, shadowOf(notifications).size());

		// Sending the notification's content intent starts ReceiveActivity, which puts the message
		// into a sentence.
		shadowOf(notifications).getNotification(gcmIntentService.NOTIFICATION_ID).contentIntent.send();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(ReceiveActivity.class.getName(), opened.getComponent().getClassName());
		ReceiveActivity screen = Screens.open(ReceiveActivity.class, opened);
		assertEquals("Twoje zamówienie zostanie dostarczone o 18:30",
				((TextView) screen.findViewById(R.id.notify_screen_title)).getText().toString());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		// Leaving the screen with back both finishes it and cancels the notification.
		assertEquals(0, shadowOf(notifications).size());
		// A push without the message extra must still let the service stop itself, which push
		// asserts.
		push(null);
	}

	@Test
	public void updatePushReloadsMenuOnNextScreenStart() throws Exception {
		Screens.start();
		Screens.loadMenu();
		// The row count after a normal load is the baseline; the row inserted by hand shows
		// whether the later reload rebuilt the table.
		long loaded = Screens.rows("categories");
		sqliteDB db = new sqliteDB(RuntimeEnvironment.getApplication()).open();
		db.insertRowToCategoriesTable(99, "added by hand");
		db.close();
		push("update");
		// The update message only sets the flag and raises no notification.
		assertTrue(Screens.crucial().getBoolean("needToUpdate", false));
		assertEquals(0, shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).size());

		Leone_login login = Screens.open(Leone_login.class);
		// The login screen sees the flag and starts WelcomingScreen at once.
		WelcomingScreen welcome = Screens.next(login, WelcomingScreen.class);
		assertFalse(Screens.crucial().getBoolean("needToUpdate", true));
		// The count returns to the baseline, so the reload removed the row added by hand.
		// Afterwards WelcomingScreen finishes without starting any screen, and the login screen
		// stays open.
		assertEquals(loaded, Screens.rows("categories"));
		assertTrue(welcome.isFinishing());
		assertNull(shadowOf(welcome).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	/** Delivers a message (null: one without that extra) as GCM does and runs the service the receiver starts until it stops itself. */
	private static void push(String message) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The intent carries the RECEIVE action, the app's package as category and a name extra,
		// which every push here includes.
		Intent received = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).putExtra("name", "Jan");
		app.sendBroadcast(message == null ? received : received.putExtra("message", message));
		// idle delivers the broadcast. The receiver's startService is only recorded, so the
		// service is then built and started by hand.
		Screens.idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(gcmIntentService.class.getName(), started.getComponent().getClassName());
		Service service = Robolectric.buildService(gcmIntentService.class, started).create().startCommand(0, 1).get();
		// Waits at most 200 × 50 ms = 10 s for stopSelf, because the service finishes its work
		// later than startCommand returns.
		for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
			Thread.sleep(50);
		}
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}

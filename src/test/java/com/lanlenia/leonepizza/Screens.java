/*
 * Static helpers that let the tests drive the app's screens under Robolectric. They open
 * activities, follow started intents, type, click, tap list rows and pick menu items, running the
 * main looper after each action so its results are ready to assert on. They also give direct
 * access to the app's crucial preferences and its foodDB.db file. The backend is shared across the
 * run, so start resets its switches before each test and newEmail keeps accounts apart. A test
 * calls start, optionally loadMenu, then usually registerAndLogIn.
 */
package com.lanlenia.leonepizza;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import shopbackend.ShopBackend;

/** Test helper shared by the tests: drives the app's screens as a user does, against the backend stand-in. */
public final class Screens {

	/**
	 * Only static helpers; no instances.
	 */
	private Screens() {
	}

	/** Backend up and answering as usual, AsyncTasks run inside execute(); call first in every test. */
	public static void start() throws Exception {
		// An earlier test may have left requests dropped or cookies off, so both switches are
		// reset.
		backend().droppedPrefix = null;
		backend().setsCookie = true;
		// With a direct executor, doInBackground runs inside execute(), and the result posted to
		// the main looper runs at the next idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	public static ShopBackend backend() throws Exception {
		return ShopBackend.startOnce();
	}

	/** The app sent none of these paths over plain HTTP. */
	public static void assertOverHttps(String... paths) throws Exception {
		for (String path : paths) {
			// plainHttp holds the paths the backend saw without TLS; the message names the
			// offending path.
			assertFalse(path + " went over plain HTTP", backend().plainHttp.contains(path));
		}
	}

	public static void idle() {
		// Runs everything queued on the main looper, which includes toasts, posted clicks and
		// AsyncTask results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup takes the activity through create, start and resume, and idle then runs whatever
		// those posted.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/** Opens the screen that {@code from} started last, checking that it is {@code screen}. */
	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		// getNextStartedActivity consumes the intent, so a second next for the same start fails on
		// assertNotNull.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return open(screen, intent);
	}

	/**
	 * setText fills the field directly, with no key events and no idle.
	 */
	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		// idle after the click lets its handler and any AsyncTask result finish before the caller
		// asserts.
		activity.findViewById(id).performClick();
		idle();
	}

	/** Clicks a button and opens the screen it starts, checking that it is {@code screen}. */
	public static <T extends Activity> T via(Activity from, int button, Class<T> screen) {
		click(from, button);
		return next(from, screen);
	}

	/** Taps a row of the screen's list; returns the intent of the screen it starts, if any. */
	public static Intent tap(Activity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.choose_list_view);
		// The row view comes from the adapter rather than the list's children, so rows the list
		// has not laid out can be tapped; the position also serves as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
		// Returns null when the tap starts no screen, and consumes the intent when it does.
		return shadowOf(screen).getNextStartedActivity();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Picks an item of the menu the screen itself builds, through the item's android:onClick. */
	public static void menu(Activity activity, int itemId) {
		// The PopupMenu only supplies an empty Menu. onCreateOptionsMenu fills it with the
		// screen's own items, so the menu comes from the screen and no action bar is needed.
		PopupMenu popup = new PopupMenu(activity, activity.getWindow().getDecorView());
		activity.onCreateOptionsMenu(popup.getMenu());
		popup.getMenu().performIdentifierAction(itemId, 0);
		idle();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static SharedPreferences crucial() {
		// The same preferences file the app keeps its session and flags in.
		return RuntimeEnvironment.getApplication().getSharedPreferences("crucial", Context.MODE_PRIVATE);
	}

	/** A new e-mail address each call, since the backend keeps its users for the whole run. */
	public static String newEmail() {
		// nanoTime moves on between calls, so successive calls give different addresses.
		return "user" + System.nanoTime() + "@example.com";
	}

	/** Loads the menu as a screen's update does: WelcomingScreen opened by another screen. */
	public static void loadMenu() {
		// Opening WelcomingScreen directly fills the menu tables in foodDB.db.
		open(WelcomingScreen.class);
	}

	/** Launches the launcher activity and opens each screen the app starts; returns the last one left open. */
	public static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = null;
		// Each pass builds the screen the previous one started, until no further intent is queued.
		for (; intent != null; intent = shadowOf(app).getNextStartedActivity()) {
			Activity started = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			idle();
			// Screens that finish themselves are passed over. The result is null when there is no
			// launch intent or every screen finished.
			if (!started.isFinishing()) {
				screen = started;
			}
		}
		return screen;
	}

	/** Runs one statement on the app's SQLite file, as a menu with other rows would hold. */
	public static void sql(String statement, Object... values) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("foodDB.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Values are bound to the statement's ? placeholders. The file is closed afterwards so the
		// app's next open reads the change.
		db.execSQL(statement, values);
		db.close();
	}

	/** Rows of a table in the app's SQLite file. */
	public static long rows(String table) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("foodDB.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Counts the table's rows.
		long n = DatabaseUtils.queryNumEntries(db, table);
		db.close();
		return n;
	}

	/** Registers through the register screen and logs in through the login screen; returns the picker. */
	public static RestaurantChooseMenu registerAndLogIn(String email, String password) {
		Leone_register register = open(Leone_register.class);
		// The street is always the one the delivery and login tests expect.
		fillRegistration(register, email, password, "Pilotów");
		click(register, R.id.leone_register_regulamin_checkbox);
		click(register, R.id.leone_reg_receiver_registerbtn);
		// A successful registration starts the login screen, which logs in the same account.
		Leone_login login = next(register, Leone_login.class);
		return logIn(login, email, password);
	}

	public static void fillRegistration(Leone_register register, String email, String password, String street) {
		// Apart from e-mail, password and street, every field is fixed; LoginTest reads the first
		// name, city and street back from crucial.
		type(register, R.id.reg_leone_imie, "Jan");
		type(register, R.id.reg_leone_nazwisko, "Kowalski");
		type(register, R.id.reg_leone_email, email);
		type(register, R.id.reg_leone_haslo, password);
		type(register, R.id.reg_leone_haslo_2, password);
		type(register, R.id.reg_leone_miasto, "Gdańsk");
		type(register, R.id.reg_leone_ulica, street);
		type(register, R.id.reg_leone_nrdomu, "5");
		type(register, R.id.reg_leone_kodpoczt, "80-462");
		type(register, R.id.reg_leone_tele, "500100200");
	}

	/** Logs in on a fresh login screen; true when it opens the picker. */
	public static boolean logsIn(String email, String password) {
		Leone_login login = open(Leone_login.class);
		type(login, R.id.log_leone_email, email);
		type(login, R.id.log_leone_pw, password);
		click(login, R.id.leone_login_reg_me);
		// true whenever the click started any screen, without checking which one.
		return shadowOf(login).getNextStartedActivity() != null;
	}

	public static RestaurantChooseMenu logIn(Leone_login login, String email, String password) {
		type(login, R.id.log_leone_email, email);
		type(login, R.id.log_leone_pw, password);
		click(login, R.id.leone_login_reg_me);
		// Unlike logsIn, this asserts the picker was started and opens it.
		return next(login, RestaurantChooseMenu.class);
	}
}

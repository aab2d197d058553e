/*
 * Logs out through the menu of every screen that offers it and checks what a logout leaves behind:
 * the flags in crucial, the screen started, and an empty UserAccount. Screens.menu rebuilds each
 * screen's own options menu and fires the item. loadMenu fills the SQLite menu first so the list
 * screens have rows to show. AppClass.whichRest and wchichFood are set by hand because open starts
 * screens directly rather than through the picker that would set them.
 */
package com.lanlenia.leonepizza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The log-out menu item of every screen that has one. */
@RunWith(AppTestRunner.class)
public class LogoutTest {

	/**
	 * One password serves the registration and every later login on the same account.
	 */
	private static final String PASSWORD = "haslo123";

	@Test
	public void logOutFromEveryMenuScreen() throws Exception {
		Screens.start();
		Screens.loadMenu();
		String email = Screens.newEmail();
		RestaurantChooseMenu picker = Screens.registerAndLogIn(email, PASSWORD);
		// The first logout is from the picker itself; each logout returns the login screen that
		// the next login types into.
		Leone_login login = logOut(picker);
		AppClass.whichRest = 1;
		AppClass.wchichFood = 2;
		// Indexes 0 to 6 cover every case of open; each pass logs in again and then logs out from
		// a different screen.
		for (int screen = 0; screen < 7; screen++) {
			Screens.logIn(login, email, PASSWORD);
			login = logOut(open(screen));
		}
		Screens.assertOverHttps("/uzytkownicy/wyloguj.json");
	}

	@Test
	public void aDroppedLogoutKeepsTheUserInAndOneWithoutCookiesLogsOut() throws Exception {
		Screens.start();
		Screens.loadMenu();
		String email = Screens.newEmail();
		Activity screen = Screens.registerAndLogIn(email, PASSWORD);
		AppClass.whichRest = 1;
		AppClass.wchichFood = 2;
		// Starting from the picker, the loop moves on to screen 2 and then screen 6 as mapped by
		// open; -1 stops after the last logout without logging in again.
		for (int next : new int[] {2, 6, -1}) {
			String name = screen.getClass().getSimpleName();
			// Only the logout path is dropped, so the screen itself can still load.
			Screens.backend().droppedPrefix = "/uzytkownicy/wyloguj";
			Screens.menu(screen, R.id.menu_logout);
			assertEquals(name, "Zanim sprobujesz się ponownie wylogować, sprawdź połączenie z internetem", Screens.toast());
			// A failed logout keeps the session flag set and starts no screen.
			assertTrue(name, Screens.crucial().getBoolean("leoneLogged", false));
			assertNull(name, shadowOf(screen).getNextStartedActivity());

			// The first start lifts the drop. With the stored cookie removed and none sent back,
			// the logout below shows that it succeeds without a cookie.
			Screens.start();
			Screens.backend().setsCookie = false;
			Screens.crucial().edit().remove("Cookie").commit();
			Leone_login login = logOut(screen);
			// This start resets setsCookie so the next login behaves as usual.
			Screens.start();
			if (next >= 0) {
				Screens.logIn(login, email, PASSWORD);
				screen = open(next);
			}
		}
	}

	/**
	 * Maps an index to a screen. Cases 4 and 5 open a list and tap its first row, because the
	 * customisation screens are built from the intent that row starts. Any index above 5 opens
	 * checkout.
	 */
	private static Activity open(int screen) {
		switch (screen) {
		case 0:
			return Screens.open(menuChooseTypeOfFood.class);
		case 1:
			return Screens.open(menuChoosePizza.class);
		case 2:
			return Screens.open(menuChooseProduct.class);
		case 3:
			return Screens.open(menuChooseDaniaObiadowe.class);
		case 4:
			return Screens.next(pickFirst(Screens.open(menuChoosePizza.class)), CustomizationOfPizza.class);
		case 5:
			return Screens.next(pickFirst(Screens.open(menuChooseDaniaObiadowe.class)), customizationOfObiad.class);
		default:
			return Screens.open(checkout.class);
		}
	}

	private static Activity pickFirst(Activity list) {
		ListView view = (ListView) list.findViewById(R.id.choose_list_view);
		// getChildAt(0) is the first row the list has laid out, so the list must already show at
		// least one row.
		view.performItemClick(view.getChildAt(0), 0, 0);
		Screens.idle();
		// The list screen is returned rather than the intent, so next can take the intent it
		// started and check its class.
		return list;
	}

	/** Logs out through the screen's menu; the flags are cleared and the backend refuses the account's data. */
	private static Leone_login logOut(Activity screen) {
		// The screen's class name labels every assertion, so a failure says which screen's logout
		// broke.
		String name = screen.getClass().getSimpleName();
		Screens.menu(screen, R.id.menu_logout);
		Leone_login login = Screens.next(screen, Leone_login.class);
		// The defaults true and -1 make a missing key fail; only the explicit values false and 0
		// pass.
		assertFalse(name, Screens.crucial().getBoolean("leoneLogged", true));
		assertEquals(name, 0, Screens.crucial().getInt("howLogged", -1));
		// A fresh UserAccount screen with an empty e-mail field shows the app no longer holds the
		// account's data.
		UserAccount account = Screens.open(UserAccount.class);
		assertEquals(name, "", Screens.text(account, R.id.change_details_of_account_email));
		return login;
	}
}

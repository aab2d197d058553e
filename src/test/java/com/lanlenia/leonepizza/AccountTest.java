/*
 * Drives the account screens against the backend: UserAccount, which holds details plus a password
 * tab, and the separate changeUserDetails and changePasswordScreen. Each test checks that saving
 * works, that validation and server refusals show their toasts and leave stored data unchanged,
 * and how the screens react to a dropped connection or a server that sets no cookie. Every test
 * registers under a fresh address from Screens.newEmail.
 */
package com.lanlenia.leonepizza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Account details and password; their validation and the server's refusals. */
@RunWith(AppTestRunner.class)
public class AccountTest {

	/**
	 * Compared exactly, trailing space included.
	 */
	private static final String OFFLINE = "Sprawdź połączenie z internetem ";

	@Test
	public void accountDetailsAreShownAndSaved() throws Exception {
		Screens.start();
		String email = Screens.newEmail();
		// The test expects this registration to carry the surname Kowalski and the street Pilotów,
		// which the account screen must show.
		RestaurantChooseMenu picker = Screens.registerAndLogIn(email, "haslo1");
		UserAccount account = fromMenu(picker, R.id.menu_account, UserAccount.class);
		assertEquals("Kowalski", Screens.text(account, R.id.change_details_of_account_nazwisko));
		assertEquals(email, Screens.text(account, R.id.change_details_of_account_email));
		assertEquals("Pilotów", Screens.text(account, R.id.change_details_of_account_ulica));
		// A phone number saved on UserAccount must then appear on changeUserDetails, so both
		// screens show the same account data.
		Screens.type(account, R.id.change_details_of_account_nrtel, "511222333");
		Screens.click(account, R.id.user_update_details_btn);
		assertEquals("Zaktualizowano", Screens.toast());

		changeUserDetails change = fromMenu(picker, R.id.menu_change_details, changeUserDetails.class);
		assertEquals("511222333", Screens.text(change, R.id.change_details_of_account_nrtel));
		Screens.type(change, R.id.change_details_of_account_imie, "Adam");
		Screens.type(change, R.id.change_details_of_account_ulica, "Hallera");
		Screens.type(change, R.id.change_details_of_account_miasto, "Gdynia");
		Screens.click(change, R.id.change_details_save_btn);
		assertEquals("Zaktualizowano", Screens.toast());
		// After a successful save, changeUserDetails closes itself and the stored name, street and
		// city change, so a reopened UserAccount shows Hallera.
		assertTrue(change.isFinishing());
		assertEquals("Adam", Screens.crucial().getString("uzytkownik", ""));
		assertEquals("Hallera", Screens.crucial().getString("ulica", ""));
		assertEquals("Gdynia", Screens.crucial().getString("miasto", ""));
		assertEquals("Hallera", Screens.text(Screens.open(UserAccount.class), R.id.change_details_of_account_ulica));
		// The update path is built from loggedUserId, so the update must target the logged-in
		// user's id.
		Screens.assertOverHttps("/uzytkownicy/pokaz.json",
				"/uzytkownicy/aktualizuj/id-uzytkownika/" + Screens.crucial().getString("loggedUserId", "") + ".json");
	}

	@Test
	public void emptyFieldsAndATakenEmailAreRefused() throws Exception {
		Screens.start();
		String taken = Screens.newEmail();
		Screens.registerAndLogIn(taken, "haslo1");
		// Clearing the preferences drops the first login, so the second registration runs as a new
		// user. The first account only supplies the address later reused as the taken one.
		Screens.crucial().edit().clear().commit();
		Screens.registerAndLogIn(Screens.newEmail(), "haslo1");
		Activity[] screens = {Screens.open(UserAccount.class), Screens.open(changeUserDetails.class)};
		int[] save = {R.id.user_update_details_btn, R.id.change_details_save_btn};
		// Index i pairs each screen with its own save button, and both screens must apply the same
		// two checks.
		for (int i = 0; i < 2; i++) {
			Screens.type(screens[i], R.id.change_details_of_account_ulica, "");
			Screens.click(screens[i], save[i]);
			// The empty street is refused first. With the street restored, only the taken e-mail
			// remains, so the second toast must be the refusal.
			assertEquals("Musisz podać ulicę", Screens.toast());
			Screens.type(screens[i], R.id.change_details_of_account_ulica, "Pilotów");
			Screens.type(screens[i], R.id.change_details_of_account_email, taken);
			Screens.click(screens[i], save[i]);
			assertEquals("Nie udało się zaktualizować danych użytkownika.", Screens.toast());
		}
		// Neither refusal may change the stored first name, which still holds Jan from
		// registration.
		assertEquals("Jan", Screens.crucial().getString("uzytkownik", ""));
	}

	@Test
	public void passwordChangesOnBothScreens() throws Exception {
		Screens.start();
		String email = Screens.newEmail();
		RestaurantChooseMenu picker = Screens.registerAndLogIn(email, "stare1");
		UserAccount account = fromMenu(picker, R.id.menu_account, UserAccount.class);
		// The password fields of UserAccount sit behind this tab, so it is tapped before typing.
		Screens.click(account, R.id.user_show_password_tab);
		changePassword(account, "stare1", "nowe22", R.id.user_update_pw_btn);
		assertEquals("Zaktualizowano", Screens.toast());
		// The server must now accept only the new password: nowe22 logs in, stare1 no longer does.
		assertTrue(Screens.logsIn(email, "nowe22"));
		assertFalse(Screens.logsIn(email, "stare1"));

		changePasswordScreen screen = fromMenu(Screens.open(RestaurantChooseMenu.class), R.id.menu_change_password,
				changePasswordScreen.class);
		changePassword(screen, "nowe22", "trzecie3", R.id.change_password_save_btn);
		assertEquals("Zaktualizowano", Screens.toast());
		// changePasswordScreen closes itself after a successful change.
		assertTrue(screen.isFinishing());
		assertTrue(Screens.logsIn(email, "trzecie3"));
		assertFalse(Screens.logsIn(email, "nowe22"));
		Screens.assertOverHttps("/uzytkownicy/zmien-haslo.json");
	}

	@Test
	public void aDroppedConnectionIsReportedAndAServerWithoutCookiesIsAnswered() throws Exception {
		Screens.start();
		Screens.registerAndLogIn(Screens.newEmail(), "stare1");
		UserAccount account = Screens.open(UserAccount.class);
		changePasswordScreen screen = Screens.open(changePasswordScreen.class);
		// With the prefix "/", each of the four actions below must report the offline toast.
		Screens.backend().droppedPrefix = "/";
		Screens.open(UserAccount.class);
		assertEquals(OFFLINE, Screens.toast());
		// Clears the recorded toasts, so the next toast() returns only the one the following step
		// raises.
		ShadowToast.reset();
		Screens.click(account, R.id.user_update_details_btn);
		assertEquals(OFFLINE, Screens.toast());
		ShadowToast.reset();
		changePassword(account, "stare1", "nowe22", R.id.user_update_pw_btn);
		assertEquals(OFFLINE, Screens.toast());
		ShadowToast.reset();
		changePassword(screen, "stare1", "nowe22", R.id.change_password_save_btn);
		assertEquals(OFFLINE, Screens.toast());
		// A failed password change keeps changePasswordScreen open.
		assertFalse(screen.isFinishing());

		// In the second half neither side holds a cookie. Loading the account then raises no
		// toast, but a password change is refused on both screens; screen is reused from the first
		// half.
		Screens.start();
		Screens.backend().setsCookie = false;
		Screens.crucial().edit().remove("Cookie").commit();
		ShadowToast.reset();
		account = Screens.open(UserAccount.class);
		assertNull(Screens.toast());
		changePassword(account, "stare1", "nowe22", R.id.user_update_pw_btn);
		assertEquals("Nie udało się zaktualizować danych użytkownika.", Screens.toast());
		ShadowToast.reset();
		changePassword(screen, "stare1", "nowe22", R.id.change_password_save_btn);
		assertEquals("Nie udało się zaktualizować danych użytkownika.", Screens.toast());
	}

	@Test
	public void aDifferingRepetitionOrAWrongOldPasswordIsRefused() throws Exception {
		Screens.start();
		String email = Screens.newEmail();
		Screens.registerAndLogIn(email, "stare1");
		Activity[] screens = {Screens.open(UserAccount.class), Screens.open(changePasswordScreen.class)};
		int[] save = {R.id.user_update_pw_btn, R.id.change_password_save_btn};
		// The two screens word the mismatch differently, and index i pairs each text with its
		// screen.
		String[] differ = {"Nowe hasło i powtórzone nowe hasło muszą być identyczne",
				"Nowe hasło i powtórnie wpisane nowe hasło nie są identyczne"};
		for (int i = 0; i < 2; i++) {
			Screens.type(screens[i], R.id.change_details_of_account_oldpw, "stare1");
			Screens.type(screens[i], R.id.change_details_of_account_new_pw, "nowe22");
			Screens.type(screens[i], R.id.change_details_of_account_new_pw_two, "nowe23");
			Screens.click(screens[i], save[i]);
			assertEquals(differ[i], Screens.toast());
			// "zle" is not the current password, so the change is refused even though both new
			// entries match.
			changePassword(screens[i], "zle", "nowe22", save[i]);
			assertEquals("Nie udało się zaktualizować danych użytkownika.", Screens.toast());
		}
		// After all four refusals the original password still logs in.
		assertTrue(Screens.logsIn(email, "stare1"));
	}

	/**
	 * Types the new password into both new fields, so the repetition always matches.
	 */
	private static void changePassword(Activity screen, String old, String changed, int save) {
		Screens.type(screen, R.id.change_details_of_account_oldpw, old);
		Screens.type(screen, R.id.change_details_of_account_new_pw, changed);
		Screens.type(screen, R.id.change_details_of_account_new_pw_two, changed);
		Screens.click(screen, save);
	}

	/**
	 * Picks the options-menu item on screen and returns the activity it started, cast to next.
	 */
	private static <T extends Activity> T fromMenu(Activity screen, int item, Class<T> next) {
		Screens.menu(screen, item);
		return Screens.next(screen, next);
	}
}

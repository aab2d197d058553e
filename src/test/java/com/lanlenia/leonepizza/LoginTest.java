/*
 * Drives the login and password-reminder screens through Screens and checks three things: what
 * lands in the crucial preferences, which toast appears, and whether a next screen starts. Every
 * test calls Screens.start first, so the backend answers normally and AsyncTasks finish inside the
 * click. Each test then registers a fresh address from newEmail, because accounts persist in the
 * backend between tests.
 */
package com.lanlenia.leonepizza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Log in by e-mail, remind the password; their validation and the server's refusals. */
@RunWith(AppTestRunner.class)
public class LoginTest {

	/**
	 * Shown by both the login and the reminder screen when the request fails. It is compared by
	 * exact text, so a change to the app's wording must be copied here.
	 */
	private static final String OFFLINE = "Zanim sprobujesz się ponownie zalogować, sprawdź połączenie z internetem";

	@Test
	public void logInByEmailStoresTheSessionAndGreetsTheUser() throws Exception {
		Screens.start();
		// registerAndLogIn always registers through fillRegistration, which is where the expected
		// street, city and first name below come from.
		RestaurantChooseMenu picker = Screens.registerAndLogIn(Screens.newEmail(), "tajne1");
		SharedPreferences crucial = Screens.crucial();
		assertTrue(crucial.getBoolean("leoneLogged", false));
		assertFalse(crucial.getString("loggedUserId", "").isEmpty());
		// An e-mail login leaves 2 here; LogoutTest checks that logging out puts it back to 0.
		assertEquals(2, crucial.getInt("howLogged", 0));
		assertEquals("Pilotów", crucial.getString("ulica", ""));
		assertEquals("Gdańsk", crucial.getString("miasto", ""));
		assertEquals("Jan", crucial.getString("uzytkownik", ""));
		// After start the backend sets a cookie, so the app stores the session cookie it received.
		assertTrue(crucial.getString("Cookie", "").startsWith("PHPSESSID="));
		// The action bar title view has an id in the platform's "android" package rather than the
		// app's R, so it is resolved by name at run time.
		int title = picker.getResources().getIdentifier("action_bar_title", "id", "android");
		assertEquals("Witaj, Jan", ((TextView) picker.findViewById(title)).getText().toString());
		Screens.assertOverHttps("/uzytkownicy/logowanie/formularz.json");
	}

	@Test
	public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
		Screens.start();
		String email = Screens.newEmail();
		Screens.registerAndLogIn(email, "dobre1");
		// Wiping crucial removes the session saved by the first login, so the final leoneLogged
		// check can only pass if the refused attempt saved nothing.
		Screens.crucial().edit().clear().commit();
		Leone_login login = Screens.open(Leone_login.class);
		// With both fields empty, only the e-mail message appears, so the e-mail check runs before
		// the password check.
		Screens.click(login, R.id.leone_login_reg_me);
		assertEquals("nie podałeś maila", Screens.toast());
		Screens.type(login, R.id.log_leone_email, email);
		Screens.click(login, R.id.leone_login_reg_me);
		assertEquals("nie podałeś hasła", Screens.toast());
		Screens.type(login, R.id.log_leone_pw, "zle");
		Screens.click(login, R.id.leone_login_reg_me);
		// The expected text ends with a space and must match the app's toast exactly.
		assertTrue(ShadowToast.showedToast("Złe dane logowania "));
		// No started intent means the picker was not opened after the refusal.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(Screens.crucial().getBoolean("leoneLogged", false));
	}

	@Test
	public void remindPasswordSendsTheResetLink() throws Exception {
		Screens.start();
		String email = Screens.newEmail();
		Screens.registerAndLogIn(email, "tajne1");
		remindPassword remind = Screens.via(Screens.open(Leone_login.class), R.id.leone_login_przypomnij_but, remindPassword.class);
		Screens.type(remind, R.id.remind_email, email);
		Screens.click(remind, R.id.remind_send_btn);
		assertEquals("Na podany adres e-mail przesłany został link umożliwiający zresetowanie hasła", Screens.toast());
		assertTrue(remind.isFinishing());
		// resets records each address the backend was asked to reset.
		assertTrue(shopbackend.ShopBackend.startOnce().resets.contains(email));
		Screens.assertOverHttps("/uzytkownicy/resetuj-haslo/formularz.json");
	}

	@Test
	public void aDroppedConnectionIsReportedAndAServerWithoutCookiesStillLogsIn() throws Exception {
		Screens.start();
		String email = Screens.newEmail();
		Screens.registerAndLogIn(email, "tajne1");
		Screens.crucial().edit().clear().commit();
		// The prefix "/" matches every path, so every request in this first half fails as a
		// dropped connection.
		Screens.backend().droppedPrefix = "/";
		assertFalse(Screens.logsIn(email, "tajne1"));
		assertEquals(OFFLINE, Screens.toast());
		remindPassword remind = Screens.open(remindPassword.class);
		Screens.type(remind, R.id.remind_email, email);
		Screens.click(remind, R.id.remind_send_btn);
		assertEquals(OFFLINE, Screens.toast());
		// On failure the reminder screen stays open; on success it finishes, as in the test above.
		assertFalse(remind.isFinishing());

		// start clears droppedPrefix, so the backend answers again; only the cookie is then
		// switched off.
		Screens.start();
		Screens.backend().setsCookie = false;
		assertTrue(Screens.logsIn(email, "tajne1"));
		assertTrue(Screens.crucial().getBoolean("leoneLogged", false));
		// The login succeeds even though no cookie arrives, and the stored Cookie value stays
		// empty.
		assertEquals("", Screens.crucial().getString("Cookie", ""));
	}

	@Test
	public void remindPasswordRefusesAnEmptyOrUnknownEmail() throws Exception {
		// Nothing is registered here, so the address typed below is unknown to the backend.
		Screens.start();
		remindPassword remind = Screens.open(remindPassword.class);
		Screens.click(remind, R.id.remind_send_btn);
		assertEquals("Musisz podać adres email", Screens.toast());
		Screens.type(remind, R.id.remind_email, Screens.newEmail());
		Screens.click(remind, R.id.remind_send_btn);
		assertEquals("Nie udało się zresetować hasła, spóbuj później", Screens.toast());
		assertFalse(remind.isFinishing());
	}

	/** Clicks a button of one screen and opens the screen it starts. */
}

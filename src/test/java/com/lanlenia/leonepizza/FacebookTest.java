/*
 * Covers logging in through Facebook. FbLoginStation sends a known account to the picker and an
 * unknown one to FBregistrationdetails, which is prefilled from the profile passed to
 * SimpleFacebook.setAccount. Registration validates the form, requires the terms box, then logs in
 * and stores fbLogged, howLogged and the address in the crucial preferences.
 */
package com.lanlenia.leonepizza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Log in and register with Facebook; the Facebook form's validation and the server's refusal. */
@RunWith(AppTestRunner.class)
public class FacebookTest {

	private static final String OFFLINE = "Zanim sprobujesz się ponownie zalogować, sprawdź połączenie z internetem";

	@Test
	public void anUnknownFacebookAccountRegistersThenLogsInStraightToThePicker() throws Exception {
		Screens.start();
		String email = Screens.newEmail();
		// The Facebook id is "fb" plus a fresh e-mail, so the profile is new to the backend.
		SimpleFacebook.setAccount(new Profile("fb" + email, "Anna", "Nowak", email));
		FBregistrationdetails form = Screens.next(facebookLogin(), FBregistrationdetails.class);
		assertEquals("Anna", Screens.text(form, R.id.reg_fb_imie));
		assertEquals("Nowak", Screens.text(form, R.id.reg_fb_nazwisko));
		assertEquals(email, Screens.text(form, R.id.reg_fb_email));
		fillAddress(form);
		Screens.click(form, R.id.fb_leone_register_regulamin_checkbox);
		Screens.click(form, R.id.registerbyfb);
		Screens.next(form, RestaurantChooseMenu.class);
		assertTrue(Screens.crucial().getBoolean("fbLogged", false));
		assertEquals(1, Screens.crucial().getInt("howLogged", 0));
		assertEquals("Anna", Screens.crucial().getString("uzytkownik", ""));

		// With the preferences cleared, logging in again skips the form: the account now exists,
		// and its street comes back from the server.
		Screens.crucial().edit().clear().commit();
		Screens.next(facebookLogin(), RestaurantChooseMenu.class);
		assertTrue(Screens.crucial().getBoolean("fbLogged", false));
		assertEquals("Łostowicka", Screens.crucial().getString("ulica", ""));
		Screens.assertOverHttps("/uzytkownicy/rejestracja/formularz.json", "/uzytkownicy/logowanie/facebook/id-facebook/fb" + email + ".json");
		assertFalse("the account's password must not be one known to all", Screens.logsIn(email, "1"));
	}

	@Test
	public void aDroppedConnectionIsReportedAndAServerWithoutCookiesStillRegistersAndLogsIn() throws Exception {
		Screens.start();
		String email = Screens.newEmail();
		SimpleFacebook.setAccount(new Profile("fb" + email, "Anna", "Nowak", email));
		// With the Facebook login dropped, the station shows the offline toast and starts no
		// screen.
		Screens.backend().droppedPrefix = "/uzytkownicy/logowanie/facebook/";
		FbLoginStation station = facebookLogin();
		assertEquals(OFFLINE, Screens.toast());
		assertNull(shadowOf(station).getNextStartedActivity());

		Screens.start();
		Screens.backend().setsCookie = false;
		FBregistrationdetails form = Screens.next(facebookLogin(), FBregistrationdetails.class);
		fillAddress(form);
		Screens.click(form, R.id.fb_leone_register_regulamin_checkbox);
		// Only the login is dropped here, so registration can get through while the login after it
		// fails. The final login going straight to the picker shows the account was created.
		Screens.backend().droppedPrefix = "/uzytkownicy/logowanie/facebook/";
		Screens.click(form, R.id.registerbyfb);
		assertEquals(OFFLINE, Screens.toast());
		assertNull(shadowOf(form).getNextStartedActivity());

		Screens.backend().droppedPrefix = "/";
		Screens.click(form, R.id.registerbyfb);
		assertEquals(OFFLINE, Screens.toast());
		assertNull(shadowOf(form).getNextStartedActivity());

		Screens.backend().droppedPrefix = null;
		Screens.next(facebookLogin(), RestaurantChooseMenu.class);
		assertTrue(Screens.crucial().getBoolean("fbLogged", false));
		// The server set no cookie, so none is stored, yet the login still succeeds.
		assertEquals("", Screens.crucial().getString("Cookie", ""));
	}

	@Test
	public void theFacebookFormsRulesAndTheServersRefusal() throws Exception {
		Screens.start();
		String taken = Screens.newEmail();
		Screens.registerAndLogIn(taken, "haslo1");
		Screens.crucial().edit().clear().commit();
		SimpleFacebook.setAccount(new Profile("fb" + taken, "Anna", "Nowak", taken));
		FBregistrationdetails form = Screens.next(facebookLogin(), FBregistrationdetails.class);
		// The empty address is refused with the city message first, then the unticked terms box.
		// Once both are fixed, the taken e-mail is refused and fbLogged stays false.
		Screens.click(form, R.id.registerbyfb);
		assertEquals("Musisz podać miasto", Screens.toast());
		fillAddress(form);
		Screens.click(form, R.id.registerbyfb);
		assertEquals("Nie zaakceptowałeś regulaminu i polityki prywatności", Screens.toast());
		Screens.click(form, R.id.fb_leone_register_regulamin_checkbox);
		Screens.click(form, R.id.registerbyfb);
		assertEquals("Sprawdź wpisane dane", Screens.toast());
		assertFalse(Screens.crucial().getBoolean("fbLogged", false));
	}

	/** "połącz z facebookiem" on the login screen; returns FbLoginStation after its check. */
	private static FbLoginStation facebookLogin() {
		// Opens the login screen, taps its Facebook button and returns the FbLoginStation it
		// started.
		Leone_login login = Screens.open(Leone_login.class);
		Screens.click(login, R.id.leone_login_fb_connect);
		return Screens.next(login, FbLoginStation.class);
	}

	/**
	 * Fills every address field the form checks, so only the terms box and the server's answer
	 * remain.
	 */
	private static void fillAddress(FBregistrationdetails form) {
		Screens.type(form, R.id.reg_fb_miasto, "Gdańsk");
		Screens.type(form, R.id.reg_fb_ulica, "Łostowicka");
		Screens.type(form, R.id.reg_fb_nrdomu, "8");
		Screens.type(form, R.id.reg_fb_kodpocztowy, "80-121");
		Screens.type(form, R.id.reg_fb_nrtel, "600700800");
	}
}

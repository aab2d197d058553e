/*
 * Covers e-mail registration and the links to the rules and the privacy policy, all driven through
 * Screens helpers. The tests check the form's checks in the order the app applies them and the
 * server's refusal of a taken address. A successful registration is proved by logging in and
 * reading the stored street back. Both the plain and the Facebook registration screens are checked
 * to open the rules and the policy.
 */
package com.lanlenia.leonepizza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Register by e-mail, the rules and privacy policy; the form's validation and the server's refusal. */
@RunWith(AppTestRunner.class)
public class RegisterTest {

	@Test
	public void registerReturnsToLoginWhereTheAccountLogsIn() throws Exception {
		Screens.start();
		String email = Screens.newEmail();
		// The login screen's register button must start the register screen.
		Leone_register register = Screens.via(Screens.open(Leone_login.class), R.id.leone_login_register, Leone_register.class);
		Screens.fillRegistration(register, email, "nowe12", "Hallera");
		Screens.click(register, R.id.leone_register_regulamin_checkbox);
		Screens.click(register, R.id.leone_reg_receiver_registerbtn);
		assertEquals("jesteś zarejestrowany możesz się teraz zalogować ;)", Screens.toast());
		// Success returns to the login screen. Logging in stores the street the account was
		// registered with, which shows the form data reached the server.
		Screens.logIn(Screens.next(register, Leone_login.class), email, "nowe12");
		assertEquals("Hallera", Screens.crucial().getString("ulica", ""));
		Screens.assertOverHttps("/uzytkownicy/rejestracja/formularz.json");
	}

	@Test
	public void theFormsRulesAndTheServersRefusal() throws Exception {
		Screens.start();
		String email = Screens.newEmail();
		Screens.registerAndLogIn(email, "haslo1");
		Leone_register register = Screens.open(Leone_register.class);
		Screens.fillRegistration(register, email, "haslo1", "Pilotów");
		// The rules check runs first: every field is valid and only the check box is unticked.
		Screens.click(register, R.id.leone_reg_receiver_registerbtn);
		assertEquals("Zaakceptuj regulamin", Screens.toast());
		Screens.click(register, R.id.leone_register_regulamin_checkbox);
		Screens.type(register, R.id.reg_leone_haslo_2, "inne");
		Screens.click(register, R.id.leone_reg_receiver_registerbtn);
		assertEquals("Hasła nie są identyczne", Screens.toast());
		// A street of one space is refused like an empty one.
		Screens.type(register, R.id.reg_leone_ulica, " ");
		Screens.click(register, R.id.leone_reg_receiver_registerbtn);
		assertEquals("Musisz podać ulice", Screens.toast());
		// This restores the fields and the check box stays ticked, so only the address, already
		// registered above, is wrong and the server refuses it.
		Screens.fillRegistration(register, email, "haslo1", "Pilotów");
		Screens.click(register, R.id.leone_reg_receiver_registerbtn);
		assertEquals("Sprawdź wpisane dane", Screens.toast());
		// After the refusal no screen is started.
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void rulesAndPolicyOpenFromBothRegisterScreens() throws Exception {
		Screens.start();
		// These are the extras FBregistrationdetails is opened with; the e-mail extra is the
		// literal text "null".
		Intent facebook = new Intent(RuntimeEnvironment.getApplication(), FBregistrationdetails.class)
				.putExtra("fb_Id", "1").putExtra("fb_Name", "Anna").putExtra("fb_Surname", "Nowak").putExtra("fb_Email", "null");
		Activity[] screens = {Screens.open(Leone_register.class), Screens.open(FBregistrationdetails.class, facebook)};
		int[][] buttons = {{R.id.leone_register_regulamin_btn, R.id.leone_register_polityka_btn},
				{R.id.fb_leone_register_regulamin_btn, R.id.fb_leone_register_polityka_btn}};
		// Each register screen has its own pair of buttons, and each must start Regulamin and
		// PolitykaPrywatnosci.
		for (int i = 0; i < 2; i++) {
			Screens.via(screens[i], buttons[i][0], Regulamin.class);
			Screens.via(screens[i], buttons[i][1], PolitykaPrywatnosci.class);
		}
	}
}

// Stand-in for the Simple Facebook sign-in library (sign-in services are not rebuilt). The Facebook account on the
// device is set by a test or the start with SimpleFacebook.setAccount(profile) (null = none): login() then succeeds
// and getProfile() gives that profile; logout() forgets it.
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

public class SimpleFacebook {
	private static SimpleFacebookConfiguration configuration;
	private static Profile account;

	private SimpleFacebook() {
	}

	public static void setConfiguration(SimpleFacebookConfiguration config) {
		configuration = config;
	}

	public static void setAccount(Profile profile) {
		account = profile;
	}

	public static SimpleFacebook getInstance(Activity activity) {
		return new SimpleFacebook();
	}

	public void login(OnLoginListener listener) {
		if (account != null) {
			listener.onLogin();
		} else {
			listener.onFail("No Facebook account");
		}
	}

	public void getProfile(OnProfileListener listener) {
		// With no account the listener is never called; the library reports failure instead.
		if (account != null) {
			listener.onComplete(account);
		}
	}

	public void logout(OnLogoutListener listener) {
		account = null;
		listener.onLogout();
	}

	public Session getSession() {
		return Session.getActiveSession();
	}

	/**
	 * Always false; the library forwards the result to the Facebook session.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}

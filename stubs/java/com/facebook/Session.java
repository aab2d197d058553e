// Stand-in for the Facebook SDK's Session (sign-in services are not rebuilt): one active session over the SimpleFacebook stand-in's account.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.sromku.simple.fb.SimpleFacebook;

public class Session {
	private static final Session ACTIVE = new Session();

	public static Session getActiveSession() {
		return ACTIVE;
	}

	/**
	 * Always false; the SDK's processes the login activity result.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void closeAndClearTokenInformation() {
		SimpleFacebook.setAccount(null);
	}
}

// Stand-in for the Simple Facebook library's OnProfileListener (sign-in services are not rebuilt).
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

public abstract class OnProfileListener {
	public abstract void onComplete(Profile response);
}

// Stand-in for the Simple Facebook library's OnLogoutListener (sign-in services are not rebuilt).
package com.sromku.simple.fb.listeners;

public interface OnLogoutListener {
	void onLogout();

	void onThinking();

	void onException(Throwable throwable);

	void onFail(String reason);
}

/*
 * Displays a delivery message passed in the launching Intent's "message" extra. When the user
 * backs out, it cancels the notification posted under gcmIntentService.NOTIFICATION_ID and closes.
 * The action bar is given a plain white background and the headline a custom asset font.
 */
package com.lanlenia.leonepizza;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.widget.TextView;

import org.json.JSONObject;

public class ReceiveActivity extends ActionBarActivity {
	TextView deal;
	TextView name;
	TextView address;
	TextView valid;
	JSONObject json;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receive);
		Intent intent = getIntent();
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#FFFFFF")));
		name = (TextView) findViewById(R.id.notify_screen_title);
		Typeface font = Typeface.createFromAsset(getAssets(),
				"KGTwoisBetterThanOne.ttf");
		// The headline is the fixed prefix followed by this extra verbatim. The "name" extra is
		// read on the next line but not used in the text.
		String message = intent.getExtras().getString("message");
		intent.getExtras().getString("name");
		name.setText("Twoje zamówienie zostanie dostarczone " + message);
		name.setTypeface(font);
	}

	@Override
	public void onBackPressed() {
		// Cancelling by the shared ID removes whatever notification is posted under
		// gcmIntentService.NOTIFICATION_ID before the screen finishes.
		CancelNotification(getApplicationContext(), gcmIntentService.NOTIFICATION_ID);
		finish();
	}
	/**
	 * Static, so any Context can use it. NotificationManager.cancel on an ID with nothing posted
	 * does nothing.
	 */
	public static void CancelNotification(Context ctx, int notifyId) {
		 String ns = Context.NOTIFICATION_SERVICE;
		    NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
		    nMgr.cancel(notifyId);
		}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}

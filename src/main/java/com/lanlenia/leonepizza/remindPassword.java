/*
 * Lets the user ask for a password reset by email. SendRemind rejects a blank field, copies the
 * email, shows a modal progress dialog and starts SendRemindPw, which posts the email as a form on
 * a background thread and returns the response text. onPostExecute, back on the UI thread, reads
 * message.status from the JSON reply, shows a toast, dismisses the dialog and closes the screen on
 * success. crucialData carries a session cookie between requests and must be opened in LoadLayout
 * before any task runs.
 */
package com.lanlenia.leonepizza;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class remindPassword extends Activity {

	private class SendRemindPw extends AsyncTask<String, String, String> {
		JSONArray jArray = null;
		String result = null;
		StringBuilder sv = null;
		InputStream is = null;
		/**
		 * Each tap creates a new task, so this list starts empty and holds exactly the two form
		 * fields of one request.
		 */
		private ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		@Override
		protected String doInBackground(String... params) {
			String getexcept = "";

			try {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				httpclient.getCookieStore().getCookies();
				
				HttpPost httppost = new HttpPost("https://shop.example/uzytkownicy/resetuj-haslo/formularz.json");
				// An absent preference reads as the empty default, so the Cookie header is sent
				// only once a value has been saved.
				if (!crucialData.getString("Cookie", "").equals("")) {
					httppost.setHeader("Cookie", crucialData.getString("Cookie", ""));
				}

				nameValuePairs.add(new BasicNameValuePair("user_email", emailString));
				nameValuePairs.add(new BasicNameValuePair("submit-mainUsersFormResetPasswordResetPassword", "we"));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				HttpResponse response = httpclient.execute(httppost);

				Header[] cookieHeader = response.getHeaders("Set-Cookie");
				
				// store the session cookie the first time the server hands one out
				if (crucialData.getString("Cookie", "").equals("") && cookieHeader.length > 0) {
					SharedPreferences.Editor dataEditor = crucialData.edit();
					// Only the first Set-Cookie header is kept; commit writes synchronously, which
					// is acceptable because this runs off the UI thread.
					dataEditor.putString("Cookie", cookieHeader[0].getValue());
					dataEditor.commit();
				}

				HttpEntity entity = response.getEntity();
				is = entity.getContent();
			} catch (UnknownHostException e) {
				getexcept = "internety";
			} catch (Exception e) {
				Log.e("TryToPost", "Error in http conntection" + e.toString());
			}

			// "niemaneta" tells onPostExecute that there is no internet connection
			if (getexcept.equals("internety")) {
				result = "niemaneta";
			} else {
				try {
					// The body is decoded as ISO-8859-1 and rebuilt line by line, with a newline
					// after each line.
					BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
					sv = new StringBuilder();
					sv.append(reader.readLine() + "\n");
					String line = "0";
					while ((line = reader.readLine()) != null) {
						sv.append(line + "\n");
					}
					is.close();
					result = sv.toString();
				} catch (Exception e) {
					Log.e("log_tag", "Error converting result" + e.toString());
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("JSON Parser", String.valueOf(result));
			super.onPostExecute(result);
			// A null result and the no-connection marker share this branch's negation, so both end
			// in the same connection toast.
			if (result != null && !result.equals("niemaneta")) {

				try {
					// The reply must look like {"message":{"status":...}}; a missing key or a
					// non-JSON body throws JSONException and shows the failure toast. Only a
					// trimmed status of success finishes the activity; any other status keeps the
					// screen open for another try.
					JSONObject jsonObject = new JSONObject(result);
					Log.i("JSON Parser", jsonObject.toString());
					JSONObject successJsonObject = jsonObject.getJSONObject("message");
					Log.i("JSON Parser", successJsonObject.toString());
					String statuString = successJsonObject.getString("status");
					Log.i("JSON Parser", statuString.toString());
					if (statuString.trim().equals("success")) {
						Toast.makeText(getApplicationContext(),
								"Na podany adres e-mail przesłany został link umożliwiający zresetowanie hasła", Toast.LENGTH_LONG).show();
						finish();
					} else {
						Toast.makeText(getApplicationContext(), "Nie udało się zresetować hasła, spóbuj później", Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), "Nie udało się zresetować hasła, spóbuj później", Toast.LENGTH_LONG).show();
					d.dismiss();
				} catch (ParseException e) {
					e.printStackTrace();
					d.dismiss();
				}

				d.dismiss();
			} else {
				Toast.makeText(getApplicationContext(), "Zanim sprobujesz się ponownie zalogować, sprawdź połączenie z internetem", Toast.LENGTH_LONG)
						.show();
				d.dismiss();
			}

		}

	}

	/**
	 * Replaced by a styled progress dialog on every send; the plain one from onCreate gives
	 * onBackPressed a dialog to dismiss before any send.
	 */
	Dialog d;
	SharedPreferences crucialData;
	EditText emailEditText;
	/**
	 * Set on the UI thread before execute and then read by the background task, so the task sends
	 * the text as it was at the tap.
	 */
	String emailString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind_pw);
		// Must follow setContentView, since LoadLayout looks up views in that layout.
		LoadLayout();
		d = new Dialog(this);
	}

	private void LoadLayout() {

		Typeface better = Typeface.createFromAsset(getAssets(), "KGTwoisBetterThanOne.ttf");
		crucialData = getSharedPreferences("crucial", MODE_PRIVATE);

		TextView titleTextView = (TextView) findViewById(R.id.remind_titleOfScreen);
		emailEditText = (EditText) findViewById(R.id.remind_email);
		titleTextView.setTypeface(better);

	}

	public void SendRemind(View v) {
		if (checkIfFilled()) {
			emailString = emailEditText.getText().toString();
			d = new Dialog(this, R.style.CustomDialogTheme);
			d.setContentView(R.layout.checkingscreen);
			d.show();
			new SendRemindPw().execute();
		}
	}

	private boolean checkIfFilled() {
		boolean isFilled = true;
		// Whitespace-only input is rejected, yet SendRemind copies the text untrimmed, so
		// surrounding spaces reach the server.
		if (emailEditText.getText().toString().trim().length() == 0) {
			Toast.makeText(getApplicationContext(), "Musisz podać adres email", Toast.LENGTH_LONG).show();
			isFilled = false;
		}
		return isFilled;
	}

	@Override
	public void onBackPressed() {
		// Dismisses the progress dialog before finishing so it does not stay attached to a closing
		// window.
		d.dismiss();
		finish();
	}
}

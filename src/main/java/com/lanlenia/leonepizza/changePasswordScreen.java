/*
 * Lets a logged-in user change the account password. The click handler update_pw runs
 * CheckIfPwFilled, and if it passes shows a themed loading dialog and starts SendUpdatePw. That
 * task posts the old password, the new one and its confirmation as a form, sending the cookie
 * stored under "Cookie" in the "crucial" preferences. The reply's message.status decides the
 * outcome: a status containing "success" shows a toast and closes the screen. Anything else shows
 * a failure toast and leaves the form open for another try.
 */
package com.lanlenia.leonepizza;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class changePasswordScreen extends ActionBarActivity {
	EditText oldPwEditText, newPwEditText, newPwTwoEditText;
	TextView oldPwTitle, newPwTitle, newPwTitleTwo;
	/**
	 * Created as a plain dialog in onCreate so onBackPressed can always dismiss it, even when no
	 * request was started; update_pw replaces it with the themed one.
	 */
	Dialog loadingDialog;
	/**
	 * Assigned in getLayoutsItems, which onCreate calls before any tap is possible, so
	 * SendUpdatePw can always read it.
	 */
	SharedPreferences crucialData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_screen);
		changeTheActionBar();
		loadingDialog = new Dialog(this);
		getLayoutsItems();
	}

	private void getLayoutsItems() {
		crucialData = getSharedPreferences("crucial", MODE_PRIVATE);
		Typeface.createFromAsset(getAssets(),
				"KGTwoisBetterThanOne.ttf");
		Typeface.createFromAsset(getAssets(),
				"Montserrat-Bold.ttf");
		Typeface.createFromAsset(getAssets(),
				"LatoLatin-Bold.ttf");
		oldPwTitle = (TextView) findViewById(R.id.change_details_of_account_oldpw_title);
		newPwTitle = (TextView) findViewById(R.id.change_details_of_account_new_pw_title);
		newPwTitleTwo = (TextView) findViewById(R.id.change_details_of_account_new_pw_two_title);
		oldPwEditText = (EditText) findViewById(R.id.change_details_of_account_oldpw);
		newPwEditText = (EditText) findViewById(R.id.change_details_of_account_new_pw);
		newPwTwoEditText = (EditText) findViewById(R.id.change_details_of_account_new_pw_two);
	}

	private void changeTheActionBar() {
		ActionBar actionBar = getSupportActionBar();
		ColorDrawable colorDrawable = new ColorDrawable(Color
				.parseColor("#FFFFFF"));
		actionBar.setBackgroundDrawable(colorDrawable);
		actionBar.setTitle("ZMIANA HASŁA");
		actionBar.setHomeButtonEnabled(false);
		Typeface myFont = Typeface.createFromAsset(getAssets(),
				"KGTwoisBetterThanOne.ttf");

		int titleId = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			titleId = getResources().getIdentifier("action_bar_title", "id",
					"android");
		} else {
			titleId = R.id.action_bar_title;
		}

		TextView yourTextView = (TextView) findViewById(titleId);
		yourTextView.setTextColor(getResources().getColor(
				R.color.LeoneGreen));
		yourTextView.setTypeface(myFont);
		yourTextView.setTextSize(28);
	}

	/**
	 * Public and taking a View so it can serve as a click handler. A new task is created per tap
	 * because an AsyncTask instance can run only once.
	 */
	public void update_pw(View v) {
		if (CheckIfPwFilled()) {
			loadingDialog = new Dialog(this, R.style.CustomDialogTheme);
			loadingDialog.setContentView(R.layout.checkingscreen);
			loadingDialog.show();
			new SendUpdatePw().execute();

		}

	}

	@Override
	public void onBackPressed() {
		// Dismisses whichever dialog is current and closes the screen without calling super; a
		// request already under way is not cancelled here.
		loadingDialog.dismiss();
		finish();
	}

	/**
	 * Checks in order and reports only the first problem. Emptiness is tested on trimmed text but
	 * the match uses the untrimmed text, so "abc " and "abc" pass the blank checks yet fail as not
	 * identical.
	 */
	private boolean CheckIfPwFilled() {
		boolean isFilled = false;
		if (oldPwEditText.getText().toString().trim().length() == 0) {
			Toast.makeText(getApplicationContext(),
					"Musisz podać stare hasło", Toast.LENGTH_LONG).show();
		} else if (newPwEditText.getText().toString().trim().length() == 0) {
			Toast.makeText(getApplicationContext(), "Musisz podać nowe hasło",
					Toast.LENGTH_LONG).show();
		} else if (newPwTwoEditText.getText().toString().trim().length() == 0) {
			Toast.makeText(getApplicationContext(),
					"Musisz powtórnie wpisać nowe hasło", Toast.LENGTH_LONG)
					.show();
		} else if (!newPwEditText.getText().toString()
				.equals(newPwTwoEditText.getText().toString())) {
			Toast.makeText(getApplicationContext(),
					"Nowe hasło i powtórnie wpisane nowe hasło nie są identyczne",
					Toast.LENGTH_LONG).show();
		} else {
			isFilled = true;
		}

		return isFilled;
	}

	private class SendUpdatePw extends AsyncTask<Integer, Integer, String> {
		StringBuilder sv;
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		InputStream is;
		String result = null;

		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(Integer... arg0) {
			// Set only for an unknown host, so a missing connection can be told apart from other
			// failures, which leave is null.
			String getexcept = "";

			try {

				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(
						"https://pizzeria.example/uzytkownicy/zmien-haslo.json");

				// The session cookie is attached only when one has been saved; without it the
				// request goes out with no Cookie header.
				if (!crucialData.getString("Cookie", "").equals("")) {
					httppost.setHeader("Cookie",
							crucialData.getString("Cookie", ""));
				}
				// Passwords are sent exactly as typed, untrimmed, so spaces are part of the
				// submitted value.
				nameValuePairs
						.add(new BasicNameValuePair("user_password_old",
								oldPwEditText.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("user_password",
						newPwEditText.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair(
						"user_password_confirm", newPwTwoEditText.getText()
								.toString()));
				// A fixed submit field with a constant value is sent alongside the three password
				// fields.
				nameValuePairs
						.add(new BasicNameValuePair(
								"submit-mainUsersFormChangePasswordChangePassword",
								"woe"));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				HttpResponse response = httpclient.execute(httppost);

				Header[] headers = response.getHeaders("Set-Cookie");
				// Saves only the first Set-Cookie header's value, and only when no cookie is
				// stored yet; an existing cookie is never replaced here.
				if (crucialData.getString("Cookie", "").equals("") && headers.length > 0) {

					SharedPreferences.Editor dataEditor = crucialData.edit();
					dataEditor.putString("Cookie", headers[0].getValue());
					dataEditor.commit();

				}
				HttpEntity entity = response.getEntity();

				is = entity.getContent();

			}

			catch (UnknownHostException e) {
				getexcept = "internety";
			} catch (Exception e) {
				Log.e("TryToPost", "Error in http conntection" + e.toString());
			}
			// After a non-network failure is is null, so the reader below throws, the error is
			// logged and result stays null.
			if (getexcept.equals("internety")) {
				result = "niemaneta";
			} else {
				// convert response to string
				try {
					// Decodes as ISO-8859-1 with an 8-char buffer. The first readLine sits outside
					// the loop, so an empty body becomes "null\n" rather than "".
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is, "iso-8859-1"), 8);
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
			super.onPostExecute(result);
			Log.i("result", String.valueOf(result));
			Log.i("JSON Parser", String.valueOf(result));
			JSONObject jsonObject;
			JSONObject successJsonObject;
			String statuString;
			// A null result and the unknown-host marker are both reported as a connection problem,
			// and no parsing is tried.
			if (result == null || result.equals("niemaneta")) {
				loadingDialog.dismiss();
				Toast.makeText(getApplicationContext(),
						"Sprawdź połączenie z internetem ", Toast.LENGTH_LONG)
						.show();
			} else {
				try {
					jsonObject = new JSONObject(result);
					Log.i("JSON Parser0", jsonObject.toString());
					successJsonObject = jsonObject.getJSONObject("message");
					Log.i("JSON Parser1", successJsonObject.toString());
					statuString = successJsonObject.getString("status");
					Log.i("JSON Parser2", statuString.toString());
					// Matches by contains on the trimmed status. A status containing "error" and
					// any other status show the same failure toast and keep the screen open.
					if (statuString.trim().contains("success")) {
						loadingDialog.dismiss();
						Toast.makeText(getApplicationContext(),
								"Zaktualizowano", Toast.LENGTH_LONG).show();
						finish();
					} else if (statuString.trim().contains("error")) {
						loadingDialog.dismiss();
						Toast.makeText(
								getApplicationContext(),
								"Nie udało się zaktualizować danych użytkownika.",
								Toast.LENGTH_LONG).show();
					} else {
						loadingDialog.dismiss();
						Toast.makeText(
								getApplicationContext(),
								"Nie udało się zaktualizować danych użytkownika.",
								Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					loadingDialog.dismiss();
					Toast.makeText(getBaseContext(), "Złe dane logowania ",
							Toast.LENGTH_LONG).show();
				} catch (ParseException e) {
					loadingDialog.dismiss();
					e.printStackTrace();
				}

			}

		}

	}
}

/*
 * Shows and edits the logged-in user's account on one screen. On creation it binds the layout
 * views, shows a blocking progress dialog and starts TakeInfoAboutUser, which posts to the server
 * and fills the profile EditText fields from the JSON reply. Two collapsible sections open and
 * close on click. The update_details and update_pw handlers check their fields, show a new dialog
 * and start SendUpdateDetails or SendUpdatePw. All three tasks share the session cookie in the
 * "crucial" preferences. Each task's onPostExecute dismisses the current dialog d and reports the
 * outcome with a toast.
 */
package com.lanlenia.leonepizza;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that holds every view reference and the shared dialog. Its three inner AsyncTasks read
 * and write these fields directly, so the tasks only work while this instance exists.
 */
public class UserAccount extends ActionBarActivity {
	TextView details_title;
	TextView daneTitle;
	TextView nameTitle;
	TextView surnameTitle;
	TextView emailTitle;
	TextView adresTitle;
	TextView cityTitle;
	TextView postalcodeTitle;
	TextView ulicaTitle;
	TextView nrdomuTitle;
	TextView additionInfoTitle;
	TextView nrTeleTitle;
	TextView nipTitle;
	TextView passwordTitle;
	TextView oldPwTitle;
	TextView newPwTitle;
	TextView newPwTitleTwo;

	EditText imieEditText;
	EditText nazwiskoEditText;
	EditText adresemail;
	EditText miastoEditText;
	EditText kodpocztowy;
	EditText ulicaEditText;
	EditText nrdomuEditText;
	EditText nrtelefoEditText;
	EditText Nip;

	EditText oldPwEditText;
	EditText newPwEditText;
	EditText newPwTwoEditText;

	/**
	 * The "crucial" preferences file, assigned in getLayoutsItems. It holds the "Cookie" session
	 * value and the "loggedUserId" used to build the details update URL. It stays null until
	 * getLayoutsItems has run.
	 */
	private SharedPreferences crucialData;

	/**
	 * Progress dialog shared by all tasks. update_details and update_pw replace it with a new
	 * instance, and whichever task finishes calls dismiss on the instance d refers to at that
	 * moment.
	 */
	Dialog d;
	/**
	 * User id placed into the details update URL. It is set in update_details just before
	 * SendUpdateDetails starts, and only that task reads it.
	 */
	private String id_of_user;
	Button showUserDetailsButton;
	/**
	 * Wrapper layouts for the password section and the user details section, shown or hidden by
	 * showMePwTab and showMeUserTab.
	 */
	LinearLayout pwDetailsKeeper;
	LinearLayout userDetailsKeeper;
	
	private String cookieInfoString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userscreen);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#FFFFFF")));
		// Must run before the dialog and the task start, because TakeInfoAboutUser's onPostExecute
		// writes into the EditText fields bound here.
		getLayoutsItems();
		d = new Dialog(UserAccount.this,R.style.CustomDialogTheme);// Dialog
		d.setContentView(R.layout.checkingscreen);
		d.show();
		// Runs with no arguments; doInBackground ignores its urls parameter and uses a fixed
		// address.
		new TakeInfoAboutUser().execute();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.rest_user_basket, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Opens the preferences, loads the fonts from the assets folder and binds every title, input
	 * field and section layout from the userscreen layout. Every other method depends on these
	 * references being non-null.
	 */
	private void getLayoutsItems() {
		crucialData = getSharedPreferences("crucial",
				Context.MODE_PRIVATE);
		Typeface KGTwoisBetterThanOne = Typeface.createFromAsset(getAssets(),
				"KGTwoisBetterThanOne.ttf");
		Typeface.createFromAsset(getAssets(),
				"Montserrat-Bold.ttf");
		Typeface LatoLatinBold = Typeface.createFromAsset(getAssets(),
				"LatoLatin-Bold.ttf");

		details_title = (TextView) findViewById(R.id.user_change_details_title);
		daneTitle = (TextView) findViewById(R.id.change_details_of_account_dane_title);
		nameTitle = (TextView) findViewById(R.id.change_details_of_account_name_title);
		surnameTitle = (TextView) findViewById(R.id.change_details_of_account_surname_title);
		emailTitle = (TextView) findViewById(R.id.change_details_of_account_email_title);
		adresTitle = (TextView) findViewById(R.id.change_details_of_account_adres_title);
		cityTitle = (TextView) findViewById(R.id.change_details_of_account_city_title);
		postalcodeTitle = (TextView) findViewById(R.id.change_details_of_account_postal_code_title);
		ulicaTitle = (TextView) findViewById(R.id.change_details_of_account_ulica_title);
		nrdomuTitle = (TextView) findViewById(R.id.change_details_of_account_nrdomu_title);
		additionInfoTitle = (TextView) findViewById(R.id.change_details_of_account_addition_info);
		nrTeleTitle = (TextView) findViewById(R.id.change_details_of_account_nr_tele_title);
		nipTitle = (TextView) findViewById(R.id.change_details_of_account_nip_tittle);
		passwordTitle = (TextView) findViewById(R.id.change_details_of_account_password_title);
		oldPwTitle = (TextView) findViewById(R.id.change_details_of_account_oldpw_title);
		newPwTitle = (TextView) findViewById(R.id.change_details_of_account_new_pw_title);
		newPwTitleTwo = (TextView) findViewById(R.id.change_details_of_account_new_pw_two_title);

		// Section headings get the KGTwoisBetterThanOne face and the field labels get
		// LatoLatinBold.
		details_title.setTypeface(KGTwoisBetterThanOne);
		adresTitle.setTypeface(KGTwoisBetterThanOne);
		additionInfoTitle.setTypeface(KGTwoisBetterThanOne);
		passwordTitle.setTypeface(KGTwoisBetterThanOne);

		daneTitle.setTypeface(KGTwoisBetterThanOne);
		nameTitle.setTypeface(LatoLatinBold);
		surnameTitle.setTypeface(LatoLatinBold);
		emailTitle.setTypeface(LatoLatinBold);
		cityTitle.setTypeface(LatoLatinBold);
		postalcodeTitle.setTypeface(LatoLatinBold);
		ulicaTitle.setTypeface(LatoLatinBold);
		nrdomuTitle.setTypeface(LatoLatinBold);
		nrTeleTitle.setTypeface(LatoLatinBold);
		nipTitle.setTypeface(LatoLatinBold);
		oldPwTitle.setTypeface(LatoLatinBold);
		newPwTitle.setTypeface(LatoLatinBold);
		newPwTitleTwo.setTypeface(LatoLatinBold);

		imieEditText = (EditText) findViewById(R.id.change_details_of_account_imie);
		nazwiskoEditText = (EditText) findViewById(R.id.change_details_of_account_nazwisko);
		adresemail = (EditText) findViewById(R.id.change_details_of_account_email);
		miastoEditText = (EditText) findViewById(R.id.change_details_of_account_miasto);
		kodpocztowy = (EditText) findViewById(R.id.change_details_of_account_kodpocztowy);
		ulicaEditText = (EditText) findViewById(R.id.change_details_of_account_ulica);
		nrdomuEditText = (EditText) findViewById(R.id.change_details_of_account_nrdomu);
		nrtelefoEditText = (EditText) findViewById(R.id.change_details_of_account_nrtel);
		Nip = (EditText) findViewById(R.id.change_details_of_account_nip);

		oldPwEditText = (EditText) findViewById(R.id.change_details_of_account_oldpw);
		newPwEditText = (EditText) findViewById(R.id.change_details_of_account_new_pw);
		newPwTwoEditText = (EditText) findViewById(R.id.change_details_of_account_new_pw_two);

		userDetailsKeeper = (LinearLayout) findViewById(R.id.change_user_details_of_user_lay);
		pwDetailsKeeper = (LinearLayout) findViewById(R.id.change_user_password_lay);
	
	}

	/**
	 * Toggles the details section between VISIBLE and GONE. GONE, unlike INVISIBLE, also frees the
	 * space it takes in the layout. The public signature taking a View is the form Android
	 * requires for handlers named in a layout's onClick attribute.
	 */
	public void showMeUserTab(View v) {
		if (userDetailsKeeper.getVisibility() == View.VISIBLE) {
			userDetailsKeeper.setVisibility(View.GONE);
		} else {
			userDetailsKeeper.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same toggle as showMeUserTab, applied to the password section.
	 */
	public void showMePwTab(View v) {
		if (pwDetailsKeeper.getVisibility() == View.VISIBLE) {
			pwDetailsKeeper.setVisibility(View.GONE);
		} else {
			pwDetailsKeeper.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Starts the details update only when CheckIfUserDetailsFilled passes. Otherwise that method
	 * has already shown a toast and no dialog appears.
	 */
	public void update_details(View v){
		if (CheckIfUserDetailsFilled()) {
			d = new Dialog(UserAccount.this,R.style.CustomDialogTheme);
			d.setContentView(R.layout.checkingscreen);
			d.show();
			// Read at click time so the URL uses the id stored now. If no id is stored, the
			// default "" is used.
			id_of_user = crucialData.getString("loggedUserId", "");
			new SendUpdateDetails().execute();
		}
	}
	/**
	 * Starts the password change once CheckIfPwFilled passes. No user id is read here, because the
	 * password request URL contains none.
	 */
	public void update_pw(View v){
		if (CheckIfPwFilled()) {
			d = new Dialog(UserAccount.this,R.style.CustomDialogTheme);
			d.setContentView(R.layout.checkingscreen);
			d.show();
			new SendUpdatePw().execute();
		}
	}
	/**
	 * Dismisses d before finishing so the dialog window is not left attached to a finishing
	 * activity. This relies on d having been created in onCreate.
	 */
	@Override
	public void onBackPressed() {
		d.dismiss();
		finish();
	}

	/**
	 * Checks the required fields in screen order and stops at the first empty one, so the user
	 * sees only one toast per attempt. The values are trimmed, so a field containing only spaces
	 * counts as empty. For example, a filled name with a surname of "  " shows the surname toast
	 * and returns false. Nip is not checked, so it may be sent empty.
	 */
	private boolean CheckIfUserDetailsFilled() {
		boolean isFilled = true;
		if (imieEditText.getText().toString().trim().length() == 0) {
			Toast.makeText(UserAccount.this.getApplicationContext(),
					"Musisz podać imię", Toast.LENGTH_LONG).show();
			isFilled = false;
		} else if (nazwiskoEditText.getText().toString().trim().length() == 0) {
			Toast.makeText(UserAccount.this.getApplicationContext(),
					"Musisz podać nazwisko", Toast.LENGTH_LONG).show();
			isFilled = false;
		} else if (adresemail.getText().toString().trim().length() == 0) {
			Toast.makeText(UserAccount.this.getApplicationContext(),
					"Musisz podać adres e-mail", Toast.LENGTH_LONG).show();
			isFilled = false;
		} else if (miastoEditText.getText().toString().trim().length() == 0) {
			Toast.makeText(UserAccount.this.getApplicationContext(),
					"Musisz podać miasto", Toast.LENGTH_LONG).show();
			isFilled = false;
		} else if (kodpocztowy.getText().toString().trim().length() == 0) {
			Toast.makeText(UserAccount.this.getApplicationContext(),
					"Musisz podać kod pocztowy", Toast.LENGTH_LONG).show();
			isFilled = false;
		} else if (ulicaEditText.getText().toString().trim().length() == 0) {
			Toast.makeText(UserAccount.this.getApplicationContext(),
					"Musisz podać ulicę", Toast.LENGTH_LONG).show();
			isFilled = false;
		} else if (nrdomuEditText.getText().toString().trim().length() == 0) {
			Toast.makeText(UserAccount.this.getApplicationContext(),
					"Musisz podać numer domu", Toast.LENGTH_LONG).show();
			isFilled = false;
		} else if (nrtelefoEditText.getText().toString().trim().length() == 0) {
			Toast.makeText(UserAccount.this.getApplicationContext(),
					"Musisz podać numer telefonu", Toast.LENGTH_LONG).show();
			isFilled = false;
		}

		return isFilled;
	}

	/**
	 * Runs three emptiness checks on trimmed text, then compares the two new passwords untrimmed.
	 * For example, "abc" and "abc " both pass the emptiness checks but fail equals, which shows
	 * the mismatch toast and returns false.
	 */
	private boolean CheckIfPwFilled() {
		boolean isFilled = true;
		if (oldPwEditText.getText().toString().trim().length() == 0) {
			Toast.makeText(UserAccount.this.getApplicationContext(),
					"Musisz podać stare hasło",	Toast.LENGTH_LONG).show();
			isFilled = false;
		} else if (newPwEditText.getText().toString().trim().length() == 0) {
			Toast.makeText(UserAccount.this.getApplicationContext(),
					"Musisz podać nowe hasło", Toast.LENGTH_LONG).show();
			isFilled = false;
		} else if (newPwTwoEditText.getText().toString().trim().length() == 0) {
			Toast.makeText(UserAccount.this.getApplicationContext(),
					"Musisz powtórnie wpisać nowe hasło", Toast.LENGTH_LONG)
					.show();
			isFilled = false;
		} else if (!newPwEditText.getText().toString()
				.equals(newPwTwoEditText.getText().toString())) {
			Toast.makeText(UserAccount.this.getApplicationContext(),
					"Nowe hasło i powtórzone nowe hasło muszą być identyczne", Toast.LENGTH_LONG)
					.show();
			isFilled = false;
		}

		return isFilled;
	}

	/**
	 * Loads the current profile. doInBackground posts with the stored cookie and returns the raw
	 * response text, or a sentinel when the host is unknown. onPostExecute then parses that text
	 * and fills the fields.
	 */
	private class TakeInfoAboutUser extends AsyncTask<String, String, String> {
		JSONArray jArray = null;
		String result = null;
		StringBuilder sv = null;
		InputStream is = null;
		/**
		 * Never filled in this task, so the POST carries an empty form body.
		 */
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		@Override
		protected String doInBackground(String... urls) {
			String getexcept = "";
			try {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				httpclient.getCookieStore().getCookies();

				// A local copy that hides the activity's crucialData field. It opens the same
				// "crucial" file, so both see the same values.
				SharedPreferences crucialData = getSharedPreferences("crucial",
						Context.MODE_PRIVATE);

				HttpPost httppost = new HttpPost(
						"https://pizzeria.example/uzytkownicy/pokaz.json");
				// send the stored session cookie, if there is one
				if (!crucialData.getString("Cookie", "").equals("")) {
					httppost.setHeader("Cookie",
							crucialData.getString("Cookie", ""));
				}
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				HttpResponse response = httpclient.execute(httppost);
				// getHeaders returns an empty array, not null, when the response has no Set-Cookie
				// header. The length check below depends on that.
				Header[] cookieHeader = response.getHeaders("Set-Cookie");

				// Saves only the first Set-Cookie value, and only when no cookie is stored yet. A
				// cookie already stored is never replaced by any of these tasks.
				if (crucialData.getString("Cookie", "").equals("") && cookieHeader.length > 0) {
					SharedPreferences.Editor dataEditor = crucialData.edit();
					dataEditor.putString("Cookie", cookieHeader[0].getValue());
					dataEditor.commit();
				}
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
			} catch (UnknownHostException e) {
				// Marks a DNS failure, which is treated as having no connection.
				getexcept = "internety";
			} catch (Exception e) {
				// Any other failure leaves is null. The reader setup below then throws, that
				// exception is logged, and result stays null.
				Log.e("TryToPost", "Error in http conntection" + e.toString());
			}
			// Turns the marker into the "niemaneta" result, which onPostExecute checks to show the
			// connection toast.
			if (getexcept.equals("internety")) {
				result = "niemaneta";
			} else {
				try {
					// Decodes the body as ISO-8859-1 through a reader with an 8-character buffer,
					// even though the request form was encoded as UTF-8.
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is, "iso-8859-1"), 8);

					sv = new StringBuilder();

					// Reads the first line before the loop. Every line, including the last, is
					// appended with "\n", so line endings in the result are always "\n".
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
			// Returns null, "niemaneta" or the body text. These are the three cases onPostExecute
			// handles.
			return result;

		}

		// --- onPostExecute(): Once doInBackground has finished executing,
		// dismiss the progress dialog and update fields.

		// --------------------------------------------------------------------
		// parse json data and set items to the EditText fields
		// --------------------------------------------------------------------
		protected void onPostExecute(String result) {
			// Runs on the UI thread, so it can update views and dismiss the dialog.
			Log.e("getApplication", String.valueOf(result));
			super.onPostExecute(result);
			// Treats null (any request or read failure) the same as the no-connection sentinel and
			// shows one connection-problem toast.
			if (result == null || result.equals("niemaneta")) {
				Toast.makeText(UserAccount.this.getApplicationContext(),
						"Sprawdź połączenie z internetem ", Toast.LENGTH_LONG)
						.show();
				d.dismiss();
			} else {
				JSONObject jsonobj;
				try {
					jsonobj = new JSONObject(result);
					Log.i("jsonparserpre", jsonobj.toString());
					// Expects the shape {"response":{"user":{...}}}. If any key below is missing,
					// getString throws JSONException. Fields set before that key keep their new
					// values, and the catch only dismisses the dialog, with no message.
					JSONObject responseJsonObject = jsonobj.getJSONObject("response");
					JSONObject userJsonObject = responseJsonObject.getJSONObject("user");
					Log.i("JSON Parser", userJsonObject.toString());
					imieEditText.setText(userJsonObject.getString("user_name"));
					nazwiskoEditText.setText(userJsonObject.getString("user_second_name"));
					adresemail.setText(userJsonObject.getString("user_email"));
					miastoEditText.setText(userJsonObject.getString("user_address_city"));
					kodpocztowy.setText(userJsonObject
							.getString("user_address_postal_code"));
					ulicaEditText.setText(userJsonObject.getString("user_address_street"));
					nrdomuEditText.setText(userJsonObject.getString("user_address_number"));
					nrtelefoEditText.setText(userJsonObject.getString("user_phone"));
					Nip.setText(userJsonObject.getString("user_nip"));
					d.dismiss();
				} catch (JSONException e) {
					d.dismiss();
					
				} catch (ParseException e) {
					d.dismiss();
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Sends the edited details. It posts every field, plus a fixed extra pair, to a URL built from
	 * id_of_user. It reads back a {"message":{"status":...}} reply and reports the status with a
	 * toast.
	 */
	private class SendUpdateDetails extends AsyncTask<Integer, Integer, String> {
		String result = null;

		InputStream is = null;
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		@Override
		protected String doInBackground(Integer... params) {
			String getexcept = "";
			try {
				HttpClient httpclient = new DefaultHttpClient();

				HttpPost httppost = new HttpPost(
						"https://pizzeria.example/uzytkownicy/aktualizuj/id-uzytkownika/"
								+ id_of_user.toString() + ".json");
				// Attaches the stored session cookie only when one exists. Otherwise the request
				// goes out without a Cookie header.
				if (!crucialData.getString("Cookie", "").equals("")) {
					httppost.setHeader("Cookie",
							crucialData.getString("Cookie", ""));
				}
				
				// All nine fields are always sent, changed or not, using the text they hold when
				// the background work runs.
				nameValuePairs.add(new BasicNameValuePair("user_name",
						imieEditText.getText().toString()));
				Log.i("user_name",imieEditText.getText().toString());
				nameValuePairs.add(new BasicNameValuePair("user_second_name",
						nazwiskoEditText.getText().toString()));
				Log.i("user_second_name",nazwiskoEditText.getText().toString());
				nameValuePairs.add(new BasicNameValuePair("user_email",
						adresemail.getText().toString()));
				Log.i("user_email",adresemail.getText().toString());
				nameValuePairs.add(new BasicNameValuePair("user_address_city",
						miastoEditText.getText().toString()));
				Log.i("user_address_city",miastoEditText.getText().toString());
				nameValuePairs.add(new BasicNameValuePair("user_address_street",
						ulicaEditText.getText().toString()));
				Log.i("user_address_street",ulicaEditText.getText().toString());
				nameValuePairs.add(new BasicNameValuePair("user_address_number",
						nrdomuEditText.getText().toString()));
				Log.i("user_address_number",nrdomuEditText.getText().toString());
				nameValuePairs
						.add(new BasicNameValuePair("user_address_postal_code",
								kodpocztowy.getText().toString()));
				Log.i("user_address_postal_code",kodpocztowy.getText().toString());
				nameValuePairs.add(new BasicNameValuePair("user_phone",
						nrtelefoEditText.getText().toString()));
				Log.i("user_phone",nrtelefoEditText.getText().toString());
				
				nameValuePairs.add(new BasicNameValuePair("user_nip",
						Nip.getText().toString()));
				Log.i("user_nip",Nip.getText().toString());
				
				// A fixed pair that is always sent last, after the user fields.
				nameValuePairs.add(new BasicNameValuePair(
						"submit-mainUsersFormUpdateUpdate", "woe"));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				HttpResponse response = httpclient.execute(httppost);
				Header[] cookieHeader = response.getHeaders("Set-Cookie");

				// Same rule as in TakeInfoAboutUser: store the first Set-Cookie value only when no
				// cookie is saved yet.
				if (crucialData.getString("Cookie", "").equals("") && cookieHeader.length > 0) {
					SharedPreferences.Editor dataEditor = crucialData.edit();
					dataEditor.putString("Cookie", cookieHeader[0].getValue());
					dataEditor.commit();
				}
				is = response.getEntity().getContent();
			} catch (UnknownHostException e) {
				// DNS failure marker. Any other failure leaves is null, so the read below fails
				// and the task returns null.
				getexcept = "internety";
			} catch (Exception e) {
				Log.e("TryToPost", "Error in http conntection" + e.toString());
			}
			if (getexcept.equals("internety")) {
				result = "niemaneta";
			} else {
				try {
					// Same line-by-line read as TakeInfoAboutUser, producing the body with "\n"
					// after each line.
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is, "iso-8859-1"), 8);
					StringBuilder sv = new StringBuilder();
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

		/**
		 * Parses the reply and matches status with contains on the trimmed text. For example, "
		 * success " trims to "success" and shows the updated toast. A status with neither word
		 * goes to the else branch, which shows the same failure toast as "error". A body that is
		 * not JSON, or that lacks message or status, lands in the JSONException catch, which shows
		 * a different toast from the status branches.
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i("result", String.valueOf(result));
			Log.i("JSON Parser", String.valueOf(result));

			// Dismisses the dialog before showing the toast, which is the reverse of
			// TakeInfoAboutUser's order. Either way, the dialog never stays open after a failure
			// here.
			if (result == null || result.equals("niemaneta")) {
				d.dismiss();
				Toast.makeText(UserAccount.this.getApplicationContext(),
						"Sprawdź połączenie z internetem ", Toast.LENGTH_LONG)
						.show();
			} else {

				try {

					JSONObject jsonObject = new JSONObject(result);
					Log.i("JSON Parser0", jsonObject.toString());
					JSONObject successJsonObject = jsonObject
							.getJSONObject("message");
					Log.i("JSON Parser1", successJsonObject.toString());
					String statuString = successJsonObject.getString("status");
					Log.i("JSON Parser2", statuString.toString());
					// "success" is checked first, so a status containing both words counts as
					// success.
					if (statuString.trim().contains("success")) {
						d.dismiss();
						Toast.makeText(UserAccount.this.getApplicationContext(),
								"Zaktualizowano", Toast.LENGTH_LONG).show();
					} else if (statuString.trim().contains("error")) {
						d.dismiss();
						Toast.makeText(UserAccount.this.getApplicationContext(),
								"Nie udało się zaktualizować danych użytkownika.",
								Toast.LENGTH_LONG).show();
					}
					else{
						d.dismiss();
						Toast.makeText(UserAccount.this.getApplicationContext(),
								"Nie udało się zaktualizować danych użytkownika.",
								Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					d.dismiss();
					Toast.makeText(getBaseContext(),
							"Złe dane logowania ", Toast.LENGTH_LONG).show();
				} catch (ParseException e) {
					d.dismiss();
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Posts the old password, the new one and its confirmation. No user id is included, so besides
	 * the form only the stored cookie, when present, goes with the request. The reply is read and
	 * reported exactly as in SendUpdateDetails.
	 */
	private class SendUpdatePw extends AsyncTask<Integer, Integer, String> {
		String result = null;

		InputStream is = null;
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		@Override
		protected String doInBackground(Integer... params) {
			String getexcept = "";
			try {
				HttpClient httpclient = new DefaultHttpClient();

				HttpPost httppost = new HttpPost(
						"https://pizzeria.example/uzytkownicy/zmien-haslo.json");
				if (!crucialData.getString("Cookie", "").equals("")) {
					httppost.setHeader("Cookie",
							crucialData.getString("Cookie", ""));
				}
				
				// The three password values are sent exactly as typed, untrimmed. CheckIfPwFilled
				// compared the two new ones in the same untrimmed form.
				nameValuePairs.add(new BasicNameValuePair("user_password_old",
						oldPwEditText.getText().toString()));
				Log.i("user_name",imieEditText.getText().toString());
				nameValuePairs.add(new BasicNameValuePair("user_password",
						newPwEditText.getText().toString()));
				Log.i("user_second_name",nazwiskoEditText.getText().toString());
				nameValuePairs.add(new BasicNameValuePair("user_password_confirm",
						newPwTwoEditText.getText().toString()));
				
				// A fixed extra pair sent after the password fields, like the one in
				// SendUpdateDetails.
				nameValuePairs.add(new BasicNameValuePair(
						"submit-mainUsersFormChangePasswordChangePassword", "woe"));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				HttpResponse response = httpclient.execute(httppost);
				Header[] cookieHeader = response.getHeaders("Set-Cookie");

				// Same cookie rule as the other tasks: save only when nothing is stored and the
				// response set one.
				if (crucialData.getString("Cookie", "").equals("") && cookieHeader.length > 0) {
					SharedPreferences.Editor dataEditor = crucialData.edit();
					dataEditor.putString("Cookie", cookieHeader[0].getValue());
					dataEditor.commit();
				}
				is = response.getEntity().getContent();
			} catch (UnknownHostException e) {
				getexcept = "internety";
			} catch (Exception e) {
				Log.e("TryToPost", "Error in http conntection" + e.toString());
			}
			// As in the other tasks, only a DNS failure yields "niemaneta". Every other failure
			// yields null through the failed read.
			if (getexcept.equals("internety")) {
				result = "niemaneta";
			} else {
				try {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is, "iso-8859-1"), 8);
					StringBuilder sv = new StringBuilder();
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

		/**
		 * Same status handling as SendUpdateDetails, including the same success and failure toast
		 * texts. "success" anywhere in the trimmed status counts as success, and anything else is
		 * reported as failure.
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i("result", String.valueOf(result));
			Log.i("JSON Parser", String.valueOf(result));

			if (result == null || result.equals("niemaneta")) {
				d.dismiss();
				Toast.makeText(UserAccount.this.getApplicationContext(),
						"Sprawdź połączenie z internetem ", Toast.LENGTH_LONG)
						.show();
			} else {

				try {

					JSONObject jsonObject = new JSONObject(result);
					Log.i("JSON Parser0", jsonObject.toString());
					JSONObject successJsonObject = jsonObject
							.getJSONObject("message");
					Log.i("JSON Parser1", successJsonObject.toString());
					String statuString = successJsonObject.getString("status");
					Log.i("JSON Parser2", statuString.toString());
					if (statuString.trim().contains("success")) {
						d.dismiss();
						Toast.makeText(UserAccount.this.getApplicationContext(),
								"Zaktualizowano", Toast.LENGTH_LONG).show();
					} else if (statuString.trim().contains("error")) {
						d.dismiss();
						Toast.makeText(UserAccount.this.getApplicationContext(),
								"Nie udało się zaktualizować danych użytkownika.",
								Toast.LENGTH_LONG).show();
					}
					else{
						d.dismiss();
						Toast.makeText(UserAccount.this.getApplicationContext(),
								"Nie udało się zaktualizować danych użytkownika.",
								Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					d.dismiss();
					Toast.makeText(getBaseContext(),
							"Złe dane logowania ", Toast.LENGTH_LONG).show();
				} catch (ParseException e) {
					d.dismiss();
					e.printStackTrace();
				}

			}
		}
	}
}

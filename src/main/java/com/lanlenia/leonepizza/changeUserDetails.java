/*
 * Lets a logged-in user view and edit their account and address details against a remote JSON
 * service. onCreate builds the screen, shows a blocking progress dialog and starts
 * TakeInfoAboutUser, which posts with the stored session cookie and fills the form fields from the
 * reply. The update button calls update_details, which checks the required fields, reads the user
 * id from shared preferences and starts SendUpdateDetails to post every field. On a success
 * status, a few values are copied back into preferences and the screen closes. Both tasks share
 * the preferences file "crucial" and its "Cookie" entry, and each dismisses the shared dialog d
 * when it finishes.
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class changeUserDetails extends ActionBarActivity {
	
	/**
	 * Shared preferences "crucial", opened in getLayoutsItems. It holds the session cookie and the
	 * logged-in user id, and receives the saved name, street and city after a successful update.
	 */
	private SharedPreferences crucialData;
	
	TextView daneTitle;
	
	TextView nameTitle;
	EditText imieEditText;
	
	TextView surnameTitle;
	EditText nazwiskoEditText;
	
	TextView emailTitle;
	EditText adresemail;
	
	
	
	TextView adresTitle;
	TextView additionInfoTitle;
	
	TextView cityTitle;
	EditText miastoEditText;
	
	TextView postalcodeTitle;
	EditText kodpocztowy;
	
	TextView ulicaTitle;
	EditText ulicaEditText;
	
	TextView nrdomuTitle;
	EditText nrdomuEditText;
	
	TextView nrTeleTitle;
	EditText nrtelefoEditText;
	
	TextView nipTitle;
	EditText Nip;
	
	TextView details_title;
	
	/**
	 * User id copied from preferences by update_details just before SendUpdateDetails starts, then
	 * used by that task to build the request path. It is an empty string if no id is stored.
	 */
	private String id_of_user;
	
	
	/**
	 * Progress dialog shown while a request runs. update_details replaces it with a new instance
	 * for each upload. It is dismissed by whichever task finishes, on every outcome, or by
	 * onBackPressed.
	 */
	Dialog d;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout is set before changeTheActionBar so that the action bar and its title view
		// exist when they are looked up.
		setContentView(R.layout.change_userdetails_screen);
		changeTheActionBar();
		d = new Dialog(this);
		// Must run before the task starts, because TakeInfoAboutUser writes into the EditText
		// fields bound here.
		getLayoutsItems();
		d = new Dialog(this, R.style.CustomDialogTheme);
		d.setContentView(R.layout.checkingscreen);
		d.show();
		// The fetch runs off the main thread; its onPostExecute fills the fields and dismisses d.
		new TakeInfoAboutUser().execute();
	}
	/**
	 * Opens the preferences, binds every title and input view by id, and applies the custom
	 * typefaces: section headings get one font and field labels another.
	 */
	private void getLayoutsItems()
	{
		crucialData = getSharedPreferences("crucial", MODE_PRIVATE);
		Typeface fontSemiBold = Typeface.createFromAsset(getAssets(), "KGTwoisBetterThanOne.ttf");
		Typeface.createFromAsset(getAssets(), "Montserrat-Bold.ttf");
		Typeface fontLatinBold =  Typeface.createFromAsset(getAssets(), "LatoLatin-Bold.ttf");
		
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
		
		adresTitle.setTypeface(fontSemiBold);
		additionInfoTitle.setTypeface(fontSemiBold);
		daneTitle.setTypeface(fontSemiBold);
		
		nameTitle.setTypeface(fontLatinBold);
		surnameTitle.setTypeface(fontLatinBold);
		emailTitle.setTypeface(fontLatinBold);
		cityTitle.setTypeface(fontLatinBold);
		postalcodeTitle.setTypeface(fontLatinBold);
		
		ulicaTitle.setTypeface(fontLatinBold);
		nrdomuTitle.setTypeface(fontLatinBold);
		nrTeleTitle.setTypeface(fontLatinBold);
		
		nipTitle.setTypeface(fontLatinBold);
		
		
		imieEditText = (EditText) findViewById(R.id.change_details_of_account_imie);
		nazwiskoEditText = (EditText) findViewById(R.id.change_details_of_account_nazwisko);
		adresemail = (EditText) findViewById(R.id.change_details_of_account_email);
		miastoEditText = (EditText) findViewById(R.id.change_details_of_account_miasto);
		kodpocztowy = (EditText) findViewById(R.id.change_details_of_account_kodpocztowy);
		ulicaEditText = (EditText) findViewById(R.id.change_details_of_account_ulica);
		nrdomuEditText = (EditText) findViewById(R.id.change_details_of_account_nrdomu);
		nrtelefoEditText = (EditText) findViewById(R.id.change_details_of_account_nrtel);
		
		Nip = (EditText) findViewById(R.id.change_details_of_account_nip);
		
		
	}
	/**
	 * Styles the action bar with a white background, a fixed title and no home button. It then
	 * finds the title TextView and sets its color, font and a size of 28 sp.
	 */
	private void changeTheActionBar()
	{
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
		actionBar.setTitle("ZMIANA DANYCH");
		
		actionBar.setHomeButtonEnabled(false);
		
		int actionBarTitleId;
		Typeface fontSemiBold = Typeface.createFromAsset(getAssets(), "KGTwoisBetterThanOne.ttf");
		
			// On API 11 and later, the title view belongs to the platform action bar, so its id is
			// looked up by name in the android package. Older devices use the support library's
			// own action_bar_title id.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
			{
					actionBarTitleId = getResources().getIdentifier("action_bar_title", "id", "android");
			} 
			else
			{
					actionBarTitleId = R.id.action_bar_title;
			}
			
			TextView yourTextView = (TextView) findViewById(actionBarTitleId);
			yourTextView.setTextColor(getResources().getColor(R.color.LeoneGreen));
		    yourTextView.setTypeface(fontSemiBold);
		    yourTextView.setTextSize(28);
		    
	}
	/**
	 * Click handler for the update button. It does nothing if validation fails; otherwise it shows
	 * a new progress dialog and starts the upload.
	 */
	public void update_details(View V)
	{
		if(CheckIfUserDetailsFilled()==true)
		{
		d = new Dialog(this, R.style.CustomDialogTheme);
		d.setContentView(R.layout.checkingscreen);
		d.show();
		
		// Read here, on the main thread, so the value is set before doInBackground builds the URL
		// from it.
		id_of_user = crucialData.getString("loggedUserId", "");
		new SendUpdateDetails().execute();
		

		}
	}
	/**
	 * Dismisses the dialog before finishing so it is not left attached to the closing activity. d
	 * is never null here, because onCreate always assigns it.
	 */
	@Override
	public void onBackPressed() {
		d.dismiss();
	    finish();
	}
	
	
	
	// sprawdzanie czy użytkownik poprawnie wypełnił pola z form
	private boolean CheckIfUserDetailsFilled()
	{
		// Checks the fields in a fixed order and stops at the first one that is empty after
		// trimming, showing a single toast for it. The tax number field is never checked and may
		// be sent empty. Example: with name "Jan" and surname "   ", the surname trims to length
		// 0, so only the surname toast appears and false is returned.
		boolean ifAllFilled = false;
		if(imieEditText.getText().toString().trim().length() == 0)
		{
			Toast.makeText(getApplicationContext(), "Musisz podać imię", Toast.LENGTH_LONG).show();
		}
		else if (nazwiskoEditText.getText().toString().trim().length() == 0)
		{
			Toast.makeText(getApplicationContext(), "Musisz podać nazwisko", Toast.LENGTH_LONG).show();
		}
		else if (adresemail.getText().toString().trim().length() == 0)
		{
			Toast.makeText(getApplicationContext(), "Musisz podać adres e-mail", Toast.LENGTH_LONG).show();
		}

		else if (miastoEditText.getText().toString().trim().length() == 0)
		{
			Toast.makeText(getApplicationContext(), "Musisz podać miasto", Toast.LENGTH_LONG).show();
		}
		else if (kodpocztowy.getText().toString().trim().length() == 0)
		{
			Toast.makeText(getApplicationContext(), "Musisz podać kod pocztowy", Toast.LENGTH_LONG).show();
		}
		else if (ulicaEditText.getText().toString().trim().length() == 0)
		{
			Toast.makeText(getApplicationContext(), "Musisz podać ulicę", Toast.LENGTH_LONG).show();
		}
		else if (nrdomuEditText.getText().toString().trim().length() == 0)
		{
			Toast.makeText(getApplicationContext(), "Musisz podać numer domu", Toast.LENGTH_LONG).show();
		}
		else if (nrtelefoEditText.getText().toString().trim().length() == 0)
		{
			Toast.makeText(getApplicationContext(), "Musisz podać numer telefonu", Toast.LENGTH_LONG).show();
		}
		else
		{
			ifAllFilled = true;
		}
		return ifAllFilled;
	
	}
	
	

	/**
	 * Posts all form fields as a UTF-8 URL-encoded form to the update endpoint for id_of_user,
	 * then reads the JSON reply. The Integer type parameters are not used.
	 */
	private class SendUpdateDetails extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... args)
		{
			// Set to the sentinel "internety" only when the host cannot be resolved, so the
			// reading step below can tell a missing network from other failures.
			String getexcept = "";
			InputStream is = null;
			String result = null;
			
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try
			{
					
					HttpClient httpclient = new DefaultHttpClient();
					
					HttpPost httppost = new HttpPost("https://pizzeria.example/uzytkownicy/aktualizuj/id-uzytkownika/"+id_of_user.toString()+".json");
					
					// Sends the stored session cookie, if there is one, so the server can tie the
					// request to the logged-in user.
					if(!crucialData.getString("Cookie", "").equals(""))
					{
						httppost.setHeader("Cookie", crucialData.getString("Cookie", ""));
					}
					nameValuePairs.add(new BasicNameValuePair("user_name", imieEditText.getText().toString()));
					Log.i("user_name", imieEditText.getText().toString());
					
					nameValuePairs.add(new BasicNameValuePair("user_second_name", nazwiskoEditText.getText().toString()));
					Log.i("user_second_name", nazwiskoEditText.getText().toString());
					
					nameValuePairs.add(new BasicNameValuePair("user_email", adresemail.getText().toString()));
					Log.i("user_email", adresemail.getText().toString());
					
					nameValuePairs.add(new BasicNameValuePair("user_address_city", miastoEditText.getText().toString()));
					Log.i("user_address_city", miastoEditText.getText().toString());
					
					nameValuePairs.add(new BasicNameValuePair("user_address_street", ulicaEditText.getText().toString()));
					Log.i("user_address_street", ulicaEditText.getText().toString());
					
					nameValuePairs.add(new BasicNameValuePair("user_address_number", nrdomuEditText.getText().toString()));
					Log.i("user_address_number", nrdomuEditText.getText().toString());

					nameValuePairs.add(new BasicNameValuePair("user_address_postal_code", kodpocztowy.getText().toString()));
					Log.i("user_address_postal_code", kodpocztowy.getText().toString());
					
					
					nameValuePairs.add(new BasicNameValuePair("user_phone", nrtelefoEditText.getText().toString()));
					Log.i("user_phone", nrtelefoEditText.getText().toString());
					
					nameValuePairs.add(new BasicNameValuePair("user_nip", Nip.getText().toString()));
					Log.i("user_nip", Nip.getText().toString());
					
					// Fixed extra form field sent with every update, alongside the user fields.
					nameValuePairs.add(new BasicNameValuePair("submit-mainUsersFormUpdateUpdate", "woe"));
					
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
					HttpResponse response = httpclient.execute(httppost);
					
					Header[] cookieHeader = response.getHeaders("Set-Cookie");
					
					// Stores the first Set-Cookie value only when no cookie is saved yet, so an
					// existing session cookie is never overwritten by later responses.
					if (crucialData.getString("Cookie", "").equals("") && cookieHeader.length > 0) 
					{
						SharedPreferences.Editor dataEditor = crucialData.edit();
						dataEditor.putString("Cookie", cookieHeader[0].getValue());
						dataEditor.commit();
					}
					
					
					HttpEntity entity = response.getEntity();
	
					is = entity.getContent();
			}
			catch (UnknownHostException e) 
			{
				getexcept = "internety";
			}
			catch(Exception e)
			{
						
				Log.e("TryToPost","Error in http conntection"+e.toString());
			}//end catch()
			
			
			//reading the http request in the background
			if(getexcept.equals("internety"))
			{
				// "niemaneta" is the sentinel that onPostExecute treats as no connection.
				result = "niemaneta";
			}
			else
			{
				try
				{
					// Decodes the body as ISO-8859-1 line by line and re-adds a newline after each
					// line. If the request failed with any exception other than
					// UnknownHostException, is is still null, so the reader throws, the error is
					// logged and result stays null.
					BufferedReader reader=new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
					StringBuilder sv=new StringBuilder();
					
					// The first line is read outside the loop. For an empty body, readLine returns
					// null, so the text "null" plus a newline becomes the result and later fails
					// JSON parsing.
					String line = reader.readLine() + "\n";
				
					sv.append(line);
					while ((line = reader.readLine()) != null)
					{
						sv.append(line + "\n");
					}
					is.close();
					result=sv.toString();	
				}catch(Exception e)
				{
					Log.e("log_tag", "Error converting result"+e.toString());
				}//end catch()
			}
			return result;
		}//end doInBackground()

		/**
		 * Runs on the main thread and expects an object with message.status. A status containing
		 * "success" saves the new name, street and city to preferences and closes the screen. Any
		 * other status shows the same failure toast and leaves the form open.
		 */
		@Override
		protected void onPostExecute(String result)
		{
		super.onPostExecute(result);
		// no response was read; handled below as a lost connection
		if (result == null)
		{
			result = "niemaneta";
		}
		Log.i("result", result);
		Log.i("JSON Parser", result);
		
		if (!result.equals("niemaneta")) 
		{
			try 
			{
				JSONObject jsonObject = new JSONObject(result);
				Log.i("JSON Parser0", jsonObject.toString());
				JSONObject successJsonObject = jsonObject.getJSONObject("message");
				Log.i("JSON Parser1", successJsonObject.toString());
				String statuString = successJsonObject.getString("status");
				Log.i("JSON Parser2", statuString.toString());
				
				if(statuString.trim().contains("success"))
				{
					// This local handle shadows the field but opens the same "crucial" file.
					SharedPreferences crucialData = getSharedPreferences("crucial", MODE_PRIVATE);
					SharedPreferences.Editor dataEditor = crucialData.edit();
					dataEditor.putString("ulica", ulicaEditText.getText().toString());
					dataEditor.putString("miasto", miastoEditText.getText().toString());
					dataEditor.putString("uzytkownik", imieEditText.getText().toString());
					dataEditor.commit();
				
					d.dismiss();
					Toast.makeText(getApplicationContext(), "Zaktualizowano",
							Toast.LENGTH_LONG).show();
					finish();
					
				}
				else if(statuString.trim().contains("error"))
				{
					d.dismiss();
					Toast.makeText(getApplicationContext(), "Nie udało się zaktualizować danych użytkownika.",
							Toast.LENGTH_LONG).show();
				}
				else
				{
					d.dismiss();
					Toast.makeText(getApplicationContext(), "Nie udało się zaktualizować danych użytkownika.",
							Toast.LENGTH_LONG).show();
				}
			}
			catch (JSONException e1) 
			{
				// A reply that is not the expected JSON shape ends here: the dialog is closed, a
				// toast is shown and the form stays open.
				d.dismiss();
				Toast.makeText(getBaseContext(),"Złe dane logowania ",Toast.LENGTH_LONG).show();
					
			}
			catch (ParseException e1)
			{
				// A ParseException only dismisses the dialog and prints the trace; no message is
				// shown to the user.
				d.dismiss();
				e1.printStackTrace();
			}
	}
	else 
	{
		d.dismiss();
		Toast.makeText(getApplicationContext(), "Sprawdź połączenie z internetem ",
		Toast.LENGTH_LONG).show();
	}
	
	
	}//end onPostExecute
	}
	
	//getting info about user
	private class TakeInfoAboutUser extends AsyncTask<String, String, String>{
		JSONArray jArray = null;
		String result = null;
		StringBuilder sv = null;
		InputStream is = null;
		/**
		 * Never filled, so the request below carries an empty form body and the user is identified
		 * only by the stored cookie.
		 */
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		/**
		 * Posts to the profile endpoint with the stored cookie. It returns the raw reply text, the
		 * sentinel "niemaneta" when the host cannot be resolved, or null on other failures. Cookie
		 * storage and response reading follow the same steps as in SendUpdateDetails.
		 */
		@Override
		protected String doInBackground(String... value)
		{
			String getexcept = "";
		try{
				DefaultHttpClient httpclient = new DefaultHttpClient();
				httpclient.getCookieStore().getCookies();
				SharedPreferences crucialData = getSharedPreferences("crucial", MODE_PRIVATE);
				HttpPost httppost = new HttpPost("https://pizzeria.example/uzytkownicy/pokaz.json");
				if(!crucialData.getString("Cookie", "").equals(""))
				{
					httppost.setHeader("Cookie", crucialData.getString("Cookie", ""));
				}
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));//add http post request parameters
				HttpResponse response=httpclient.execute(httppost);
				Header[] cookieHeader = response.getHeaders("Set-Cookie");
				if (crucialData.getString("Cookie", "").equals("") && cookieHeader.length > 0) {
					SharedPreferences.Editor dataEditor = crucialData.edit();
					dataEditor.putString("Cookie", cookieHeader[0].getValue());
					dataEditor.commit();
				}
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
		}catch (UnknownHostException e1) {
			getexcept = "internety";
		}
		catch(Exception e)
		{
			Log.e("TryToPost","Error in http conntection"+e.toString());
		}//end catch()
		
		
				//reading the http request in the background
		if(getexcept.equals("internety"))
		{
			result = "niemaneta";
		}else
	{
				try
				{
					BufferedReader reader=new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
					sv=new StringBuilder();
					
					String line = reader.readLine() + "\n";
				
					sv.append(line);
					while ((line = reader.readLine()) != null) {
						sv.append(line + "\n");
					}
					is.close();
					result=sv.toString();
					
			}catch(Exception e){
				Log.e("log_tag", "Error converting result"+e.toString());
			}//end catch()
	}
		
		return result;
		}//end doInBackground()
		
		/**
		 * Expects response.user to hold the same keys that SendUpdateDetails posts, and copies
		 * each one into its field. The dialog is dismissed on every path.
		 */
		@Override
		protected void onPostExecute(String result){
			
			// no response was read; handled below as a lost connection
			if (result == null) {
				result = "niemaneta";
			}
			
			Log.e("getApplication", result);
			
			super.onPostExecute(result);
			
			
			
			if (!result.equals("niemaneta")) {
				try {
					
					
					JSONObject jsonObject = new JSONObject(result);
					Log.i("jsonparserpre", jsonObject.toString()); 
					
					// getJSONObject and getString throw JSONException when a key is missing, so
					// one absent key stops the filling. Fields already set keep their values, and
					// the dialog closes without a message.
					JSONObject sucessJsonObject = jsonObject.getJSONObject("response");
					JSONObject dane = sucessJsonObject.getJSONObject("user");
					Log.i("JSON Parser", dane.toString());

					imieEditText.setText(dane.getString("user_name"));
					nazwiskoEditText.setText(dane.getString("user_second_name"));
					adresemail.setText(dane.getString("user_email"));
					miastoEditText.setText(dane.getString("user_address_city"));
					kodpocztowy.setText(dane.getString("user_address_postal_code"));
					ulicaEditText.setText(dane.getString("user_address_street"));
					nrdomuEditText.setText(dane.getString("user_address_number"));
					nrtelefoEditText.setText(dane.getString("user_phone"));
					Nip.setText(dane.getString("user_nip"));
					d.dismiss();
							
				} catch (JSONException e1) {
					d.dismiss();
				}catch (ParseException e1) {
					d.dismiss();
					e1.printStackTrace();
				}
			}
			else {
					// Both null and the sentinel land here, so any failed fetch is reported as a
					// connection problem.
					Toast.makeText(getApplicationContext(), "Sprawdź połączenie z internetem ",
					Toast.LENGTH_LONG).show();
					d.dismiss();
				}
		
		}
	}
}

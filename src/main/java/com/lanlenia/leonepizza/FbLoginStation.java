/*
 * Looks up a Facebook-authenticated user on the pizzeria server and routes the user onward.
 * onCreate takes the Facebook id, first name, surname and email from the launching intent. It then
 * starts RegisterBackground, which gets a GCM registration id on a worker thread. Only that task's
 * onPostExecute starts CheckIfUserAlreadyExists, so pushIdString is already set when it is posted.
 * The check posts the token to a URL built from the Facebook id, reuses or saves a session cookie
 * in the "crucial" preferences, and returns the raw body. A "success" status stores the login and
 * opens RestaurantChooseMenu, "warning" forwards the Facebook details to FBregistrationdetails,
 * and anything else shows a toast.
 */
package com.lanlenia.leonepizza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.BufferedReader;
import java.io.IOException;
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

public class FbLoginStation extends Activity {

	
	Request request;
	private SharedPreferences crucialData;
	/**
	 * The empty defaults remain when the activity starts without extras. pushIdString is written
	 * by RegisterBackground before CheckIfUserAlreadyExists reads it.
	 */
	private String pushIdString="",fb_id="",nameString="",surnameString="",emailString="";
	
	Context context;
    GoogleCloudMessaging gcm;
    String SENDER_ID = "YOUR_GCM_SENDER_ID";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fb_login_station);
		gcm=GoogleCloudMessaging.getInstance(this);  
    	context=getApplicationContext();
	// The "crucial" preferences are also used by Leone_login. They hold the session cookie and the
	// login state keys written below.
	crucialData = this.getSharedPreferences("crucial",Context.MODE_PRIVATE);
	Bundle extras = getIntent().getExtras();
	if (extras != null) {
		// These keys match the extras that Leone_login's onProfileListener puts on the intent.
		fb_id = extras.getString("fb_Id");
		nameString = extras.getString("fb_Name");
		surnameString=extras.getString("fb_Surname");
		emailString=extras.getString("fb_Email");
	}
	
	Typeface font = Typeface.createFromAsset(getAssets(), "KGTwoisBetterThanOne.ttf");
	TextView text=(TextView)findViewById(R.id.checkingForFB2);
	
	text.setTypeface(font);
	
	// the user check starts once the push registration has finished
	new RegisterBackground().execute();
	
	}
	
	
	
	private class CheckIfUserAlreadyExists extends AsyncTask<String,String,String>{

		/**
		 * A new task object is built for each run, so nameValuePairs starts empty and holds only
		 * the one token pair.
		 */
		JSONArray jArray=null;
		String result=null;
		StringBuilder sv = null;
		InputStream is = null;
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		@Override
		protected String doInBackground(String... params) {

			String getexcept = "";
			try {
				HttpClient httpclient = new DefaultHttpClient();
				// The Facebook id goes into the URL path. The form body carries only the device
				// token.
				HttpPost httppost = new HttpPost(
						"https://pizzeria.example/uzytkownicy/logowanie/facebook/id-facebook/"+fb_id+".json");

				/////////////// COOKIE ////////////////////////
				if (!crucialData.getString("Cookie", "").equals("")) {
					// The stored cookie is sent only when one has been saved, so the request joins
					// the earlier server session.
					httppost.setHeader("Cookie",
							crucialData.getString("Cookie", ""));

				}
				
				nameValuePairs.add(new BasicNameValuePair("user_device_token", pushIdString));
				
				////////// POST FORM /////////////////
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				HttpResponse response = httpclient.execute(httppost);

				Header[] headers = response.getHeaders("Set-Cookie");

				

				//////////// SET COOKIE ///////////////
				if (crucialData.getString("Cookie", "").equals("") && headers.length > 0) {
					// Only the first Set-Cookie header is kept, and only when no cookie is stored
					// yet. Later responses never replace a saved cookie.
					SharedPreferences.Editor dataEditor=crucialData.edit();
					dataEditor.putString("Cookie", headers[0].getValue());
					dataEditor.commit();

				}
				HttpEntity entity = response.getEntity();
				is = entity.getContent();

			} catch (UnknownHostException Ex) {
				// Only an unknown host is flagged here, which turns the result into the marker
				// checked in onPostExecute. Other failures are just logged, and reading is still
				// attempted.
				getexcept = "internety";
			} catch (Exception e) {
				Log.e("TryToPost", "Error in http conntection" + e.toString());
			}

			if (getexcept.equals("internety")) {
				result = "niemaneta";
			} else {
				try {

					// The body is decoded as ISO-8859-1 through an 8-character buffer. The first
					// line is read outside the loop, and every line gets a trailing newline.
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is, "iso-8859-1"), 8);
					sv = new StringBuilder();
					sv.append(reader.readLine() + "\n");
					String line = "0";
					while ((line = reader.readLine()) != null) {
						sv.append(line + "\n");
					}
					is.close();

					// If reading throws, result stays null, and onPostExecute handles that like
					// the no-connection marker.
					result = sv.toString();

				} catch (Exception e) {
					Log.e("log_tag",
							"Error converting result" + e.toString());
				}
			}
			return result;
		}
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i("JSON Parser", String.valueOf(result));
			String statuString="",userIdString="",userNameString="",userStreetString="",userCityString="";
					super.onPostExecute(result);

				// A null result and the marker both lead to the same connection toast.
				if (result != null && !result.equals("niemaneta")) {

					try {

						// The expected body looks like
						// {"message":{"status":...},"response":{userId,userName,userAddressStreet,userAddressCity}}.
						// Keys are read in order, so with {"message":{"status":"warning"}} the
						// status is set before the missing "response" throws, and the warning
						// branch still runs.
						JSONObject jObj = new JSONObject(result);
						Log.i("JSON Parser",jObj.toString());
						JSONObject statusJsonObject = jObj.getJSONObject("message");
						Log.i("JSON Parser",jObj.toString());
						statuString = statusJsonObject.getString("status");
						JSONObject responseJsonObject = jObj.getJSONObject("response");
						userIdString = responseJsonObject.getString("userId");
						userNameString = responseJsonObject.getString("userName");
						userStreetString = responseJsonObject.getString("userAddressStreet");
						userCityString = responseJsonObject.getString("userAddressCity");
					} catch (JSONException e) {
					} catch (ParseException e) {
						e.printStackTrace();
					}

					// contains() matches the word anywhere in the trimmed status.
					if (statuString.trim().contains("success")) {
						SharedPreferences crucialData = getSharedPreferences(
								"crucial", Context.MODE_PRIVATE);
						SharedPreferences.Editor dataEditor= crucialData.edit();
						// howLogged 1 marks a Facebook login. Leone_login writes 2 for an email
						// login.
						dataEditor.putBoolean("fbLogged", true);
						dataEditor.putString("loggedUserId", userIdString);
						dataEditor.putInt("howLogged", 1);
						dataEditor.putString("ulica", userStreetString);
						dataEditor.putString("miasto", userCityString);
						dataEditor.putString("uzytkownik", userNameString);
						dataEditor.commit();

						Intent myIntent = new Intent(FbLoginStation.this,
								RestaurantChooseMenu.class);
						startActivity(myIntent);
						finish();
					} else if(statuString.trim().contains("warning")) {
						
						Intent myIntent = new Intent(FbLoginStation.this,
								FBregistrationdetails.class);
						// The same four extra keys are passed on, so the registration screen
						// receives the Facebook details unchanged.
						myIntent.putExtra("fb_Id", fb_id);
						myIntent.putExtra("fb_Name", nameString);
						myIntent.putExtra("fb_Surname", surnameString);
						myIntent.putExtra("fb_Email", emailString);
						startActivity(myIntent);
						finish();
					}
					
					else {


						Toast.makeText(getApplicationContext(),
								 "Nie mogliśmy pobrać danych.",
								Toast.LENGTH_LONG).show();
						
					}

				} else {
					Toast.makeText(getApplicationContext(),
							"Zanim sprobujesz się ponownie zalogować, sprawdź połączenie z internetem",
							Toast.LENGTH_LONG).show();
				}

		}
	
	}
	
	private class RegisterBackground extends AsyncTask<String,String,String> {

		@Override
		protected String doInBackground(String... arg0) {
			// msg is only logged. onPostExecute ignores it and always starts the check, even when
			// registration failed and pushIdString is still "".
			String msg="";
			try {
                if (gcm == null) {
                    gcm = GoogleCloudMessaging.getInstance(context);
                }
                // register() blocks on the network, which is why it runs in doInBackground.
                pushIdString = gcm.register(SENDER_ID);
                msg = "Dvice registered, registration ID=" + pushIdString;
                Log.d("FBLoginStation", msg);
                
			} catch (IOException ex) {
                msg = "Error :" + ex.getMessage();
            }
			return msg;
		}
		
		protected void onPostExecute(String msg) {
			// fb_id is passed as a parameter, but doInBackground reads the outer field instead.
			new CheckIfUserAlreadyExists().execute(fb_id);
		}
	}
	
}

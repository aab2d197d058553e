/*
 * Runs the email/password login screen and also offers Facebook login. onCreate starts GCM
 * registration in the background and binds the views and fonts. The login button runs only when
 * both fields are filled and a device token has arrived. It then shows dialog d and posts the
 * credentials through CheckIfUserAlreadyExists. A "success" reply stores the login in the
 * "crucial" preferences and opens RestaurantChooseMenu, and every other outcome shows a toast and
 * closes the dialog. The Facebook path uses the SimpleFacebook instance fetched in onResume: after
 * login it loads the profile and passes its fields to FbLoginStation.
 */
package com.lanlenia.leonepizza;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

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
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Leone_login extends Activity{

	Request request;
	TextView titleTextView, newUserView, haveAccountTextView,
			emailTitileTextView, hasloTextView;
	Context context;
	/**
	 * The token stays empty until RegisterBackground finishes, and Leone_login_But will not post
	 * while it is empty.
	 */
	String push_idString = "";
	/**
	 * A new dialog is made for each login attempt. Every outcome in onPostExecute dismisses it.
	 */
	Dialog d;
	GoogleCloudMessaging gcm;
	Button fbloginButton, zalogujButton, polaczzfButton, zarejestrujlButton,
			przypomnijhasloButton;
	Boolean isSessionUsed = false;
	String SENDER_ID = "YOUR_GCM_SENDER_ID";
	EditText emailEditText, pwEditText;
	String emailString, pwString;
	private SharedPreferences crucialData;
	private boolean fromOnCreate = false;

	public static final String EXTRA_MESSAGE = "message";
	public static final String PROPERTY_REG_ID = "registration_id";

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leone_login);
	    crucialData = this.getSharedPreferences("crucial",Context.MODE_PRIVATE);
		gcm=GoogleCloudMessaging.getInstance(this);    
	    context=getApplicationContext();
	    
	    
       // Registration starts before the views are bound. It runs off the main thread, and its
       // result is read only when the login button is pressed.
       new RegisterBackground().execute();
		getIdFromLay();
		savedBundle=savedInstanceState;
		   
	}

	private void getIdFromLay() {

		Typeface font = Typeface.createFromAsset(getAssets(),
				"KGTwoisBetterThanOne.ttf");
		Typeface.createFromAsset(getAssets(),
				"Montserrat-Bold.ttf");
		Typeface latoMedium = Typeface.createFromAsset(getAssets(),
				"LatoLatin-Bold.ttf");
		 titleTextView = (TextView) findViewById(R.id.leone_login_titleOfScreen);
		 newUserView = (TextView) findViewById(R.id.leone_login_newuser);
		 haveAccountTextView = (TextView) findViewById(R.id.leone_login_have_account);
		 titleTextView.setTypeface(font);
		 newUserView.setTypeface(font);
		 haveAccountTextView.setTypeface(font);
		 przypomnijhasloButton = (Button) findViewById(R.id.leone_login_przypomnij_but);
		 emailTitileTextView = (TextView) findViewById(R.id.leone_login_email_title);
		 hasloTextView = (TextView) findViewById(R.id.leone_login_pw_title);
		 przypomnijhasloButton.setTypeface(latoMedium);
		 emailTitileTextView.setTypeface(latoMedium);
		 hasloTextView.setTypeface(latoMedium);
		 zarejestrujlButton=(Button)findViewById(R.id.leone_login_register);
		 polaczzfButton=(Button)findViewById(R.id.leone_login_fb_connect);
		 zalogujButton=(Button)findViewById(R.id.leone_login_reg_me);
		 zarejestrujlButton.setTypeface(latoMedium);
		 polaczzfButton.setTypeface(latoMedium);
		 zalogujButton.setTypeface(latoMedium);
		 emailEditText=(EditText)findViewById(R.id.log_leone_email);
		 pwEditText=(EditText)findViewById(R.id.log_leone_pw);
		
	
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

	
	/**
	 * Checks run in order: the boxes first, then the token. The text is copied into emailString
	 * and pwString before the task starts, because doInBackground reads those fields.
	 */
	public void Leone_login_But (View v){
		if(checkIfBoxesFilled()){
			if(!push_idString.equals("")){
				emailString=emailEditText.getText().toString();
				pwString=pwEditText.getText().toString();
				d=new Dialog(this,R.style.CustomDialogTheme);
				d.setContentView(R.layout.checkingscreen);
				d.show();
				new CheckIfUserAlreadyExists ().execute();
			}else{
				Toast.makeText(getApplicationContext(), "Daj nam chwileczkę, czekamy na Numer Identyfikacyjny Twojego telefonu, jeśli to nie pomaga, uruchom aplikację ponownie. ",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	public void Leone_register (View v){
		// Finishing here keeps Back on the register screen from returning to this login screen.
		Intent intent=new Intent(this,Leone_register.class);
		startActivity(intent);
		finish();
	}
	
    public void connectfb(View v){
    		// mSimpleFacebook is assigned in onResume, which runs before the activity can take
    		// taps.
    		mSimpleFacebook.login(onLoginListener);
    				
    }

	/**
	 * The email is checked first, so when both boxes are empty only the email toast shows. A box
	 * with only spaces counts as empty because of trim(), e.g. "  " has trimmed length 0.
	 */
	private boolean checkIfBoxesFilled() {
		boolean correctBoxes=false;
		if(emailEditText.getText().toString().trim().length()==0){
			Toast.makeText(getApplicationContext(), "nie podałeś maila", Toast.LENGTH_LONG).show();
		
		}else{
			 if(pwEditText.getText().toString().trim().length()==0){
				   Toast.makeText(getApplicationContext(), "nie podałeś hasła", Toast.LENGTH_LONG).show();
	
			   }else correctBoxes=true;
		
		
		
		}
	return correctBoxes;
	}
	
	

	@Override
	protected void onStart() {
		super.onStart();
		// Each time the screen starts with needToUpdate set, WelcomingScreen opens on top, and
		// this activity is not finished.
		if (crucialData.getBoolean("needToUpdate", false)){
			Intent intent=new Intent(this,WelcomingScreen.class);
			startActivity(intent);
			
		}
	
		
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	    // The instance is fetched again on every resume, so it is bound to the current activity.
	    mSimpleFacebook = SimpleFacebook.getInstance(this);
	}
	

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is passed to SimpleFacebook so it can finish the login flow it started.
		mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	

	 @Override
	    protected void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	        
	    }

	boolean isOpened=false;
	
private void GoToNextPageOneTime(String user) {
	
	// isOpened switches on the first call, so later calls never start a second activity.
	if(!isOpened){
		isOpened=true;
		Intent intent = new Intent(this, FbLoginStation.class);
		intent.putExtra("fb_id", user);
		startActivity(intent);
		finish();
	}
}

	Bundle savedBundle;
	SimpleFacebook mSimpleFacebook;

	OnLoginListener onLoginListener = new OnLoginListener() {

		@Override
		public void onFail(String reason) {
		}

		@Override
		public void onException(Throwable throwable) {

		}

		@Override
		public void onThinking() {

		}

		@Override
		public void onLogin() {
			// A successful login only requests the profile. Navigation happens in
			// onProfileListener once the profile arrives.
			mSimpleFacebook.getProfile(onProfileListener);
			Log.i("fbTry", "Logged in");
		}

		@Override
		public void onNotAcceptingPermissions(Permission.Type type) {
			// A refused permission is only logged, and the screen stays as it is.
			Log.w("fbTry", String.format("You didn't accept %s permissions", type.name()));
		}
	};


	OnProfileListener onProfileListener = new OnProfileListener() {

        @Override
        public void onComplete(Profile response) {  

    		// These extra keys match the ones FbLoginStation reads in onCreate.
    		Intent intent = new Intent(Leone_login.this, FbLoginStation.class);
    		intent.putExtra("fb_Id", response.getId());
    		intent.putExtra("fb_Name", response.getFirstName());
    		intent.putExtra("fb_Surname", response.getLastName());
    		intent.putExtra("fb_Email", response.getEmail());
    		startActivity(intent);
    		finish();
        }
    };
	public void GoToPrzyp(View v) {
		Intent intent = new Intent(this, remindPassword.class);
		startActivity(intent);

	}
	private class CheckIfUserAlreadyExists extends AsyncTask<String,String,String>{

		JSONArray jArray=null;
		String result=null;
		StringBuilder sv = null;
		InputStream is = null;
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		@Override
		protected String doInBackground(String... params) {

			String getexcept = "";
			try {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				
				httpclient.getCookieStore().getCookies();

				HttpPost httppost=null;
	
					httppost = new HttpPost(
							"https://pizzeria.example/uzytkownicy/logowanie/formularz.json");
				
				

				/////////////// COOKIE ////////////////////////
				if (!crucialData.getString("Cookie", "").equals("")) {
					// As in FbLoginStation, the saved cookie is sent only if one exists.
					httppost.setHeader("Cookie",
							crucialData.getString("Cookie", ""));

				}
				
 				// The form sends the email, password, device token and a fixed submit field, all
 				// UTF-8 encoded.
 				nameValuePairs.add(new BasicNameValuePair("user_email",
				emailString));
 				Log.i("formula", "email "+emailString);
				
				nameValuePairs.add(new BasicNameValuePair("user_password",
						pwString));
					nameValuePairs.add(new BasicNameValuePair("user_device_token",
							push_idString));
					nameValuePairs.add(new BasicNameValuePair(
							"submit-mainUsersFormLoginLogin", "we"));
				


				///////// POST FORM /////////////////
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

				HttpResponse response = httpclient.execute(httppost);

				Header[] headers = response.getHeaders("Set-Cookie");

				

				//////////// SET COOKIE ///////////////
				if (crucialData.getString("Cookie", "").equals("") && headers.length > 0) {
					// The first Set-Cookie value is saved only when no cookie is stored yet.
					SharedPreferences.Editor dataEditor=crucialData.edit();
					dataEditor.putString("Cookie", headers[0].getValue());
					dataEditor.commit();

				}
				HttpEntity entity = response.getEntity();
				is = entity.getContent();

			} catch (UnknownHostException Ex) {
				// An unknown host becomes the marker result. Other errors are logged, and reading
				// the body is still attempted.
				getexcept = "internety";
			} catch (Exception e) {
				Log.e("TryToPost", "Error in http conntection" + e.toString());
			}

			if (getexcept.equals("internety")) {
				result = "niemaneta";
			} else {
				try {

					// The body is read the same way as in FbLoginStation: ISO-8859-1, an
					// 8-character buffer, and a newline after each line.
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
					Log.e("log_tag",
							"Error converting result" + e.toString());
				}
			}
			return result;
		}
		protected void onPostExecute(String result) {


			Log.i("JSON Parser", String.valueOf(result));
			String statuString="",userIdString="",userNameString="",userStreetString="",userCityString="";
					super.onPostExecute(result);
					
				// A null result from a failed read gets the same connection toast as the marker.
				if (result != null && !result.equals("niemaneta")) {

					try {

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
		    			// A JSON error shows the bad-login toast and closes the dialog. If the
		    			// status was read before the error, the branch below still runs on that
		    			// value.
		    			Toast.makeText(getBaseContext(), "Złe dane logowania ", Toast.LENGTH_LONG).show();
		    			d.dismiss();
					} catch (ParseException e) {
						e.printStackTrace();
					}

					if (statuString.trim().contains("success")) {
						SharedPreferences crucialData = getSharedPreferences(
								"crucial", Context.MODE_PRIVATE);
						SharedPreferences.Editor dataEditor= crucialData.edit();
						// leoneLogged and howLogged 2 tell this login apart from FbLoginStation's
						// fbLogged and 1. The other keys are shared between the two.
						dataEditor.putBoolean("leoneLogged", true);
						dataEditor.putString("loggedUserId", userIdString);
						dataEditor.putInt("howLogged", 2);
						dataEditor.putString("ulica", userStreetString);
						dataEditor.putString("miasto", userCityString);
						Log.i("string before saving ", userNameString);
						dataEditor.putString("uzytkownik", userNameString);
						dataEditor.commit();
						
						Log.i("from crucial", crucialData.getString("uzytkownik","user"));
						d.dismiss();

						Intent myIntent = new Intent(Leone_login.this,
								RestaurantChooseMenu.class);
						startActivity(myIntent);
						finish();
					} else {
			// Any status other than success is shown to the user exactly as the server sent it.
			Toast.makeText(getApplicationContext(), statuString,
								Toast.LENGTH_LONG).show();
							d.dismiss();
					}

				} else {
					Toast.makeText(getApplicationContext(),
							"Zanim sprobujesz się ponownie zalogować, sprawdź połączenie z internetem",
							Toast.LENGTH_LONG).show();
					d.dismiss();
				}

		}
		
	}

    public class RegisterBackground extends AsyncTask<String,String,String> {

		@Override
		protected String doInBackground(String... arg0) {
			String msg="";
			try {
                if (gcm == null) {
                    gcm = GoogleCloudMessaging.getInstance(context);
                }
                // register() blocks, so it runs on the worker thread. The login button polls this
                // field rather than waiting on the task.
                push_idString = gcm.register(SENDER_ID);
                msg = "Dvice registered, registration ID=" + push_idString;
                Log.d("111", msg);
                
			} catch (IOException ex) {
                msg = "Error :" + ex.getMessage();
            }
			return msg;
		}
		
		/**
		 * This is empty because nothing waits for registration to finish: Leone_login_But checks
		 * push_idString instead.
		 */
		protected void onPostExecute(String msg) {
		}
	}
}

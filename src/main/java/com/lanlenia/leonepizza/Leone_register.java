/*
 * Validates a new customer's registration form locally and posts it as a URL-encoded form to the
 * restaurant's registration JSON endpoint. TryToRegister runs checkboxes first. Only when every
 * check passes does it show a modal dialog and start RegisterUserOnServer. The background task
 * sends and keeps the session cookie in the "crucial" preferences and returns the raw reply body.
 * onPostExecute reads message.status from that body, dismisses the dialog, and either opens
 * Leone_login or shows a toast. The dialog d and the dialogAppear flag are shared so that
 * onBackPressed can close the dialog before returning to login.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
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

public class Leone_register extends Activity {
	EditText imieEditText;
	EditText nazwiskoEditText;
	EditText emailEditText;
	EditText hasloEditText;
	EditText haslo2EditText;
	EditText nrdomuEditText;
	EditText ulicaEditText;
	EditText miastoEditText;
	EditText kodpoczEditText;
	EditText nrteleEditText;
	EditText nip;
	Button zarejestrujbtn;
	/**
	 * True from the moment the progress dialog is shown until a server reply dismisses it.
	 * onBackPressed dismisses d only while this is set, because d stays null until the first valid
	 * registration attempt.
	 */
	boolean dialogAppear = false;
	TextView screenTitle;
	TextView daneTextView;
	TextView addresstitleTextView;
	TextView danedodatkoweTitleTextView;
	Button regulamin;
	Button polityke;
	TextView oraz;
	TextView akceptuje;
	/**
	 * Progress dialog, created anew on each valid TryToRegister call. The task's onPostExecute and
	 * onBackPressed both dismiss it.
	 */
	Dialog d;
	
	Context context;
	GoogleCloudMessaging gcm;
	String push_idString = "";
	
	/**
	 * Private "crucial" preferences that hold the session cookie under "Cookie". onStart opens the
	 * same file again to read "needToUpdate".
	 */
	private SharedPreferences crucialData;
	
	TextView nametitleTextView;
	TextView surnameTextView;
	TextView haslotitleTextView;
	TextView haslotitleTextView2;
	TextView emailtitleTextView;
	TextView cityTitTextView;
	TextView postalkodeTextView;
	TextView streeTextView;
	TextView nrdomuTextView;
	TextView nrTelefonuTextView;
	TextView nipTextView;
	TextView asterixDescription;
	TextView userTitleTextView;
	
	/**
	 * Terms-acceptance box. checkboxes refuses to register until it is ticked.
	 */
	CheckBox isRegAccepted;
	
	String SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * The layout must be set before getAllStuffFromLay, whose findViewById lookups depend on it.
	 * crucialData is opened here, so it exists before any registration task can run.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leone_reg_screen);
		getAllStuffFromLay();
		gcm = GoogleCloudMessaging.getInstance(this);
		context = getApplicationContext();
		
		crucialData = getSharedPreferences("crucial", MODE_PRIVATE);
	}
	
	/**
	 * Binds every form field and label to its field and applies the asset fonts. Section headings
	 * get KGTwoisBetterThanOne, while field labels, the register button and the asterisk note get
	 * LatoLatin-Bold.
	 */
	private void getAllStuffFromLay(){
		imieEditText = (EditText)findViewById(R.id.reg_leone_imie);
		nazwiskoEditText = (EditText)findViewById(R.id.reg_leone_nazwisko);
		hasloEditText = (EditText)findViewById(R.id.reg_leone_haslo);
		haslo2EditText = (EditText)findViewById(R.id.reg_leone_haslo_2);
		emailEditText = (EditText)findViewById(R.id.reg_leone_email);
		miastoEditText = (EditText)findViewById(R.id.reg_leone_miasto);
		ulicaEditText = (EditText)findViewById(R.id.reg_leone_ulica);
		nrdomuEditText = (EditText)findViewById(R.id.reg_leone_nrdomu);
		kodpoczEditText = (EditText)findViewById(R.id.reg_leone_kodpoczt);
		nrteleEditText = (EditText)findViewById(R.id.reg_leone_tele);
		nip = (EditText)findViewById(R.id.reg_leone_nip);
		Typeface font = Typeface.createFromAsset(getAssets(), "KGTwoisBetterThanOne.ttf");
		Typeface.createFromAsset(getAssets(), "Montserrat-Bold.ttf");
		Typeface font3 = Typeface.createFromAsset(getAssets(), "LatoLatin-Bold.ttf");
		screenTitle = (TextView)findViewById(R.id.leone_register_screen_title);
		daneTextView = (TextView)findViewById(R.id.leone_reg_dane_title);
		addresstitleTextView = (TextView)findViewById(R.id.leone_reg_adres_title);
		danedodatkoweTitleTextView = (TextView)findViewById(R.id.leone_reg_receiver_additionalinfo);
		screenTitle.setTypeface(font);
		daneTextView.setTypeface(font);
		addresstitleTextView.setTypeface(font);
		danedodatkoweTitleTextView.setTypeface(font);
		nametitleTextView = (TextView)findViewById(R.id.leone_reg_receiver_name);
		surnameTextView = (TextView)findViewById(R.id.leone_reg_receiver_surname);
		haslotitleTextView = (TextView)findViewById(R.id.leone_reg_receiver_pw);
		haslotitleTextView2 = (TextView)findViewById(R.id.leone_reg_receiver_pw_2);
		emailtitleTextView = (TextView)findViewById(R.id.leone_reg_receiver_email);
		cityTitTextView = (TextView)findViewById(R.id.leone_reg_receiver_city);
		postalkodeTextView = (TextView)findViewById(R.id.leone_reg_receiver_postalcode);
		streeTextView = (TextView)findViewById(R.id.leone_reg_receiver_street);
		nrdomuTextView = (TextView)findViewById(R.id.leone_reg_receiver_homenumber);
		nrTelefonuTextView = (TextView)findViewById(R.id.leone_reg_receiver_phonenumber);
		nipTextView = (TextView)findViewById(R.id.leone_reg_receiver_nip);
		zarejestrujbtn = (Button)findViewById(R.id.leone_reg_receiver_registerbtn);
		asterixDescription = (TextView)findViewById(R.id.leone_reg_asterix_description);
		nametitleTextView.setTypeface(font3);
		surnameTextView.setTypeface(font3);
		haslotitleTextView.setTypeface(font3);
		haslotitleTextView2.setTypeface(font3);
		emailtitleTextView.setTypeface(font3);
		cityTitTextView.setTypeface(font3);
		postalkodeTextView.setTypeface(font3);
		streeTextView.setTypeface(font3);
		nrdomuTextView.setTypeface(font3);
		nrTelefonuTextView.setTypeface(font3);
		nipTextView.setTypeface(font3);
		zarejestrujbtn.setTypeface(font3);
		asterixDescription.setTypeface(font3);
		isRegAccepted = (CheckBox)findViewById(R.id.leone_register_regulamin_checkbox);
	}

	public void checked(View v) {
	}
	/**
	 * Click handler bound from the layout. Invalid input only shows a toast and starts nothing.
	 * Each valid click builds a fresh dialog and a fresh task instance.
	 */
	public void TryToRegister(View v){
		if(checkboxes()){
			// tworzenie dialogu
			 d = new Dialog(this, R.style.CustomDialogTheme);
				d.setContentView(R.layout.checkingscreen);
				d.show();
				dialogAppear = true;
				new RegisterUserOnServer().execute();
		}
	}
	
	/**
	 * Always leaves for Leone_login and finishes this screen, even while a request is in flight.
	 * The dialog is dismissed first so it is not left attached to the finishing activity.
	 */
	public void onBackPressed() {
		if(dialogAppear){
			d.dismiss();
		}
		Intent intent = new Intent(this, Leone_login.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Checks fields in a fixed order and reports only the first problem. For example, an empty
	 * name and an empty email show just the name toast. Blank means empty after trim, so a field
	 * of only spaces counts as missing. NIP and the repeated password are never tested for
	 * emptiness; the repeat is caught only by the equality check.
	 */
	private boolean checkboxes(){
		boolean isAccept = false;
		if(imieEditText.getText().toString().trim().length()==0){
			Toast.makeText(getApplicationContext(), "Musisz podać imię", Toast.LENGTH_LONG).show();
		}else if(nazwiskoEditText.getText().toString().trim().length()==0){
			Toast.makeText(getApplicationContext(), "Musisz podać nazwisko", Toast.LENGTH_LONG).show();
		}else if(emailEditText.getText().toString().trim().length()==0){
			Toast.makeText(getApplicationContext(), "Musisz podać email", Toast.LENGTH_LONG).show();
		}else if(miastoEditText.getText().toString().trim().length()==0){
			Toast.makeText(getApplicationContext(), "Musisz podać miasto", Toast.LENGTH_LONG).show();
		}else if(ulicaEditText.getText().toString().trim().length()==0){
			Toast.makeText(getApplicationContext(), "Musisz podać ulice", Toast.LENGTH_LONG).show();
		}else if(kodpoczEditText.getText().toString().trim().length()==0){
			Toast.makeText(getApplicationContext(), "Musisz podać kod pocztowy", Toast.LENGTH_LONG).show();
		}else if(nrdomuEditText.getText().toString().trim().length()==0){
			Toast.makeText(getApplicationContext(), "Musisz podać nr domu/mieszkania", Toast.LENGTH_LONG).show();
		}else if(nrteleEditText.getText().toString().trim().length()==0){
			Toast.makeText(getApplicationContext(), "Musisz podać nr telefonu", Toast.LENGTH_LONG).show();
		}else if(hasloEditText.getText().toString().trim().length()==0){
			Toast.makeText(getApplicationContext(), "wpisz hasło", Toast.LENGTH_LONG).show();
		}else	if(!isRegAccepted.isChecked()){
			Toast.makeText(getApplicationContext(), "Zaakceptuj regulamin", Toast.LENGTH_LONG).show();
		}else if(!(hasloEditText.getText().toString().equals(haslo2EditText.getText().toString()))){
			Toast.makeText(getApplicationContext(), "Hasła nie są identyczne", Toast.LENGTH_LONG).show();
		}else{
			isAccept = true;
		}
		return isAccept;
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		SharedPreferences crucialData = getSharedPreferences("crucial",
				MODE_PRIVATE);
		if (crucialData.getBoolean("needToUpdate", false)) {
			// idzie do update'a
			Intent intent = new Intent(this, WelcomingScreen.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Opens Regulamin over this screen without finishing it.
	 */
	public void GoToRegulamin(View v){
		Intent intent = new Intent(this,Regulamin.class);
		startActivity(intent);
	}
	
	/**
	 * Opens PolitykaPrywatnosci over this screen without finishing it.
	 */
	public void GoToPolityka(View v){
		Intent intent = new Intent(this,PolitykaPrywatnosci.class);
		startActivity(intent);
	}
	
	
    /**
     * Runs the registration POST off the UI thread. Its String result is the raw response body, or
     * null if the request or the read failed.
     */
    private class RegisterUserOnServer extends AsyncTask<String ,String ,String>{
    	
    	JSONArray jArray = null;
    	String result = null;
    	StringBuilder sv = null;
    	InputStream is = null;
    	

    	/**
    	 * Form fields for one request. A new task is built for each attempt, so the list starts
    	 * empty every time.
    	 */
    	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String statuString;
        //******SEND COOKIES FROM SERVICE
		@Override
		protected String doInBackground(String... arg0) {
			 try{
	    			DefaultHttpClient httpclient = 	new DefaultHttpClient();
	    			httpclient.getCookieStore().getCookies();
	    			HttpPost httppost = new HttpPost("https://restaurant.example/uzytkownicy/rejestracja/formularz.json");
	    			//*******ADD HEADER
	    			
	    			if(!crucialData.getString("Cookie", "").equals("")){
	    			    	// The stored cookie is sent only when it is non-empty, so a first
	    			    	// attempt goes without one.
	    			    	httppost.setHeader("Cookie", crucialData.getString("Cookie", ""));
	    			}
	    			
	    			// Values are sent exactly as typed, without the trimming that checkboxes used
	    			// for validation.
	    			nameValuePairs.add(new BasicNameValuePair("user_name",imieEditText.getText().toString()));
	    			nameValuePairs.add(new BasicNameValuePair("user_second_name",nazwiskoEditText.getText().toString()));
	    			nameValuePairs.add(new BasicNameValuePair("user_password", hasloEditText.getText().toString()));
	    			nameValuePairs.add(new BasicNameValuePair("user_email",emailEditText.getText().toString()));
	    			nameValuePairs.add(new BasicNameValuePair("user_address_city",miastoEditText.getText().toString()));
	    			nameValuePairs.add(new BasicNameValuePair("user_address_street",ulicaEditText.getText().toString()));
	    			nameValuePairs.add(new BasicNameValuePair("user_address_number",nrdomuEditText.getText().toString()));
	    			nameValuePairs.add(new BasicNameValuePair("user_address_postal_code",kodpoczEditText.getText().toString()));
	    			nameValuePairs.add(new BasicNameValuePair("user_phone",nrteleEditText.getText().toString()));
	    			// NIP is optional: the user_nip field is left out entirely when the box is
	    			// blank or holds only spaces.
	    			if(nip.getText().toString().trim().length()!=0){
	    				nameValuePairs.add(new BasicNameValuePair("user_nip", nip.getText().toString()));
	    			}
	    			// These two fixed fields go with every request. rules is always 1 because the
	    			// checkbox was already verified.
	    			nameValuePairs.add(new BasicNameValuePair("submit-mainUsersFormRegisterRegister","mon"));
	    			nameValuePairs.add(new BasicNameValuePair("rules","1"));
	    			
	    			// The form is encoded as UTF-8, while the reply below is decoded as
	    			// ISO-8859-1.
	    			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
	    			
	    			HttpResponse response = httpclient.execute(httppost);
	    			Header[] cookieHeader = response.getHeaders("Set-Cookie");
					
			    	//*********saving into prefs COOKIE
			    	
			    	if(crucialData.getString("Cookie", "").equals("") && cookieHeader.length > 0){
						// Only the first Set-Cookie header is kept, and only when no cookie was
						// stored yet, so this method never replaces an existing stored cookie.
						SharedPreferences.Editor dataEditor = crucialData.edit();
						dataEditor.putString("Cookie", cookieHeader[0].getValue());
						dataEditor.commit();
			    	}
	    			
	    			HttpEntity entity = response.getEntity();
	    			is = entity.getContent();
	    	}catch(Exception e){
	    		// On any failure here, is stays null. The read below then throws, result stays
	    		// null, and onPostExecute shows the connection toast.
	    		Log.e("TryToPost", "Error in http conntection"+e.toString());
	    	}
				try{
					// Reads the whole body line by line through a buffer of 8 chars, rejoining the
					// lines with \n.
					BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
	                sv  = new StringBuilder();
	                
	                // The first line is appended before the loop, so an empty body yields the text
	                // "null\n", which then fails JSON parsing in onPostExecute.
	                sv.append(reader.readLine() + "\n");    
	                String line = "0";
	                while ((line = reader.readLine()) != null) {
	                	sv.append(line + "\n");
	                }
	                is.close();
	                result = sv.toString();
	    		}catch(Exception e){
	    			
	    			Log.e("log_tag", "Error converting result"+e.toString());
	    		}
				return result;
		
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			 String statuString = "";
	        	Log.i("JSON",String.valueOf(result));
	        	// A null result or the literal "niemaneta" goes to the connection toast. Anything
	        	// else is expected to be a JSON object carrying message.status.
	        	if(result != null && !(result.equals("niemaneta"))){
	        		
		        	try{
		        		JSONObject jObject = new JSONObject(result);
		        			         
					        Log.i("JSON Parser", jObject.toString());
					         
					        // Expects a shape like {"message":{"status":"success"}}. A missing key
					        // throws JSONException.
					        JSONObject jsonStatus = jObject.getJSONObject("message");
					        Log.i("JSON Parser", jsonStatus.toString());
					         
					        statuString = jsonStatus.getString("status");
		        		
		        	}catch(JSONException e){
	
	        			// Any parse failure is reported with this toast and leaves statuString
	        			// empty, so neither status branch below runs.
	        			Toast.makeText(getBaseContext(), "Dane zostały już użyte", Toast.LENGTH_LONG).show();
	        		   	d.dismiss();
	        		   	dialogAppear = false;
	        		} catch (ParseException e) {
	        			d.dismiss();
	        		   	dialogAppear = false;
	        			
	        			e.printStackTrace();
	        		}
		        	
		        	// Uses contains rather than equals, so any status text holding "success"
		        	// counts, e.g. "registration_success".
		        	if(statuString.trim().contains("success")){
		        		d.dismiss();
		        		dialogAppear = false;
        				Toast.makeText(getApplicationContext(), "jesteś zarejestrowany możesz się teraz zalogować ;)", Toast.LENGTH_LONG).show();
        				//CHANGE INTENT
        				Intent intent = new Intent(Leone_register.this, Leone_login.class);
    					startActivity(intent);
    					finish();
        			
		        	}else if(statuString.trim().contains("error")){
		        		// Server-side rejection: the dialog closes and the user stays on the form
		        		// to correct the data.
		        		d.dismiss();
		        		dialogAppear = false;	
        				Toast.makeText(getApplicationContext(), "Sprawdź wpisane dane", Toast.LENGTH_LONG).show();
		        	}
		        	}else{
		        		// Reached when no body could be read. The dialog closes and the form stays
		        		// open for another try.
		        		Toast.makeText(getApplicationContext(), "Zanim sprobujesz się ponownie zalogować, sprawdź połączenie z internetem", Toast.LENGTH_LONG).show();
		        		d.dismiss();
		        	}
		
		}
    	
    }
	
	//***************** push IN MESSAGES	
	public static final String EXTRA_MESSAGE = "message";
	public static final String PROPERTY_REG_ID = "registration_id";
	
}

/*
 * Finishes sign-up for a user arriving from Facebook, then logs that new account in. onCreate
 * prefills name, surname and email from intent extras and starts RegisterBackground, which fills
 * pushIdString with a GCM registration id. A tap on the register button runs
 * sendtheregistrationinfo, which validates the form, shows the dialog d and starts
 * RegisterUserOnServer. On a success status that task starts AskDBAboutUser, which logs in by the
 * Facebook id, stores the session in the "crucial" preferences and opens RestaurantChooseMenu.
 * Both network tasks share the stored "Cookie" preference: the first Set-Cookie value seen is
 * saved, and it is sent back on every later request.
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
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.UnknownHostException;
import java.security.SecureRandom;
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

public class FBregistrationdetails extends Activity {
	
	/**
	 * Empty until the "fb_Id" extra arrives; while it is blank, checkIfDetailsAreFilled refuses to
	 * submit.
	 */
	String fb_id="";
	
	String nameString="";
	
	TextView screenTitle,daneTextView,addresstitleTextView,danedodatkoweTitleTextView,
	nametitleTextView,surnameTextView,emailtitleTextView,cityTitTextView,postalkodeTextView,
	streeTextView,nrdomuTextView,nrTelefonuTextView,nipTextView,asterixDescription
	,haslotitleTextView,userTitleTextView;
	
	EditText imieEditText,nazwiskoEditText,emailEditText,miastoEditText,
	ulicaEditText,nrdomuEditText,kodpoczEditText,nrteleEditText,nip;
	
	Button zarejestrujbtn,polityke,regulamin;
	
	String surnameString="";
	
	String emailString="";
	
	/**
	 * Progress dialog created anew on each submission; the network tasks dismiss it on each of
	 * their exit paths.
	 */
	Dialog d;
	
	 public static final String EXTRA_MESSAGE = "message";
	 public static final String PROPERTY_REG_ID = "registration_id";
	 
	 /**
	  * Written by RegisterBackground on a worker thread and read by checkIfDetailsAreFilled and
	  * AskDBAboutUser; it stays empty until GCM registration succeeds, which blocks submission.
	  */
	 String pushIdString ="";
	    GoogleCloudMessaging gcm;
	    Context context;
	 
	 CheckBox isRegAccepted;
	
	TextView akceptuje,oraz;
	
	
	
	 /**
	  * "crucial" preferences: hold the session cookie and, after login, the fbLogged,
	  * loggedUserId, howLogged, ulica, miasto and uzytkownik keys.
	  */
	 private SharedPreferences crucialData;
	 /**
	  * Sender id handed to gcm.register; the id it returns ends up in pushIdString.
	  */
	 String SENDER_ID = "YOUR_GCM_SENDER_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fb_registration_screen);
		
		 // Extras must be read before getAllStuffFromLay, because that method copies these strings
		 // into the edit fields.
		 Bundle extras = getIntent().getExtras();
		    if (extras != null) {
		    	fb_id=extras.getString("fb_Id");
		    	nameString=extras.getString("fb_Name");
		    	surnameString=extras.getString("fb_Surname");
		    	emailString=extras.getString("fb_Email");
		    	
		    }
		
		// Must follow setContentView, since every findViewById in it needs the inflated layout.
		getAllStuffFromLay();
	    // Set here, before any network task can run; RegisterUserOnServer starts only after a
	    // button tap, so crucialData is never read unset.
	    crucialData=getSharedPreferences("crucial", Context.MODE_PRIVATE);
		
		
		 gcm = GoogleCloudMessaging.getInstance(this);
		 context = getApplicationContext();
		 
		 // Runs on every onCreate, so recreating the activity registers with GCM again and
		 // overwrites pushIdString.
		 new RegisterBackground().execute();
		
	}
	
private void getAllStuffFromLay() {
		
		imieEditText=(EditText)findViewById(R.id.reg_fb_imie);
		
		imieEditText.setText(nameString);
		
		nazwiskoEditText=(EditText)findViewById(R.id.reg_fb_nazwisko);
		
		nazwiskoEditText.setText(surnameString);

		emailEditText=(EditText)findViewById(R.id.reg_fb_email);
		// A Facebook email that arrived as the literal text "null" is not copied, so the field
		// stays blank and validation asks the user for it.
		if (!emailString.equals("null")){
			emailEditText.setText(emailString);
		}
		miastoEditText=(EditText)findViewById(R.id.reg_fb_miasto);
		
		ulicaEditText=(EditText)findViewById(R.id.reg_fb_ulica);
		
		nrdomuEditText=(EditText)findViewById(R.id.reg_fb_nrdomu);
		
		kodpoczEditText=(EditText)findViewById(R.id.reg_fb_kodpocztowy);
		
		nrteleEditText=(EditText)findViewById(R.id.reg_fb_nrtel);
		
		 nip=(EditText)findViewById(R.id.reg_fb_nip);
		
		
		///////////////////////////////// TEXTVIEW I FONTY -CALA TA RESZTA///////////////// 
		// fonty
		Typeface KGTwoisBetterThanOne = Typeface.createFromAsset(getAssets(), "KGTwoisBetterThanOne.ttf");
		Typeface.createFromAsset(getAssets(),  "Montserrat-Bold.ttf");
		Typeface LatoLatin_Bold = Typeface.createFromAsset(getAssets(),  "LatoLatin-Bold.ttf");
		screenTitle = (TextView)findViewById(R.id.fb_leone_register_screen_title);
		daneTextView = (TextView)findViewById(R.id.fb_leone_register_dane_title);
		addresstitleTextView = (TextView)findViewById(R.id.fb_leone_register_adres_title);
		danedodatkoweTitleTextView = (TextView)findViewById(R.id.fb_leone_register_addition_info);
		
		screenTitle.setTypeface(KGTwoisBetterThanOne);
		daneTextView.setTypeface(KGTwoisBetterThanOne);
		addresstitleTextView.setTypeface(KGTwoisBetterThanOne);
		danedodatkoweTitleTextView.setTypeface(KGTwoisBetterThanOne);
		
		
		nametitleTextView= (TextView)findViewById(R.id.fb_leone_register_name_title);
		surnameTextView = (TextView)findViewById(R.id.fb_leone_register_surname_title);
		emailtitleTextView=(TextView)findViewById(R.id.fb_leone_register_email_title);
		cityTitTextView=(TextView)findViewById(R.id.fb_leone_register_city_title);
		postalkodeTextView=(TextView)findViewById(R.id.fb_leone_register_postal_code_title);
		streeTextView = (TextView) findViewById(R.id.fb_leone_register_ulica_title);
		nrdomuTextView=(TextView)findViewById(R.id.fb_leone_register_nrdomu_title);
		nrTelefonuTextView=(TextView)findViewById(R.id.fb_leone_register_nr_tele_title);
		nipTextView = (TextView) findViewById(R.id.fb_leone_register_nip_tittle);
		
		zarejestrujbtn = (Button)findViewById(R.id.registerbyfb);
		
		asterixDescription = (TextView)findViewById(R.id.fb_leone_reg_asterix_description);
		
		nametitleTextView.setTypeface(LatoLatin_Bold);
		surnameTextView.setTypeface(LatoLatin_Bold);
		emailtitleTextView.setTypeface(LatoLatin_Bold);
		cityTitTextView.setTypeface(LatoLatin_Bold);
		postalkodeTextView.setTypeface(LatoLatin_Bold);
		streeTextView.setTypeface(LatoLatin_Bold);
		nrdomuTextView.setTypeface(LatoLatin_Bold);
		nrTelefonuTextView.setTypeface(LatoLatin_Bold);
		nipTextView.setTypeface(LatoLatin_Bold);
		zarejestrujbtn.setTypeface(LatoLatin_Bold);
		asterixDescription.setTypeface(LatoLatin_Bold);
		
		// Checked last in checkIfDetailsAreFilled; submission needs it ticked.
		isRegAccepted=(CheckBox)findViewById(R.id.fb_leone_register_regulamin_checkbox);
		
	}
	
	
//PRZEKAZYWANIE DANYCH ROZPOCZECIA REJESTRACJI
//###############################################
 
 
public void sendtheregistrationinfo (View v){
	
	
	// The dialog is shown before the task starts so it is on screen when the task dismisses it; a
	// failed check shows a toast and starts nothing.
	if(checkIfDetailsAreFilled()){
		d=new Dialog(FBregistrationdetails.this, R.style.CustomDialogTheme);
		d.setContentView(R.layout.checkingscreen);
		d.show();
		new RegisterUserOnServer().execute();
	}

	//ZAREJESTRUJ UZYKTOWNIKA
}

/**
 * Tests the fields in a fixed order and toasts only the first problem. For example, a name of "  "
 * trims to length 0, so the user sees the name message and gets false even if other fields are
 * empty too. It returns true only when all required fields are non-blank, pushIdString and fb_id
 * are present, and the checkbox is ticked; NIP is never checked, so it stays optional.
 */
private boolean checkIfDetailsAreFilled() {
	
	boolean succes=false;
	
	if(imieEditText.getText().toString().trim().length()==0){
		
		Toast.makeText(getApplicationContext(), "Musisz podać imię", Toast.LENGTH_LONG).show();
	}else if(nazwiskoEditText.getText().toString().trim().length()==0){
		
		Toast.makeText(getApplicationContext(), "Musisz podać nazwisko", Toast.LENGTH_LONG).show();	
	}
	else if(emailEditText.getText().toString().trim().length()==0){
		
		Toast.makeText(getApplicationContext(), "Musisz podać email", Toast.LENGTH_LONG).show();	
	}
	else if(miastoEditText.getText().toString().trim().length()==0){
		
		Toast.makeText(getApplicationContext(), "Musisz podać miasto", Toast.LENGTH_LONG).show();	
	}
	else if(ulicaEditText.getText().toString().trim().length()==0){
		
		Toast.makeText(getApplicationContext(), "Musisz podać ulice", Toast.LENGTH_LONG).show();	
	}
	else if(kodpoczEditText.getText().toString().trim().length()==0){
		
		Toast.makeText(getApplicationContext(), "Musisz podać kod pocztowy", Toast.LENGTH_LONG).show();	
	}
	
	else if(nrdomuEditText.getText().toString().trim().length()==0){
		
		Toast.makeText(getApplicationContext(), "Musisz podać nr domu/mieszkania", Toast.LENGTH_LONG).show();	
	}
	else if(nrteleEditText.getText().toString().trim().length()==0){
		
		Toast.makeText(getApplicationContext(), "Musisz podać nr telefonu", Toast.LENGTH_LONG).show();	
	}
	else if(pushIdString.trim().length()==0){
		
		Toast.makeText(getApplicationContext(), "Czekamy na id twojego telefonu sprawdź połączenie z internetem ", Toast.LENGTH_LONG).show();	
	}
	else if (fb_id.trim().length()==0){
		
			Toast.makeText(getApplicationContext(), "Sprawdź połączenie z internetem, bo nie możemy pobrać twojego id z fb", Toast.LENGTH_LONG).show();	
			
	}
	else if(isRegAccepted.isChecked()==false){
		
		Toast.makeText(getApplicationContext(), "Nie zaakceptowałeś regulaminu i polityki prywatności", Toast.LENGTH_LONG).show();	
	}
	else {
		succes=true;
	}
	return succes;
}
//###############################################

//POWROT DO ACTIVITY LEONE_LOGIN
//###############################################	
//###############################################

public void onBackPressed(){
	// Back always leads to Leone_login and finishes this screen instead of returning to whatever
	// screen lay below it.
	Intent intent = new Intent(this,Leone_login.class);
	startActivity(intent);
	finish();
}
//###############################################	
//###############################################	

//PRZEJSCIE DO ZOBACZENIA REGULAMINU
//###############################################	
public void GoToRegulamin(View v){
	
	Intent intent = new Intent(this,Regulamin.class);
	startActivity(intent);
}

//###############################################

//PRZEJSCIE DO ZOBACZENIA POLITYKI PRYWATNOSCI
//###############################################	
public void GoToPolityka(View v){
	
	Intent intent = new Intent(this,PolitykaPrywatnosci.class);
	startActivity(intent);
	
}


/**
 * Posts the registration form and returns the raw response body. It returns the sentinel
 * "niemaneta" when the host cannot be resolved and null on other failures; onPostExecute tells
 * these cases apart.
 */
private class RegisterUserOnServer extends AsyncTask<String, String, String> {
	JSONArray jArray=null;
	String result=null;
	StringBuilder sv=null;
	String getexcept="";
	InputStream is=null;
	ArrayList <NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	
	
	@Override
    protected String doInBackground(String... params) {
		
		
		try{
			HttpClient httpclient = new DefaultHttpClient();

			// The step that follows attaches the stored session cookie, when one exists, so the
			// server sees the same session as earlier requests.
			HttpPost httppost = new HttpPost("https://pizzeria.example/uzytkownicy/rejestracja/formularz.json");
			
			//cookies
			if (!crucialData.getString("Cookie", "").equals("")){
				//ciastko
				
				httppost.setHeader("Cookie", crucialData.getString("Cookie", ""));
			}
			
			nameValuePairs.add(new BasicNameValuePair("user_name",imieEditText.getText().toString()));
			// The next pair is the password: 130 bits from SecureRandom written in base 32, so at
			// most 26 characters. It is not kept anywhere in this code, so the account can only be
			// entered through its Facebook id.
			nameValuePairs.add(new BasicNameValuePair("user_second_name",nazwiskoEditText.getText().toString()));
			
			//JESLI FB TO HASLO JEST LOSOWE: konto loguje sie przez id z fb, hasla nie zna nikt
			
			nameValuePairs.add(new BasicNameValuePair("user_password",new BigInteger(130, new SecureRandom()).toString(32)));
			
			nameValuePairs.add(new BasicNameValuePair("user_email",emailEditText.getText().toString()));
			
			nameValuePairs.add(new BasicNameValuePair("user_address_city",miastoEditText.getText().toString()));
			
			nameValuePairs.add(new BasicNameValuePair("user_address_street",ulicaEditText.getText().toString()));
			
			nameValuePairs.add(new BasicNameValuePair("user_address_number",nrdomuEditText.getText().toString()));
			
			nameValuePairs.add(new BasicNameValuePair("user_address_postal_code",kodpoczEditText.getText().toString()));
			
			nameValuePairs.add(new BasicNameValuePair("user_phone",nrteleEditText.getText().toString()));
			
			
			
			// NIP is sent only when it is non-blank; otherwise the key is left out of the form
			// entirely.
			if (nip.getText().toString().trim().length()!=0){
				nameValuePairs.add(new BasicNameValuePair("user_nip",nip.getText().toString()));
			}
			
			
			// Always "1", because checkIfDetailsAreFilled already required the terms checkbox
			// before this task could start.
			nameValuePairs.add(new BasicNameValuePair("rules","1"));
			
			// Links the new account to the Facebook id that AskDBAboutUser later logs in with.
			nameValuePairs.add(new BasicNameValuePair("user_facebook_id",fb_id));
			
			nameValuePairs.add(new BasicNameValuePair("submit-mainUsersFormRegisterRegister","wow"));
			
			// Execute HTTP Post Request 
			
			
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
			// The entity above is form-encoded as UTF-8, so Polish letters in names and addresses
			// are sent as multi-byte sequences.
			HttpResponse response;
			
		
				response = httpclient.execute(httppost);
				
			
				// BARDZO WAZNE PRZECHOWANIE COOKIES!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
		
			///////////////////////////cookies section/////////////////////////////
			Header[] cookiesTabsHeader = response.getHeaders("Set-Cookie");
			
			// Only the first Set-Cookie header is saved, and only when no cookie is stored yet. If
			// a response carries two headers, only [0] is kept, and a cookie once saved is never
			// replaced by later responses.
			if (crucialData.getString("Cookie", "").equals("") && cookiesTabsHeader.length > 0){
				
				SharedPreferences.Editor dataEditor = crucialData.edit();
				
				dataEditor.putString("Cookie", cookiesTabsHeader[0].getValue());
				// commit writes synchronously; that is acceptable here because doInBackground runs
				// off the UI thread.
				dataEditor.commit();
			}
			
			HttpEntity entity = response.getEntity();
			is = entity.getContent();  
			
			
			/////////////////////////__________///////////////////////////////
			
			
			
			
		}
		catch(UnknownHostException e) {
            // An unresolvable host is treated as having no connection; the flag leads to the
            // "niemaneta" sentinel below.
            getexcept="internety"; 
			
		}
		catch(Exception e){
			Log.e("TryToPost", "Error in http conntection"+e.toString());
			d.dismiss();
	    }
			
		
		// The sentinel lets onPostExecute show the connection message instead of trying to parse a
		// body.
		if(getexcept.equals("internety")){
			result=("niemaneta");	
            
            }
		
		else{
			//convert response to string
			try{
				
				// Decodes the body as ISO-8859-1 and appends "\n" after every line. If the body is
				// empty, the first readLine returns null, so the builder holds "null\n" and the
				// later JSON parse fails.
				BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
				sv=new StringBuilder();	
				sv.append(reader.readLine()+"\n");
				
				
				String line="0";
				while ((line = reader.readLine()) != null) { 
					sv.append(line+"\n");
				}
				is.close();
				result=sv.toString();
				
			}catch(Exception e){
				d.dismiss();
				Log.e("log_tag", "Error converting result"+e.toString());
				
	            } 
		}
		return result;
}
		/**
		 * Runs on the UI thread and reads message.status and response.userId. A JSONException
		 * shows a toast and dismisses the dialog, but statuString stays "", so neither branch
		 * below fires.
		 */
		protected void onPostExecute(String result){
			super.onPostExecute(result);
			
			if(result != null && !result.equals("niemaneta")){
				
				String statuString="";
				
				String userIdString="";
				
				try{
		        
		        JSONObject jsonObject = new JSONObject(result);  		//TWORZYMY JSON OBJECTA
		        Log.i("JSON Parser", jsonObject.toString());			//WYPISUJEMY GO
		        
		        JSONObject  jsonObjectMessage = jsonObject.getJSONObject("message");
		        Log.i("JSON Parser", jsonObject.toString());		
		        
		        statuString = jsonObjectMessage.getString("status");			//POBIERZ KLUCZ STATUS
		        
		        JSONObject  jsonObjectResponse = jsonObject.getJSONObject("response");
		       
		        userIdString = jsonObjectResponse.getString("userId"); 
		       
				}catch(JSONException e){
					
					Toast.makeText(getApplicationContext(),"Sprawdź wpisane dane", Toast.LENGTH_LONG).show();
					
					d.dismiss();
					
			       
				    } catch (ParseException e) {
				    	d.dismiss();
				        
							e.printStackTrace();
							
				    }
				   
				   // contains matches "success" anywhere in the trimmed status. The dialog stays
				   // open here because AskDBAboutUser dismisses it once login ends.
				   if  (statuString.trim().contains("success"))
				   {	
					   
					   
					   
					   /// JESTE SUKCESS ZAREJESTROWAŁEŚ UZYTKOWNIKA ZATEM KOD BEDZIE D LOGOWAN UZYTKOWNIKA UZY TEGO CO POBRALISMY 

					   new AskDBAboutUser().execute();
				   }
				   else if(statuString.trim().contains("warning"))
				   {
					   Toast.makeText(getApplicationContext(),"Sprawdź wpisane dane", Toast.LENGTH_LONG).show();
					   d.dismiss();
				   }
				   
			
			}
			
			else{
				Toast.makeText(getApplicationContext(),"Zanim sprobujesz się ponownie zalogować, sprawdź połączenie z internetem", Toast.LENGTH_LONG).show();
				d.dismiss();
			}
			
		}
		
	}


/**
 * Logs the account in by its Facebook id and returns the raw body, using the same cookie handling,
 * sentinel and reading steps as RegisterUserOnServer.
 */
private class AskDBAboutUser extends AsyncTask<String, String, String> {
	JSONArray jArray=null;
	String result=null;
	StringBuilder sv=null;
	InputStream is=null;
	ArrayList <NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	
	@Override
    protected String doInBackground(String... params) {
		
		String getexcept="";
		try{
			HttpClient httpclient = new DefaultHttpClient();

			// The account is chosen by fb_id placed in the request path, not by a form field.
			HttpPost httppost = new HttpPost("https://pizzeria.example/uzytkownicy/logowanie/facebook/id-facebook/"+fb_id+".json");
			
			//cookies
			
			if (!crucialData.getString("Cookie", "").equals("")){
				//ciastko
				
				httppost.setHeader("Cookie", crucialData.getString("Cookie", ""));

			}
			
			
			// Sends the GCM registration id from RegisterBackground; it is non-blank here because
			// validation required it before registration started.
			nameValuePairs.add(new BasicNameValuePair("user_device_token",pushIdString));
			
			// Execute HTTP Post Request
			
			
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			// BARDZO WAZNE PRZECHOWANIE COOKIES!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
					
					///////////////////////////cookies section/////////////////////////////
			Header[] cookiesTabsHeader = response.getHeaders("Set-Cookie");
					
					// Same rule as in registration: a cookie is stored only if none was saved
					// before, so the registration cookie normally survives this response.
					if (crucialData.getString("Cookie", "").equals("") && cookiesTabsHeader.length > 0){
						
					
						SharedPreferences.Editor dataEditor = crucialData.edit();
						
						dataEditor.putString("Cookie", cookiesTabsHeader[0].getValue());

						dataEditor.commit();
					}
					
					HttpEntity entity = response.getEntity();
					is = entity.getContent();  
					
					
					/////////////////////////__________///////////////////////////////
		}
		catch(UnknownHostException e) {
            getexcept="internety"; 
			
		}
		catch(Exception e){
			
			d.dismiss();
			
			
			Log.e("TryToPost", "Error in http conntection"+e.toString());
	    }
			
		
		// Same sentinel rule: "niemaneta" for an unknown host, null for other failures.
		if(getexcept.equals("internety")){
			result=("niemaneta");	
            
            }
		
		else{
			//convert response to string
			try{
				
				BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
				sv=new StringBuilder();	
				sv.append(reader.readLine()+"\n");
				
				
				String line="0";
				while ((line = reader.readLine()) != null) { 
					sv.append(line+"\n");
				}
				is.close();
				result=sv.toString();
				
			}catch(Exception e){
				
				d.dismiss();
				Log.e("log_tag", "Error converting result"+e.toString());
				
	            } 
		}
		return result;
}
		protected void onPostExecute(String result){
			super.onPostExecute(result);
			
			  // String.valueOf writes "null" for a null result instead of throwing.
			  Log.i("JSON Parser", String.valueOf(result));
			  String statuString="";
				
				String userIdString="";
				String userNameString="";
				String userStreetString="";
				String userCityString="";
				
				
			  super.onPostExecute(result);
				
				// Anything other than a real body, whether null or the sentinel, leads to the
				// connection toast in the else branch.
				if(result != null && !result.equals("niemaneta")){
					
					
					
					try{
				      
				        JSONObject jsonObject = new JSONObject(result);  		//TWORZYMY JSON OBJECTA
				        Log.i("JSON Parser", jsonObject.toString());			//WYPISUJEMY GO
				        
				        JSONObject  jsonObjectMessage = jsonObject.getJSONObject("message");
				        Log.i("JSON Parser", jsonObject.toString());		
				        
				        statuString = jsonObjectMessage.getString("status");
				        
				        
				        JSONObject  jsonObjectResponse = jsonObject.getJSONObject("response");
				       
				        // All four keys must be present; a missing one throws JSONException,
				        // leaves statuString as "" and ends in the final else, which only
				        // dismisses the dialog.
				        userIdString = jsonObjectResponse.getString("userId"); 
				        userStreetString = jsonObjectResponse.getString("userAddressStreet");
				        userCityString = jsonObjectResponse.getString("userAddressCity");
				        userNameString = jsonObjectResponse.getString("userName");
				       
						}catch(JSONException e){
							d.dismiss();
					
							Toast.makeText(getBaseContext(),"Dane zostały już użyte", Toast.LENGTH_LONG).show();
					       
						    } catch (ParseException e) {
						    	
						    	d.dismiss();
						        e.printStackTrace();
						      
						    }
					// On success the session keys are written with howLogged set to 1, the dialog
					// is closed before leaving, and finish keeps Back from returning to this form.
					if  (statuString.trim().contains("success")){
						
						  // This local variable shadows the field but opens the same "crucial"
						  // file, so the keys land beside the stored cookie.
						  SharedPreferences crucialData=getSharedPreferences("crucial", Context.MODE_PRIVATE);
							SharedPreferences.Editor dataEditor = crucialData.edit();
							

							dataEditor.putBoolean("fbLogged", true);
							
							
							dataEditor.putString("loggedUserId", userIdString);
							
							dataEditor.putInt("howLogged", 1);
							
							
							dataEditor.putString("ulica", userStreetString);
							
							dataEditor.putString("miasto", userCityString);
							
							dataEditor.putString("uzytkownik", userNameString);
							
							dataEditor.commit();
							
						   d.dismiss();
						  Intent myIntent = new Intent(FBregistrationdetails.this,RestaurantChooseMenu.class);
						  startActivity(myIntent);
						  
						  
						  finish();	
						  
						
						
					}
					
					else if(statuString.trim().contains("warning")) 
					{
						
						// A warning sends the user back to Leone_login and finishes this screen.
						Toast.makeText(getApplicationContext(),"Logowanie się nie powiodło ", Toast.LENGTH_LONG).show();;
						
						d.dismiss();
						 Intent myIntent = new Intent(FBregistrationdetails.this,Leone_login.class);
						 startActivity(myIntent);
						 finish();	
					}
					else 
					{
						// Any other status, including "" after a parse failure, only closes the
						// dialog and leaves the user on this screen.
						d.dismiss();
					}
					
					
				}
				
				else{
					
					
					Toast.makeText(getApplicationContext(),"Zanim sprobujesz się ponownie zalogować, sprawdź połączenie z internetem", Toast.LENGTH_LONG).show();
					d.dismiss();	
				
				}
				
		
			
			}

		}

/**
 * Registers the device with GCM off the UI thread and stores the returned id in pushIdString. On
 * IOException pushIdString keeps its previous value, so on a first attempt it stays empty and
 * checkIfDetailsAreFilled keeps blocking submission. The status text it builds is passed to
 * onPostExecute, which does nothing with it.
 */
private class RegisterBackground extends AsyncTask<String, String, String> {
    @Override
    protected String doInBackground(String... arg0) {
        String msg = "";
        try {
            // Covers a null gcm field by fetching the instance again with the application context
            // saved in onCreate.
            if (gcm == null) {
                gcm = GoogleCloudMessaging.getInstance(context);
            }
            
            // register device to according to SENDER_ID
            pushIdString = gcm.register(SENDER_ID);
            msg = "Dvice registered, registration ID=" + pushIdString;

        } catch (IOException ex) {
            msg = "Error :" + ex.getMessage();
        }
        return msg;
    }

    @Override
    protected void onPostExecute(String msg) {
    	
    }
}


}

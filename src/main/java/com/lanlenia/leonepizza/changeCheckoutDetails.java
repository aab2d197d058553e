/*
 * Lets the user edit the delivery address and contact data held in AppClass.checkoutDataContainer,
 * and accepts the new address only after the server returns a delivery cost for it. onCreate
 * styles the action bar and copies the container's current values into the edit boxes. The click
 * handler zmienDane validates the required fields, shows a blocking dialog and starts
 * CheckStreetCostInDB. That task posts the street, city and AppClass.whichRest with the stored
 * session cookie. On a success status it writes every field and the returned cost back into the
 * shared container, sets AppClass.isCheckoutDataChangeed and closes the screen.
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
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class changeCheckoutDetails  extends ActionBarActivity {
	TextView changeDaneDostawyTitle, changeCityTitleTextView, changeKodPocztowyTextView,
	changeUlicaTextView, changeNrDomuTextView, changeNrTelTextView, changeAdditionInfoTextView,changeNipTextView;
	EditText city,postCodeEditText,street,numberOfStreetEditText,nrtel,nip;
	/**
	 * Starts as a plain dialog and is replaced by the themed progress dialog in zmienDane, so
	 * onPostExecute always dismisses the instance that was shown.
	 */
	Dialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkout_changingdata_site);
		
		loadingDialog = new Dialog(getApplicationContext());
		changeTheActionBar();
		fillLayWithData();
	}

	private void changeTheActionBar() {
		ActionBar actionBar = getSupportActionBar();
		ColorDrawable  colorDrawable = new ColorDrawable(Color.parseColor("#FFFFFF"));
		actionBar
				.setBackgroundDrawable(colorDrawable);
		actionBar.setTitle("TUTAJ MOŻESZ ZMIENIĆ DANE DOSTAWY");
		actionBar.setHomeButtonEnabled(false);
		Typeface myFont = Typeface.createFromAsset(getAssets(),
				"KGTwoisBetterThanOne.ttf");

		// From Honeycomb on, the action bar title is a framework view looked up by name in the
		// "android" package; on older versions the support library's own id is used instead.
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
	private void fillLayWithData() {
		city = 				(EditText)findViewById(R.id.changing_site_city);
		postCodeEditText = 	(EditText)findViewById(R.id.changing_site_kodpocztowy);
		street = 			(EditText)findViewById(R.id.changing_site_ulica);
		numberOfStreetEditText = (EditText)findViewById(R.id.changing_site_nrdomu);
		nrtel = 			(EditText)findViewById(R.id.changing_site_nrtel);
		nip = 				(EditText)findViewById(R.id.changing_site_nip);
		
		// The boxes are prefilled from the shared container, so the user edits the values the
		// checkout currently holds rather than starting blank.
		city.setText(AppClass.checkoutDataContainer.user_address_city);
		postCodeEditText.setText(AppClass.checkoutDataContainer.user_address_postal_code);
		street.setText(AppClass.checkoutDataContainer.user_address_street);
		numberOfStreetEditText.setText(AppClass.checkoutDataContainer.user_address_number);
		nrtel.setText(AppClass.checkoutDataContainer.user_phone);
		nip.setText(AppClass.checkoutDataContainer.user_nip);
		
		Typeface myFont = Typeface.createFromAsset(getAssets(),
				"KGTwoisBetterThanOne.ttf");
		Typeface.createFromAsset(getAssets(),
				"Montserrat-Bold.ttf");
		Typeface textViewFont = Typeface.createFromAsset(getAssets(),
				"LatoLatin-Bold.ttf");
		changeDaneDostawyTitle = (TextView) findViewById(R.id.changing_site_adres_title);
		changeAdditionInfoTextView = (TextView)findViewById(R.id.changing_site_addition_info);
		changeDaneDostawyTitle.setTypeface(myFont);
		changeAdditionInfoTextView.setTypeface(myFont);
		changeCityTitleTextView = (TextView) findViewById(R.id.changing_site_city_title);
		changeKodPocztowyTextView = (TextView) findViewById(R.id.changing_site_postal_code_title);
		changeUlicaTextView = (TextView) findViewById(R.id.changing_site_ulica_title);
		changeNrDomuTextView = (TextView) findViewById(R.id.changing_site_nrdomu_title);
		changeNrTelTextView = (TextView) findViewById(R.id.changing_site_nr_tele_title);
		changeNipTextView = (TextView)findViewById(R.id.changing_site_nip_tittle);

		
		changeCityTitleTextView.setTypeface(textViewFont);
		changeKodPocztowyTextView.setTypeface(textViewFont);
		changeUlicaTextView.setTypeface(textViewFont);
		changeNrDomuTextView.setTypeface(textViewFont);
		changeNrTelTextView.setTypeface(textViewFont);
		changeNipTextView.setTypeface(textViewFont);
	}
	/**
	 * Public and taking a View so it can be bound as a click handler. When a required field is
	 * blank it only shows allFilled's toast and sends nothing.
	 */
	public void zmienDane(View v){
	
		if(allFilled()){
			loadingDialog = new Dialog(changeCheckoutDetails.this,R.style.CustomDialogTheme);
			loadingDialog.setContentView(R.layout.checkingscreen);
			loadingDialog.show();
			new CheckStreetCostInDB().execute();
		}
	}
	/**
	 * Checks the fields in order and stops at the first blank one, so only one toast appears per
	 * tap. For example, a city of "  " trims to length 0, shows the city toast and returns false
	 * without checking the rest. The nip box is never checked and may stay empty.
	 */
	private boolean allFilled() {
		boolean allFilled = false;
		if(city.getText().toString().trim().length()==0){

			Toast.makeText(getApplicationContext(), "Musisz podać miasto",Toast.LENGTH_LONG).show();

		}
		else if(postCodeEditText.getText().toString().trim().length()==0){

			Toast.makeText(getApplicationContext(), "Musisz podać kod pocztowy",Toast.LENGTH_LONG).show();

		}
		else if(street.getText().toString().trim().length()==0){

			Toast.makeText(getApplicationContext(), "Musisz podać ulicę",Toast.LENGTH_LONG).show();

		}
		else if(numberOfStreetEditText.getText().toString().trim().length()==0){

			Toast.makeText(getApplicationContext(), "Musisz podać nr domu/mieszkania",Toast.LENGTH_LONG).show();

		}
		else if(nrtel.getText().toString().trim().length()==0){

			Toast.makeText(getApplicationContext(), "Musisz podać numer telefonu",Toast.LENGTH_LONG).show();

		}else
			allFilled = true;

		return allFilled;
	}
	/**
	 * Clears AppClass.isCheckoutDataChangeed, so leaving by the back key records that nothing was
	 * changed; the success path calls finish() directly and never passes through here.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed(); 
		AppClass.isCheckoutDataChangeed = false;
		finish();
		}
	
	/**
	 * Built on the UI thread in zmienDane, so the preferences field below is read there, before
	 * doInBackground runs.
	 */
	private class CheckStreetCostInDB extends AsyncTask<String, String, String>  {
		SharedPreferences crucialData = getSharedPreferences("crucial",
				MODE_PRIVATE);
		JSONArray jArray = null; 
		String result = null;
		StringBuilder sv = null;
		InputStream is = null;
		/**
		 * The form list is a field, so each task instance must run only once; every tap creates a
		 * new task, so the list always starts empty.
		 */
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(String... params) {
			// Marks an unknown-host failure so it can be told apart from every other failure,
			// which leaves is null.
			String getexcept="";
			try {

				DefaultHttpClient httpclient = new DefaultHttpClient();

				httpclient.getCookieStore().getCookies();
				HttpPost httppost = new HttpPost(
						"https://pizzeria.example/dowoz-na-ulice/sprawdz.json");
				// The saved session cookie is sent only when one exists; an empty stored value
				// means no Cookie header.
				if (!crucialData.getString("Cookie", "").equals("")) {
					httppost.setHeader("Cookie",
							crucialData.getString("Cookie", ""));
				}
				// Only street, city and restaurant id go to the server; postal code, number, phone
				// and nip are saved locally only after a success.
				nameValuePairs.add(new BasicNameValuePair("user_address_street",
						street.getText().toString().trim()));
				nameValuePairs.add(new BasicNameValuePair("user_address_city",
						city.getText().toString().trim()));
				nameValuePairs.add(new BasicNameValuePair("restaurant_id", Integer.toString(AppClass.whichRest)));
				Log.i("change checkout", street.getText().toString()+" "+city.getText().toString()+" "+Integer.toString(AppClass.whichRest));
				

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				HttpResponse response = httpclient.execute(httppost);

				Header[] headers = response.getHeaders("Set-Cookie");
				
				// A cookie is stored only when none is saved yet and the response has a Set-Cookie
				// header. Only the first header's full value is kept, and later responses never
				// overwrite it.
				if (crucialData.getString("Cookie", "").equals("") && headers.length > 0) {

					SharedPreferences.Editor dataEditor = crucialData.edit();
					dataEditor.putString("Cookie", headers[0].getValue());
					dataEditor.commit();

				}
				HttpEntity entity = response.getEntity();

				is = entity.getContent();

			} 
			
			catch(UnknownHostException e){
				 getexcept = "internety";
			 }
			catch (Exception e) {
				Log.e("TryToPost","Error in http conntection"+e.toString());
			}
			// After any other exception is stays null, so constructing the reader throws, the
			// catch below logs it and result stays null.
			if(getexcept.equals("internety")){
				result = "niemaneta";
			}else{
				// convert response to string
				try{
					// The body is decoded as ISO-8859-1 whatever charset the server declares.
					// Because the first readLine is outside the loop, an empty body yields
					// "null\n".
					BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
					sv = new StringBuilder();
					sv.append(reader.readLine() + "\n");
					String line="0";
					while ((line = reader.readLine()) != null) {
						sv.append(line + "\n");
					}
					is.close();
					result=sv.toString();

				}catch(Exception e){
					Log.e("log_tag", "Error converting result"+e.toString());
				}
			}
			
			return result;

		}
		@Override
		protected void onPostExecute(String result) {
			Log.i("JSON Parser", String.valueOf(result));
			JSONObject jsonObject = null;
			JSONObject successJsonObject = null;
			JSONObject replyJsonObject = null;
			String statuString = "",messageString="",costString="";
			super.onPostExecute(result);
			try {
				jsonObject = new JSONObject(String.valueOf(result));
				Log.i("JSON Parser", jsonObject.toString());
				// Expects a body shaped like
				// {"message":{"status":…,"message":…},"response":{"cost":…}}, with message.message
				// holding the text to show on failure.
				successJsonObject = jsonObject.getJSONObject("message");
				statuString = successJsonObject.getString("status");
				Log.i("JSON Parser", jsonObject.toString());
				messageString = successJsonObject.getString("message");
				// The dialog is dismissed in the try and in both catches before the status is
				// acted on, so a parse failure does not leave the screen blocked.
				loadingDialog.dismiss();
			} catch (JSONException e) {
				loadingDialog.dismiss();
			} catch (ParseException e) {
				e.printStackTrace();
				loadingDialog.dismiss();
			}
			// Uses contains, so any status text that includes "success" is treated as accepted.
			if (statuString.trim().contains("success")) {
				
				try {
					// If response or cost is missing, the exception is only printed and costString
					// stays "", so the address is still saved with an empty delivery cost.
					replyJsonObject = jsonObject.getJSONObject("response");
					costString = replyJsonObject.getString("cost");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				AppClass.isCheckoutDataChangeed = true;
				// Stores the raw, untrimmed box text, even though validation and the request used
				// trimmed values.
				AppClass.checkoutDataContainer.user_address_city = city.getText().toString();
				AppClass.checkoutDataContainer.user_address_postal_code = postCodeEditText.getText().toString();
				AppClass.checkoutDataContainer.user_address_street = street.getText().toString();
				AppClass.checkoutDataContainer.user_address_number = numberOfStreetEditText.getText().toString();
				AppClass.checkoutDataContainer.user_phone = nrtel.getText().toString();
				AppClass.checkoutDataContainer.user_nip = nip.getText().toString();
				AppClass.checkoutDataContainer.cost_delivery = costString;
				// Closes this screen with the container already updated; the log line after it
				// still runs.
				finish();
				Log.i("JSON Parser", jsonObject.toString());
			}else{
				Toast.makeText(getApplicationContext(), messageString, Toast.LENGTH_LONG).show();
			}

		}
	}

	
}

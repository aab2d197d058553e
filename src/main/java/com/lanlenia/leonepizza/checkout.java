/*
 * Shows the checkout screen for the basket kept in AppClass, loads the signed-in user's profile
 * and the delivery cost from the server, and posts the order. onCreate builds the views, adds one
 * row per basket item and starts TakeInfoAboutUser. That task's onPostExecute fills checkitJson
 * and then starts CheckStreetCostInDB, which sets deliveryCost, fills the totals and closes the
 * waiting dialog d. onStart rebuilds the rows and totals whenever the screen becomes visible,
 * taking an edited address and cost from AppClass when AppClass.isCheckoutDataChangeed is set.
 * SendTheOrder serializes checkitJson and the basket into checkoutJson for SendOrder to post, and
 * all requests share one session cookie kept under "Cookie" in the "crucial" preferences.
 */
package com.lanlenia.leonepizza;

import android.app.Dialog;
import android.content.Intent;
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnLogoutListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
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

public class checkout extends ActionBarActivity {
	
	double caloscZamowienia = 0;
	TextView checkoutSumTitle; 
	TextView checkoutSum;
	TextView checkoutDostawaTitle; 
	TextView checkoutDostawa; 
	TextView checkoutRazemTitle;
	TextView checkoutRazem;
	/**
	 * Delivery fee, in the same units as AppClass.amount_Of_Money; it starts at 0, so totals drawn
	 * before CheckStreetCostInDB or an edited address arrives equal the basket sum alone.
	 */
	double deliveryCost = 0;
	/**
	 * Basket sum plus deliveryCost, recomputed in onStart and in CheckStreetCostInDB.onPostExecute
	 * before checkoutRazem is drawn.
	 */
	double fullPrize = 0;
	ListView listView;
	LinearLayout containerForBasketItems;
	/**
	 * The shared waiting dialog; each action that shows it replaces this reference, and the
	 * background task that ends the action dismisses whichever instance is current, so a new
	 * dialog must not be shown while a task is still running.
	 */
	Dialog d;
	SimpleFacebook mSimpleFacebook;
	/**
	 * Holds the profile and address fields that GiveMeJson sends; filled from the server by
	 * TakeInfoAboutUser and partly overwritten in onStart from AppClass.checkoutDataContainer.
	 */
	checkoutJson checkitJson;
	TextView imieNazwiskoTextView;
	TextView ulicanrTextView;
	TextView  kodmiastoTextView;
	/**
	 * Serialized order written by SendTheOrder just before SendOrder starts and read in
	 * SendOrder.doInBackground; it shares its name with the checkoutJson type, and inside this
	 * class the bare name refers to this field.
	 */
	private String checkoutJson = "";
	/**
	 * Stays true until changeTheUserDetails first copies checkitJson into
	 * AppClass.checkoutDataContainer, so later clicks keep whatever the edit screen left there.
	 */
	boolean first = true;

	/**
	 * Assigned in onCreate and read by SendOrder, so it is set before any order can be sent.
	 */
	private SharedPreferences crucialData;
	
	/**
	 * Passed to mSimpleFacebook.logout during logout; only a successful logout is logged, and
	 * failures are ignored.
	 */
	OnLogoutListener onLogoutListener = new OnLogoutListener() {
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
        public void onLogout() {
            Log.i("vb", "You are logged out");
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first because loadLayout, fillTheLayout and changeTheActionBar
		// all look up views in it.
		setContentView(R.layout.checkout);
		
		loadLayout();
		// Created before fillTheLayout, which writes restaurant_id into it; reversing these two
		// lines would dereference null.
		checkitJson = new checkoutJson();
		
		fillTheLayout();
		changeTheActionBar();
		d = new Dialog(this );		
		crucialData = this.getSharedPreferences("crucial", MODE_PRIVATE);
		
		// This dialog stays up until TakeInfoAboutUser fails or CheckStreetCostInDB finishes and
		// dismisses it.
		d = new Dialog(this, R.style.CustomDialogTheme);
		d.setContentView(R.layout.checkingscreen);	
		d.show();
		
		// Starts the chain that loads the profile and then the delivery cost; both run after
		// onStart has already drawn the totals with deliveryCost at 0.
		new TakeInfoAboutUser().execute();
	}	
		
	private void changeTheActionBar() {
		ActionBar actionBar = getSupportActionBar();
	    actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));   
		actionBar.setTitle("TWOJE ZAMÓWIENIE");
		actionBar.setHomeButtonEnabled(false);
		Typeface better = Typeface.createFromAsset(getAssets(), "KGTwoisBetterThanOne.ttf");
		
		int titleId;
		// From Honeycomb on, the action bar title view is looked up by its name in the android
		// package; older versions use the support library's own id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			titleId = getResources().getIdentifier("action_bar_title", "id", "android");
		} else
			titleId = R.id.action_bar_title;    

		// Title view of the action bar
		TextView yourTextView = (TextView)findViewById(titleId);
		yourTextView.setTextColor(getResources().getColor(R.color.LeoneGreen));
		yourTextView.setTypeface(better);
		yourTextView.setTextSize(28);
	}

	private void loadLayout() {
		Typeface better = Typeface.createFromAsset(getAssets(), "KGTwoisBetterThanOne.ttf");
		Typeface bold = Typeface.createFromAsset(getAssets(), "Montserrat-Bold.ttf");
		Typeface ligthBold = Typeface.createFromAsset(getAssets(), "LatoLatin-Bold.ttf");

		imieNazwiskoTextView = (TextView) findViewById(R.id.checkout_imie_nazw);
		ulicanrTextView = (TextView) findViewById(R.id.checkout_ulica_nr);
		kodmiastoTextView = (TextView) findViewById(R.id.checkout_kod_miasto);
		checkoutSumTitle = (TextView) findViewById(R.id.checkout_zamowienie_title); 
		checkoutSum = (TextView) findViewById(R.id.checkout_sum_zamow); 
		checkoutDostawaTitle = (TextView) findViewById(R.id.checkout_dostawa_title); 
		checkoutDostawa = (TextView) findViewById(R.id.checkout_dostawa_zamow); 
		checkoutRazemTitle = (TextView) findViewById(R.id.checkout_razem_title);
		checkoutRazem = (TextView) findViewById(R.id.checkout_calosc_zamow);

		imieNazwiskoTextView.setTypeface(better);
		ulicanrTextView.setTypeface(better);
		kodmiastoTextView.setTypeface(better);
		checkoutSumTitle.setTypeface(better);
		checkoutSum.setTypeface(better);
		checkoutRazem.setTypeface(better);
		checkoutDostawaTitle.setTypeface(better);; 
		checkoutDostawa.setTypeface(better);;
		checkoutRazemTitle.setTypeface(better);
		containerForBasketItems = (LinearLayout) findViewById(R.id.checkout_container_for_order);
		
		// A zero sum is written as a literal because the pattern "##.00" has no required integer
		// digit and would print ".00"; for example, 34.5 formats as "34.50" (decimal separator
		// from the default locale) and is shown as "34.50zł".
		if(AppClass.amount_Of_Money != 0) {
			checkoutSum.setText(new DecimalFormat("##.00").format(AppClass.amount_Of_Money) + "zł");
		}
		else
		{
			checkoutSum.setText("0,00zł");
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		// A stored howLogged of 1 selects the menu variant with the extra social-login entries;
		// logout writes 0 here, which falls back to the plain menu.
		SharedPreferences crucialData = getSharedPreferences("crucial", MODE_PRIVATE);
		if (crucialData.getInt("howLogged", 0) == 1)
			inflater.inflate(R.menu.user_basket_with_info_fb, menu);
		else
			inflater.inflate(R.menu.user_basket_with_info, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
    @Override
    protected void onResume() {
        // The instance is fetched again on every resume so that onActivityResult and LogoutUser
        // use one bound to this activity.
        mSimpleFacebook = SimpleFacebook.getInstance(this);

        Log.i("checkout", "onResume");
        super.onResume();
    }

	
	public void gotoAccountDetails(MenuItem v)
	{
		Intent intent = new Intent(this, UserAccount.class);
		startActivity(intent);
		
	}
	
	public void goToBasket(MenuItem v)
	{
		Intent intent = new Intent(this, basket.class);
		startActivity(intent);
		
	}

	/**
	 * Adds one inflated row per basket item to containerForBasketItems without clearing it first,
	 * so a caller that runs it twice must call removeAllViews in between, as onStart does; an
	 * empty basket adds nothing.
	 */
	private void fillTheLayout() {
		checkitJson.restaurant_id = AppClass.whichRest;
		if(AppClass.basket.size() != 0)	{
			for(pizzaObject itemFromBasket: AppClass.basket) {
				// Inflated with a null parent and then added by hand, so the row's own layout
				// params from the XML root are not applied.
				View takenView = getLayoutInflater().inflate(R.layout.how_look_item, null, false);
				pizzaObject currentProduct = itemFromBasket;
	
				Typeface better = Typeface.createFromAsset(getAssets(), "KGTwoisBetterThanOne.ttf");
	
				TextView name = (TextView) takenView.findViewById(R.id.item_name);
				name.setText(currentProduct.name);
				name.setTypeface(better);
				name.setTextSize(32);
				
				TextView description = (TextView) takenView.findViewById(R.id.item_descri);
				description.setText(currentProduct.ingredients);
				
				TextView prize = (TextView) takenView.findViewById(R.id.item_cena);
				double prize1 = currentProduct.pricea;
				// Same "##.00" pattern as the totals, so a price below 1, such as 0.5, prints as
				// ".50zł".
				prize.setText(new DecimalFormat("##.00").format(prize1) + "zł");
				prize.setTextSize(32);	
				prize.setTypeface(better);
				
				TextView prize2= (TextView) takenView.findViewById(R.id.item_cena2);
				// The second price field of the shared row layout is blanked because each basket
				// item carries a single price.
				prize2.setText("");		
				
				containerForBasketItems.addView(takenView);
				
			}	
		}
	}

	@Override
	public void onBackPressed() 
	{
		// Clearing the flag stops an edited address from being reapplied the next time this screen
		// starts; the activity then opens the food-type menu and finishes itself instead of
		// returning to the previous screen.
		AppClass.isCheckoutDataChangeed = false;
		Intent intent = new Intent(this, menuChooseTypeOfFood.class);
		startActivity(intent);
		finish();
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //forwards the result to SimpleFacebook
        mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // The result is also handed to the active Facebook Session after SimpleFacebook has seen
        // it.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);

    }

	
	public void Log_out_menuBut(MenuItem v)
	{
        // Shows the waiting dialog, which LogoutUser.onPostExecute dismisses on both success and
        // failure.
        d = new Dialog(this, R.style.CustomDialogTheme);
		d.setContentView(R.layout.checkingscreen);
		d.show();
        new LogoutUser().execute();
	}
	
	public void SendTheOrder(View v)
	{
		// builds the order json and sends it to the server
		checkoutJson = GiveMeJson().toString();
		Log.d("sending json: ", checkoutJson.toString());
		d = new Dialog(this, R.style.CustomDialogTheme);
		d.setContentView(R.layout.checkingscreen);
		d.show();
		// A zero basket sum is treated as an empty basket: the dialog just shown is dismissed at
		// once and no request is made.
		if(AppClass.amount_Of_Money != 0) {
			new SendOrder().execute();
		}
		else{
			d.dismiss();
			Toast.makeText(getApplicationContext(), "Twój koszyk jest pusty", Toast.LENGTH_LONG).show();
		}
        
	}

	//give me json
	private JSONObject GiveMeJson() {
        try {
    		// Builds the order object from checkitJson, the description field and AppClass.basket;
    		// basket items with ifSet 2 go under "pizzas", items with 1 or 0 go under "dinners",
    		// and any other ifSet value is left out.
    		EditText descriptionEditText = (EditText) findViewById(R.id.checkout_order_description);

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("restaurant_id", AppClass.whichRest);
            jsonObj.put("user_name", this.checkitJson.user_name);
            Log.i("Create json", this.checkitJson.user_name);
            jsonObj.put("user_second_name", this.checkitJson.user_second_name);
            Log.i("Create json", this.checkitJson.user_second_name);
            jsonObj.put("user_email", this.checkitJson.user_email);
            Log.i("Create json", this.checkitJson.user_email);
            jsonObj.put("user_phone", this.checkitJson.user_phone);
            Log.i("Create json", this.checkitJson.user_phone);
            jsonObj.put("user_address_city", this.checkitJson.user_address_city);
            Log.i("Create json", this.checkitJson.user_address_city);
            jsonObj.put("user_address_street", this.checkitJson.user_address_street);
            Log.i("Create json", this.checkitJson.user_address_street);
            jsonObj.put("user_address_number", this.checkitJson.user_address_number);
            Log.i("Create json", this.checkitJson.user_address_number);
            jsonObj.put("user_address_postal_code", this.checkitJson.user_address_postal_code);
            Log.i("Create json", this.checkitJson.user_name);
            jsonObj.put("user_nip", this.checkitJson.user_nip);
            jsonObj.put("order_description", descriptionEditText.getText().toString());
            // Always sent as "1", whatever the user did on this screen.
            jsonObj.put("rules", "1");
            
            JSONArray jsonArr = new JSONArray();
            for (pizzaObject pn : AppClass.basket) {
            	// Each pizza carries its id, size, thickness and an ingredient id array, which is
            	// empty when the item has no ingredient ids.
            	if(pn.ifSet == 2)
            	{
	                JSONObject pnObj = new JSONObject();
	                pnObj.put("pizza_id", pn.Id);
		            pnObj.put("pizza_size", pn.wielkosc);
		            pnObj.put("pizza_thickness", pn.thickness);

		            JSONArray ingredientsArray = new JSONArray();
		            if(pn.id_of_ingredients.size() != 0)
		            {
		            	for(int id_ingredient : pn.id_of_ingredients)
		            	{
		            		ingredientsArray.put(id_ingredient);
		            	}
		            }
		            pnObj.put("pizza_ingredients", ingredientsArray);
	                jsonArr.put(pnObj);
            	}
            }

            jsonObj.put("pizzas", jsonArr);
            
            JSONArray jsonArr1 = new JSONArray();
            for (pizzaObject pn : AppClass.basket) {
            	// A fresh object is made for every basket item but added to the array only in the
            	// ifSet 1 or 0 branches.
            	JSONObject pnObj = new JSONObject();
            	if(pn.ifSet == 1)
            	{
		            pnObj.put("dinner_id", pn.Id);
		            try{
		            	// The first entry of id_of_ingredients is used as the dinner option; when
		            	// the list is empty the exception is swallowed and the key is simply
		            	// absent from that dinner.
		            	pnObj.put("dinner_option_id", pn.id_of_ingredients.get(0));
		            }catch(IndexOutOfBoundsException ex)
		            {
		            	
		            }

		            JSONArray rawsalad = new JSONArray();
		            if(pn.id_of_rawsaladIntegers.size() != 0) {
			            for(int id_ingredient : pn.id_of_rawsaladIntegers)
			            {
			            	rawsalad.put(id_ingredient);
			            }
		            }
		            pnObj.put("dinner_raw_salads", rawsalad);
		            
		            JSONArray dinnerSauces = new JSONArray();
		            if(pn.id_of_saucesIntegers.size() != 0) {
			            for(int id_ingredient : pn.id_of_saucesIntegers)
			            {
			            	dinnerSauces.put(id_ingredient);
			            }
		            }
		            // The salad and sauce arrays are always present for ifSet 1, even when empty;
		            // the key is spelled exactly as written here.
		            pnObj.put("dinner_sauses", dinnerSauces);
		          
		            jsonArr1.put(pnObj);
            	}
            	else if(pn.ifSet == 0)
                {
    	            // An ifSet 0 dinner sends only its id, with no option, salads or sauces.
    	            pnObj.put("dinner_id", pn.Id);
    	          
    	            jsonArr1.put(pnObj);		
                }
            }

            jsonObj.put("dinners", jsonArr1);
           
            Log.i("JSON send to server", jsonObj.toString());
            
            return jsonObj;
        } catch (JSONException ex) {
            // On a JSONException the stack trace is printed and the method returns null.
            ex.printStackTrace();
        }

        return null;
	}

	/**
	 * Opens the address editor; on the first click only, the current address, phone and NIP from
	 * checkitJson are copied into AppClass.checkoutDataContainer so the editor starts from the
	 * loaded values.
	 */
	public void changeTheUserDetails(View v) {
		Intent intent = new Intent(this, changeCheckoutDetails.class);
		
		if(first)
		{
			checkoutData getter = new checkoutData();
			getter.user_address_city = checkitJson.user_address_city;
			getter.user_address_number = checkitJson.user_address_number;
			getter.user_address_postal_code = checkitJson.user_address_postal_code;
			getter.user_address_street = checkitJson.user_address_street;
			getter.user_phone = checkitJson.user_phone;
			getter.user_nip = checkitJson.user_nip;
			AppClass.checkoutDataContainer = getter;
			first = false;
		}

		startActivity(intent);		
	}
	
	/**
	 * Posts an empty form to the logout endpoint with the stored session cookie, then on the UI
	 * thread clears the local login state and opens the login screen.
	 */
	public class LogoutUser extends AsyncTask<String, String, String> {

	       SharedPreferences crucialData;
		      JSONArray jArray = null;
		      String result = null;
		      StringBuilder sv = null;
		      InputStream is = null;
		      //post nameValuePairs  ..  
		      ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		      @SuppressWarnings("deprecation")
		      @Override
		      protected String doInBackground(String... params) {
		          String getexcept = "";
			        crucialData = getSharedPreferences("crucial", MODE_PRIVATE);

		          try {
		              DefaultHttpClient httpclient = new DefaultHttpClient();
		              httpclient.getCookieStore().getCookies();
		              HttpPost httppost = new HttpPost("https://pizzeria.example/uzytkownicy/wyloguj.json");
			            // The stored session cookie is attached only when one exists; an empty
			            // string means no cookie has been saved yet.
			            if(!crucialData.getString("Cookie","").equals(""))
			            {
			            	httppost.setHeader("Cookie",  crucialData.getString("Cookie",""));
			            }
		              httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
		              //uzerujemy sve headery  
		              HttpResponse response = httpclient.execute(httppost);
			            Header[] cookieHeader = response.getHeaders("Set-Cookie");
			            
			            // A cookie is saved only if none is stored and the response has a
			            // Set-Cookie header, and only the first such header's value is kept, so an
			            // existing cookie is never replaced here.
			            if(crucialData.getString("Cookie","").equals("") && cookieHeader.length > 0)
			            {
			            	SharedPreferences.Editor dataEditor = crucialData.edit();
			    			dataEditor.putString("Cookie", cookieHeader[0].getValue());
			      			dataEditor.commit();
			            }
		              
		              HttpEntity entity = response.getEntity();
		              is = entity.getContent();
		          } catch (UnknownHostException e) {
		              // An unresolvable host is the only failure mapped to the "niemaneta" marker;
		              // onPostExecute reads that marker as no internet connection.
		              getexcept = "internety";
		          } catch (Exception e) {
		              Log.e("TryToPost", "Error in http conntection" + e.toString());
		          }

		          if (getexcept.equals("internety")) {
		              result = "niemaneta";
		          } else {
		              // Any other request failure leaves is null, so the read below throws, the
		              // exception is logged and result stays null, which onPostExecute handles
		              // like a connection error.
		              try {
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
	            // Any non-null response counts as a successful logout; the response body itself is
	            // not inspected.
	            if(result != null && !result.equals("niemaneta")) {
	  				 Toast.makeText(getApplicationContext(), "wylogowano", Toast.LENGTH_LONG).show();


	 	            SharedPreferences prefSharedPreferences = getSharedPreferences("crucial",MODE_PRIVATE);

	 	            SharedPreferences.Editor editor = prefSharedPreferences.edit();

					// The Facebook session is closed and its token cleared only when the fbLogged
					// flag is stored and true.
					if(prefSharedPreferences.contains("fbLogged"))
					{
						if(prefSharedPreferences.getBoolean("fbLogged",false))
						{
							mSimpleFacebook.logout(onLogoutListener);
							Session session = mSimpleFacebook.getSession();
				            if (session != null) {
				                session.closeAndClearTokenInformation();
				            }
				            editor.putBoolean("fbLogged", false);
						}
					}

					if(prefSharedPreferences.contains("leoneLogged"))
					{
						if(prefSharedPreferences.getBoolean("leoneLogged",false))
							editor.putBoolean("leoneLogged",false);
					}

					// Clearing the email and setting howLogged to 0 is what makes
					// onCreateOptionsMenu show the plain menu next time.
					editor.putString("loggedEmail", "");
					editor.putInt("howLogged", 0);
					editor.commit();

					d.dismiss();
					// The dialog is dismissed before navigating, and finish removes this checkout
					// screen from the back stack.
					Intent intent = new Intent(checkout.this, Leone_login.class);
					startActivity(intent);
					finish();
	            }
	            else
	            {
					 Toast.makeText(getApplicationContext(), "Zanim sprobujesz się ponownie wylogować, sprawdź połączenie z internetem", Toast.LENGTH_LONG).show();
					d.dismiss();
	            }
	     
	        }
	  	}
	
	/**
	 * Posts checkoutJson as the form field "checkout" with the session cookie, then reads a status
	 * and message from the reply's "message" object to choose what to show.
	 */
	private class SendOrder extends AsyncTask<String, String, String> {

	    String result = null;
	    StringBuilder sv = null;
	    InputStream is = null;
	    //post nameValuePairs  ..  
	    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

	    @SuppressWarnings("deprecation")
	    @Override
	    protected String doInBackground(String... params) {
	        String getexcept = "";

	        try {
	            DefaultHttpClient httpclient = new DefaultHttpClient();
	            httpclient.getCookieStore().getCookies();
	            Log.i("cookie", crucialData.getString("Cookie","").equals("") ? "no cookie" : "cookie set");
	            HttpPost httppost = new HttpPost("https://pizzeria.example/koszyk/zamow/telefon.json");
	            if(!crucialData.getString("Cookie","").equals(""))
	            {
	            	httppost.setHeader("Cookie",  crucialData.getString("Cookie",""));
	            }
	            Log.i("send", checkoutJson);
			    // The pair list is a field, so running the same task instance twice would send the
			    // field twice; each order creates a new instance.
			    nameValuePairs.add(new BasicNameValuePair("checkout", checkoutJson));
	            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
	            //uzerujemy sve headery  
	            HttpResponse response = httpclient.execute(httppost);
	            Header[] cookieHeader = response.getHeaders("Set-Cookie");
	            
	            if(crucialData.getString("Cookie","").equals("") && cookieHeader.length > 0)
	            {
	            	SharedPreferences.Editor dataEditor = crucialData.edit();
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

	        if (getexcept.equals("internety")) {
	            result = "niemaneta";
	        } else {
	            try {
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
			Log.i("getted", String.valueOf(result));

			String statuString = "";
			String messaString = "";
			Log.i("JSON Parser", String.valueOf(result));
			// Both a null result and the no-host marker land in the final else, which asks the
			// user to check the connection.
			if(result != null && !result.equals("niemaneta"))
			{
				JSONObject jsonObject;
				JSONObject successJsonObject;
				try {
					jsonObject = new JSONObject(result);
					Log.i("JSON Parser", jsonObject.toString());
					// The reply is expected to look like {"message":{"status":...,"message":...}};
					// the inner message text is only shown for a warning status.
					successJsonObject = jsonObject.getJSONObject("message");
					Log.i("JSON Parser", jsonObject.toString());
					statuString = successJsonObject.getString("status");
					messaString = successJsonObject.getString("message");
				} catch (JSONException e) {
					// After a parse failure statuString is still empty, so the final else below
					// also runs and shows its own toast in addition to this one.
					Toast.makeText(getBaseContext(), "Poczekaj chwilkę i ponów próbę zamówienia", Toast.LENGTH_LONG).show();
					d.dismiss();
				} catch (ParseException e) {
					d.dismiss();
					e.printStackTrace();
				}




				// Matching uses contains on the trimmed status, so any status that includes
				// "success" counts; for example " success " becomes "success" and matches.
				if(statuString.trim().contains("success"))
				{
					Toast.makeText(getApplicationContext(), "Zamówienie zostało wysłane, smacznego!!", Toast.LENGTH_LONG).show();
					d.dismiss();
					GoToRestScreen();
				}
				else if (statuString.trim().contains("warning")) {
					Toast.makeText(getApplicationContext(), messaString, Toast.LENGTH_LONG).show();
					d.dismiss();
				}
				else {
					// Any status that is neither success nor warning, including an empty one, gets
					// this message.
					Toast.makeText(getApplicationContext(), "Zanim złożysz zamówienie zaktualizuj aplikację", Toast.LENGTH_LONG).show();
					d.dismiss();
				}

			}
			else
			{
				Toast.makeText(getApplicationContext(), "Zanim sprobujesz zamówić jedzenie, sprawdź połączenie z internetem", Toast.LENGTH_LONG).show();
				d.dismiss();
			}
			
		}

	    /**
	     * Opens the restaurant menu and finishes checkout, so Back does not return to an order
	     * that was already sent.
	     */
	    private void GoToRestScreen() {
			Intent myIntent = new Intent(checkout.this, RestaurantChooseMenu.class);
		    startActivity(myIntent);
		    finish();
		}


	}
	/**
	 * Posts an empty form with the session cookie to fetch the signed-in user's profile;
	 * onPostExecute shows the name and address, copies every field into checkitJson and then
	 * starts CheckStreetCostInDB.
	 */
	private class TakeInfoAboutUser extends AsyncTask<String, String, String>
	{
	      JSONArray jArray = null;
	      String result = null;
	      StringBuilder sv = null;
	      InputStream is = null;
	      //post nameValuePairs  ..  
	      ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

	      @SuppressWarnings("deprecation")
	      @Override
	      protected String doInBackground(String... params) {
	          String getexcept = "";

	          try {
	              DefaultHttpClient httpclient = new DefaultHttpClient();
	              httpclient.getCookieStore().getCookies();
		          SharedPreferences crucialData = getSharedPreferences("crucial", MODE_PRIVATE);

	              HttpPost httppost = new HttpPost("https://pizzeria.example/uzytkownicy/pokaz.json");
		            if(!crucialData.getString("Cookie","").equals(""))
		            {
		            	httppost.setHeader("Cookie",  crucialData.getString("Cookie",""));
		            }
		            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
	              //uzerujemy sve headery  
	              HttpResponse response = httpclient.execute(httppost);
		            Header[] cookieHeader = response.getHeaders("Set-Cookie");
		            
		            if(crucialData.getString("Cookie","").equals("") && cookieHeader.length > 0)
		            {
		            	SharedPreferences.Editor dataEditor = crucialData.edit();
		    			dataEditor.putString("Cookie", cookieHeader[0].getValue());
		      			dataEditor.commit();
		            }
		            
	              HttpEntity entity = response.getEntity();
	              is = entity.getContent();
	          } catch (UnknownHostException e) {
	              // Same handling as in LogoutUser: an unresolvable host yields the "niemaneta"
	              // marker, and other failures leave result null.
	              getexcept = "internety";
	          } catch (Exception e) {
		          d.dismiss();
	              Log.e("TryToPost", "Error in http conntection" + e.toString());
	          }

	          if (getexcept.equals("internety")) {
	              result = "niemaneta";
	          } else {
	              try {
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
	            	  d.dismiss();
	                  Log.e("log_tag", "Error converting result" + e.toString());
	              }

	          }

	          return result;
	      }

	    @Override
	    protected void onPostExecute(String result) {
	        Log.e("getApplication", String.valueOf(result));
	        super.onPostExecute(result);
	    	// On a null result or the no-host marker the dialog is closed and CheckStreetCostInDB
	    	// is never started, so deliveryCost stays at its current value.
	    	if(result != null && !result.equals("niemaneta"))
			{
		    	JSONObject jsonObject;
		    	JSONObject successJsonObject;
				try {
					jsonObject = new JSONObject(result);
					// The profile is read from response.user; every field below is read with
					// getString, which throws when a key is missing.
					successJsonObject = jsonObject.getJSONObject("response");
					successJsonObject = successJsonObject.getJSONObject("user");
					Log.i("JSON Parser", successJsonObject.toString());
			    	
			    	imieNazwiskoTextView.setText(successJsonObject.getString("user_name") + " "+  successJsonObject.getString("user_second_name"));
			    	ulicanrTextView.setText(successJsonObject.getString("user_address_street") + " "+  successJsonObject.getString("user_address_number"));
			    	kodmiastoTextView.setText( successJsonObject.getString("user_address_postal_code") + " "+  successJsonObject.getString("user_address_city"));   	

			    	checkitJson.user_name = successJsonObject.getString("user_name");
			    	Log.i("data getted from server", checkitJson.user_name);
			    	checkitJson.user_second_name = successJsonObject.getString("user_second_name");
			    	Log.i("data getted from server", checkitJson.user_second_name);
			    	checkitJson.user_email = successJsonObject.getString("user_email");
			    	Log.i("data getted from server", checkitJson.user_email);
			    	checkitJson.user_phone = successJsonObject.getString("user_phone");
			    	Log.i("data getted from server", checkitJson.user_phone);
			    	
			    	checkitJson.user_address_number = successJsonObject.getString("user_address_number");
			    	Log.i("data getted from server", checkitJson.user_address_number);
			    	
			    	checkitJson.user_address_street = successJsonObject.getString("user_address_street");
			    	Log.i("data getted from server", checkitJson.user_address_street);
			    	
			    	checkitJson.user_address_postal_code = successJsonObject.getString("user_address_postal_code");
			    	Log.i("data getted from server", checkitJson.user_address_postal_code);
			    	
			    	checkitJson.user_address_city = successJsonObject.getString("user_address_city");
			    	Log.i("data getted from server", checkitJson.user_address_city);

			    	checkitJson.user_nip = successJsonObject.getString("user_nip");
			    	Log.i("nip", checkitJson.user_nip);

			    	// The cost check starts only after every profile field has been copied; the
			    	// waiting dialog stays open until it finishes.
			    	new CheckStreetCostInDB().execute();
			    	
				} catch (JSONException e) {
	            	  // A missing key stops the copying at that field, leaves the remaining
	            	  // checkitJson fields unset, skips the cost check and closes the dialog.
	            	  d.dismiss();
					}
				catch (ParseException e) {
          	  		d.dismiss();
					e.printStackTrace();
				}
	        
             
			}
			else
			{
				d.dismiss();
         		Toast.makeText(getApplicationContext(), "Sprawdź połączenie z internetem ", Toast.LENGTH_LONG).show();
			}
	    }
	 
	}

	/**
	 * Asks the server for the delivery cost to the stored street and city for the current
	 * restaurant, then fills the sum, delivery and total fields and closes the waiting dialog.
	 */
	private class CheckStreetCostInDB extends AsyncTask<String, String, String> {

	    /**
	     * This field initializer runs when the task is constructed, which happens on the UI thread
	     * in TakeInfoAboutUser.onPostExecute.
	     */
	    SharedPreferences crucialData = getSharedPreferences("crucial", MODE_PRIVATE);
	    JSONArray jArray = null;
	    String result = null;
	    StringBuilder sv = null;
	    InputStream is = null;
	    //post nameValuePairs  ..  
	    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

	    @SuppressWarnings("deprecation")
	    @Override
	    protected String doInBackground(String... params) {
	        String getexcept = "";

	        try {
	            DefaultHttpClient httpclient = new DefaultHttpClient();
	            httpclient.getCookieStore().getCookies();
	            Log.i("cookie", crucialData.getString("Cookie","").equals("") ? "no cookie" : "cookie set");
	            HttpPost httppost = new HttpPost("https://pizzeria.example/dowoz-na-ulice/sprawdz.json");
	            if(!crucialData.getString("Cookie","").equals(""))
	            {
	            	httppost.setHeader("Cookie",  crucialData.getString("Cookie",""));
	            }

			    // Street and city come from the "ulica" and "miasto" preference keys rather than
			    // from checkitJson, with a fixed default string sent when a key is absent.
			    nameValuePairs.add(new BasicNameValuePair("user_address_street", crucialData.getString("ulica","gsdgsg")));
			    nameValuePairs.add(new BasicNameValuePair("user_address_city", crucialData.getString("miasto","gsdgsg")));
			    nameValuePairs.add(new BasicNameValuePair("restaurant_id", Integer.toString(AppClass.whichRest)));
			    
	            
	            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
	            //uzerujemy sve headery  
	            HttpResponse response = httpclient.execute(httppost);
	            Header[] cookieHeader = response.getHeaders("Set-Cookie");
	            
	            if(crucialData.getString("Cookie","").equals("") && cookieHeader.length > 0)
	            {
	            	SharedPreferences.Editor dataEditor = crucialData.edit();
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

	        if (getexcept.equals("internety")) {
	            result = "niemaneta";
	        } else {
	            try {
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
			Log.i("JSON Parser", String.valueOf(result));
			String statuString = "";
			String messaString = "";
			String costString = "";
			super.onPostExecute(result);
			JSONObject jsonObject = null;
			try {
				// A null result becomes the text "null" here, which fails to parse; the dialog is
				// closed, statuString stays empty and the else branch shows an empty message.
				jsonObject = new JSONObject(String.valueOf(result));
				Log.i("JSON Parser", jsonObject.toString());
				JSONObject successJsonObject = jsonObject.getJSONObject("message");
				statuString = successJsonObject.getString("status");
				Log.i("JSON Parser", jsonObject.toString());
				messaString = successJsonObject.getString("message");
				
				// The dialog is dismissed as soon as the status has been read, before the totals
				// are drawn.
				d.dismiss();
 	    	} catch (JSONException e) {
 	    		d.dismiss();
		    } catch (ParseException e) {
		    	  e.printStackTrace();
		    	  d.dismiss();
		    }
 	    
			// Only a status containing "success" updates the totals; anything else shows the
			// server's message text, which is empty when parsing failed.
			if(statuString.trim().contains("success"))
			{
				try {
					JSONObject costGetter = jsonObject.getJSONObject("response");
					Log.i("Cost Counting", costGetter.toString());
					costString = costGetter.getString("cost");
					Log.i("Cost Counting", costString.toString());
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// The cost arrives as a string under response.cost and is parsed here; for
				// example, a cost of "5.00" with a basket sum of 42.0 gives a fullPrize of 47.0,
				// displayed as "47.00zł".
				deliveryCost = Double.parseDouble(costString);
				
				fullPrize = AppClass.amount_Of_Money + deliveryCost;
				
				if(AppClass.amount_Of_Money != 0) {
					// Each amount below gets the same treatment as in loadLayout: zero is written
					// as a literal, because "##.00" would print ".00".
					checkoutSum.setText(new DecimalFormat("##.00").format(AppClass.amount_Of_Money) + "zł");
				}
				else
				{
					checkoutSum.setText("0,00zł");
				}
				
				if(fullPrize != 0) {
					checkoutRazem.setText(new DecimalFormat("##.00").format(fullPrize) + "zł");
				}
				else
				{
					checkoutRazem.setText("0,00zł");
				}
				
				if(deliveryCost != 0) {
					checkoutDostawa.setText(new DecimalFormat("##.00").format(deliveryCost) + "zł");
				}
				else
				{
					checkoutDostawa.setText("0,00zł");
				}
				
				Log.i("JSON Parser", jsonObject.toString());
			}
			else
			{
				Toast.makeText(getApplicationContext(), messaString, Toast.LENGTH_LONG).show();
			}
		}
	}

	public void Go_To_User_Details_Change(MenuItem v) {
		
		Intent intent = new Intent(this, changeUserDetails.class);
		startActivity(intent);
		
	}

	public void Go_To_User_Password_Change(MenuItem v) {
		Intent intent = new Intent(this, changePasswordScreen.class);
		startActivity(intent);
		
	}

	/**
	 * Runs after onCreate and again every time the screen returns, for example from the address
	 * editor; on the first run the profile and cost have not arrived yet, so deliveryCost is still
	 * 0.
	 */
	@Override
	protected void onStart() { 
		Log.i("checkout", "onStart");


		super.onStart();
		
		// The flag is read only here and cleared only in onBackPressed; while it is set, every
		// start copies the address and delivery cost from AppClass.checkoutDataContainer.
		if(AppClass.isCheckoutDataChangeed == true)
		{
			// Only the address fields are replaced; phone and NIP in checkitJson keep the values
			// loaded from the server.
			checkitJson.user_address_city = AppClass.checkoutDataContainer.user_address_city;
			checkitJson.user_address_number =  AppClass.checkoutDataContainer.user_address_number;
			checkitJson.user_address_postal_code = AppClass.checkoutDataContainer.user_address_postal_code;
			checkitJson.user_address_street = AppClass.checkoutDataContainer.user_address_street;
			
	    	ulicanrTextView.setText(checkitJson.user_address_street + " "+  checkitJson.user_address_number);
	    	kodmiastoTextView.setText(checkitJson.user_address_postal_code + " "+  checkitJson.user_address_city);
	    	
	    	// The delivery cost is kept as a string in the container and is parsed here before the
	    	// totals are recomputed below.
	    	deliveryCost  = Double.parseDouble(AppClass.checkoutDataContainer.cost_delivery);
		}
		
		// Clearing first keeps fillTheLayout from adding a second set of rows on top of those
		// added in onCreate or by an earlier start.
		containerForBasketItems.removeAllViews();
		fillTheLayout();
		
		// Totals are recomputed from the current basket sum, so changes made to the basket on
		// another screen show up when this screen returns.
		fullPrize = AppClass.amount_Of_Money + deliveryCost;

		if(AppClass.amount_Of_Money != 0) {
			checkoutSum.setText(new DecimalFormat("##.00").format(AppClass.amount_Of_Money) + "zł");
		}
		else
		{
			checkoutSum.setText("0,00zł");
		}
		
		if(fullPrize != 0) {
			checkoutRazem.setText(new DecimalFormat("##.00").format(fullPrize) + "zł");
		}
		else
		{
			checkoutRazem.setText("0,00zł");
		}
		
		if(deliveryCost != 0) {
			checkoutDostawa.setText(new DecimalFormat("##.00").format(deliveryCost) + "zł");
		}
		else
		{
			checkoutDostawa.setText("0,00zł");
		}
	}

    /**
     * An adapter backed directly by AppClass.basket that draws each item with the same row layout
     * and formatting as fillTheLayout.
     */
    private class MyArrayAdapter extends ArrayAdapter<pizzaObject>
    {
    	public MyArrayAdapter()
    	{
    		super(checkout.this, R.layout.how_look_item, AppClass.basket);
    	}
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		
        	// A recycled row is reused when one is offered, and every field is overwritten below
        	// so no text from a previous item remains.
        	View takenView = convertView;
        	if(takenView == null)
        	{
        		takenView = getLayoutInflater().inflate(R.layout.how_look_item, null, false);
        	}

        	// Reads the list directly by position, so the list must not change size while it is
        	// being drawn.
        	pizzaObject currentProduct = AppClass.basket.get(position);

			Typeface better = Typeface.createFromAsset(getAssets(), "KGTwoisBetterThanOne.ttf");


			TextView name = (TextView) takenView.findViewById(R.id.item_name);
			name.setText(currentProduct.name);
			name.setTypeface(better);
			name.setTextSize(32);
			
			TextView description = (TextView) takenView.findViewById(R.id.item_descri);
			description.setText(currentProduct.ingredients);
			description.setTypeface(better);
			
			TextView prize = (TextView) takenView.findViewById(R.id.item_cena);
			double prize1 = currentProduct.pricea;
			prize.setText(new DecimalFormat("##.00").format(prize1) + "zł");
			prize.setTypeface(better);
			prize.setTextSize(32);	
			
			TextView prize2= (TextView) takenView.findViewById(R.id.item_cena2);
			prize2.setText("");		
			
			return takenView;
    	}
    }

    /**
     * Opens the restaurant information screen without finishing checkout, so Back returns here.
     */
    public void GoToInfo(MenuItem v)
    {
    	Intent intent = new Intent(this, RestaurantView.class);
    	startActivity(intent);
    }
}

/*
 * Shows the restaurant's food categories as a list and, on a tap, records the choice in AppClass
 * statics and opens the matching product screen. On creation it starts CheckStreetIsnDB, which
 * posts the saved street and city with the restaurant id and toasts the server's message unless
 * the returned status contains "success". onStart refreshes the basket total and product count
 * from AppClass and opens WelcomingScreen when the "crucial" preferences flag needToUpdate is set.
 * The options menu leads to account, basket and logout screens. Logout runs LogoutUser, which
 * clears the login flags and opens Leone_login. Both background tasks share the "crucial"
 * preferences: they send the stored Cookie and store the first Set-Cookie when none is saved yet.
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
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

public class menuChooseTypeOfFood extends ActionBarActivity {

	
	TextView moneyInBasketTextView;
	TextView prizeTextView;
	TextView prizeTitleTextView;
	TextView productsInBaskeTextView;
	TextView amountTaxtView;
	TextView amountTitleTextView;
	ListView listView;
	Dialog d;
	/**
	 * Full category list with 12 labels. The labels must match the strings tested in the click
	 * listener exactly, because navigation is chosen by label text, not by position.
	 */
	String[] listContent = {"PIZZA", "DANIA OBIADOWE",  "OBIAD DLA MALUCHA", "SAŁATKI", "KEBAB", "FAST FOOD", "ZAPIEKANKI","DANIA RYBNE", "DODATKI", "ZUPY", "NAPOJE", "DANIA BIO"};
	/**
	 * Shorter list used for any AppClass.whichRest other than 1. It drops KEBAB, FAST FOOD and
	 * ZAPIEKANKI, so positions differ from listContent.
	 */
	String[] listContentForOrunia = {"PIZZA", "DANIA OBIADOWE",  "OBIAD DLA MALUCHA", "SAŁATKI", "DANIA RYBNE", "DODATKI", "ZUPY", "NAPOJE", "DANIA BIO"};
	/**
	 * Read by MyArrayAdapter's constructor and getView, so it must be assigned before
	 * listViewThings builds the adapter.
	 */
	public String[] showedList;
	SimpleFacebook mSimpleFacebook;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_type_of_food);
		// Runs in parallel with the layout setup below. Its result only ever produces a toast, so
		// the screen is usable whether or not it finishes.
		new CheckStreetIsnDB().execute();
		
		// Must run before onStart, which writes into moneyInBasketTextView and
		// productsInBaskeTextView found here.
		LoadLayout();
		changeTheActionBar();
		// whichRest equal to 1 gets the full list. Every other value, including 0, gets the
		// shorter list.
		if (AppClass.whichRest !=1)
		{
			showedList=listContentForOrunia;
			listViewThings(listContentForOrunia);
		}else{
			showedList=listContent;
			listViewThings(listContent);
		}
		
		
	}
	
	 
	
	@Override
	protected void onResume() {
	    // get the simple facebook instance
	    mSimpleFacebook = SimpleFacebook.getInstance(this);
	    super.onResume();
	}

	private void changeTheActionBar()
	{
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
		actionBar.setTitle("MENU: "+AppClass.choosenRestName);
		actionBar.setHomeButtonEnabled(false);

		Typeface myFont = Typeface.createFromAsset(getAssets(), "KGTwoisBetterThanOne.ttf");
		int  titleId;
		// From HONEYCOMB on, the title view is the platform's own action_bar_title id, found by
		// name. Older versions use the support library's R.id.action_bar_title.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
		 titleId = getResources().getIdentifier("action_bar_title", "id", "android");
		} else {
		 titleId = R.id.action_bar_title;
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( 
				LinearLayout.LayoutParams.FILL_PARENT, 
		        LinearLayout.LayoutParams.FILL_PARENT, 17.0f);
		
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams( 
	    		ActionBar.LayoutParams.FILL_PARENT, 
		        ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
	    TextView yourTextView = (TextView) findViewById(titleId);
	    yourTextView.setLayoutParams(lp);
	    
	    yourTextView.setTextColor(getResources().getColor(R.color.LeoneGreen));
	    yourTextView.setTypeface(myFont);
	    yourTextView.setTextSize(28);
	}
	
	private void LoadLayout()
	{

		Typeface myFont = Typeface.createFromAsset(getAssets(), "KGTwoisBetterThanOne.ttf");
		Typeface myFont1 = Typeface.createFromAsset(getAssets(), "Montserrat-Bold.ttf");
		Typeface myFont2 = Typeface.createFromAsset(getAssets(), "LatoLatin-Bold.ttf");
				
		moneyInBasketTextView = (TextView)findViewById(R.id.choose_do_zaplaty);
		productsInBaskeTextView = (TextView)findViewById(R.id.choose_produkty);
		
		
		moneyInBasketTextView.setTypeface(myFont);
		productsInBaskeTextView.setTypeface(myFont);
		
		
		prizeTitleTextView = (TextView)findViewById(R.id.checkout_sum_zamow);
		amountTitleTextView = (TextView)findViewById(R.id.addToBasketName);
		prizeTitleTextView.setTypeface(myFont2);
		amountTitleTextView.setTypeface(myFont2);

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// A non-zero total is formatted to two decimals, e.g. 25.5 gives "25.50zł". Zero gets the
		// literal "0.00zł".
		if (!(AppClass.amount_Of_Money==0))
		{
			DecimalFormat df = new DecimalFormat("##.00");
			String oneDecimalDigit = df.format(AppClass.amount_Of_Money); 
			moneyInBasketTextView.setText(oneDecimalDigit+"zł");
		}else{
			moneyInBasketTextView.setText("0.00zł");
		}
		
		productsInBaskeTextView.setText(Integer.toString(AppClass.amount_oF_Products));

		SharedPreferences crucialData = getSharedPreferences("crucial", MODE_PRIVATE);

		// This activity is not finished here, so it stays on the back stack under WelcomingScreen.
		if (crucialData.getBoolean("needToUpdate", false) )
		{
			Intent i = new Intent(this, WelcomingScreen.class);
			startActivity(i);
		}

		
	}
	
	/**
	 * Replaces the default back behaviour: it always opens RestaurantChooseMenu and closes this
	 * screen instead of returning to whatever was below it.
	 */
	public void onBackPressed() {
		Intent i = new Intent(this, RestaurantChooseMenu.class);
		startActivity(i);
		finish();
	}
	
	private void listViewThings(final String[] content)
    {
	 listView = (ListView) findViewById(R.id.choose_list_view);
	 listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	 
	 
	 ArrayAdapter<String> adapter = new MyArrayAdapter();
	 listView.setAdapter(adapter);
	 
	//implementacja onclick
	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// PIZZA opens menuChoosePizza without any extra or AppClass change. DANIA OBIADOWE
			// opens menuChooseDaniaObiadowe, and every other label opens menuChooseProduct. Each
			// of these passes a fixed typeChoosen number and the same value in
			// AppClass.wchichFood. The number belongs to the label, not the position. With the
			// shorter list, "DANIA RYBNE" sits at position 4 but still sends 7.
			if(content[position].toString().equals("PIZZA"))
			{
				Intent i = new Intent(menuChooseTypeOfFood.this, menuChoosePizza.class);
				startActivity(i);
				finish();
			
			}else if (content[position].toString().equals("DANIA OBIADOWE"))
			{
				Intent i = new Intent(menuChooseTypeOfFood.this, menuChooseDaniaObiadowe.class);
				i.putExtra("typeChoosen",1);
				AppClass.wchichFood = 1;
				AppClass.choosenFoodName="DANIA OBIADOWE";
				startActivity(i);
				finish();
			}else if (content[position].toString().equals("OBIAD DLA MALUCHA"))
			{
				Intent i = new Intent(menuChooseTypeOfFood.this, menuChooseProduct.class);
				i.putExtra("typeChoosen",2);
				
				AppClass.wchichFood = 2;
				AppClass.choosenFoodName="OBIAD DLA MALUCHA";
				startActivity(i);
				finish();
			}else if (content[position].toString().equals("SAŁATKI"))
			{
				Intent i = new Intent(menuChooseTypeOfFood.this, menuChooseProduct.class);
				i.putExtra("typeChoosen",3);
				
				AppClass.wchichFood = 3;
				AppClass.choosenFoodName="SAŁATKI";
				startActivity(i);
				finish();
			}else if (content[position].toString().equals("KEBAB"))
			{
				Intent i = new Intent(menuChooseTypeOfFood.this, menuChooseProduct.class);
				i.putExtra("typeChoosen",4);
				
				AppClass.wchichFood = 4;
				AppClass.choosenFoodName="KEBAB";
				startActivity(i);
				finish();
			}else if (content[position].toString().equals("FAST FOOD"))
			{
				Intent i = new Intent(menuChooseTypeOfFood.this, menuChooseProduct.class);
				i.putExtra("typeChoosen",5);
				
				AppClass.wchichFood = 5;
				AppClass.choosenFoodName="FAST FOOD";
				startActivity(i);
				finish();
			}else if (content[position].toString().equals("ZAPIEKANKI"))
			{
				Intent i = new Intent(menuChooseTypeOfFood.this, menuChooseProduct.class);
				i.putExtra("typeChoosen",6);
				
				AppClass.wchichFood = 6;
				AppClass.choosenFoodName="ZAPIEKANKI";
				startActivity(i);
				finish();
			}else if (content[position].toString().equals("DANIA RYBNE"))
			{
				Intent i = new Intent(menuChooseTypeOfFood.this, menuChooseProduct.class);
				i.putExtra("typeChoosen",7);
				
				AppClass.wchichFood = 7;
				AppClass.choosenFoodName="DANIA RYBNE";
				startActivity(i);
				finish();
			}else if (content[position].toString().equals("DODATKI"))
			{
				Intent i = new Intent(menuChooseTypeOfFood.this, menuChooseProduct.class);
				i.putExtra("typeChoosen",8);
				
				AppClass.wchichFood = 8;
				AppClass.choosenFoodName="DODATKI";
				startActivity(i);
				finish();
			}else if (content[position].toString().equals("ZUPY"))
			{
				Intent i = new Intent(menuChooseTypeOfFood.this, menuChooseProduct.class);
				i.putExtra("typeChoosen",9);
				
				AppClass.wchichFood = 9;
				AppClass.choosenFoodName="ZUPY";
				startActivity(i);
				finish();
			}else if (content[position].toString().equals("NAPOJE"))
			{
				Intent i = new Intent(menuChooseTypeOfFood.this, menuChooseProduct.class);
				i.putExtra("typeChoosen",10);
				
				AppClass.wchichFood = 10;
				AppClass.choosenFoodName="NAPOJE";
				startActivity(i);
				finish();
			}else if (content[position].toString().equals("DANIA BIO"))
			{
				Intent i = new Intent(menuChooseTypeOfFood.this, menuChooseProduct.class);
				i.putExtra("typeChoosen",11);
				
				AppClass.wchichFood = 11;
				AppClass.choosenFoodName="DANIA BIO";
				startActivity(i);
				finish();
			}
			
			
			}
	 });
    }
	
	/**
	 * Builds each row from showedList rather than the array given to listViewThings. The two are
	 * the same array because onCreate assigns them together.
	 */
	private class MyArrayAdapter extends ArrayAdapter<String>{
		public MyArrayAdapter(){
			super(menuChooseTypeOfFood.this, R.layout.item_simple, showedList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View takenView = convertView;
			// Reuses a recycled row when the list supplies one and inflates item_simple only when
			// convertView is null. Text and typeface are reset on every call, so a reused row
			// never keeps its old label.
			if (takenView == null){
				takenView = getLayoutInflater().inflate(R.layout.item_simple, null,false);
			}
			String current = showedList[position];
			TextView name = (TextView) takenView.findViewById(R.id.addToBasketName);
			name.setText(current);
			Typeface myFont = Typeface.createFromAsset(getAssets(), "KGTwoisBetterThanOne.ttf");
			name.setTypeface(myFont);
			
			return takenView;
		}
		
	}
	
	/**
	 * Passes the result to SimpleFacebook and to the active Facebook Session, so Facebook login
	 * flows started from this screen can complete.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
	    super.onActivityResult(requestCode, resultCode, data);
	    //for FB....
	    Session.getActiveSession().onActivityResult(this, requestCode,resultCode, data);
	}
	
	/**
	 * Passed to SimpleFacebook.logout in LogoutUser. It only logs on logout and ignores progress,
	 * exceptions and failures.
	 */
	OnLogoutListener onLogoutListener = new OnLogoutListener() {

        @Override
        public void onLogout() {
            Log.i("vb", "You are logged out");
        }

        @Override
        public void onThinking() {
        }

        @Override
        public void onException(Throwable throwable) {
        }

        @Override
        public void onFail(String reason) {
        }
    };
	
	public void Log_out_menuBut(MenuItem v)
	{
		 // The dialog stays up while LogoutUser runs. Its onPostExecute dismisses it on both the
		 // success and failure branches.
		 d = new Dialog(this, R.style.CustomDialogTheme);
		 d.setContentView(R.layout.checkingscreen);
		 d.show();
		 new LogoutUser().execute();
	}
	
	public void gotoAccountDetails(MenuItem v)
	{
		Intent i = new Intent(this,UserAccount.class);
		startActivity(i);
	}
	
	public void goToBasket(MenuItem v)
	{
		 Intent i = new Intent(this,basket.class);
		   startActivity(i);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		SharedPreferences crucialData = getSharedPreferences("crucial", MODE_PRIVATE);
		// A howLogged value of 1 selects the Facebook menu variant. LogoutUser resets it to 0, so
		// the next inflation uses the plain menu.
		if (crucialData.getInt("howLogged", 0)==1)
		{
			inflater.inflate(R.menu.user_basket_with_info_fb, menu);
		}else
		{
			inflater.inflate(R.menu.user_basket_with_info, menu);
		}  
	    return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Posts an empty form to the logout endpoint with the stored cookie. On any non-null reply
	 * other than the sentinel, it clears the local login state and opens the login screen.
	 */
	public class LogoutUser extends
	AsyncTask<String, String, String> {
		
		SharedPreferences crucialData;
		
		JSONArray jArray = null;
		String result = null;
		StringBuilder sv = null;
		InputStream is = null;
		/**
		 * Set to "internety" only on UnknownHostException. doInBackground then returns the
		 * sentinel "niemaneta" instead of reading a body.
		 */
		String getexcept = "";

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		@Override
		protected String doInBackground(String... params) {
			crucialData = getSharedPreferences("crucial", MODE_PRIVATE);
			try {
				DefaultHttpClient httpclient = new DefaultHttpClient();

				httpclient.getCookieStore().getCookies();

				HttpPost httppost = new HttpPost(
						"https://restaurant.example/uzytkownicy/wyloguj.json");

				if (!crucialData.getString("Cookie", "").equals("")) {
					httppost.setHeader("Cookie",
							crucialData.getString("Cookie", ""));
				}

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				HttpResponse response = httpclient.execute(httppost);
				Header[] cookieHeader = response.getHeaders("Set-Cookie");

				// The first Set-Cookie value is stored only while no cookie is saved, so an
				// existing stored cookie is never replaced here.
				if (crucialData.getString("Cookie", "").equals("") && cookieHeader.length > 0) {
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
					// Reads the body as ISO-8859-1 and appends "\n" to every line. If the request
					// failed with any exception other than UnknownHostException, is is still null,
					// this read throws, and result stays null.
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

		// after executing the code in the thread
		@Override
		protected void onPostExecute(String result) {
			// Any non-null body other than the sentinel counts as success. The reply's content is
			// not inspected.
			if (result != null && !result.equals("niemaneta")) {
			Toast.makeText(getApplicationContext(), "wylogowano", Toast.LENGTH_LONG).show();
			SharedPreferences prefSharedPreferences = getSharedPreferences("crucial",MODE_PRIVATE);
			SharedPreferences.Editor editor = prefSharedPreferences.edit();
			
			// A Facebook login is also ended with SimpleFacebook and by clearing the cached
			// session token before the flag is reset.
			if (prefSharedPreferences.contains("fbLogged")&&prefSharedPreferences.getBoolean("fbLogged", false))
	        {
				
				mSimpleFacebook.logout(onLogoutListener);
				
				Session session = mSimpleFacebook.getSession();
				if (session != null) {

					/*
					 this would close the currently opened session and delete the cached token information
					*/
					session.closeAndClearTokenInformation();

					}
				editor.putBoolean("fbLogged", false);
	        }
			if (prefSharedPreferences.contains("leoneLogged")&&prefSharedPreferences.getBoolean("leoneLogged", false))
	        {
				editor.putBoolean("leoneLogged", false);
	        }
			// Clearing loggedEmail and howLogged in the same commit as the flags means the next
			// screens see a fully logged-out state.
			editor.putString("loggedEmail", "");
			editor.putInt("howLogged",0);
			editor.commit();
			
			// Dismissed before leaving, because finish() below destroys the activity that owns the
			// dialog.
			d.dismiss();
			Intent i = new Intent(menuChooseTypeOfFood.this, Leone_login.class);
			startActivity(i);
			finish();
			} else {
				Toast.makeText(getApplicationContext(), "Zanim sprobujesz się ponownie wylogować, sprawdź połączenie z internetem", Toast.LENGTH_LONG).show();
				d.dismiss();
				
			}
		}

	}
	
	public void dokasy(View v)
	{
		Intent i = new Intent(this, checkout.class);
		startActivity(i);
		finish();
	}
	
	public void Go_To_User_Details_Change(MenuItem v)
	{
		Intent i = new Intent(this,changeUserDetails.class);
		startActivity(i);
	}
	
	public void Go_To_User_Password_Change(MenuItem v)
	{
		Intent i = new Intent(this,changePasswordScreen.class);
		startActivity(i);
	}
	
	public void GoToInfo(MenuItem v) {

		Intent i = new Intent(menuChooseTypeOfFood.this, RestaurantView.class);
		startActivity(i);
		
	}
	
	/**
	 * Checks with the server whether delivery reaches the saved address for the current
	 * restaurant. It reports only a non-success reply to the user.
	 */
	private class CheckStreetIsnDB extends
			AsyncTask<String, String, String> {
		/**
		 * Initialised when the task is constructed on the UI thread, before doInBackground runs.
		 */
		SharedPreferences crucialData = getSharedPreferences("crucial", MODE_PRIVATE);
		
		JSONArray jArray = null;
		String result = null;
		StringBuilder sv = null;
		InputStream is = null;
		String getexcept = "";

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		@Override
		protected String doInBackground(String... params) {

			try {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				
				httpclient.getCookieStore().getCookies();
				HttpPost httppost = new HttpPost(
						"https://restaurant.example/dowoz-na-ulice/sprawdz.json");

				if (!crucialData.getString("Cookie", "").equals("")) {
					httppost.setHeader("Cookie",
							crucialData.getString("Cookie", ""));
				}
				// Street and city come from the "ulica" and "miasto" preferences, with a fixed
				// placeholder sent when either is missing. restaurant_id is AppClass.whichRest as
				// a decimal string.
				nameValuePairs.add(new BasicNameValuePair(
						"user_address_street", crucialData.getString("ulica", "gsdgsg")));
				nameValuePairs.add(new BasicNameValuePair(
						"user_address_city", crucialData.getString("miasto", "gsdgsg")));
				nameValuePairs.add(new BasicNameValuePair(
						"restaurant_id", Integer.toString(AppClass.whichRest)));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				HttpResponse response = httpclient.execute(httppost);
				Header[] cookieHeader = response.getHeaders("Set-Cookie");

				if (crucialData.getString("Cookie", "").equals("") && cookieHeader.length > 0) {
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

		// after executing the code in the thread
		@Override
		protected void onPostExecute(String result) {
			// A null result or the no-host sentinel ends the task silently, with no toast.
			if (result != null && !result.equals("niemaneta")) {
				Log.i("JSON Parser", result);
				
				String messageString ="";
				String statuString="";
				super.onPostExecute(result);
				try {
					
					// Expects a reply shaped as {"message": {"status": ..., "message": ...}}. A
					// JSONException leaves both strings empty.
					JSONObject jsonObject = new JSONObject(result);
					
					Log.i("JSON Parser", jsonObject.toString());
					JSONObject successJsonObject = jsonObject.getJSONObject("message");
					// status (auth)
					statuString = successJsonObject.getString("status");
					Log.i("JSON Parser", jsonObject.toString());
					messageString= successJsonObject.getString("message");

					
				}  catch (JSONException e) {
					
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				
				// A status of "success" shows nothing, while "error" with message M toasts M. An
				// unparsable reply leaves statuString empty, so an empty toast is shown.
				if (!statuString.trim().contains("success"))
				{
					Toast.makeText(getApplicationContext(), messageString, Toast.LENGTH_LONG).show();
				}
			} 
		}

	}

}

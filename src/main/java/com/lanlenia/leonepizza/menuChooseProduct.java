/*
 * Lists the dishes of one food category from one restaurant, read from the local SQLite store, and
 * lets a tap on a row add that dish to the basket kept in static AppClass fields. onCreate builds
 * the screen in a fixed order: view lookups, action bar styling, loading the list from the
 * database, then the click listener, which needs listView to be set by the adapter step first.
 * Because the basket totals are static, onStart rereads them each time the screen becomes visible.
 * Menu handlers open other screens or log out. Logout sends a background POST and then clears the
 * login flags in the "crucial" preferences, including the Facebook session when one is in use.
 */
package com.lanlenia.leonepizza;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;

public class menuChooseProduct extends ActionBarActivity{
	/**
	 * The same list object is handed to MyArrayAdapter, so getView reads rows straight from it by
	 * position.
	 */
	private List<productObject> itemsData;							//Steering array for base of pizzas (list view)
	private Cursor DataCursor;										//steering cursors for all DB actions
	private sqliteDB db;
	ListView listView;												//Listview with products to choose
	int choosenType;												//What type has choosen
	int whichCategoryChoosen;
	/**
	 * Progress dialog shown by Log_out_menuBut and dismissed in both branches of
	 * LogoutUser.onPostExecute.
	 */
	Dialog d;
	TextView moneyInBasketTextView, productsInBaskeTextView;		//Textviews of top information
	TextView moneyInBasketTitleTextView, productsInBaskeTitleTextView;
	/**
	 * Fetched again from SimpleFacebook.getInstance on every onResume.
	 */
	SimpleFacebook mSimpleFacebook;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to 1 when the starting intent carries no typeChoosen extra.
		choosenType = getIntent().getIntExtra("typeChoosen", 1);
		setContentView(R.layout.choose_type_of_food); 		//same xml as choose type of food
		// Must run before onStart, which writes into the TextViews found here.
		LoadLayout();					    //Load layouts of all containers
		changeTheActionBar();
		// Has to come before ClicksRegister, because listView is only assigned inside SetAdapters.
		fillListWithDataFromDB();						//fill list with data from DB
		ClicksRegister();								//Register all clicks
	}
	private void LoadLayout() {
		Typeface bTypeface = Typeface.createFromAsset(getAssets(), "KGTwoisBetterThanOne.ttf");
		Typeface latinTypeface = Typeface.createFromAsset(getAssets(), "LatoLatin-Bold.ttf");
		
		moneyInBasketTextView = (TextView) findViewById(R.id.choose_do_zaplaty);
		productsInBaskeTextView = (TextView) findViewById(R.id.choose_produkty);
		moneyInBasketTextView.setTypeface(bTypeface);
		productsInBaskeTextView.setTypeface(bTypeface);
		
		moneyInBasketTitleTextView = (TextView) findViewById(R.id.checkout_sum_zamow);
		productsInBaskeTitleTextView = (TextView) findViewById(R.id.addToBasketName);
		moneyInBasketTitleTextView.setTypeface(latinTypeface);
		productsInBaskeTitleTextView.setTypeface(latinTypeface);
	}
	private void changeTheActionBar(){
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
		actionBar.setTitle("MENU: " + AppClass.choosenFoodName);

		Typeface bTypeface = Typeface.createFromAsset(getAssets(), "KGTwoisBetterThanOne.ttf");
	    int titleId;
	    // From Honeycomb on, the title view belongs to the platform action bar and is looked up by
	    // name in the "android" package; older versions use the support library's own id.
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
	      titleId = getResources().getIdentifier("action_bar_title", "id", "android");
	    else
	      titleId = R.id.action_bar_title;
	    TextView yourTextView = (TextView) findViewById(titleId);
	    yourTextView.setTextColor(getResources().getColor(R.color.LeoneGreen));
	    yourTextView.setTypeface(bTypeface);
	    yourTextView.setTextSize(28);
	}
	@Override protected void onStart() {
		super.onStart();
		
		// The pattern "##.00" prints no digit before the point for amounts below 1, e.g. 0.5 gives
		// ".50" and 12.5 gives "12.50". A zero total would print ".00", so it gets the literal
		// "0.00zł" instead.
		if(AppClass.amount_Of_Money!=0){
			moneyInBasketTextView.setText(new DecimalFormat("##.00").format(AppClass.amount_Of_Money) + "zł");
		}else{
			moneyInBasketTextView.setText("0.00zł");
		}
		productsInBaskeTextView.setText(Integer.toString(AppClass.amount_oF_Products));
		
		SharedPreferences data = getSharedPreferences("crucial", MODE_PRIVATE);
		// When the flag is true, the welcome screen is started on top of this one; this activity
		// is not finished here.
		boolean restartApp = data.getBoolean("needToUpdate", false);			//Check if app should be restarted
		if(restartApp == true){
			Intent go = new Intent(this, WelcomingScreen.class);
			startActivity(go);
		}
	}
	/**
	 * The database stays open only for the query and the copy into itemsData; the cursor is read
	 * in full and closed before db.close().
	 */
	private void fillListWithDataFromDB(){
		db = new sqliteDB(getApplicationContext());						//set connection with DB
		db.open();														//Open connection
		getAllDishes();													//Get all dishes from DB
		SetAdapters();													//Set list adapter
		db.close();														//Close connection
	}
	private void SetAdapters(){
		ArrayAdapter<productObject> customAdapter = new MyArrayAdapter();
		listView = (ListView) findViewById(R.id.choose_list_view);
		listView.setAdapter(customAdapter);
	}
	private void getAllDishes(){
		// A fresh list on each call; SetAdapters runs afterwards, so the adapter binds to this new
		// list.
		itemsData = new ArrayList<productObject>();						//Clear array
		
		DataCursor = getAll();											//Get pizzas cursor from DB
		PutCursorToProductList();												//Put all to array
	}
	private void PutCursorToProductList(){
		// Columns are read by position 0 to 6, so the query must return id, restaurant id,
		// category id, name, set flag, price and description in that order. An empty result leaves
		// itemsData empty and the list blank.
		if (DataCursor != null) 
	    { 
	      if  (DataCursor.moveToFirst())
	      {
	        do {
	          int dinner_id = DataCursor.getInt(0);
			  int restaurant_id = DataCursor.getInt(1);
			  int dinner_category_id = DataCursor.getInt(2);
			  String dinner_name_pl_pl = DataCursor.getString(3);
			  int dinner_is_set = DataCursor.getInt(4);
			  Double dinner_prize = DataCursor.getDouble(5);
			  String dinner_description_pl_pl = DataCursor.getString(6);
	          
			  itemsData.add(new productObject(dinner_id,restaurant_id,dinner_category_id,dinner_name_pl_pl,dinner_is_set,dinner_prize,dinner_description_pl_pl));
	        } while (DataCursor.moveToNext());
	      }
	      DataCursor.close();
	    }
	}
	private Cursor getAll() {
		// Filters by the category in AppClass.wchichFood and the restaurant in AppClass.whichRest.
		// The cursor is stored in the field as well as returned.
		DataCursor = db.getDinnerOfCategory(AppClass.wchichFood,AppClass.whichRest);
		return DataCursor;
	}
	private class MyArrayAdapter extends ArrayAdapter<productObject>{
		public MyArrayAdapter() {
			super (menuChooseProduct.this, R.layout.how_look_item, itemsData);
		}
		/**
		 * The list passes a recycled row in convertView, and how_look_item is inflated only when
		 * there is none. Every text field is set on each call, so a recycled row never keeps the
		 * previous dish's text; item_cena2 is always blanked.
		 */
		@Override public View getView(int position, View convertView, ViewGroup parent) {
			View takenView = convertView;
			if(takenView == null){
				LayoutInflater inflater = getLayoutInflater();
				takenView = inflater.inflate(R.layout.how_look_item, null, false);
			}
			productObject currentItem = itemsData.get(position);						//Get a product from list
			
			// The typeface is loaded from assets again each time a row is bound.
			Typeface bTypeface = Typeface.createFromAsset(getAssets(), "KGTwoisBetterThanOne.ttf");
			
			TextView nameTextView = (TextView) takenView.findViewById(R.id.item_name);
			nameTextView.setText(currentItem.getDinner_name_pl_pl());						//Set name of pizza
			nameTextView.setTypeface(bTypeface);
			TextView descriptionTextView = (TextView) takenView.findViewById(R.id.item_descri);
			descriptionTextView.setText(currentItem.getDinner_description_pl_pl());			//Set description
			TextView prizeTextView2 = (TextView) takenView.findViewById(R.id.item_cena2);
			prizeTextView2.setTypeface(bTypeface);
			double prize=currentItem.getDinner_prize();
			prizeTextView2.setText("");
			TextView prizeTextView = (TextView) takenView.findViewById(R.id.item_cena);
			prizeTextView.setText(new DecimalFormat("##.00").format(prize) + "zł"); 		//Set price
			prizeTextView.setTypeface(bTypeface);
			return takenView;
		}
	}
	private void ClicksRegister(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				productObject clickedProduct = (productObject) listView.getItemAtPosition(position);
				
				// The product becomes a pizzaObject for the basket. Its description also fills
				// ingredients, and ifSet is forced to 0 whatever dinner_is_set held.
				pizzaObject clickedPizza = new pizzaObject(clickedProduct.getDinner_id(), clickedProduct.getDinner_name_pl_pl(),clickedProduct.getDinner_description_pl_pl(), clickedProduct.getDinner_prize(), 0.0);
				clickedPizza.ingredients = clickedProduct.getDinner_description_pl_pl();
				clickedPizza.ifSet = 0;
				// Each tap appends a new entry, so tapping the same dish twice adds two entries
				// and counts it twice.
				AppClass.basket.add(clickedPizza);										//Set it to basket
				AppClass.amount_oF_Products++;
				// The total builds up as a double, e.g. 19.99 plus 24.5 gives 44.49, shown as
				// "44.49zł".
				AppClass.amount_Of_Money=AppClass.amount_Of_Money+clickedProduct.getDinner_prize();
				
				Toast.makeText(getApplicationContext(), "Dodałeś produkt do koszyka", Toast.LENGTH_LONG).show();
				
				// Counters are refreshed here because onStart does not run again while the screen
				// stays visible.
				moneyInBasketTextView.setText(new DecimalFormat("##.00").format(AppClass.amount_Of_Money) + "zł");
				productsInBaskeTextView.setText(Integer.toString(AppClass.amount_oF_Products));		//Set amount of pizza basket
			}
		});
	}
	
	// FACEBOOK IMPLEMENTATION
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // The same result is forwarded to SimpleFacebook, to the base class and to the active
	    // Facebook Session.
	    mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
	    super.onActivityResult(requestCode, resultCode, data);  
	    Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}
	/**
	 * Shows the checkingscreen dialog, then runs the logout request off the main thread;
	 * onPostExecute closes the dialog.
	 */
	public void Log_out_menuBut(MenuItem v){
		d = new Dialog(this,R.style.CustomDialogTheme);
		d.setContentView(R.layout.checkingscreen);
		d.show();
		new LogoutUser().execute();
	}
    @Override protected void onResume() {
        mSimpleFacebook = SimpleFacebook.getInstance(this);
        super.onResume();
    }
    /**
     * Passed to mSimpleFacebook.logout during logout; only onLogout does anything, and it just
     * writes a log line.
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
	public void gotoAccountDetails(MenuItem v){
		Intent goToUserAccount=new Intent(this, UserAccount.class);
		startActivity(goToUserAccount);
	}
	public void goToBasket(MenuItem v){
		Intent goToBasket=new Intent(this, basket.class);
		startActivity(goToBasket);
	}
	/**
	 * A howLogged of 1 selects the Facebook menu variant. Any other value, including the default 0
	 * when the key is missing, gets the plain menu. Logout resets it to 0.
	 */
	@Override public boolean onCreateOptionsMenu(Menu menu){
		MenuInflater inflater = getMenuInflater();
		SharedPreferences prefSharedPreferences = getSharedPreferences("crucial", MODE_PRIVATE);
		int howLogged = prefSharedPreferences.getInt("howLogged", 0);
		if(howLogged == 1){
			inflater.inflate(R.menu.user_basket_with_info_fb, menu);
		}else{
			inflater.inflate(R.menu.user_basket_with_info, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}
	/**
	 * Back opens the type-of-food screen explicitly and finishes this one, instead of relying on
	 * the back stack.
	 */
	@Override public void onBackPressed(){
		Intent goToChooseTypeOfFood=new Intent(this, menuChooseTypeOfFood.class);
		startActivity(goToChooseTypeOfFood);
		finish();
	}
	/**
	 * Click handler for a View; opens checkout and finishes this screen.
	 */
	public void dokasy(View v){
		Intent goToCheckOut=new Intent(this, checkout.class);
		startActivity(goToCheckOut);
		finish();
	}
	/**
	 * Holds per-request state. nameValuePairs is never filled, so the POST body is an empty form.
	 */
	public class LogoutUser extends AsyncTask<String, String, String>{
		SharedPreferences crucialData;
		JSONArray jArray = null;
		String result = null;
		StringBuilder sv = null;
	    InputStream is = null;
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		@Override protected String doInBackground(String... params) {
			String getexcept = "";
			crucialData = getSharedPreferences("crucial", MODE_PRIVATE); 			// Open preferences with key "crucial"
			try{
				DefaultHttpClient httpclient = new DefaultHttpClient();
				httpclient.getCookieStore().getCookies();
				HttpPost httppost = new HttpPost("https://restaurant.example/uzytkownicy/wyloguj.json");
				// A session cookie stored in "crucial" is sent when present. When none is stored,
				// the first Set-Cookie value of the response is saved for later requests.
				if(!crucialData.getString("Cookie", "").equals("")){
					httppost.setHeader("Cookie", crucialData.getString("Cookie", ""));
				}
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				HttpResponse response = httpclient.execute(httppost);
				Header[] cookieHeader = response.getHeaders("Set-Cookie");
				if(crucialData.getString("Cookie", "").equals("") && cookieHeader.length > 0){
					SharedPreferences.Editor dataEditor = crucialData.edit();
					dataEditor.putString("Cookie", cookieHeader[0].getValue());
					dataEditor.commit();
				}
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
			}catch(UnknownHostException e){
				// An unknown host counts as no connection; the marker turns into the "niemaneta"
				// result that onPostExecute treats as a failure.
				getexcept = "internety";
		    }catch(Exception e){
		    	Log.e("TryToPost", "Error in http conntection"+e.toString());
		    }
			if(getexcept.equals("internety")){
				result = "niemaneta";
			}else{
				try{
					// Reads the whole body line by line as ISO-8859-1, adding a newline after each
					// line, including the first.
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
					// If conversion fails, result stays null, and onPostExecute treats null the
					// same as a missing connection.
					Log.e("log_tag", "Error converting result"+e.toString());
				}
			}
			return result;
		}
		@Override protected void onPostExecute(String result) {
			// The reply is not parsed; any non-null body other than the marker counts as a
			// successful logout.
			if(result != null && !result.equals("niemaneta")){
				Toast.makeText(getApplicationContext(), "wylogowano", Toast.LENGTH_LONG).show();
				
				SharedPreferences prefSharedPreferences = getSharedPreferences("crucial", MODE_PRIVATE);
				SharedPreferences.Editor editor=prefSharedPreferences.edit();
		        
				// Facebook logout and token clearing happen only when fbLogged is stored as true.
				if (prefSharedPreferences.contains("fbLogged")) {                         
		            boolean fbFlag = prefSharedPreferences.getBoolean("fbLogged", false);
		            if (fbFlag) {
		            	mSimpleFacebook.logout(onLogoutListener);
		            	Session session = mSimpleFacebook.getSession();
						if ( session != null ){
						    session.closeAndClearTokenInformation();
						}
		                editor.putBoolean("fbLogged", false);
		            }
		        }
		        if (prefSharedPreferences.contains("leoneLogged")) {
		            boolean leoneFlag = prefSharedPreferences.getBoolean("leoneLogged", false);
		            if (leoneFlag) {
		                editor.putBoolean("leoneLogged", false);
		            }
		        }
		        // The email and howLogged are cleared in the same single commit as the flags. Then
		        // the dialog closes, the login screen opens and this activity finishes.
		        editor.putString("loggedEmail", "");
		        editor.putInt("howLogged", 0);
		        editor.commit();
		        d.dismiss();
		        Intent goToMain =new Intent(menuChooseProduct.this, Leone_login.class);
		    	startActivity(goToMain);
		    	finish();
			}else{
				Toast.makeText(getApplicationContext(), "Zanim sprobujesz się ponownie wylogować, sprawdź połączenie z internetem", Toast.LENGTH_LONG).show();
				d.dismiss();
			}
		}
	}
	/**
	 * Menu handlers that open another screen and leave this one on the back stack.
	 */
	public void Go_To_User_Details_Change(MenuItem v){
		Intent go=new Intent(this, changeUserDetails.class);
		startActivity(go);
	}
	public void Go_To_User_Password_Change(MenuItem v){
		Intent go=new Intent(this, changePasswordScreen.class);
		startActivity(go);
	}
	public void GoToInfo(MenuItem v){
		Intent goToinfo=new Intent(this, RestaurantView.class);
		startActivity(goToinfo);
	}
}

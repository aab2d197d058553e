/*
 * Shows one chosen pizza so the customer can pick its size, crust and extra ingredients, keeps the
 * displayed prices in step with those choices, and adds the result to the shared basket. onCreate
 * takes the pizza handed over in AppClass.choosenPizzaObject, drops addable extras the pizza
 * already contains, and builds one checkbox row per ingredient, listing the pizza's own
 * ingredients first and the paid extras after them. The checkbox listener, the size and crust
 * toggles and dodajDoKosza all share the price fields, the selection flags and dodatkiList. The
 * action bar menu also offers a server logout, run in the LogoutUser background task, which clears
 * the stored login state and opens the login screen.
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
import android.widget.Button;
import android.widget.CheckBox;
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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;

public class CustomizationOfPizza extends ActionBarActivity {

	ListView listView;
	Button liketoggleNormalPizzaButton;
	Button liketoggleBigPizzaButton;
	Button testingWidthButton;
	Button showAddition;
	Button ciastotogglecienkieButton;
	Button ciastotogglesrednieButton;
	Button ciastotogglegrubeButton;
	LinearLayout keeperOfBtns;
	LinearLayout parentOfListLayout;
	/**
	 * Counts the checked extras that carry a price while a free-extras offer is active; it is
	 * compared against howMuchFree to decide when checking starts to cost money.
	 */
	int additionFree=0;
	boolean isadditionFree=false;
	
	
	/**
	 * Running prices for the two sizes, starting from the pizza's pricea and priceb; each checked
	 * or unchecked extra adds or subtracts its own price.
	 */
	Double prizeSmall;
	Double prizeBig;
	TextView nameTextView;
	TextView descriptionTextView;
	LinearLayout linearAdditionLayout;
	
	//Zawsze będzie przekazana do dalej tylko raz zaznaczona opcja a więc:
		
	//Duży rozmiar = 2 , normalny rozmiar = 1
	//cienkie ciasto - 1 , srednie ciasto - 2, grube ciasto - 3
	boolean normalClick=true; 
	boolean bigClick=false;
	boolean cienkaClick=true;
	boolean sredniaClick=false;
	boolean grubaClick=false;
	
	int size=1;
	int thickness=1;
	
	/**
	 * One entry per checkbox row, in the same order the rows were added, so the listener's index i
	 * can be used with set().
	 */
	List<customPizzaSendInfo> dodatkiList;
	pizzaObject choosenData;
	/**
	 * With isadditionFree set, the first howMuchFree + 1 priced extras are free; it is 4 for Buon
	 * Appetito and 3 for Mozzarella.
	 */
	int howMuchFree=0;
	
	
	// FaceBook object and logout listener
	SimpleFacebook mSimpleFacebook;
	
	Dialog d;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.addtobasket);
		changeTheActionBar();
		
		
		// The pizza comes in through a static field, not the Intent; it must be read before
		// InitiateLayoutValues, which takes its prices from it, and is cleared right after so a
		// stale value is not reused.
		choosenData=AppClass.choosenPizzaObject;
		InitiateLayoutValues();
		AppClass.choosenPizzaObject=null;
		
		// Must run before prepareListForLinearLayout so the extras list no longer holds
		// ingredients already on the pizza and their prices are already zero.
		fillterDodat();
		nameTextView.setText(choosenData.getName());
		descriptionTextView.setText(choosenData.getIngredients());
		// Calzone has only the normal size, so the big-size button is hidden and disabled and
		// bigClick stays false.
		if(choosenData.getName().equals("Calzone")){
			liketoggleBigPizzaButton.setVisibility(View.INVISIBLE);
			liketoggleBigPizzaButton.setEnabled(false);
		}else if(choosenData.getName().equals("Buon Appetito")){
			// These two names turn on the free-extras offer; the description promises one more
			// ingredient than howMuchFree because the free count stops at howMuchFree + 1.
			isadditionFree=true;
			howMuchFree=4;
			descriptionTextView.setText(choosenData.getIngredients()+" 5 dowolnie wybranych składników");
		} else if(choosenData.getName().equals("Mozzarella")){
			isadditionFree=true;
			howMuchFree=3;
			descriptionTextView.setText(choosenData.getIngredients()+" 4 dowolnie wybrane składniki");
		}
		
		prepareListForLinearLayout();
	
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate cleared the shared pizza; hand it back for the screen recreated after a rotation
		AppClass.choosenPizzaObject = choosenData;
	}
	private void changeTheActionBar() {
		// Change the action bar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
		actionBar.setTitle("EDYCJA DANIA");
		actionBar.setHomeButtonEnabled(false);
		Typeface better = Typeface.createFromAsset(this.getAssets(),
				"KGTwoisBetterThanOne.ttf"); // use this line for assets folder
		
		// On Honeycomb and later the title TextView has the platform id action_bar_title; before
		// that the support library uses the app's own R.id.action_bar_title.
		int titleId = 0;
		//checking to whick type of sdk are we 
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			titleId = getResources().getIdentifier("action_bar_title", "id",
					"android");
		} else {
			titleId = R.id.action_bar_title;
		}
		
		TextView yourTextView = (TextView) findViewById(titleId);
		yourTextView.setTextColor(getResources().getColor(R.color.LeoneGreen));
		yourTextView.setTypeface(better);
		yourTextView.setTextSize(28);	
	}
	private void InitiateLayoutValues() {
		Typeface better = Typeface.createFromAsset(this.getAssets(),
				"KGTwoisBetterThanOne.ttf"); // use this line for assets folder
		
		Typeface deja = Typeface.createFromAsset(this.getAssets(),
				"DejaVuSansCondensed.ttf"); // use this line for assets folder
		
		
		nameTextView=(TextView)findViewById(R.id.custom_addToBasketName);
		descriptionTextView=(TextView)findViewById(R.id.custom_addToBasketDescription);
		nameTextView.setTypeface(better);
		showAddition=(Button)findViewById(R.id.pizza_cust_addition);
		liketoggleNormalPizzaButton=(Button)findViewById(R.id.pizza_cust_normal_btn);
		liketoggleBigPizzaButton=(Button)findViewById(R.id.pizza_cust_big_btn);
		liketoggleNormalPizzaButton.setTypeface(deja);
		liketoggleBigPizzaButton.setTypeface(deja);
		ciastotogglecienkieButton=(Button)findViewById(R.id.pizza_cust_ciasto_cienkie);
		ciastotogglesrednieButton=(Button)findViewById(R.id.pizza_cust_ciasto_srednie);
		ciastotogglegrubeButton=(Button)findViewById(R.id.pizza_cust_ciasto_grube);
		
		// Both prices are formatted with "##.00", so 24.5 shows as "24.50" and 0.5 shows as ".50".
		prizeSmall=choosenData.getPricea();
		prizeBig=choosenData.getPriceb();
		
		liketoggleNormalPizzaButton.setText("⌀28cm \n "+new DecimalFormat("##.00").format(prizeSmall)+"zł");
		liketoggleBigPizzaButton.setText("⌀50cm \n "+new DecimalFormat("##.00").format(prizeBig)+"zł");
		
	}
	
	// Facebook dependency
	
	@Override
	protected void onResume() {
		// The instance is fetched again on every resume, because onActivityResult and the logout
		// task both use it.
		mSimpleFacebook = SimpleFacebook.getInstance(this);
		super.onResume();
	}
	
	// Usuwa z dodatkow do wyboru te, ktore juz sa w pizzy, i zeruje ceny skladnikow pizzy
	private void fillterDodat() {	
		// Stworzenie listy tymczasowej dla dodatkow md bazy danych. 

		List<Dodatki> listToModifyDodatkis = new CopyOnWriteArrayList<Dodatki>(
				choosenData.id_of_ingredients_to_addDbDodatkis);
		
		for(Dodatki pizzaIngredient: choosenData.id_of_ingredients_object){
			for(Dodatki addableIngredient: listToModifyDodatkis){
				if(pizzaIngredient.Ingredient_id == addableIngredient.Ingredient_id){
					choosenData.id_of_ingredients_to_addDbDodatkis.remove(addableIngredient);
				}
			}
		}
	
		// The pizza's own ingredients are zeroed here, so they count as free later and are never
		// included in additionFree.
		for(Dodatki whatDodatki : choosenData.id_of_ingredients_object){
			whatDodatki.ingredient_prize_normalDouble=0.00;
			whatDodatki.ingredient_prize_familyDouble=0.00;
		}
	}
	
	// Dodaj to wszstki do pierwotnego zestawu 
	private void prepareListForLinearLayout() {
		
		Typeface better = Typeface.createFromAsset(this.getAssets(),
				"KGTwoisBetterThanOne.ttf"); // use this line for assets folder
		dodatkiList=new ArrayList<customPizzaSendInfo>();
		
		linearAdditionLayout=(LinearLayout)findViewById(R.id.pizza_linear_addition_list);
		
		
		// Every row fills the width with a 10-pixel margin on the left, top and right and none at
		// the bottom.
		LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 10, 10, 00);
		if(choosenData.id_of_ingredients_object.size()!=0){
			for(Dodatki dodatki : choosenData.id_of_ingredients_object){
				// Pizza ingredients start checked and marked as chosen, with zero prices and a
				// blank price label, so unchecking one never changes the price.
				customPizzaSendInfo itemToAdd=new customPizzaSendInfo(dodatki.ingredient_name_pl_plString, true,0.00,0.00);
				itemToAdd.Id=dodatki.Ingredient_id;
				dodatkiList.add(itemToAdd);
				View customCheckboxView =getLayoutInflater().inflate(R.layout.customcheckbox, null, false);
				CheckBox checkBox = (CheckBox)customCheckboxView.findViewById(R.id.ingr_checkbox); 
				checkBox.setChecked(true);
				checkBox.setText(dodatki.ingredient_name_pl_plString);
				TextView ingredPrizeTextView=((TextView)customCheckboxView.findViewById(R.id.ingr_prize));
				ingredPrizeTextView.setText("");
				customCheckboxView.setLayoutParams(lp);
				linearAdditionLayout.addView(customCheckboxView);
				checkBox.setOnClickListener(customCheckBoxClickListener);
			}
		}
		
		if(choosenData.id_of_ingredients_to_addDbDodatkis.size()!=0){
			for(Dodatki dodatki : choosenData.id_of_ingredients_to_addDbDodatkis){
				// Extras start unchecked, and each row shows the normal-size price; the big-size
				// price is kept only in the list item.
				customPizzaSendInfo itemToAdd=new customPizzaSendInfo(dodatki.ingredient_name_pl_plString, false,dodatki.ingredient_prize_normalDouble,dodatki.ingredient_prize_familyDouble);
				itemToAdd.Id=dodatki.Ingredient_id;
				dodatkiList.add(itemToAdd);
				View customCheckboxView = getLayoutInflater().inflate(R.layout.customcheckbox, null, false);
				CheckBox checkBox = (CheckBox)customCheckboxView.findViewById(R.id.ingr_checkbox); 
				checkBox.setChecked(false);
				checkBox.setText(dodatki.ingredient_name_pl_plString);
				customCheckboxView.setLayoutParams(lp);
				TextView ingredPrizeTextView=((TextView)customCheckboxView.findViewById(R.id.ingr_prize));
				ingredPrizeTextView.setText(new DecimalFormat("##.00").format(dodatki.ingredient_prize_normalDouble)+"zł");
				linearAdditionLayout.addView(customCheckboxView);
				checkBox.setOnClickListener(customCheckBoxClickListener);
			}
		}
		// The list starts hidden; showAdditions opens and closes it.
		linearAdditionLayout.setVisibility(View.GONE);
	}
	View.OnClickListener customCheckBoxClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           // The item is found by matching the checkbox text against nameString, so every list
           // entry that has the same name is updated.
           CheckBox checkBox = (CheckBox)v.findViewById(R.id.ingr_checkbox);
           String ingredientText = checkBox.getText().toString();
           int i=0;
           for(customPizzaSendInfo item : dodatkiList){
        	   if(ingredientText.equals(item.nameString)){
        		   if(checkBox.isChecked() ){
        			   // With the offer active, checking a priced extra adds nothing until
        			   // additionFree is above howMuchFree. Buon Appetito (howMuchFree 4): checks
        			   // one to five leave the price unchanged and raise the count to 5, and the
        			   // sixth check, made at count 5, adds its price.
        			   if(!isadditionFree || additionFree>howMuchFree){
        				   prizeSmall=prizeSmall+item.priceSmallDouble;
                           prizeBig=prizeBig+item.priceBigDouble;
                           liketoggleNormalPizzaButton.setText("⌀28cm \n "+new DecimalFormat("##.00").format(prizeSmall)+"zł");
                           liketoggleBigPizzaButton.setText("⌀50cm \n "+new DecimalFormat("##.00").format(prizeBig)+"zł");
        			   }
        			   if((item.priceBigDouble!=0) && isadditionFree){
        				   additionFree++;
        			   }
        			   item.choosen=true;
        			   dodatkiList.set(i, item);
        		   } else {
        			   // Unchecking subtracts only when the count before the decrement is above
        			   // howMuchFree + 1. For Buon Appetito, unchecking at 6 subtracts and drops
        			   // the count to 5, while unchecking at 5 does not subtract and drops it to
        			   // 4.
        			   if((additionFree>howMuchFree+1 || !isadditionFree)){
        				   prizeSmall=prizeSmall-item.priceSmallDouble;
                           prizeBig=prizeBig-item.priceBigDouble;
                           liketoggleNormalPizzaButton.setText("⌀28cm \n "+new DecimalFormat("##.00").format(prizeSmall)+"zł");
                           liketoggleBigPizzaButton.setText("⌀50cm \n "+new DecimalFormat("##.00").format(prizeBig)+"zł");
        			   }
        			   if((item.priceBigDouble!=0) && isadditionFree){
        				   additionFree--;
        			   }	   
        			   item.choosen=false;
        			   dodatkiList.set(i, item);
        		   }
        		   // Once the count equals howMuchFree + 1, both prices are reset to the pizza's
        		   // base prices, which matches the state in which every chosen extra is covered
        		   // by the offer.
        		   if(additionFree==howMuchFree+1 && isadditionFree){
        			   prizeSmall=choosenData.pricea;
                       prizeBig=choosenData.priceb;
                       liketoggleNormalPizzaButton.setText("⌀28cm \n "+new DecimalFormat("##.00").format(prizeSmall)+"zł");
                       liketoggleBigPizzaButton.setText("⌀50cm \n "+new DecimalFormat("##.00").format(prizeBig)+"zł");
        		   }
        	   }
           i++;
           }
        }
    };
	
    //Now depnding on choose type send information further to order.
	public void dodajDoKosza(View view){
		// Only rows marked chosen are collected; names are joined with ", ", so chosen "ser" and
		// "szynka" give "ser, szynka", and their Ids go into id_of_ingredients in the same order.
		List<Integer> ingredientsIdList=new ArrayList<Integer>();
		String ingredients="";
		boolean isFirstIngredient=true;
		for(int i=0;i<dodatkiList.size();i++){
			customPizzaSendInfo takenCustomPizzaSendInfo=dodatkiList.get(i);
			if(takenCustomPizzaSendInfo.choosen){
				if(isFirstIngredient){
					ingredients+=takenCustomPizzaSendInfo.nameString;
					isFirstIngredient=false;
				}else{
					ingredients+=", "+takenCustomPizzaSendInfo.nameString;
				}
				
				ingredientsIdList.add(takenCustomPizzaSendInfo.Id);
			}
		}
		choosenData.id_of_ingredients=ingredientsIdList;
		choosenData.ingredients=ingredients;
		// Big size always stores thickness 1, since the thicker crusts are hidden for it. Either
		// way, the price for the selected size is stored in pricea and priceb is zeroed, so the
		// basket item carries a single price.
		choosenData.ifSet=2;
		if(bigClick){
			choosenData.wielkosc=2;
			choosenData.thickness=1;
			choosenData.pricea=prizeBig;
			choosenData.description="Rozmiar duża";
		}else{
			choosenData.wielkosc=1;
			choosenData.pricea=prizeSmall;
			// The crust falls back to thick when neither thin nor medium is set. The text is
			// appended with no space, so a thin crust gives "Rozmiar normalnacienka".
			String thicknessString="";
			if(cienkaClick){
				thicknessString="cienka";
				choosenData.thickness=1;
			}else if(sredniaClick){
				thicknessString="średnia";
				choosenData.thickness=2;
			}else {
				choosenData.thickness=3;
				thicknessString="gruba";
			}
			choosenData.description="Rozmiar normalna"+thicknessString;
		}
		choosenData.priceb=0.00;
		
		// The same object is added to the shared basket, and pricea is added to the running total
		// along with a product count of one.
		AppClass.basket.add(choosenData);
		
		AppClass.amount_oF_Products++;
    	AppClass.amount_Of_Money+=choosenData.pricea;
		
    	
		// Goes back to the pizza menu and closes this screen, so Back does not return to an item
		// that is already in the basket.
		Intent intent = new Intent(this,menuChoosePizza.class);
	    startActivity(intent);
	    finish();
	}
	
	// onActivityResult for dependency 
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The result is passed to SimpleFacebook first, and then to the active Facebook session.
		mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		com.facebook.Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}
	
	// ACTION BAR MENU
	
	public void Log_out_menuBut(MenuItem v) {
		
		// Wyłaczenie ekranu jako checkingscreen
		d = new Dialog(this, R.style.CustomDialogTheme);
		d.setContentView(R.layout.checkingscreen);
		d.show();
		
		new LogoutUser().execute();
	}
	
	public void gotoAccountDetails(MenuItem v){
		Intent intent = new Intent(this,UserAccount.class);
	    startActivity(intent);
	}
	public void goToBasket(MenuItem v){
		Intent intent = new Intent(this,basket.class);
	    startActivity(intent);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		SharedPreferences prefSharedPreferences = getSharedPreferences(
				"crucial", MODE_PRIVATE);
		// A howLogged value of 1 in the "crucial" preferences selects the menu variant for
		// Facebook logins; every other value, including a missing key, uses the plain menu.
		if(prefSharedPreferences.getInt("howLogged", 0) == 1){
			inflater.inflate(R.menu.user_basket_with_info_fb, menu);
		} else {
			inflater.inflate(R.menu.user_basket_with_info, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// When needToUpdate is set, WelcomingScreen is started on every start of this screen; this
		// screen is not finished.
		SharedPreferences loginPreferences = getSharedPreferences("crucial", MODE_PRIVATE); 
		boolean flags = loginPreferences.getBoolean("needToUpdate", false);
		if(flags){
			Intent intent = new Intent(this,WelcomingScreen.class);
			startActivity(intent);
		}
	}
	public void showAdditions(View v){
		
		// Each click flips the list between visible and gone, and the button background shows red
		// while the list is open.
		if(linearAdditionLayout.getVisibility()==View.VISIBLE){
			showAddition.setBackgroundResource(R.drawable.button_style_uncheck_custom);
			linearAdditionLayout.setVisibility(View.GONE);
		}else{
			showAddition.setBackgroundResource(R.drawable.button_style_red);
			linearAdditionLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Posts a logout request with the stored session cookie, reads the reply on the background
	 * thread, and then updates the preferences and the UI on the main thread.
	 */
	public class LogoutUser extends AsyncTask<String, String, String> {
		SharedPreferences crucialData;
		JSONArray jArray = null;
		String result = null;
		StringBuilder sv = null;
		InputStream is = null;
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		protected String doInBackground(String... arg0) {

			String getexcept = "";

			crucialData = getSharedPreferences("crucial", MODE_PRIVATE);

			// http post
			try {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				httpclient.getCookieStore().getCookies();
				HttpPost httppost = new HttpPost(
						"https://pizzeria.example/uzytkownicy/wyloguj.json");
								
				// The stored Cookie value is sent only when it is non-empty. A Set-Cookie value is
				// stored from the reply only when no cookie was stored yet, and only the first
				// such header is kept.
				if (!crucialData.getString("Cookie", "").equals("")){
					httppost.setHeader("Cookie", crucialData.getString("Cookie", ""));
				}
				
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				HttpResponse response = httpclient.execute(httppost);

				Header[] cookieHeader = response.getHeaders("Set-Cookie");
				if(crucialData.getString("Cookie", "").equals("") && cookieHeader.length > 0) {
					SharedPreferences.Editor dataEditor = crucialData.edit();
					dataEditor.putString("Cookie", cookieHeader[0].getValue());
					dataEditor.commit();
				}
				
				HttpEntity entity = response.getEntity();
				is = entity.getContent();

			} catch (UnknownHostException e) {
				// An unknown host is the only failure turned into the "niemaneta" result, which
				// onPostExecute reports as a missing connection. Any other exception is only
				// logged, so result stays null, which onPostExecute treats the same way.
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

					String line = null;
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

		protected void onPostExecute(String result) {
			// Any non-null reply other than the no-connection marker counts as a successful
			// logout; the reply content is not checked.
			if (result != null && !result.equals("niemaneta")) {

				Toast.makeText(getApplicationContext(), "wylogowano",
						Toast.LENGTH_LONG).show();

				SharedPreferences prefSharedPreferences = getSharedPreferences(
						"crucial", MODE_PRIVATE);
				SharedPreferences.Editor editor = prefSharedPreferences.edit();
				// Jezeli jestes zalogowany przez FB to powieksz logoutuj i
				// zmien ze zalogowny przez fb wylogowuje sie
				
				if (prefSharedPreferences.contains("fbLogged")
						&& prefSharedPreferences.getBoolean("fbLogged", false)) {
					mSimpleFacebook.logout(onLogoutListener);
					com.facebook.Session session = mSimpleFacebook.getSession();
					  if(session != null)  {
					    session.closeAndClearTokenInformation();
					  }
					editor.putBoolean("fbLogged", false); 
				}
				// modyfikacja dla tego ze wyloguje sie przez aplikacje
				if (prefSharedPreferences.contains("leoneLogged")
						&& prefSharedPreferences.getBoolean("leoneLogged",
								false)) {
					editor.putBoolean("leoneLogged", false);
				}
				editor.putString("loggedEmail", "");
				editor.putInt("howLogged", 0);
				
				editor.commit();

				d.dismiss();
				// Po wylogowaniu przejscie do ekranu logowania.
				Intent intent = new Intent(CustomizationOfPizza.this,
						Leone_login.class);
				startActivity(intent);
				CustomizationOfPizza.this.finish();
			} else {
				Toast.makeText(
						getApplicationContext(),
						"Zanim sprobujesz się ponownie wylogować, sprawdź połączenie z internetem",
						Toast.LENGTH_LONG).show();
				d.dismiss();
			}
		}

	}
	
	/**
	 * Only a successful logout is logged; failures, exceptions and progress callbacks are ignored.
	 */
	OnLogoutListener onLogoutListener = new OnLogoutListener()
	  {
	      @Override
	      public void onFail(String reason)
	      {
	      }
	  
	      @Override
	      public void onException(Throwable throwable)
	      {
	      }
	  
	      @Override
	      public void onThinking()
	      {
	      }
	  
	      @Override
	      public void onLogout()
	      {
	          Log.i("vb", "You are logged out");           
	      }
	  };
	  
	@Override
	public void onBackPressed() {
		// Back always opens a new pizza menu and finishes this screen, instead of using the
		// default back behaviour.
		Intent intent = new Intent(this,menuChoosePizza.class);
		startActivity(intent);
		finish();
	}
	
	public void tglSizeClickNormal(View v){
		
		// Switching back to the normal size shows and enables the medium and thick crust buttons
		// again; the thin crust selection made by the big size remains selected.
		normalClick=true;
		bigClick=false;
		liketoggleNormalPizzaButton.setBackgroundResource(R.drawable.button_style_red);
		liketoggleBigPizzaButton.setBackgroundResource(R.drawable.button_style_uncheck_custom);
		
		ciastotogglesrednieButton.setEnabled(true);
		ciastotogglesrednieButton.setVisibility(View.VISIBLE);
		ciastotogglegrubeButton.setEnabled(true);
		ciastotogglegrubeButton.setVisibility(View.VISIBLE);
	}
	
	public void tglSizeClickBig(View v){
		normalClick=false;
		bigClick=true;
		liketoggleNormalPizzaButton.setBackgroundResource(R.drawable.button_style_uncheck_custom);
		liketoggleBigPizzaButton.setBackgroundResource(R.drawable.button_style_red);
		// The big size allows only the thin crust, so that choice is forced and the other two
		// crust buttons are hidden and disabled.
		cienkaClick=true;
		sredniaClick=false;
		grubaClick=false;
		ciastotogglecienkieButton.setBackgroundResource(R.drawable.button_style_red);
		ciastotogglesrednieButton.setBackgroundResource(R.drawable.button_style_uncheck_custom);
		ciastotogglegrubeButton.setBackgroundResource(R.drawable.button_style_uncheck_custom);
		
		ciastotogglesrednieButton.setEnabled(false);
		ciastotogglesrednieButton.setVisibility(View.INVISIBLE);
		ciastotogglegrubeButton.setEnabled(false);
		ciastotogglegrubeButton.setVisibility(View.INVISIBLE);
	}
	
	public void tglcakeClickThin(View v){
		// The three crust handlers keep exactly one of the cienka, srednia and gruba flags true
		// and highlight only its button, which dodajDoKosza relies on when it turns the flags into
		// a thickness code.
		cienkaClick=true;
		sredniaClick=false;
		grubaClick=false;
		ciastotogglecienkieButton.setBackgroundResource(R.drawable.button_style_red);
		ciastotogglesrednieButton.setBackgroundResource(R.drawable.button_style_uncheck_custom);
		ciastotogglegrubeButton.setBackgroundResource(R.drawable.button_style_uncheck_custom);
	}

	public void tglcakeClickNormal(View v){
		cienkaClick=false;
		sredniaClick=true;
		grubaClick=false;
		ciastotogglecienkieButton.setBackgroundResource(R.drawable.button_style_uncheck_custom);
		ciastotogglesrednieButton.setBackgroundResource(R.drawable.button_style_red);
		ciastotogglegrubeButton.setBackgroundResource(R.drawable.button_style_uncheck_custom);
	}

	public void tglcakeClickFat(View v){
		cienkaClick=false;
		sredniaClick=false;
		grubaClick=true;
		ciastotogglecienkieButton.setBackgroundResource(R.drawable.button_style_uncheck_custom);
		ciastotogglesrednieButton.setBackgroundResource(R.drawable.button_style_uncheck_custom);
		ciastotogglegrubeButton.setBackgroundResource(R.drawable.button_style_red);
	}



	public void Go_To_User_Details_Change(MenuItem v) {
		
		// Like the other menu handlers below, this starts the screen on top and keeps the current
		// screen open.
		Intent intent = new Intent(this,changeUserDetails.class);
	    startActivity(intent);
	}
	public void Go_To_User_Password_Change(MenuItem v) {
		Intent intent = new Intent(this,changePasswordScreen.class);
	    startActivity(intent);
	}
	public void GoToInfo(MenuItem v){
		Intent intent= new Intent (this,RestaurantView.class);
		startActivity(intent);
	}
}

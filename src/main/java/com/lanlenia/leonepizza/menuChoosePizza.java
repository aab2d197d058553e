/*
 * Shows the pizzas of the restaurant chosen in AppClass.whichRest, read from the local SQLite
 * database, and lets the user pick one to customize. onCreate sets up fonts, views and the action
 * bar, then builds itemsData from nested cursor queries while the database is open, binds it
 * through MyArrayAdapter and registers the item click handler. onStart refreshes the basket totals
 * from static fields in AppClass and sends the user to WelcomingScreen when the needToUpdate flag
 * in the "crucial" preferences is set. Logout runs in LogoutUser, which posts to the server and
 * then clears the login state in those same preferences, including any Facebook session.
 */
package com.lanlenia.leonepizza;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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

public class menuChoosePizza extends ActionBarActivity {
	/**
	 * Filled once in getAllDishes and handed to MyArrayAdapter by reference, and getView indexes
	 * it directly, so it must stay the list the adapter was built with.
	 */
	private List<pizzaObject> itemsData;
	private Cursor DataCursor;
	private sqliteDB db;
	TextView moneyInBasketTextView, productsInBaskeTextView,
			moneyInBasketTitleTextView, productsInBasketTitleTextView;
	ListView listView;
	String choosenType;
	/**
	 * Loading dialog opened by Log_out_menuBut; LogoutUser.onPostExecute dismisses it on both
	 * success and failure.
	 */
	Dialog d;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_type_of_food);

		// Order matters: listView is only assigned inside SetAdapters, so fillListWithDataFromDB
		// must run before ClicksRegister or setting the click listener throws. The basket
		// TextViews found here are written in onStart, which runs after onCreate.
		LoadLayout();
		changeTheActionBar();
		fillListWithDataFromDB();
		ClicksRegister();
	}

	// SimpleFacebook object
	SimpleFacebook mSimpleFacebook;

	@Override
	protected void onResume() {
		// get the most recent instance of the Simple Facebook
		mSimpleFacebook = SimpleFacebook.getInstance(this);
		super.onResume();
	}

	private void changeTheActionBar()
	{
		// Change title color of action bar
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
		actionBar.setTitle("MENU: PIZZE");
		Typeface better = Typeface.createFromAsset(getAssets(),
				"KGTwoisBetterThanOne.ttf");

		int titleId = 0;

		// From Honeycomb on, the title view has the platform id looked up by name; on older
		// versions the support library's own action_bar_title id is used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			titleId = getResources().getIdentifier("action_bar_title", "id",
					"android");
		else
			titleId = R.id.action_bar_title;
		TextView yourTextView = (TextView) findViewById(titleId);

		yourTextView.setTextColor(getResources().getColor(R.color.LeoneGreen));
		yourTextView.setTypeface(better);
		yourTextView.setTextSize(28.0f);
	}
	
	private void LoadLayout() {

		Typeface better = Typeface.createFromAsset(getAssets(),
				"KGTwoisBetterThanOne.ttf");
		Typeface.createFromAsset(getAssets(),
				"Montserrat-Bold.ttf");
		Typeface latin = Typeface.createFromAsset(getAssets(),
				"LatoLatin-Bold.ttf");

		moneyInBasketTextView = (TextView) findViewById(R.id.choose_do_zaplaty);
		productsInBaskeTextView = (TextView) findViewById(R.id.choose_produkty);
		moneyInBasketTitleTextView = (TextView) findViewById(R.id.checkout_sum_zamow);
		productsInBasketTitleTextView = (TextView) findViewById(R.id.addToBasketName);

		moneyInBasketTextView.setTypeface(better);
		productsInBaskeTextView.setTypeface(better);
		moneyInBasketTitleTextView.setTypeface(latin);
		productsInBasketTitleTextView.setTypeface(latin);
	}

	@Override
	protected void onStart() {

		super.onStart();

		// The "##.00" pattern has no required integer digit, so 25.5 becomes "25.50" but zero
		// becomes ".00". That is why zero takes its own branch with the literal "0.00zł".
		if (AppClass.amount_Of_Money != 0) {
			moneyInBasketTextView.setText(new DecimalFormat("##.00")
					.format(AppClass.amount_Of_Money) + "zł");
		} else
			moneyInBasketTextView.setText("0.00zł");

		productsInBaskeTextView
				.setText(Integer.toString(AppClass.amount_oF_Products));
		
		// The redirect does not finish this activity, so it stays on the back stack under
		// WelcomingScreen.
		if(getSharedPreferences("crucial", Context.MODE_PRIVATE).getBoolean("needToUpdate", false))
		{
			Intent intent = new Intent(this, WelcomingScreen.class);
			startActivity(intent);
		}
	}

	private void fillListWithDataFromDB() {
		// The database stays open only while the list is built. Every cursor read in
		// PutCursorToPizzaList happens synchronously before close.
		db = new sqliteDB(getApplicationContext());
		db.open();

		getAllDishes();

		SetAdapters();
		db.close();
	}

	/**
	 * Back always opens menuChooseTypeOfFood and finishes this screen, rather than returning to
	 * whatever activity came before.
	 */
	public void onBackPressed() {
		Intent intent = new Intent(this, menuChooseTypeOfFood.class);
		startActivity(intent);
		finish();

	}

	private void SetAdapters() {
		ArrayAdapter<pizzaObject> customAdapter = new MyArrayAdapter();
		listView = (ListView) findViewById(R.id.choose_list_view);
		listView.setAdapter(customAdapter);
	}

	private void getAllDishes() {
		itemsData = new ArrayList<pizzaObject>();
		// Columns read later: 0 is the pizza id, 2 the name, and 3 and 4 the two prices.
		DataCursor = db.getAllPizzasForRestaurant(AppClass.whichRest);
		PutCursorToPizzaList();

	}

	private void PutCursorToPizzaList() {

		// A null or empty cursor leaves itemsData empty, so the list shows no rows. DataCursor is
		// closed only in the non-empty branch.
		if (DataCursor != null && DataCursor.moveToFirst()) {

			do {
				List<Dodatki> id_of_ingredients_object = new ArrayList<Dodatki>();
				List<Dodatki> id_of_ingredients_to_addDbDodatkis = new ArrayList<Dodatki>();
				List<Integer> id_of_ingredients = new ArrayList<Integer>();
				String ingredientsString = "";

				int id = DataCursor.getInt(0);

				String nameString = DataCursor.getString(2);

				// Always empty; the list row shows the ingredients string in its description field
				// instead.
				String descriptionString = "";

				Double Pricea = DataCursor.getDouble(3);
				Double Priceb = DataCursor.getDouble(4);

				//
				// DODAWANIE SKLADNIKOW DO ObiektPizza - kazda pizza do itemsData.
				// one beda nam przechowywane w liscie dostepnej dla pizzy.

				Cursor getPizzasIngredientsCursor = db
						.getAllDodatkiForPizza(id);
				getPizzasIngredientsCursor.moveToFirst();
				// Joins the names with commas. For ingredients A, B and C the first adds "A", the
				// rest add ", B" and ", C", giving "A, B, C".
				boolean first = true;// potrzebny do ustalenia warunku przy
										// dodawaniu przecinka
				if (getPizzasIngredientsCursor.getCount() > 0) do {
					int idOfDodatek = getPizzasIngredientsCursor.getInt(0);
					id_of_ingredients.add(idOfDodatek);// dodajemy id dodatku do
														// listy
					Cursor getDodatekCursor = db.getDodatek(idOfDodatek);
					getDodatekCursor.moveToFirst();
					getDodatekCursor.getCount();
					if (first) {

						ingredientsString += getDodatekCursor.getString(3);
						first = false;
					} else {
						ingredientsString += ", "
								+ getDodatekCursor.getString(3);
					}

					id_of_ingredients_object.add(new Dodatki(getDodatekCursor
							.getInt(0), getDodatekCursor.getInt(1),
							getDodatekCursor.getInt(2), getDodatekCursor
									.getString(3), getDodatekCursor.getDouble(4),
							getDodatekCursor.getDouble(5)));
					getDodatekCursor.close();
				} while (getPizzasIngredientsCursor.moveToNext());
				first = true;
				getPizzasIngredientsCursor.close();

				// CZYTANIE DODATKOW DO DODANIA DLA DANEJ RESTAURACJI

				Cursor getIngredientsToAddCursor = db
						.getDodatkiToAdd(AppClass.whichRest);
				getIngredientsToAddCursor.moveToFirst();

				if (getIngredientsToAddCursor.getCount() > 0) do {
					id_of_ingredients_to_addDbDodatkis.add(new Dodatki(
							getIngredientsToAddCursor.getInt(0),
							getIngredientsToAddCursor.getInt(1),
							getIngredientsToAddCursor.getInt(2),
							getIngredientsToAddCursor.getString(3),
							getIngredientsToAddCursor.getDouble(4),
							getIngredientsToAddCursor.getDouble(5)));
				} while (getIngredientsToAddCursor.moveToNext());
				getIngredientsToAddCursor.close();

				// DODANIE POJEDYNCZEGO ITEMU DO LISTY OBIEKTOW PIZZA I
				// PRZYPISANIE PIZZY SKLADNIKÓW

				itemsData.add(new pizzaObject(id, nameString,
						descriptionString, Pricea, Priceb, ingredientsString,
						id_of_ingredients_object,
						id_of_ingredients_to_addDbDodatkis, id_of_ingredients));
				// dodajemy wszystkie produkty do jednej listy

			} while (DataCursor.moveToNext());
			DataCursor.close();
		}
	}

	private void ClicksRegister() {
		

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The chosen pizza is handed over through a static field on AppClass, not through
				// intent extras.
				AppClass.choosenPizzaObject = (pizzaObject) listView
						.getItemAtPosition(position);
				Intent intent = new Intent(menuChoosePizza.this, CustomizationOfPizza.class);
				startActivityForResult(intent, 0);
				menuChoosePizza.this.finish();
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Call SimpleFacebook class onActivityResult method to complete the
		// login process
		mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);

		super.onActivityResult(requestCode, resultCode, data);
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);
	}

	/**
	 * Shows a blocking dialog with the checkingscreen layout before the background logout starts.
	 */
	public void Log_out_menuBut(MenuItem v) {
		d = new Dialog(this, R.style.CustomDialogTheme);
		d.setContentView(R.layout.checkingscreen);
		d.show();
		new LogoutUser().execute();
	}

	public void gotoAccountDetails(MenuItem v) {
		Intent intent = new Intent(this, UserAccount.class);
		startActivity(intent);
	}
	public void goToBasket(MenuItem v) {
		Intent intent = new Intent(this, basket.class);
		startActivity(intent);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		SharedPreferences crucialData = getSharedPreferences("crucial",
				Context.MODE_PRIVATE);
		// A howLogged value of 1 selects the Facebook menu variant; any other value, including the
		// default 0, gives the standard one.
		if (crucialData.getInt("howLogged", 0) == 1) {
			inflater.inflate(R.menu.user_basket_with_info_fb, menu);
		} else
			inflater.inflate(R.menu.user_basket_with_info, menu);
		return super.onCreateOptionsMenu(menu);

	}

	/**
	 * Click handler that opens checkout and finishes this screen.
	 */
	public void dokasy(View v) {

		Intent intent = new Intent(this, checkout.class);
		startActivity(intent);

		finish();
	}

	/**
	 * doInBackground returns the response body, or "niemaneta" when the host cannot be resolved.
	 * Other errors are only logged, and result can stay null.
	 */
	public class LogoutUser extends AsyncTask<String, String, String> {
		JSONArray jArray = null;
		String result = null;
		StringBuilder sv = null;
		SharedPreferences crucialData;
		InputStream is = null;
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		@Override
		protected String doInBackground(String... params) {
			String except = "";
			crucialData = getSharedPreferences("crucial", Context.MODE_PRIVATE);
			try {

				DefaultHttpClient httpclient = new DefaultHttpClient();

				httpclient.getCookieStore().getCookies();
				HttpPost httppost = new HttpPost(
						"https://leone.example/uzytkownicy/wyloguj.json");
				// The session cookie saved in preferences is sent only when one is stored, since
				// an empty string means none.
				if (!crucialData.getString("Cookie", "").equals("")) {
					httppost.setHeader("Cookie",
							crucialData.getString("Cookie", ""));

				}
				// dodajemy dane do posta

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				HttpResponse response = httpclient.execute(httppost);

				Header[] cookieHeader = response.getHeaders("Set-Cookie");
				// Only the first Set-Cookie header is saved, and only when no cookie has been
				// stored yet, so an existing cookie is never replaced here.
				if (crucialData.getString("Cookie", "").equals("") && cookieHeader.length > 0) {
					SharedPreferences.Editor dataEditor = crucialData.edit();
					dataEditor.putString("Cookie", cookieHeader[0].getValue());
					dataEditor.commit();
				}

				HttpEntity entity = response.getEntity();
				is = entity.getContent();

			} catch (UnknownHostException unE) {

				// Marks the no-network case so it can be told apart from other failures, which
				// leave result unset.
				except = "internety";

			} catch (Exception e) {
				Log.e("TryToPost", "Error in http conntection" + e.toString());

			}
			if (except.equals("internety")) {
				result = "niemaneta";
			} else {
				// konwersja do String
				try {
					// Reads the body as ISO-8859-1, one line at a time, and ends each line with
					// "\n".
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is, "iso-8859-1"), 8);

					sv = new StringBuilder();
					sv.append(reader.readLine() + "\n");
					String line = null;
					while ((line = reader.readLine()) != null) {
						sv.append(line + "\n");
					}
					is.close();// close the streams
					result = sv.toString();
				} catch (Exception e) {
					Log.e("log_tag", "Error converting result" + e.toString());

				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			// sprawdzenie braku polaczenia z internetem
			if (result != null && !result.equals("niemaneta")) {
				Toast.makeText(getApplicationContext(), "wylogowano", Toast.LENGTH_LONG).show();
				SharedPreferences prefSharedPreferences = getSharedPreferences(
						"crucial", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefSharedPreferences.edit();
				// if user was logged by facebook, log out of there too
				if (prefSharedPreferences.contains("fbLogged")) {
					if (prefSharedPreferences.getBoolean("fbLogged", false)) {
						mSimpleFacebook.logout(onLogoutListener);
						Session session = mSimpleFacebook.getSession();
						if (session != null) {
							session.closeAndClearTokenInformation();
						}
						editor.putBoolean("fbLogged", false);
					}
				}
				if (prefSharedPreferences.contains("leoneLogged")) {
					if (prefSharedPreferences.getBoolean("leoneLogged", false)) {

						editor.putBoolean("leoneLogged", false);
					}
				}
				// Resetting howLogged to 0 makes onCreateOptionsMenu inflate the non-Facebook menu
				// next time. commit writes the change before the login screen starts.
				editor.putString("loggedEmail", "");
				editor.putInt("howLogged", 0);
				editor.commit();
				d.dismiss();
				Intent intent = new Intent(menuChoosePizza.this, Leone_login.class);
				startActivity(intent);

				finish();

			} else {
				// On failure the stored login state is kept and the user stays on this screen.
				Toast.makeText(
						getApplicationContext(),
						"Zanim sprobujesz się ponownie wylogować, sprawdź połączenie z internetem",
						Toast.LENGTH_LONG).show();
				d.dismiss();
			}
		}
	}

	/**
	 * Only onLogout logs anything; the thinking, exception and failure callbacks do nothing.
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

	public void Go_To_User_Details_Change(MenuItem v) {
		Intent intent = new Intent(this, changeUserDetails.class);
		startActivity(intent);
	}

	public void Go_To_User_Password_Change(MenuItem v) {
		Intent intent = new Intent(this, changePasswordScreen.class);
		startActivity(intent);
	}

	public void GoToInfo(MenuItem v) {
		Intent intent = new Intent(menuChoosePizza.this, RestaurantView.class);
		startActivity(intent);
	}

	private class MyArrayAdapter extends ArrayAdapter<pizzaObject> {
		public MyArrayAdapter() {
			super(menuChoosePizza.this, R.layout.how_look_pizza, itemsData);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View takenView = convertView;
			// A recycled row is reused as it is, and every field below is overwritten, so no stale
			// text carries over between pizzas.
			if (takenView == null) {
				takenView = getLayoutInflater().inflate(
						R.layout.how_look_pizza, null, false);
			}

			pizzaObject currentProduct = itemsData.get(position);
			// Both typefaces are loaded from assets again on every getView call.
			Typeface better = Typeface.createFromAsset(getAssets(),
					"KGTwoisBetterThanOne.ttf");
			Typeface deja = Typeface.createFromAsset(getAssets(),
					"DejaVuSansCondensed.ttf");

			TextView name = (TextView) takenView.findViewById(R.id.item_name);
			name.setText(currentProduct.name.toUpperCase());
			name.setTypeface(better);

			TextView description = (TextView) takenView
					.findViewById(R.id.item_descri);
			// The match is exact and case-sensitive. These two pizza names get fixed text appended
			// after their ingredient list.
			if (currentProduct.name.equals("Buon Appetito")) {
				description.setText(currentProduct.ingredients
						+ ", 5 dowolnie wybranych składników");
			} else if (currentProduct.name.equals("Mozzarella")) {
				description.setText(currentProduct.ingredients
						+ ", 4 dowolnie wybrane składniki");
			} else
				description.setText(currentProduct.ingredients);

			TextView smallSizeTextView = (TextView) takenView
					.findViewById(R.id.item_dimensionsmaall);
			TextView bigSizeTextView = (TextView) takenView
					.findViewById(R.id.item_dimensionbig);
			smallSizeTextView.setTypeface(deja);
			bigSizeTextView.setTypeface(deja);

			TextView prize = (TextView) takenView.findViewById(R.id.item_cena);
			TextView prizebigger = (TextView) takenView
					.findViewById(R.id.item_cena2);

			double prize1 = currentProduct.pricea;
			double prize2 = currentProduct.priceb;
			prize.setText(new DecimalFormat("##.00").format(prize1) + "zł");
			prize.setTypeface(better);
			// A pizza named exactly "Calzone" shows only the first price; the second price field
			// is blanked.
			if (currentProduct.name.equals("Calzone")) {
				prizebigger.setText("");
			} else {
				prizebigger.setText(new DecimalFormat("##.00").format(prize2)
						+ "zł");
			}
			prizebigger.setTypeface(better);

			return takenView;

		}

	}
}

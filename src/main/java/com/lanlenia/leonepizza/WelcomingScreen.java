/*
 * Decides at start whether the local SQLite menu must be rebuilt. A stored version that differs
 * from AppClass.verOfDB, or a set needToUpdate flag, sends control through DownloadMenu; otherwise
 * control goes straight to goOn. DownloadMenu posts off the main thread, keeps the session cookie
 * in the "crucial" preferences and hands the body to onPostExecute. That method parses the body,
 * lets fillDatabase write every table, records the new version and only then calls goOn. Any
 * failure leaves the activity open with a connection toast and the stored version untouched, so
 * the next start tries again.
 */
package com.lanlenia.leonepizza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start screen: loads the menu into SQLite when the stored version differs from AppClass.verOfDB
 * or a push asked for an update (needToUpdate), then goes on to the restaurant picker when opened
 * as the launcher, or just finishes when another screen opened it.
 */
public class WelcomingScreen extends Activity {

	/**
	 * The "crucial" preferences are shared by onCreate and the download task: verOfDB,
	 * needToUpdate and Cookie are read from them, and they are written after a successful load.
	 */
	private SharedPreferences crucialData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcoming_screen);
		crucialData = getSharedPreferences("crucial", Context.MODE_PRIVATE);
		// A fresh install has no stored verOfDB and reads 0, so it downloads whenever
		// AppClass.verOfDB is not 0. A true needToUpdate forces a download even when the versions
		// match.
		if (crucialData.getInt("verOfDB", 0) != AppClass.verOfDB
				|| crucialData.getBoolean("needToUpdate", false)) {
			new DownloadMenu().execute();
		} else {
			goOn();
		}
	}

	private void goOn() {
		// Only a launcher start (ACTION_MAIN) goes on to RestaurantChooseMenu. When another screen
		// opened this one, finish just returns to that screen.
		if (Intent.ACTION_MAIN.equals(getIntent().getAction())) {
			startActivity(new Intent(this, RestaurantChooseMenu.class));
		}
		finish();
	}

	/**
	 * Copies the ten arrays of the response object into their tables in a fixed order.
	 * getJSONArray and the typed getters throw JSONException when a key is missing or has the
	 * wrong type, so every array and every field read below must be present.
	 */
	private void fillDatabase(JSONObject menu) throws JSONException {
		sqliteDB db = new sqliteDB(getApplicationContext());
		db.open();
		db.upgrade();
		JSONArray rows = menu.getJSONArray("restaurant");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject r = rows.getJSONObject(i);
			db.insertRowToRestaurantTable(r.getInt("restaurant_id"), r.getString("restaurant_name_pl_pl"),
					r.getString("restaurant_address_city"), r.getString("restaurant_address_postal_code"),
					r.getString("restaurant_address_street"), r.getString("restaurant_address_number"),
					r.getString("restaurant_phone"), r.getString("restaurant_phone_mobile"));
		}
		rows = menu.getJSONArray("categories");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject r = rows.getJSONObject(i);
			db.insertRowToCategoriesTable(r.getInt("dinner_category_id"), r.getString("dinner_category_name_pl_pl"));
		}
		rows = menu.getJSONArray("pizza");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject r = rows.getJSONObject(i);
			// Argument order differs per table: restaurant_id is third here and for deliveries,
			// but second for dodatki, dinners, options, sauces and salads.
			db.insertRowToPizzaTable(r.getInt("pizza_id"), r.getString("pizza_name_pl_pl"), r.getInt("restaurant_id"),
					r.getDouble("pizza_prize_normal"), r.getDouble("pizza_prize_family"));
		}
		rows = menu.getJSONArray("dodatki");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject r = rows.getJSONObject(i);
			// ingredient_is_choosable, like dinner_is_set below, is read as an int, not a boolean.
			db.insertRowToDodatkiTable(r.getInt("ingredient_id"), r.getInt("restaurant_id"),
					r.getInt("ingredient_is_choosable"), r.getString("ingredient_name_pl_pl"),
					r.getDouble("ingredient_prize_normal"), r.getDouble("ingredient_prize_family"));
		}
		rows = menu.getJSONArray("dodatki_link_pizza");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject r = rows.getJSONObject(i);
			db.insertRowToDodatkiLinksPizzaTable(r.getInt("ingredient_id"), r.getInt("pizza_id"));
		}
		rows = menu.getJSONArray("dania_obiadowe");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject r = rows.getJSONObject(i);
			db.insertRowToDaniaObiadoweTable(r.getInt("dinner_id"), r.getInt("restaurant_id"),
					r.getInt("dinner_category_id"), r.getString("dinner_name_pl_pl"), r.getInt("dinner_is_set"),
					r.getDouble("dinner_prize"), r.getString("dinner_description_pl_pl"));
		}
		rows = menu.getJSONArray("dinner_option");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject r = rows.getJSONObject(i);
			db.insertRowToDinnerOptionTable(r.getInt("dinner_option_id"), r.getInt("restaurant_id"),
					r.getString("dinner_option_name_pl_pl"));
		}
		rows = menu.getJSONArray("dinner_sauces");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject r = rows.getJSONObject(i);
			db.insertRowToDinnerSaucesTable(r.getInt("dinner_sauces_id"), r.getInt("restaurant_id"),
					r.getString("dinner_sauces_name_pl_pl"));
		}
		rows = menu.getJSONArray("dinner_raw_salad");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject r = rows.getJSONObject(i);
			db.insertRowToDinnerRawSalad(r.getInt("dinner_raw_salad_id"), r.getInt("restaurant_id"),
					r.getString("dinner_raw_salad_name_pl_pl"));
		}
		rows = menu.getJSONArray("deliveries");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject r = rows.getJSONObject(i);
			db.insertRowToDeliveryTable(r.getInt("delivery_id"), r.getString("delivery_street"),
					r.getInt("restaurant_id"), r.getDouble("delivery_prize_client"), r.getDouble("delivery_prize_boy"));
		}
		// Reached only when all ten arrays were read without a JSONException.
		db.close();
	}

	private class DownloadMenu extends AsyncTask<String, String, String> {

		InputStream is = null;
		/**
		 * Nothing adds to this list, so the POST body is always an empty UTF-8 form.
		 */
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost("https://pizzeria.example/menu/pobierz.json");

				/////////////// COOKIE ////////////////////////
				if (!crucialData.getString("Cookie", "").equals("")) {
					httppost.setHeader("Cookie", crucialData.getString("Cookie", ""));
				}
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				HttpResponse response = httpclient.execute(httppost);

				//////////// SET COOKIE ///////////////
				Header[] headers = response.getHeaders("Set-Cookie");
				// Only the first Set-Cookie header is kept, and only while no cookie is stored; a
				// stored cookie is never replaced here.
				if (crucialData.getString("Cookie", "").equals("") && headers.length > 0) {
					SharedPreferences.Editor dataEditor = crucialData.edit();
					dataEditor.putString("Cookie", headers[0].getValue());
					dataEditor.commit();
				}
				is = response.getEntity().getContent();
				// Every line gets "\n" appended, so the result always ends in a newline, even when
				// the body did not.
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
				StringBuilder sv = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					sv.append(line + "\n");
				}
				is.close();
				result = sv.toString();
			} catch (UnknownHostException e) {
				// A failed host lookup and any other exception both map to the same sentinel,
				// which onPostExecute treats as no connection. The method therefore returns either
				// the whole body or the sentinel.
				result = "niemaneta";
			} catch (Exception e) {
				Log.e("TryToPost", "Error in http conntection" + e.toString());
				result = "niemaneta";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!result.equals("niemaneta")) {
				try {
					JSONObject jObj = new JSONObject(result);
					// The check uses contains after trim, so any status text holding "success"
					// passes, such as " success ".
					if (jObj.getJSONObject("message").getString("status").trim().contains("success")) {
						fillDatabase(jObj.getJSONObject("response"));
						// The preferences are written only after fillDatabase has returned. A
						// parse failure therefore keeps the old version and needToUpdate, and the
						// next start downloads again.
						SharedPreferences.Editor dataEditor = crucialData.edit();
						dataEditor.putInt("verOfDB", AppClass.verOfDB);
						dataEditor.putBoolean("needToUpdate", false);
						dataEditor.commit();
						goOn();
						// This return skips the toast below. Every other path (the sentinel, a
						// status without "success", a JSONException) falls through to the toast
						// and leaves this activity on screen.
						return;
					}
				} catch (JSONException e) {
					Log.e("JSON Parser", "Error parsing menu " + e.toString());
				}
			}
			Toast.makeText(getApplicationContext(), "Sprawdź połączenie z internetem ", Toast.LENGTH_LONG).show();
		}
	}
}

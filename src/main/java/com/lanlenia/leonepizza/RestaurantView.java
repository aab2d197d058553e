/*
 * Shows the address and phone numbers of the restaurant chosen in AppClass.whichRest, which
 * RestaurantChooseMenu sets. layoutStuff applies fonts and finds the views, then calls
 * getStuffFromDB to open sqliteDB and query that restaurant, fills the fields from the first
 * cursor row and closes the cursor and the database.
 */
package com.lanlenia.leonepizza;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

public class RestaurantView extends Activity 
{

	private sqliteDB db;
	Cursor dbCursor;
	
	TextView adresTittleTextView, streeTextView,postalCodeTextView,number1TextView,number2TextView;
	TextView otwarTextView,dniPonCzwTextView,dniPiaSobTextView,dniNiedzTextView,godzinyPonCzwTextView,godzinyPiaSobTextView,godzinyNiedzTextView;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restaurant_info);
		layoutStuff();
	}
	
	private void layoutStuff() 
	{
		 //ustawianie czcionek, ustawianie tekstu w polach
	    Typeface body = Typeface.createFromAsset(getAssets(), "KGTwoisBetterThanOne.ttf");
	    Typeface lato_latin = Typeface.createFromAsset(getAssets(), "LatoLatin-Bold.ttf");




	    adresTittleTextView = (TextView) findViewById(R.id.rest_info_adres_title);
	    adresTittleTextView.setTypeface(body);
	    
	    streeTextView = (TextView)findViewById(R.id.rest_info_ulica);
	    postalCodeTextView = (TextView)findViewById(R.id.rest_info_kod_pocztowy);
	    number1TextView = (TextView)findViewById(R.id.rest_info_nr_tel_pier);
	    number2TextView = (TextView)findViewById(R.id.rest_info_nr_tel_drug);
	    
	    otwarTextView = (TextView) findViewById(R.id.rest_info_otwarte_title);
	    otwarTextView.setTypeface(body);
	    
	    dniPonCzwTextView = (TextView) findViewById(R.id.rest_info_dni1);
	    dniPiaSobTextView = (TextView) findViewById(R.id.rest_info_dni2);
	    dniNiedzTextView = (TextView) findViewById(R.id.rest_info_dni3);
	    
	    godzinyPonCzwTextView = (TextView) findViewById(R.id.rest_info_godziny1);
	    godzinyPiaSobTextView = (TextView) findViewById(R.id.rest_info_godziny2);
	    godzinyNiedzTextView = (TextView) findViewById(R.id.rest_info_godziny3);
	    
	    getStuffFromDB();
	    if (dbCursor != null) {
		    // Columns 4 and 5 are joined with a space into the street line, 2 and 3 into the
		    // postal code line, and 6 and 7 each get the +48 prefix, so a stored 123456789 shows
		    // as +48 123456789. With no row, the fields keep their layout text.
		    if  (dbCursor.moveToFirst())
			{
			    streeTextView.setText(dbCursor.getString(4)+ " "+ dbCursor.getString(5));
			    postalCodeTextView.setText(dbCursor.getString(2)+ " "+ dbCursor.getString(3));
			    number1TextView.setText("+48 "+dbCursor.getString(6));
			    number2TextView.setText("+48 "+ dbCursor.getString(7));
			}
		    dbCursor.close();
	    }
	    // The database opened in getStuffFromDB is closed here after the cursor, even when the
	    // cursor is null.
	    db.close();
		
		
	}

	private void getStuffFromDB()
	{
	    this.db = new sqliteDB(getApplicationContext());
		db.open();
		dbCursor = db.getRestaurant(AppClass.whichRest);
		Log.i("cursor",dbCursor.toString());
	}
}

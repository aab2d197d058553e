/*
 * Lists the products held in AppClass.basket, with the total price and product count shown above,
 * and lets the user remove an item after a yes/no dialog or go to checkout. MyArrayAdapter reads
 * the shared list directly, so the list, AppClass.amount_Of_Money and AppClass.amount_oF_Products
 * must change together; the delete handler updates all three, then rebuilds the adapter and click
 * listener through updateLayout. onStart refreshes the totals and opens WelcomingScreen when the
 * needToUpdate flag is set.
 */
package com.lanlenia.leonepizza;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;

public class basket extends ActionBarActivity 
{

    TextView sumaTextView, iloscProduktowTextView;
    ListView listView;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Reuses the choose_type_of_food layout, whose total, count and list views this screen
		// fills.
		setContentView(R.layout.choose_type_of_food);
		setFontsAnd();
		changeTheActionBar();
		fillTheLayout();
	    ClicksRegister();
	}
	
	//ustawianie napisow na actionbarze
	private void changeTheActionBar() 
	{
		ActionBar actionBar = getSupportActionBar();
	    actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
	    actionBar.setTitle("TWÓJ KOSZYK"); // ustawienie tytulu
	    actionBar.setHomeButtonEnabled(false); // wylaczenie kliku w loga na actionbar
	    Typeface body = Typeface.createFromAsset(getAssets(), "KGTwoisBetterThanOne.ttf");
	    TextView yourTextView;
		int titleId;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		{
            titleId = getResources().getIdentifier("action_bar_title", "id", "android");
        } 
		else 
        {
            // Assuming support library is used, id might be different
            titleId = R.id.action_bar_title; 
            
        }
	    yourTextView = (TextView) findViewById(titleId);
	    yourTextView.setTextColor(getResources().getColor(R.color.LeoneGreen));
	    yourTextView.setTypeface(body);
	    yourTextView.setTextSize(28);
	    
	}

	//ustawienie czcionek na Layoucie
	private void setFontsAnd() 
	{
	    Typeface body = Typeface.createFromAsset(getAssets(), "KGTwoisBetterThanOne.ttf");
	    sumaTextView = (TextView) findViewById(R.id.choose_do_zaplaty);
	    sumaTextView.setTypeface(body);
	    iloscProduktowTextView = (TextView) findViewById(R.id.choose_produkty);
	    iloscProduktowTextView.setTypeface(body);
	}
	
	 //zlozenie zamowienia
	public void dokasy(View v)
	 {
		 Intent i = new Intent(this,checkout.class);
		 startActivity(i);
		 // finish removes this screen, so going back from checkout does not return to this list.
		 finish();
	 }
	 
	// wypelnianie layoutu
	private void fillTheLayout() 
	{
	
		//tworzenie adaptera wyciagajacego dane
	    ArrayAdapter <pizzaObject> customAdapter= new MyArrayAdapter();
	    listView = (ListView) findViewById(R.id.choose_list_view);
	    listView.setAdapter(customAdapter);
	}
	
	
	
	@Override
	protected void onStart()
	{
	    super.onStart();
	    
	    if (AppClass.amount_Of_Money!=0)
	    {
	    	// DecimalFormat "##.00" keeps two decimals but has no minimum integer digit, so 0
	    	// would print as ".00"; zero is therefore written out as "0.00zł", while 32.5 becomes
	    	// "32.50zł".
	    	sumaTextView.setText(new DecimalFormat("##.00").format(AppClass.amount_Of_Money)+"zł");
	    }
	    else
	    {
	    	sumaTextView.setText("0.00zł");
	    }
	    iloscProduktowTextView.setText(Integer.toString(AppClass.amount_oF_Products));
	    
	    SharedPreferences crucialData = getSharedPreferences("crucial", MODE_PRIVATE);
	    //dzien updatu
    	if (crucialData.getBoolean("needToUpdate", false) == true)
    	{
    		Intent i = new Intent(this, WelcomingScreen.class); 
    		startActivity(i);
    	}
	}
	 
	 //ADAPTER KTORY DZIALA NA LISTVIEW
	private class MyArrayAdapter extends ArrayAdapter<pizzaObject>
	{
		public MyArrayAdapter()
		{
			// Backed by the shared AppClass.basket list itself, so positions in the ListView match
			// indexes into that list.
			super(basket.this,R.layout.how_look_item,AppClass.basket);
		}
		
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View takenView = convertView; // widok ktory bedzie zwracany
			// Recycled rows are refilled in place; a new how_look_item row is inflated only when
			// none is offered.
			if (takenView == null)
			{
				takenView = getLayoutInflater().inflate(R.layout.how_look_item, null, false);
			}
			
			
			// szukamy produktu w koszyku
			pizzaObject currentProduct = AppClass.basket.get(position);
			// ustawianie czcionek
			Typeface body = Typeface.createFromAsset(getAssets(), "KGTwoisBetterThanOne.ttf");
			
			// znajdz pola ktore chcesz wypelnic, sciagnij z wiadomosci dane i je ustaw w polach
			
			
			//nazwa pizzy - na layoucie
			TextView name = (TextView) takenView.findViewById(R.id.item_name);
			name.setText(currentProduct.name);
			name.setTypeface(body);
						
			//szczegoly pizzy - na layoucie i w pizzaObject 
			TextView description = (TextView) takenView.findViewById(R.id.item_descri);
			description.setText(currentProduct.ingredients); // ustawianie
			
			
			TextView prize = (TextView) takenView.findViewById(R.id.item_cena);
			double price = currentProduct.pricea;
				
			prize.setTypeface(body);
			TextView prize2 = (TextView) takenView.findViewById(R.id.item_cena2);
			// The second price field is always blanked; only item_cena shows a price, formatted
			// like the total.
			prize2.setText("");
			
			prize.setText(new DecimalFormat("##.00").format(price)+"zł");
			
			return takenView;
		}

	}
	 
	 
	 
	
	 
	 // REAKCJA NA KLIKANIE W ITEMY LISTY - USUWANIE ITEMU Z BASKETA
	 private void ClicksRegister()
		{
		    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	        {
	           public void onItemClick(AdapterView<?> parent, View view, final int position,long id)
	           {
	        		//otworz okienko z zapytaniem czy potwierdzasz decyzje o usunieciu z koszyka
	        	   new AlertDialog.Builder(basket.this)
	     	        .setMessage("Czy chcesz usunąć tą pozycję z koszyka?")
	     	        .setPositiveButton("TAK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
							// position is fixed when the row is clicked; the item's price and one
							// unit are taken off the totals before it leaves the list, keeping all
							// three in step.
							pizzaObject toDelete = AppClass.basket.get(position);
			            	AppClass.amount_Of_Money-=toDelete.pricea;
			            	AppClass.amount_oF_Products--;
			            	AppClass.basket.remove(position);
			            	// updateLayout builds a fresh adapter over the changed list and
			            	// registers this listener again on the ListView.
			            	updateLayout();
							
						}
					})
	     	        .setNegativeButton("NIE", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
								// jesli nie chcesz usunac po prostu zamknij okienko
						}
					})
	     	        .show()
	     	        ;
	           }
	       });
		}


	 
	 
	 // update layoutu
	private void updateLayout() 
	{
		// The new adapter and listener replace the old ones so the list shows the shortened
		// basket; the totals then follow the same zero rule as onStart.
		fillTheLayout();
		ClicksRegister();
		if (AppClass.amount_Of_Money!=0)
	    {
	    	sumaTextView.setText(new DecimalFormat("##.00").format(AppClass.amount_Of_Money)+"zł");
	    }
	    else
	    {
	    	sumaTextView.setText("0.00zł");
	    }
	    iloscProduktowTextView.setText(Integer.toString(AppClass.amount_oF_Products));
	}
	
	
	
	
	public void onBackPressed()
	{
		// Back only closes this screen; the basket contents in AppClass are kept.
		finish();
	}
	 
	  @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate(R.menu.main, menu);
	        return super.onCreateOptionsMenu(menu);
	    }
	
	  
	  
	 
}

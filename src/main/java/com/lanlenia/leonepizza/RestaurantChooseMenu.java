/*
 * Shows the screen where a logged-in user picks one of three restaurants. onCreate styles the
 * action bar with the stored user name, sets fonts and empties the shared basket in AppClass; each
 * restaurant button stores a restaurant number and name in AppClass, opens menuChooseTypeOfFood
 * and closes this screen. onStart redirects to WelcomingScreen when needToUpdate is set and to
 * Leone_login when neither login flag is set. Logging out shows a dialog and runs LogoutUser,
 * which posts to the server in the background and, on a response, clears the login state in the
 * "crucial" preferences before returning to Leone_login.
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
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnLogoutListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;

public class RestaurantChooseMenu extends ActionBarActivity {
	
	// facebook
	SimpleFacebook mSimpleFacebook;
	/**
	 * Progress dialog created by Log_out_menuBut and dismissed by LogoutUser.onPostExecute in both
	 * of its branches, so it must be assigned before the task starts.
	 */
	Dialog d;
	 
	  

	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chooserestaurant);
		changeTheActionBar();
		setLayoutStuff();
		// Runs on each onCreate, so any products picked for an earlier restaurant are dropped
		// whenever this screen is built anew.
		clearBasket();
	}
	 
	
	@Override
    protected void onResume() 
	{   
        // The SimpleFacebook instance is fetched here rather than in onCreate; onActivityResult
        // and the logout path both call through this field, so they rely on onResume having run
        // first.
        mSimpleFacebook = SimpleFacebook.getInstance(this); 
        super.onResume();
	}
	
	
	//ustawianie actionbara
	private void changeTheActionBar() 
	{
		ActionBar actionBar = getSupportActionBar();
	    actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
	    // Every screen reads the same "crucial" file. With no stored name the title reads
	    // "Witaj, user".
	    crucial = getSharedPreferences("crucial",MODE_PRIVATE); // pobranie shared preferences
	    actionBar.setTitle("Witaj, " + crucial.getString("uzytkownik", "user")); // ustawienie tytulu na nazwe uzytkownika
	    actionBar.setHomeButtonEnabled(false); // wylaczenie kliku w loga na actionbar
	    
	    Typeface body = Typeface.createFromAsset(getAssets(), "KGTwoisBetterThanOne.ttf");
	    TextView yourTextView;
		int titleId;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		{
            // From Honeycomb on, the title is the platform's own view with id action_bar_title,
            // looked up by name at run time; older versions use the support library's id.
            titleId = getResources().getIdentifier("action_bar_title", "id", "android");
        } 
		else 
        {
            // Assuming support library is used, id might be different
            titleId = R.id.action_bar_title; 
            
        }
	    // Restyles the found title view directly with the LeoneGreen colour, the bundled font and
	    // text size 28.
	    yourTextView = (TextView) findViewById(titleId);
	    yourTextView.setTextColor(getResources().getColor(R.color.LeoneGreen));
	    yourTextView.setTypeface(body);
	    yourTextView.setTextSize(28);
	    
	}
	
	//czionnosci na layoucie
	private void setLayoutStuff() 
	{
		 //ustawianie czcionek, ustawianie tekstu w polach
	    Typeface body = Typeface.createFromAsset(getAssets(), "KGTwoisBetterThanOne.ttf");
	    Typeface montserrat = Typeface.createFromAsset(getAssets(), "Montserrat-Bold.ttf");
	    Typeface lato_latin = Typeface.createFromAsset(getAssets(), "LatoLatin-Bold.ttf");
	    TextView tv;
	    Button b;
	    Button b2;
	    Button b3;
	    
	    tv = (TextView) findViewById(R.id.rest_title);
	    tv.setTypeface(body);
	    b = (Button) findViewById(R.id.choose_rest_first_rest);
	    b2 = (Button) findViewById(R.id.choose_rest_second_rest);
	    b3 = (Button) findViewById(R.id.choose_rest_third_rest);
	    b.setTypeface(lato_latin);
	    b2.setTypeface(lato_latin);
	    b3.setTypeface(lato_latin);
	}
	
		//czyszczenie koszyka, reset liczby produktow
	private void clearBasket() 
	{
		// Resets the three shared basket values together: the product count, the money total and
		// the list that basket.MyArrayAdapter displays.
		AppClass.amount_oF_Products = 0;
		AppClass.amount_Of_Money = 0;
		AppClass.basket = new ArrayList <pizzaObject>();	 
	}
	
	
	// onButtonClicks
	// resztauracja 1 - GORNA
	public void rest_chooseFirst(View v)
	{
		Intent i = new Intent(this,menuChooseTypeOfFood.class);
		// whichRest numbers run opposite to the buttons: the first button stores 3, the second 2
		// and the third 1. RestaurantView passes this number straight to sqliteDB.getRestaurant to
		// load the address.
		AppClass.whichRest=3;
		AppClass.choosenRestName = "ORUNIA GÓRNA";
		i.putExtra("choosenRest", "OruniaGórna");
		startActivity(i);
		finish(); //aby nie wracac z menu do wyboru restauracji
	}
	// restauracja 2 - ORUNIA
	public void rest_chooseSecond(View v)
	{
		Intent i = new Intent(this,menuChooseTypeOfFood.class);
		AppClass.whichRest=2;
		AppClass.choosenRestName = "ORUNIA";
		i.putExtra("choosenRest", "Orunia");
		startActivity(i);
		finish(); //aby nie wracac z menu do wyboru restauracji
	}
	// restauracja 3 - ZASPA
	public void rest_chooseThird(View v)
	{
		Intent i = new Intent(this,menuChooseTypeOfFood.class);
		AppClass.whichRest=1;
		i.putExtra("choosenRest", "Zaspa");
		AppClass.choosenRestName = "ZASPA";
		startActivity(i);
		finish(); //aby nie wracac z menu do wyboru restauracji
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    // odpowiadamy na wynik klikniecia fb
	    mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
	    super.onActivityResult(requestCode, resultCode, data);
	    // Forwards the same result to both the SimpleFacebook helper and the static active
	    // Facebook Session.
	    Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}
	
	
	
	
	
	// obsluga logout facebook
	OnLogoutListener onLogoutListener = new OnLogoutListener() 
	{
	    // Passed to SimpleFacebook.logout in LogoutUser.onPostExecute; only the success callback
	    // does anything, logging the sign-out.
	    @Override
	    public void onLogout() 
	    {
	        Log.i("vb", "You are logged out");
	    }

	    @Override
	    public void onThinking() 
	    {
	    }

	    @Override
	    public void onException(Throwable throwable) 
	    {
	    }

	    @Override
	    public void onFail(String reason) 
	    {
	    }
	};
	
	
	
	// SHARED PREFERENCES DLA WSZYSTKICH KLAS
	SharedPreferences crucial;
	
	public void Log_out_menuBut(MenuItem v)
	{
		// Shows the checkingscreen layout in a dialog while the request runs in the background.
		d = new Dialog(this, R.style.CustomDialogTheme);
		d.setContentView(R.layout.checkingscreen);
	    d.show();
	    new LogoutUser().execute();
	}
	
	
	
	

	 // wylogowanie
	 public class LogoutUser extends AsyncTask<String, String, String> 
	 {
		 SharedPreferences crucialData;
		 JSONArray jArray = null;
		 String result = null;
		 StringBuilder sv = null;
		 InputStream is = null;
		 
		 /**
		  * Left empty, so the POST sends an empty URL-encoded body; the request depends on the
		  * Cookie header added below.
		  */
		 ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	      
		  
		 @Override
		 protected String doInBackground(String... params) 
		 {
			 // Stays empty unless the host lookup fails; the later branches use it to tell a
			 // missing network from other errors.
			 String getexcept="";
			 crucialData = getSharedPreferences("crucial",MODE_PRIVATE);
			 
	          
			     try 
			     {
					 DefaultHttpClient httpclient = new DefaultHttpClient();
					 httpclient.getCookieStore().getCookies();
					 
					 HttpPost httppost = new HttpPost("https://pizzeria.example/uzytkownicy/wyloguj.json");
					 
					// Jesli ciasteczko istnieje ustaw cookie w nagłówku
					 if(!crucialData.getString("Cookie", "").equals(""))
					 {
						 // Sends back the session cookie saved earlier under the Cookie key, if
						 // one exists.
						 httppost.setHeader("Cookie", crucialData.getString("Cookie", ""));
					 }
					 httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
					 
					 HttpResponse response = httpclient.execute(httppost); 
					 
					 // Zapisz Cookie
					 Header[] cookieHeader = response.getHeaders("Set-Cookie");
					 
					 
					 
					 // Jesli w preferencjach nie ma jeszcze cookie zapisz otrzymane z serwera
					 if(crucialData.getString("Cookie", "").equals("") && cookieHeader.length > 0)
					 {
						 // Only the first Set-Cookie header is kept, and only when no cookie is
						 // stored yet; a stored cookie is never replaced here.
						 SharedPreferences.Editor dataEditor = crucialData.edit();
						 dataEditor.putString("Cookie",cookieHeader[0].getValue()); 
						 dataEditor.commit();
					 }
					    
					    
					 HttpEntity entity = response.getEntity();
					 
				     is = entity.getContent();
				 }	
				 catch (UnknownHostException except)
				 {
					 // A failed host lookup is the one error reported as no internet; any other
					 // exception is only logged and leaves is null.
					 getexcept = "internety";
				 }
				 
				 catch(Exception e)
				 {
					Log.e("TryToPost", "Error in http conntection"+e.toString());
				 }

			//jesli jest polaczenie z serwerem
			if (getexcept.equals(""))
			{
				//convert response to string
				try
				{
					// Decodes the body as ISO-8859-1 with an 8-character buffer; when is is null
					// after a failed request, this throws, the catch logs it and result stays
					// null.
					BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"),8);
					sv = new StringBuilder();
					String line = reader.readLine();
					sv.append(line + "\n");
					
					while((line = reader.readLine()) != null)
					{
						sv.append(line + "\n");
					}
				
					is.close();
					result=sv.toString();
				}
				
				catch(Exception e)
				{
					Log.e("log_tag", "Error converting result" + e.toString());
				}
			}
			else if(getexcept.equals("internety"))
			{
				result = "niemaneta";
			}
				 
			// Returns the body text, the "niemaneta" marker or null; onPostExecute treats any
			// other non-null text as a successful logout, whatever the server replied.
			return result;
		 }
		
		  @Override
		  protected void onPostExecute(String result)
		  {
			  //jesli sa internety 
			  if (result != null && !result.equals("niemaneta"))
			  {
				  
					Toast.makeText(getApplicationContext(), "wylogowano", Toast.LENGTH_LONG).show();
					
					// pobierz dane krytyczne
					SharedPreferences prefSharedPreferences = RestaurantChooseMenu.this.getSharedPreferences("crucial",MODE_PRIVATE);
					SharedPreferences.Editor editor = prefSharedPreferences.edit();
					
					//wyloguj FB -wyloguj z fb jesli jestes zalogowany
					if (prefSharedPreferences.contains("fbLogged"))
					{
						// Facebook sign-out runs only when fbLogged is stored and true: the helper
						// logs out, any open session's token is cleared and the flag is set false.
						if(prefSharedPreferences.getBoolean("fbLogged", false)==true)
						{
						 	mSimpleFacebook.logout(onLogoutListener);
							Session currentSession = mSimpleFacebook.getSession();
							if (currentSession != null)
							{
							    currentSession.closeAndClearTokenInformation();
							   	}
							editor.putBoolean("fbLogged", false);
						}
					}
					
					// wyloguj leone 
					if (prefSharedPreferences.contains("leoneLogged"))
					{
						if(prefSharedPreferences.getBoolean("leoneLogged", false)==true)
						{
							editor.putBoolean("leoneLogged", false);
						}
					}
					// Whatever the login method, the stored email is blanked and howLogged reset
					// to 0, so onCreateOptionsMenu picks the regular menu next time.
					editor.putString("loggedEmail","");
					editor.putInt("howLogged", 0);
					// commit writes synchronously, so the cleared flags are stored before
					// Leone_login starts and runs its own checks.
					editor.commit();
					d.dismiss();
					Intent i = new Intent(RestaurantChooseMenu.this,Leone_login.class);
					startActivity(i);
					finish();  
			  }
			//jesli nie ma internetow
			  else
			  {
				  // Covers both a failed host lookup and a null result from other errors; the
				  // login flags are left untouched, so the user stays signed in and can retry.
				  Toast.makeText(getApplicationContext(), "Zanim sprobujesz się ponownie wylogować, sprawdź połączenie z internetem", Toast.LENGTH_LONG).show();
				  d.dismiss();
			  }
		  	}
	}
	 
	
	 @Override
	   public boolean onCreateOptionsMenu(Menu menu) 
	 {
        // Inflate the menu; this adds items to the action bar if it is present.
	    MenuInflater inflater = getMenuInflater();
	    // howLogged 1 selects the Facebook variant of the menu; 0, the default when unset, and any
	    // other value get the regular one.
	    if (getSharedPreferences("crucial",MODE_PRIVATE).getInt("howLogged", 0) == 1)
	    {
		    inflater.inflate(R.menu.user_basket_fb, menu);
	    }
	    else
	    {
	    	inflater.inflate(R.menu.user_basket, menu);
	    }
	    return super.onCreateOptionsMenu(menu);
    }
	 
	 
	 // funkcje ktore obluguja klikanie w itemy w menu
	 public void Go_To_User_Details_Change(MenuItem v)
	 {
		 Intent i = new Intent(this, changeUserDetails.class);
		 startActivity(i);
	 }
	 
	 public void Go_To_User_Password_Change(MenuItem v)
	 {
		 Intent i = new Intent(this, changePasswordScreen.class);
		 startActivity(i);
	 }
	 
	 
	// otwiera koszyk
		public void goToBasket(MenuItem v)
		{
			Intent i = new Intent(this, basket.class);
			startActivity(i);
		}
		
		 @Override
		    protected void onStart() 
		 {
		    	super.onStart();
		    	SharedPreferences crucialData = getSharedPreferences("crucial", MODE_PRIVATE);
			    //dzien updatu
		    	if (crucialData.getBoolean("needToUpdate", false) == true)
		    	{
		    		// Opened without finishing, so this screen stays beneath WelcomingScreen, and
		    		// the login check below still runs in the same call.
		    		Intent i = new Intent(this, WelcomingScreen.class); 
	        		startActivity(i);
		    	}
		    	// jesli nie jestes zalogowany
				if (!(crucialData.getBoolean("leoneLogged", false) || crucialData.getBoolean("fbLogged", false)))
				{
					// A user with neither leoneLogged nor fbLogged true is sent to Leone_login and
					// this screen closes; right after LogoutUser has cleared both flags, every
					// start takes this path.
					Intent i = new Intent(this, Leone_login.class); 
		    		startActivity(i);
		    		finish();
				}
			   }
		
			
		
		// idz do danych uzytkownika
		public void Go_To_User_Details(MenuItem v)
		{
			Intent i = new Intent (RestaurantChooseMenu.this,UserAccount.class);
			startActivity(i);
		}
	 
	 
}

/*
 * Holds process-wide state in static fields that every screen reads and overwrites: the chosen
 * restaurant and food, the checkout container, a basket of pizzaObject items and running totals.
 * At start-up it also hands a Facebook configuration with the email permission to SimpleFacebook.
 * The fields live as long as the process and are only reset to the initial values below when the
 * process restarts. Android calls onCreate before any activity is created, so the configuration is
 * in place before a screen uses SimpleFacebook.
 */
package com.lanlenia.leonepizza;

import android.app.Application;

import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;

import java.util.ArrayList;
import java.util.List;

public class AppClass extends Application {
	
	/**
	 * Has no initializer, so it stays null until some other code assigns it; readers must handle
	 * null.
	 */
	public static checkoutData checkoutDataContainer;
	
	public static obiadyObject choosenObiadObject;
	
	public static pizzaObject choosenPizzaObject;


 	//TA ZMIENNA DZIAŁA PRZY UPDATECIE APLIKACJI - WPISZMY JEŻELI CHCEMY USTAWIC NOWĄ WERSJE BAZY DANYCH
	public static int verOfDB=1;

	//ABY WIEDZIEĆ KTÓRY RESTAUARCJE/ZMIENNA
	public static int whichRest=0;
	
	//ABY WIEDZIEC KTORY POSILEK CHCEMY OGLADAC (PIZZA/OBIAD/SALATKI)
	public static int wchichFood=0;
	
	
	//ZASTAWIA CHOSEN REST NAME I CHOSEN FOOD NAME
	public static String choosenRestName="";
	public static String choosenFoodName="";
	
	//PO TO ABY STWIERDZIĆ CZY NASTĄPIŁA ZMIANA CHECKOUTA - BY GO ODSWIERZYĆ (W PRZYPADKU SELECTINEGO HOWTOPAYLAYOUTA)
	public static boolean isCheckoutDataChangeed=false;
	
	
	/**
	 * Starts empty and is one shared unsynchronized list, so it should only be changed from the UI
	 * thread.
	 */
	public static List<pizzaObject> basket=new ArrayList<pizzaObject>();
	
	//DLA MAPY (DOWIEDZIEC SIE KTORY REST)
	public static int RestOnMap = 0;
	 
	 ///////////////////////SZLAK PO KLIENCIE ////////////////////////// 
	  public static double amount_Of_Money=0;
	  /**
	   * Both totals start at zero, and nothing in this class keeps them in step with basket.
	   */
	  public static int amount_oF_Products=0;
	  
	 ///////////////////////SZLAK PO KLIENCIE ////////////////////////// 
	  
	  
	  //Facebook Stuff
	  //--------------------------------------------------------------------
	    // Application permissions
	    Permission[] permissions = new Permission[] {Permission.EMAIL};
	    /**
	     * Facebook configuration with app id, namespace and basic permissions.
	     */
	    SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
	                                        .setAppId(Integer.toString(R.string.app_fb_id))
	                                        .setNamespace("com.example.pizzeria")
	                                        .setPermissions(permissions)
	                                        .build();
	    
	    /**
	     * Runs once per process, ahead of every activity, so this is the one place the
	     * SimpleFacebook configuration is set.
	     */
	    @Override
	    public void onCreate() {
	        super.onCreate();

	        // set configuration
	        SimpleFacebook.setConfiguration(configuration);
	    }
	    
	    /**
	     * Only delegates to the superclass; the platform does not call onTerminate on real
	     * devices, so cleanup placed here would not run.
	     */
	    @Override
	    public void onTerminate() {
	    	super.onTerminate();
	    	
	    }
	
	//--------------------------------------------------------------------
}

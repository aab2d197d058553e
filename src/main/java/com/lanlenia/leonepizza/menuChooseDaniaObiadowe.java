/*
 * Screen that lists dinner dishes of category 1 for the restaurant chosen in AppClass.whichRest,
 * read from the local sqlite database into in-memory obiadyObject entries that back a custom list
 * adapter. Tapping a plain dish adds it straight to the static basket in AppClass and updates the
 * on-screen item count and total. Tapping a set dish hands it to customizationOfObiad through
 * AppClass.choosenObiadObject. Options-menu handlers open account, basket, info and checkout
 * screens. LogoutUser posts a logout request off the main thread, then clears the login flags in
 * the "crucial" preferences and returns to the login screen.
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

/**
 * Basket totals live in static AppClass fields shared with other screens, so this activity only
 * reads and updates them.
 */
public class menuChooseDaniaObiadowe extends ActionBarActivity {


    /**
     * Rebuilt on each getAllDishes call; MyArrayAdapter receives this same list reference and
     * reads from it in getView.
     */
    private List<obiadyObject> itemsData;
    String choosenType;
    private sqliteDB db;
    private SharedPreferences crucialData;
    /**
     * Closed inside PutCursorToDinnerList only when it had at least one row.
     */
    private Cursor DataCursor;
    /**
     * Progress dialog created when logout starts; LogoutUser.onPostExecute dismisses it on both
     * the success and the failure path.
     */
    Dialog d;
    ListView listView;
    TextView moneyInBasketTextView;
    TextView moneyInBasketTitleTextView;
    TextView productsInBaskeTextView;
    TextView productsInBaskeTitleTextView;

    SimpleFacebook mSimpleFacebook;
    /**
     * Only the success callback does anything, and it just writes a log line; failures and
     * exceptions are ignored.
     */
    OnLogoutListener onLogoutListener = new OnLogoutListener() {

        @Override
        public void onFail(String reason) {

        }

        @Override
        public void onThinking() {
        }

        @Override
        public void onLogout()
        {
            Log.i("vb", "You are logged out");
        }

        @Override
        public void onException(Throwable throwable) {

        }
    };

    /**
     * Order matters: LoadLayout must bind the basket TextViews before onStart writes to them, and
     * fillListWithDataFromDB assigns listView in SetAdapters, which ClicksRegister needs or it
     * would hit a null reference.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_type_of_food);
        LoadLayout();
        changeTheActionBar();
        crucialData = getSharedPreferences("crucial",MODE_PRIVATE);
        fillListWithDataFromDB();
        ClicksRegister();

    }

    /**
     * On Honeycomb and later, the title view is found through the platform's "action_bar_title"
     * id; older versions use the app's own R.id.action_bar_title. The custom font, colour and size
     * 28 are then applied to it.
     */
    private void changeTheActionBar()
    {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        actionBar.setTitle("MENU: DANIA OBIADOWE");

        Typeface better = Typeface.createFromAsset(getAssets(), "KGTwoisBetterThanOne.ttf");
        int titleId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            titleId = getResources().getIdentifier("action_bar_title", "id", "android");
        else
            titleId = R.id.action_bar_title;
        TextView yourTextView = ((TextView) findViewById(titleId));
        yourTextView.setTextColor(getResources().getColor(R.color.LeoneGreen));
        yourTextView.setTypeface(better);
        yourTextView.setTextSize(28);
    }
    @Override
    protected void onResume()
    {
        // mSimpleFacebook is set here, so onActivityResult and the logout flow depend on onResume
        // having run first.
        mSimpleFacebook = SimpleFacebook.getInstance(this);
        super.onResume();
    }

    private void LoadLayout()
    {
        Typeface better = Typeface.createFromAsset(getAssets(),"KGTwoisBetterThanOne.ttf");
        Typeface bold =Typeface.createFromAsset(getAssets(), "Montserrat-Bold.ttf");
        Typeface latin =Typeface.createFromAsset(getAssets(), "LatoLatin-Bold.ttf");

        moneyInBasketTextView = (TextView)findViewById(R.id.choose_do_zaplaty);
        productsInBaskeTextView = (TextView)findViewById(R.id.choose_produkty);

        moneyInBasketTextView.setTypeface(better);
        productsInBaskeTextView.setTypeface(better);

        moneyInBasketTitleTextView = (TextView)findViewById(R.id.checkout_sum_zamow);
        productsInBaskeTitleTextView = (TextView)findViewById(R.id.addToBasketName);

        moneyInBasketTitleTextView.setTypeface(latin);
        productsInBaskeTitleTextView.setTypeface(latin);

    }
    /**
     * Refreshes the basket summary each time the screen becomes visible, so totals changed on
     * other screens show up on return. The zero case is written out because the pattern "##.00"
     * has no required integer digit: 0 would format as ".00" and 0.5 as ".50", while 12.5 gives
     * "12.50".
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        if(AppClass.amount_Of_Money != 0)
        {
            DecimalFormat df = new DecimalFormat("##.00");
            moneyInBasketTextView.setText(df.format(AppClass.amount_Of_Money)+"zł");
        }
        else moneyInBasketTextView.setText("0.00zł");

        productsInBaskeTextView.setText(Integer.toString(AppClass.amount_oF_Products));
        //Check if needs to refresh the menu
        SharedPreferences prefSharedPreferences = getSharedPreferences("crucial",MODE_PRIVATE);
        // When the needToUpdate flag is set, WelcomingScreen is started on top; this activity is
        // not finished.
        if(prefSharedPreferences.getBoolean("needToUpdate",false)){
            Intent intent = new Intent(this,WelcomingScreen.class);
            startActivity(intent);
        }
    }

    /**
     * All cursor reads finish inside getAllDishes before db.close(). The adapter only reads the
     * in-memory itemsData, so closing the database does not affect the rows shown.
     */
    private void fillListWithDataFromDB()
    {


        db = new sqliteDB(getApplicationContext());
        db.open();
        getAllDishes();
        SetAdapters();
        db.close();
    }

    private void SetAdapters()
    {
        ArrayAdapter<obiadyObject> customAdapter = new MyArrayAdapter();
        listView = (ListView)findViewById(R.id.choose_list_view);
        listView.setAdapter(customAdapter);
    }

    private void getAllDishes()
    {
        itemsData = new ArrayList<obiadyObject>();
        // Category 1 is fixed here; the restaurant comes from the shared AppClass.whichRest.
        DataCursor = db.getDinnerOfCategory(1,AppClass.whichRest);
        PutCursorToDinnerList();
    }

    /**
     * Starts menuChooseTypeOfFood explicitly and finishes this screen instead of calling super, so
     * Back always lands on the category chooser whatever the back stack holds.
     */
    @Override
    public void onBackPressed()
    {

        Intent intent = new Intent(this,menuChooseTypeOfFood.class);
        startActivity(intent);
        finish();
        return;
    }

    /**
     * Reads columns by position: 0 id, 1 restaurant, 2 category, 3 name, 4 set flag, 5 price, 6
     * description. Set dishes (flag 1) also get the restaurant's side dishes, salads and sauces,
     * re-queried for every set dish. Other dishes get empty lists rather than null, so later
     * size() calls on them work.
     */
    private void PutCursorToDinnerList()
    {
        if(DataCursor != null && DataCursor.moveToFirst())
        {
            do {
                List<obiadDodatki> dodatki = new ArrayList<obiadDodatki>();
                List<obiadDodatki> surowki = new ArrayList<obiadDodatki>();
                List<obiadDodatki> sosy = new ArrayList<obiadDodatki>();
                int dinner_id = DataCursor.getInt(0);
                int restaurant_id = DataCursor.getInt(1);
                int dinner_category_id = DataCursor.getInt(2);
                String dinner_name_pl_pl = DataCursor.getString(3);
                int dinner_is_set = DataCursor.getInt(4);
                Double dinner_prize = DataCursor.getDouble(5);
                String dinner_description_pl_pl = DataCursor.getString(6);

                if(dinner_is_set == 1) {
                    //FILL IN THE DODATKI/SOSY/SUROWKI
                    Cursor getDodatki = db.getDodatkiToObiad(AppClass.whichRest);
                    // A do-while body always runs once, so the getCount() > 0 guard keeps an empty
                    // cursor from being read at an invalid position; the same pattern repeats for
                    // salads and sauces.
                    getDodatki.moveToFirst();
                    if (getDodatki.getCount() > 0) do {
                        dodatki.add(new obiadDodatki(getDodatki.getInt(0), getDodatki.getInt(1), getDodatki.getString(2)));
                    } while (getDodatki.moveToNext());
                    getDodatki.close();

                    Cursor getsurowki = db.getRawSaladToObiad(AppClass.whichRest);
                    getsurowki.moveToFirst();
                    if (getsurowki.getCount() > 0) do {
                        surowki.add(new obiadDodatki(getsurowki.getInt(0), getsurowki.getInt(1), getsurowki.getString(2)));
                    } while (getsurowki.moveToNext());
                    getsurowki.close();

                    Cursor getsosy = db.getSosyToObiad(AppClass.whichRest);
                    getsosy.moveToFirst();
                    if (getsosy.getCount() > 0) do {
                        sosy.add(new obiadDodatki(getsosy.getInt(0), getsosy.getInt(1), getsosy.getString(2)));
                    } while (getsosy.moveToNext());
                    getsosy.close();
                }
                itemsData.add(new obiadyObject( dinner_id,  restaurant_id,  dinner_category_id,  dinner_name_pl_pl,  dinner_is_set,  dinner_prize,  dinner_description_pl_pl,  dodatki,  surowki,  sosy));

            }while (DataCursor.moveToNext());

            // On a null or empty cursor nothing is added and itemsData stays empty, which gives an
            // empty list view.
            DataCursor.close();
        }
    }

    private void ClicksRegister()
    {
       // The clicked object comes from the adapter, which is the same instance stored in
       // itemsData.
       listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

               obiadyObject clicked = (obiadyObject)listView.getItemAtPosition(position);
               Intent intent;
               clicked.sosy.size();
               // A plain dish becomes a pizzaObject with the dinner price as pricea and 0.0 as
               // priceb, with ifSet 0 and the description copied into ingredients. It is appended
               // to the shared basket and both counters go up. For example, a 20.00 total plus a
               // 15.5 dish shows "35.50zł", and the count goes from 2 to 3.
               if(clicked.getDinner_is_set() == 0)
               {
                   pizzaObject objectToAddObject = new pizzaObject(clicked.getDinner_id(), clicked.getDinner_name_pl_pl(), clicked.getDinner_description_pl_pl(), clicked.getDinner_prize(), 0.0);
                   objectToAddObject.ingredients = clicked.getDinner_description_pl_pl();
                   objectToAddObject.ifSet = 0;
                   AppClass.basket.add(objectToAddObject);
                   AppClass.amount_oF_Products++;
                   AppClass.amount_Of_Money += objectToAddObject.getPricea();

                   Toast.makeText(getApplicationContext(), "Potrawa została dodana do kosza", Toast.LENGTH_LONG).show();
                   //Change it in layout TextViews
                   DecimalFormat df = new DecimalFormat("##.00");
                   moneyInBasketTextView.setText(df.format(AppClass.amount_Of_Money) + "zł");
                   productsInBaskeTextView.setText(Integer.toString(AppClass.amount_oF_Products));

               } else
               {
                   // The chosen set dish is passed through the static AppClass field rather than
                   // the Intent. This screen finishes, so returning from customization needs a new
                   // instance.
                   AppClass.choosenObiadObject = clicked;
                   intent = new Intent(menuChooseDaniaObiadowe.this, customizationOfObiad.class);
                   startActivity(intent);
                   finish();

               }


           }
       });


    }

    /**
     * Forwards results to both SimpleFacebook and the active Facebook Session so their login flows
     * can complete; mSimpleFacebook must already be set by onResume.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }

    /*
    menu bar handlers
     */
    public void Log_out_menuBut(MenuItem v){
        // The dialog is shown before the task starts and stays up until onPostExecute dismisses
        // it.
        d = new Dialog(menuChooseDaniaObiadowe.this,R.style.CustomDialogTheme);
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

    /**
     * A stored howLogged of 1 selects the Facebook menu variant; any other value, including the
     * default 0 written by logout, selects the standard menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();

        SharedPreferences prefSharedPreferences = getSharedPreferences("crucial", MODE_PRIVATE);
        int howLogged;
        howLogged  = prefSharedPreferences.getInt("howLogged",0);
        if(howLogged == 1){
            inflater.inflate(R.menu.user_basket_with_info_fb, menu);
        }
        else{
            inflater.inflate(R.menu.user_basket_with_info,menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Finishes this screen, so leaving checkout does not return to this list.
     */
    public void dokasy(View v){
        Intent intent = new Intent(this,checkout.class);
        startActivity(intent);
        finish();
    }
    public void Go_To_User_Details_Change(MenuItem v)
    {
        Intent intent = new Intent(this,changeUserDetails.class);
        startActivity(intent);
    }
    public void Go_To_User_Password_Change(MenuItem v)
    {
        Intent intent = new Intent(this,changePasswordScreen.class);
        startActivity(intent);
    }
    public void GoToInfo(MenuItem v)
    {
        Intent intent = new Intent(this,RestaurantView.class);
        startActivity(intent);
    }

    /**
     * Posts an empty form to the logout endpoint, sending the stored Cookie header when there is
     * one. It saves the first Set-Cookie value only when no cookie was stored yet. The response
     * body, read line by line, becomes the result. An UnknownHostException produces the sentinel
     * "niemaneta"; any other failure leaves result null.
     */
    public class LogoutUser extends  AsyncTask<String,String,String>
    {
        SharedPreferences crucialData;
        JSONArray jArray = null;
        String result = null;
        StringBuilder sv = null;
        InputStream is = null;
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        @Override
        protected String doInBackground(String... params) {
            String getexcept ="";
            crucialData = getSharedPreferences("crucial",MODE_PRIVATE);
            try{
                DefaultHttpClient httpclient = new DefaultHttpClient();
                httpclient.getCookieStore().getCookies();
                HttpPost httppost = new HttpPost("https://restaurant.example/uzytkownicy/wyloguj.json");
                //there is COOKIE
                if(!crucialData.getString("Cookie","").equals("")){
                    httppost.setHeader("Cookie",crucialData.getString("Cookie",""));
                }
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
                HttpResponse response = httpclient.execute(httppost);
                Header[] cookieHeader = response.getHeaders("Set-Cookie");
                if(crucialData.getString("Cookie","").equals("") && cookieHeader.length > 0){
                    SharedPreferences.Editor dataEditor = crucialData.edit();
                    dataEditor.putString("Cookie", cookieHeader[0].getValue());
                    dataEditor.commit();
                }
                HttpEntity entity = response.getEntity();
                is = entity.getContent();

            }
            catch (UnknownHostException e) {getexcept = "internety";}
            catch(Exception e){
                Log.e("TryToPost", "Error in http conntection"+e.toString());
            }
            // If the request failed for another reason, is is still null, so building the reader
            // throws. That exception is caught, and result stays null, which onPostExecute treats
            // like the sentinel.
            if(getexcept.equals("internety")){ result = "niemaneta"; }
            else{
                try{
                    // Decodes the body as ISO-8859-1 and keeps the line breaks by appending "\n"
                    // to each line.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"),8);
                    sv = new StringBuilder();
                    sv.append(reader.readLine() + "\n");
                    String line = "0";
                    while ((line = reader.readLine()) != null) {
                        sv.append(line+ "\n");
                    }
                    is.close();
                    result = sv.toString();
                }catch(Exception e){
                    Log.e("log_tag", "Error converting result"+e.toString());
                }
            }
            return result;
        }

        /**
         * Any non-null body other than the sentinel counts as a successful logout; its content is
         * not checked. Local state is then reset, howLogged is set to 0 so the next options menu
         * uses the standard layout, and commit runs before the login screen starts.
         */
        @Override
        protected void onPostExecute(String result){
            if(result != null && !result.equals("niemaneta")){
                Toast.makeText(getApplicationContext(),"wylogowano",Toast.LENGTH_LONG).show();
                //get current session of shared preferences (crucial = "nameofsharedpreferencefile")
                SharedPreferences prefSharedPreferences = getSharedPreferences("crucial",MODE_PRIVATE);
                SharedPreferences.Editor editor = prefSharedPreferences.edit();
                // A Facebook login is also logged out, and its token is cleared so the next
                // Facebook login has to go through authorization again.
                if(prefSharedPreferences.contains("fbLogged") && prefSharedPreferences.getBoolean("fbLogged",false) == true){
                    mSimpleFacebook.logout(onLogoutListener);
                    //need to clear session so we can force user to relogin fb
                    Session session = mSimpleFacebook.getSession();
                    if(session !=null){
                        session.closeAndClearTokenInformation();
                    }
                    editor.putBoolean("fbLogged",false);
                }
                if(prefSharedPreferences.contains("leoneLogged") && prefSharedPreferences.getBoolean("leoneLogged",false) == true){
                    editor.putBoolean("leoneLogged",false);
                }
                //clear credential email
                editor.putString("loggedEmail","");
                //set how logged to 0
                editor.putInt("howLogged",0);
                editor.commit();
                d.dismiss();
                Intent intent = new Intent(menuChooseDaniaObiadowe.this,Leone_login.class);
                startActivity(intent);
                finish();

            }
            else{
                // On failure only the toast and dialog dismissal happen; the login flags stay
                // unchanged and the user stays on this screen.
                Toast.makeText(getApplicationContext(), "Zanim sprobujesz się ponownie wylogować, sprawdź połączenie z internetem", Toast.LENGTH_LONG).show();
                d.dismiss();
            }
        }

    }
    //Custom adapter
    private class MyArrayAdapter extends ArrayAdapter<obiadyObject>
    {

        /**
         * Passing itemsData makes getCount and getItemAtPosition follow that list.
         */
        public MyArrayAdapter()
        {
            super(menuChooseDaniaObiadowe.this, R.layout.how_look_item,itemsData);
        }

        /**
         * Reuses convertView when given and inflates how_look_item only otherwise. The font is
         * loaded from assets on every call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View takenView = convertView;
            if(takenView == null)
                takenView = getLayoutInflater().inflate(R.layout.how_look_item,null,false);
            //find the dish to work
            obiadyObject currentProduct = itemsData.get(position);
            //ACTUAL BINDING OF RESOURCE TO VIEW
            Typeface better = Typeface.createFromAsset(getAssets(), "KGTwoisBetterThanOne.ttf");

            //NAZWA
            TextView name = (TextView)takenView.findViewById(R.id.item_name);
            name.setText(currentProduct.getDinner_name_pl_pl());
            name.setTypeface(better);


            TextView description =(TextView)takenView.findViewById(R.id.item_descri);
            description.setText(currentProduct.getDinner_description_pl_pl());

            TextView prize2 =(TextView)takenView.findViewById(R.id.item_cena2);
            prize2.setTypeface(better);

            double prize1 = currentProduct.getDinner_prize();

            // Dinners have a single price, so the second price field is always cleared, which also
            // wipes any text left on a recycled row.
            prize2.setText("");
            prize2.setTypeface(better);

            TextView prize =(TextView)takenView.findViewById(R.id.item_cena);
            DecimalFormat df = new DecimalFormat("##.00");
            // Formats with the same "##.00" pattern as the basket total, so 18.0 shows as
            // "18.00zł".
            prize.setText(df.format(prize1)+"zł");
            prize.setTypeface(better);

            return takenView;
        }
    }
}

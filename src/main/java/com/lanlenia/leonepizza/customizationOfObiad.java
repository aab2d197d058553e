/*
 * Lets the user customise one dinner before adding it to the basket. It reads the dinner published
 * in AppClass.choosenObiadObject, shows its name, description and base price, and builds one
 * checkbox per extra, sauce and salad, each with a parallel customPizzaSendInfo entry matched to
 * it by display name. Extras behave as a single choice, salads are capped by counting checked
 * boxes, and sauces are left free. dodajDoKosza reads the checked boxes, builds a pizzaObject with
 * the chosen IDs and a text summary, adds it to AppClass.basket at the base price and returns to
 * the dinner menu. The activity also hosts the shared account menu, an HTTP logout that clears
 * stored login flags, and an onStart check of the update flag written by gcmIntentService.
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
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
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

public class customizationOfObiad extends ActionBarActivity {

    TextView nameTextView;
    TextView descriptionTextView;
    TextView prizeTextView;
    /**
     * Base dinner price, shown once in InitiateLayoutValues; selections never change it.
     */
    Double prizeSmall;

    /**
     * Local copy of the dinner taken from AppClass in onCreate; every method below reads the
     * dinner from here, not from the shared static.
     */
    obiadyObject choosenData;

    LinearLayout dodatkiParentLayout;
    LinearLayout sosyParentLayout;
    LinearLayout surowkiParentLayout;

    /**
     * Model lists parallel to the checkboxes in each container, one entry per dinner option, with
     * choosen starting false; listeners and dodajDoKosza find an entry by comparing its nameString
     * with a checkbox's text, so two options with the same name are always updated together.
     */
    List<customPizzaSendInfo> dodatek;
    List<customPizzaSendInfo> sosy;
    List<customPizzaSendInfo> surowki;

    //liczba wybranych sałatek
    int checkedSurowki = 0;

    List<customPizzaSendInfo> dodatkiCustomPizzaSendInfos;
    List<customPizzaSendInfo> sosyCustomPizzaSendInfos;
    List<customPizzaSendInfo> surowkiCustomPizzaSendInfos;

    SimpleFacebook mSimpleFacebook;
    /**
     * Progress dialog shown by Log_out_menuBut; LogoutUser.onPostExecute dismisses it in both
     * branches, so it must be created before the task runs.
     */
    Dialog d;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addcustomobiadtobasket);

        // Precondition: AppClass.choosenObiadObject holds the chosen dinner when this screen
        // starts; it must be copied before InitiateLayoutValues, which reads its price.
        choosenData= AppClass.choosenObiadObject;
        InitiateLayoutValues();

        // Cleared only after the copy and the price read above, so a later start of this screen
        // cannot reuse this dinner unless onSaveInstanceState puts it back.
        AppClass.choosenObiadObject = null;
        nameTextView.setText(choosenData.getDinner_name_pl_pl());
        descriptionTextView.setText(choosenData.getDinner_description_pl_pl());
        // Needs the container layouts that InitiateLayoutValues looked up, so the two calls must
        // stay in this order.
        prepareListData();


        changeTheActionBar();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate cleared the shared dinner; hand it back for the screen recreated after a rotation
        AppClass.choosenObiadObject = choosenData;
    }

    /**
     * Styles the action bar: white background, fixed title, custom asset font and colour on the
     * title view.
     */
    private void changeTheActionBar() {
        int titleId;

        //zmiana w actionBarze
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        actionBar.setTitle("EDYCJA DANIA");
        actionBar.setHomeButtonEnabled(false);
        Typeface better = Typeface.createFromAsset(getAssets(),"KGTwoisBetterThanOne.ttf");

        // From Honeycomb on the title view belongs to the platform, so its id is looked up by name
        // in the "android" package; older devices use the support library's own id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            // use getIdentifier to get the right ID.
            titleId = getResources().getIdentifier("action_bar_title", "id", "android");
        }
        else titleId = R.id.action_bar_title;
        // finally change the color
        TextView yourTextView = (TextView) findViewById(titleId);
        yourTextView.setTextColor(getResources().getColor(R.color.LeoneGreen));
        yourTextView.setTypeface(better);
        // A plain float size is taken in scaled pixels, so the title is 28sp.
        yourTextView.setTextSize(28);
    }

    /**
     * Looks up the name, description and price views and the three option containers, and shows
     * the base price; it depends on choosenData already being set.
     */
    private void InitiateLayoutValues() {

        Typeface better = Typeface.createFromAsset(getAssets(),"KGTwoisBetterThanOne.ttf");

        nameTextView = (TextView) findViewById(R.id.customobiad_addToBasketName);
        descriptionTextView = (TextView) findViewById(R.id.customobiad_addToBasketDescription);
        prizeTextView = (TextView) findViewById(R.id.customobiad_addToBasketPrize);

        nameTextView.setTypeface(better);
        prizeTextView.setTypeface(better);

        dodatkiParentLayout = (LinearLayout) findViewById(R.id.obiad_cust_container_for_dodatki);
        sosyParentLayout = (LinearLayout) findViewById(R.id.obiad_cust_container_for_sosy);
        surowkiParentLayout = (LinearLayout) findViewById(R.id.obiad_cust_container_for_surowki);

        prizeSmall = choosenData.getDinner_prize();
        // With the pattern "##.00" the integer digits are optional and two decimals are forced:
        // 12.5 shows as "12.50zł", 0.5 as ".50zł".
        prizeTextView.setText(new DecimalFormat("##.00").format(prizeSmall)+"zł");

    }

    /**
     * Builds one model entry and one checkbox per extra, sauce and salad, in the order the dinner
     * lists them; this is the only place the containers get children.
     */
    private void prepareListData() {
        Typeface better = Typeface.createFromAsset(getAssets(),"KGTwoisBetterThanOne.ttf");
        LinearLayout.LayoutParams lp;

        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One LayoutParams object is shared by every checkbox, with margins in pixels of 0 left,
        // 10 top, 10 right and 0 bottom.
        lp.setMargins(0, 10, 10, 0);
        int i = 0;
        dodatek=new ArrayList<customPizzaSendInfo>();
        // Each extra's checkbox takes dodatekId as its view id and the single-choice extras
        // listener.
        for (obiadDodatki dodatki : choosenData.dodatek){

            customPizzaSendInfo itemToAdd=new customPizzaSendInfo(dodatki.name_pl,false,0.0,0.0);
            itemToAdd.Id=dodatki.dodatekId;
            dodatek.add(itemToAdd);
            final CheckBox checkBox = new CheckBox(this);
            checkBox.setId(dodatki.dodatekId);
            checkBox.setText(dodatki.name_pl);
            checkBox.setTypeface(better);
            checkBox.setButtonDrawable(R.drawable.checkbox_selector);
            checkBox.setChecked(false);
            checkBox.setTextSize(20);
            checkBox.setLayoutParams(lp);
            checkBox.setTextColor(getResources().getColor(R.color.Black));
            dodatkiParentLayout.addView(checkBox);
            checkBox.setOnClickListener(checkBoxDodatkiClickListener);

            i++;
        }

        i=0;
        sosy=new ArrayList<customPizzaSendInfo>();
        // Sauce checkboxes get neither an id nor a click listener here, so their checked state is
        // only read later in dodajDoKosza and any number of them can stay checked.
        for (obiadDodatki sos : choosenData.sosy){
            customPizzaSendInfo itemToAdd=new customPizzaSendInfo(sos.name_pl,false,0.0,0.0);
            itemToAdd.Id=sos.dodatekId;
            sosy.add(itemToAdd);
            final CheckBox checkBox = new CheckBox(this);
            checkBox.setButtonDrawable(R.drawable.checkbox_selector);
            checkBox.setText(sos.name_pl);
            checkBox.setTypeface(better);
            checkBox.setChecked(false);
            checkBox.setTextSize(20);
            checkBox.setLayoutParams(lp);
            checkBox.setTextColor(getResources().getColor(R.color.LeoneGreen));
            sosyParentLayout.addView(checkBox);
            i++;
        }

        surowki=new ArrayList<customPizzaSendInfo>();
        // Salad checkboxes take dodatekId as their view id and the salad listener, which enforces
        // the limit.
        for (obiadDodatki sur : choosenData.surowki){
            customPizzaSendInfo itemToAdd=new customPizzaSendInfo(sur.name_pl,false,0.0,0.0);
            itemToAdd.Id=sur.dodatekId;
            surowki.add(itemToAdd);

            final CheckBox checkBox = new CheckBox(this);
            checkBox.setId(sur.dodatekId);
            checkBox.setText(sur.name_pl);
            checkBox.setTypeface(better);
            checkBox.setChecked(false);
            checkBox.setButtonDrawable(R.drawable.checkbox_selector);
            checkBox.setTextSize(20);
            checkBox.setLayoutParams(lp);
            checkBox.setOnClickListener(checkBoxSurowkiClickListener);
            checkBox.setTextColor(getResources().getColor(R.color.LeoneGreen));
            surowkiParentLayout.addView(checkBox);

        }



    }

    /**
     * Makes the extras behave like a radio group: every box is unchecked, then the tapped one is
     * checked again. Tapping the already selected extra therefore keeps it selected, since the
     * toggle off is undone by setChecked(true).
     */
    View.OnClickListener checkBoxDodatkiClickListener =
            new View.OnClickListener() {
                public void onClick(View v)
                {
                    //wyłączenie zaznaczonych dodatków
                    int count = dodatkiParentLayout.getChildCount();
                    // Starts at index 1, so the container's first child is never touched here or
                    // in the other loops over these containers.
                    for (int i=1; i<count; i++) {
                        final CheckBox check = (CheckBox) dodatkiParentLayout.getChildAt(i);
                        check.setChecked(false);
                    }

                    //dodanie aktualnie zaznaczonego
                    final CheckBox b = (CheckBox) v;
                    String buttonText = b.getText().toString();
                    int i=0;
                    // Marks choosen only on entries whose name equals the tapped box's text and
                    // clears it on all others, so the model mirrors the single checked extra.
                    for (customPizzaSendInfo item : dodatek) {
                        if (buttonText.equals(item.nameString)) {
                            b.setChecked(true);
                            item.choosen = true;
                            dodatek.set(i, item);
                        } else {
                            item.choosen = false;
                            dodatek.set(i, item);
                        }
                        i++;

                    }

                }

            };

    /**
     * A CheckBox has already toggled when onClick runs, so the count below includes the tap
     * itself. With three salads checked, tapping a fourth gives a count of 4, which fails the
     * test, so the box is unchecked again and the toast is shown.
     */
    View.OnClickListener checkBoxSurowkiClickListener =
            new View.OnClickListener() {
                public void onClick(View v)
                {
                    int ileSalatek=0;
                    int count = surowkiParentLayout.getChildCount();

                    for (int i=1; i<count; i++) {
                        final CheckBox check = (CheckBox) surowkiParentLayout.getChildAt(i);
                        if(check.isChecked())
                            ileSalatek++;
                    }

                    final CheckBox b = (CheckBox) v;
                    String buttonText = b.getText().toString();

                    // Below the limit only the tapped entry's choosen follows its box and every
                    // other entry is set false; dodajDoKosza reads the boxes themselves, not these
                    // flags.
                    if(ileSalatek<4) {
                        int i=0;
                        for (customPizzaSendInfo item : surowki) {
                            if (buttonText.equals(item.nameString)) {
                                if(b.isChecked()) {
                                    item.choosen = true;
                                    surowki.set(i, item);
                                }
                                else{
                                    item.choosen = false;
                                    surowki.set(i, item);
                                }

                            } else {
                                item.choosen = false;
                                surowki.set(i, item);
                            }
                            i++;
                        }
                    }
                    else{
                        b.setChecked(false);
                        Toast.makeText(getApplicationContext(),
                                "Maksymalną ilość surówek jaką możesz wybrać 3.", Toast.LENGTH_LONG).show();


                    }


                }

            };

    View.OnClickListener checkBoxSosyClickListener =
            new View.OnClickListener() {
                public void onClick(View v)
                {
                    //wyłączenie zaznaczonych dodatków
                    int count = dodatkiParentLayout.getChildCount();
                    for (int i=1; i<count; i++) {
                        final CheckBox check = (CheckBox) dodatkiParentLayout.getChildAt(i);
                        check.setChecked(false);
                    }

                    //dodanie aktualnie zaznaczonego
                    final CheckBox b = (CheckBox) v;
                    String buttonText = b.getText().toString();
                    int i=0;
                    for (customPizzaSendInfo item : sosy) {
                        if (buttonText.equals(item.nameString)) {
                            item.choosen = true;
                            sosy.set(i,item);
                        } else
                        {
                            item.choosen = false;
                            sosy.set(i,item);
                        }
                        i++;
                    }

                }

            };

    /**
     * Adds the customised dinner to the basket. It walks extras, then salads, then sauces, and for
     * each checked box collects the IDs of model entries with the same name and appends their
     * names to the description. For description "Schabowy" with extra "frytki" and sauce
     * "czosnkowy" checked, the text becomes "Schabowy , frytki, sos czosnkowy".
     */
    public void dodajDoKosza(View view) {

        List<Integer> id_of_ingredients = new ArrayList<Integer>();
        List<Integer> id_of_rawsaladIntegers = new ArrayList<Integer>();
        List<Integer> id_of_saucesIntegers = new ArrayList<Integer>();

        // The trailing space is why the first appended item reads " , name" after the description.
        String ingredients=choosenData.getDinner_description_pl_pl()+" ";
        int count = dodatkiParentLayout.getChildCount();
        // Reads the checkboxes, not the choosen flags, so what ends up in the basket is what is
        // visibly checked at the time of the tap.
        for (int i=1; i<count; i++) {
            final CheckBox check = (CheckBox) dodatkiParentLayout.getChildAt(i);

            if(check.isChecked())
            {
                String buttonText = check.getText().toString();
                int j=0;
                for (customPizzaSendInfo item : dodatek) {
                    if (buttonText.equals(item.nameString)){
                        id_of_ingredients.add(item.Id);
                        ingredients=ingredients+", "+item.nameString;
                    }
                    j++;
                }
            }
        }
        count = surowkiParentLayout.getChildCount();
        for (int i=1; i<count; i++) {
            final CheckBox check = (CheckBox) surowkiParentLayout.getChildAt(i);

            if(check.isChecked())
            {
                String buttonText = check.getText().toString();
                int j=0;
                for (customPizzaSendInfo item : surowki) {
                    if (buttonText.equals(item.nameString)){
                        id_of_rawsaladIntegers.add(item.Id);
                        ingredients=ingredients+", "+item.nameString;
                    }
                    j++;
                }
            }
        }
        count = sosyParentLayout.getChildCount();
        for (int i=1; i<count; i++) {

            final CheckBox check = (CheckBox) sosyParentLayout.getChildAt(i);
            if(check.isChecked())
            {
                String buttonText = check.getText().toString();
                int j=0;
                for (customPizzaSendInfo item : sosy) {

                    if (buttonText.equals(item.nameString)){
                        id_of_saucesIntegers.add(item.Id);
                        ingredients=ingredients+", sos "+item.nameString;
                    }
                    j++;
                }
            }
        }
        // Only the base dinner price goes into the item; selected options add nothing to it.
        pizzaObject itemToBasket = new pizzaObject(choosenData.getDinner_id(),
                choosenData.getDinner_name_pl_pl(),
                ingredients,
                choosenData.getDinner_prize(),
                0.0);
        itemToBasket.ingredients=ingredients;
        itemToBasket.id_of_rawsaladIntegers = id_of_rawsaladIntegers;
        itemToBasket.id_of_saucesIntegers = id_of_saucesIntegers;
        itemToBasket.id_of_ingredients = id_of_ingredients;
        itemToBasket.ifSet = 1;

        // Updates the shared basket state together: the item list, the product count by one and
        // the money total by the base price, so the three stay consistent.
        AppClass.basket.add(itemToBasket);
        AppClass.amount_oF_Products++;
        AppClass.amount_Of_Money+=choosenData.getDinner_prize();

        // Returns to the dinner menu by starting it afresh and finishing this screen, so Back from
        // there does not reach this edit screen.
        Intent intent = new Intent(this, menuChooseDaniaObiadowe.class);
        startActivity(intent);
        finish();
    }


    /**
     * Back does not pop the stack; it reopens the dinner menu and finishes this screen, as
     * dodajDoKosza does.
     */
    @Override
    public void onBackPressed() {
        // finish your Activity here
        Intent intent = new Intent(this, menuChooseDaniaObiadowe.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume()
    {
        // Refreshed on every resume; onActivityResult and LogoutUser.onPostExecute both use this
        // instance.
        mSimpleFacebook = SimpleFacebook.getInstance(this);
        super.onResume();
    }

    //przekazanie callbacka do klasy simpleFacebook
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to SimpleFacebook first, then the base class, then the active Facebook
        // session, so each can finish its own login flow.
        mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }


    /**
     * Passed to SimpleFacebook.logout in LogoutUser; only a successful logout is logged, the other
     * callbacks do nothing.
     */
    OnLogoutListener onLogoutListener = new OnLogoutListener() {

        @Override
        public void onLogout() {
            Log.i("vb", "You are logged out");

        }

        @Override
        public void onThinking() {
            // show progress bar or something to the user while login is
            // happening
        }

        @Override
        public void onException(Throwable throwable) {
            // handle exception
        }

        @Override
        public void onFail(String reason) {
            // failed to logout
        }
    };

    /**
     * Takes a MenuItem so it can be named as a menu item's click handler; the dialog is shown
     * before the task starts because onPostExecute dismisses it.
     */
    public void Log_out_menuBut(MenuItem v)
    {
        // custom dialog
        d = new Dialog(this, R.style.CustomDialogTheme);
        d.setContentView(R.layout.checkingscreen);
        d.show();
        new LogoutUser().execute();
    }
    /**
     * Posts to the logout endpoint in the background and, on any readable reply, clears the stored
     * login state and opens the login screen. doInBackground returns the response body, the marker
     * "niemaneta" when the host cannot be resolved, or null on any other failure.
     */
    public class LogoutUser extends AsyncTask<String, String, String> {

        JSONArray jArray = null;
        String result = null;
        StringBuilder sv = null;
        InputStream is = null;
        /**
         * Left empty, so the POST carries an empty form body.
         */
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        SharedPreferences crucialData;

        @Override
        protected String doInBackground(String... params) {

            String getexcept = "";

            crucialData = getSharedPreferences("crucial", MODE_PRIVATE);


            //http post
            try {
                DefaultHttpClient httpclient = new DefaultHttpClient();
                httpclient.getCookieStore().getCookies();

                HttpPost httppost = new HttpPost("https://restaurant.example/uzytkownicy/wyloguj.json");

                // The stored session cookie is sent only when one exists, so the server can tell
                // which session to end.
                if (!crucialData.getString("Cookie", "").equals("")) {
                    httppost.setHeader("Cookie", crucialData.getString("Cookie", ""));
                }

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                HttpResponse response = httpclient.execute(httppost);
                Header[] cookieHeader = response.getHeaders("Set-Cookie");

                // The first Set-Cookie value is saved only when no cookie is stored yet; an
                // existing cookie is never overwritten here.
                if(crucialData.getString("Cookie","").equals("") && cookieHeader.length > 0) {
                    SharedPreferences.Editor dataEditor = crucialData.edit();
                    dataEditor.putString("Cookie", cookieHeader[0].getValue());
                    dataEditor.commit();

                }

                HttpEntity entity = response.getEntity();
                is = entity.getContent();

            } catch (UnknownHostException e) {
                // An unresolvable host counts as having no connection and is turned into the
                // "niemaneta" marker below.
                getexcept = "internety";
            } catch (Exception e) {
                // On any other error the stream stays null, so reading it below throws, that is
                // caught too, and the task returns null.
                Log.e("TryToPost", "Error in http conntection" + e.toString());
            }

            if (getexcept.equals("internety")) {
                result = "niemaneta";

            } else {
                try {
                    // The body is decoded as ISO-8859-1 through an 8-character buffer.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                    sv = new StringBuilder();
                    // The first line is read before the loop; every line is stored with a trailing
                    // newline.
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

            // Success only means a body came back; its content is never parsed, so any non-null
            // reply other than the marker logs the user out.
            if (result != null && !result.equals("niemaneta")) {
                //wylogowano

                Toast.makeText(getApplicationContext(), "wylogowano", Toast.LENGTH_LONG).show();

                SharedPreferences prefSharedPreferences = getSharedPreferences("crucial", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefSharedPreferences.edit();

                //fb
                if(prefSharedPreferences.contains("fbLogged"))
                {
                    // A Facebook login is also ended: SimpleFacebook logs out and the session's
                    // token is cleared before the flag is reset.
                    if( prefSharedPreferences.getBoolean("fbLogged", false) == true)
                    {
                        mSimpleFacebook.logout(onLogoutListener);
                        Session session = mSimpleFacebook.getSession();
                        if (session != null) {
                            session.closeAndClearTokenInformation();
                        }

                        editor.putBoolean("fbLogged", false);
                    }
                }



                //leone
                if(prefSharedPreferences.contains("leoneLogged"))
                {
                    if(prefSharedPreferences.getBoolean("leoneLogged",false)==true)
                    {
                        editor.putBoolean("leoneLogged",false);
                    }
                }

                // howLogged 0 makes onCreateOptionsMenu choose the non-Facebook menu from now on.
                editor.putString("loggedEmail","");
                editor.putInt("howLogged", 0);
                // All flag changes are written together, synchronously, before leaving for the
                // login screen.
                editor.commit();
                d.dismiss();

                //przejdż do ekranu logowania
                Intent intent = new Intent(customizationOfObiad.this, Leone_login.class);
                // This screen is finished so that Back from the login screen does not return to a
                // logged-in view.
                startActivity(intent);
                finish();


            } else {
                // On failure nothing stored is changed, so the user stays logged in and can try
                // again.
                Toast.makeText(getApplicationContext(), "Zanim sprobujesz się ponownie wylogować, sprawdź połączenie z internetem", Toast.LENGTH_LONG).show();
                d.dismiss();
            }
        }

    }

    /**
     * Menu handlers below only open their screens and keep this one on the back stack.
     */
    public void gotoAccountDetails(MenuItem v) {
        Intent intent = new Intent(this, UserAccount.class);
        startActivity(intent);

    }
    public void goToBasket(MenuItem v) {
        Intent intent = new Intent(this, basket.class);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        SharedPreferences prefSharedPreferences = getSharedPreferences("crucial", MODE_PRIVATE);
        // A value of 1 selects the Facebook account menu; any other value, including the default 0
        // when nothing is stored, selects the standard one.
        int loggedHow = prefSharedPreferences.getInt("howLogged", 0);

        if(loggedHow == 1)
            inflater.inflate(R.menu.user_basket_with_info_fb, menu);
        else
            inflater.inflate(R.menu.user_basket_with_info,menu);


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferences data = getSharedPreferences("crucial",MODE_PRIVATE);

        // The flag is set by gcmIntentService when a push message contains "update". It is not
        // cleared here and this screen is not finished, so every start of this screen opens
        // WelcomingScreen again while the flag stays set.
        boolean needUpdate = data.getBoolean("needToUpdate", false);

        if(needUpdate) {
            //start intent
            Intent intent = new Intent(this, WelcomingScreen.class);
            startActivity(intent);
        }
    }

    //przejście do szczegółów konta
    public void Go_To_User_Details_Change(MenuItem v) {
        Intent intent = new Intent(this, changeUserDetails.class);
        startActivity(intent);

    }
    //przejście do zmiany hasła konta
    public void Go_To_User_Password_Change(MenuItem v) {
        Intent intent = new Intent(this, changePasswordScreen.class);
        startActivity(intent);

    }

    public void GoToInfo(MenuItem v)
    {
        Intent intent = new Intent(this, RestaurantView.class);
        startActivity(intent);
    }

}

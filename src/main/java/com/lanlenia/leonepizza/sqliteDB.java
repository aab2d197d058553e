/*
 * Keeps a restaurant menu in one SQLite file: pizzas, ingredients and their links to pizzas,
 * dinner dishes with categories, dinner options, salads, sauces, deliveries and restaurant
 * details. A caller builds it with a Context, calls open() to get a connection through the nested
 * helper, fills tables with the insert methods, reads them back as Cursors with the query methods,
 * and ends with close(). The helper builds all ten tables the first time the file is opened, and
 * drops and rebuilds them when DB_VERSION is raised above the stored version. upgrade() runs the
 * same reset on an already open connection. Every method after the constructor uses the db field,
 * so open() has to be called first.
 */
package com.lanlenia.leonepizza;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * No column in any table is declared as a key or unique, so inserting the same id twice stores two
 * rows. Query methods that pass the distinct flag collapse only rows that match in every selected
 * column.
 */
public class sqliteDB {

	/**
	 * File name handed to SQLiteOpenHelper, which keeps the file in the app's own databases
	 * directory.
	 */
	private static final String DB_NAME_STRING = "foodDB.db";
	/**
	 * Tag shared by every Log.d call in this class and its helper.
	 */
	private static final String TAG_IN_LOGCAT = "DB action";
	/**
	 * One row per pizza per restaurant, with two prices: pizza_prize_normal and
	 * pizza_prize_family.
	 */
	private static final String DB_CREATE_PIZZA_TABLE = "CREATE TABLE IF NOT EXISTS pizza( "+
	            "pizza_id INTEGER, "+
	            "restaurant_id INTEGER, "+
	            "pizza_name_pl_pl TEXT, "+
	            "pizza_prize_normal REAL, "+
	            "pizza_prize_family REAL);";
	
	/**
	 * ingredient_is_choosable is stored as a plain integer; getDodatkiToAdd returns only rows
	 * where it equals 1, so any other value keeps an ingredient out of that list.
	 */
	private static final String DB_CREATE_DODATKI_TABLE = "CREATE TABLE IF NOT EXISTS dodatki( "+
            "ingredient_id INTEGER, "+
            "restaurant_id INTEGER, "+
            "ingredient_is_choosable INTEGER, "+
            "ingredient_name_pl_pl TEXT, "+
            "ingredient_prize_normal REAL, "+
            "ingredient_prize_family REAL);";
	
	/**
	 * Many-to-many link between dodatki and pizza by ids alone. It has no restaurant_id column, so
	 * the link is keyed only on ingredient_id and pizza_id.
	 */
	private static final String DB_CREATE_DODATKI_LINK_PIZZA_TABLE = "CREATE TABLE IF NOT EXISTS dodatki_link_pizza( "+
            "ingredient_id INTEGER, "+
            "pizza_id INTEGER);";
	
	
	/**
	 * dinner_category_id refers to rows of the categories table; getDinnerOfCategory filters on it
	 * together with restaurant_id.
	 */
	private static final String DB_CREATE_DANIA_OBIADOWE_TABLE = "CREATE TABLE IF NOT EXISTS dania_obiadowe( "+
            "dinner_id INTEGER, "+
            "restaurant_id INTEGER, "+
            "dinner_category_id INTEGER, "+
            "dinner_name_pl_pl TEXT, "+
            "dinner_is_set INTEGER, "+
            "dinner_prize REAL, "+
            "dinner_description_pl_pl TEXT);";
	
	/**
	 * This table, dinner_sauces and dinner_option share one shape (id, restaurant_id, name), and
	 * each is read per restaurant by its own query method.
	 */
	private static final String DB_CREATE_DINNER_RAW_SALAD = "CREATE TABLE IF NOT EXISTS dinner_raw_salad( "+
            "dinner_raw_salad_id INTEGER, "+
            "restaurant_id INTEGER, "+
            "dinner_raw_salad_name_pl_pl TEXT);";
	
	private static final String DB_CREATE_DINNER_SAUCES = "CREATE TABLE IF NOT EXISTS dinner_sauces( "+
            "dinner_sauces_id INTEGER, "+
            "restaurant_id INTEGER, "+
            "dinner_sauces_name_pl_pl TEXT);";
	
	private static final String DB_CREATE_DINNER_OPTION = "CREATE TABLE IF NOT EXISTS dinner_option( "+
            "dinner_option_id INTEGER, "+
            "restaurant_id INTEGER, "+
            "dinner_option_name_pl_pl TEXT);";
	
	/**
	 * Each delivery row holds a street and two prices, delivery_prize_client and
	 * delivery_prize_boy, for one restaurant.
	 */
	private static final String DB_CREATE_DELIVERIES_TABLE = "CREATE TABLE IF NOT EXISTS deliveries( "+
            "delivery_id INTEGER, "+
            "delivery_street TEXT, "+
            "restaurant_id INTEGER, "+
            "delivery_prize_client REAL, "+
            "delivery_prize_boy REAL);";
	
	/**
	 * IF EXISTS turns dropping a table that is not there into a no-op, so the reset also works on
	 * a file where some tables are missing.
	 */
	private static final String DROP_DELIVERIES_TABLE = "DROP TABLE IF EXISTS deliveries";
	
	/**
	 * Postal code, house number and both phones are TEXT columns, so the strings are stored
	 * exactly as given, with no numeric conversion.
	 */
	private static final String DB_CREATE_RESTAURANT = "CREATE TABLE IF NOT EXISTS restaurant( "+
            "restaurant_id INTEGER, "+
            "restaurant_name_pl_pl TEXT, "+
            "restaurant_address_city TEXT, "+
            "restaurant_address_postal_code TEXT, "+
            "restaurant_address_street TEXT, "+
            "restaurant_address_number TEXT, "+
            "restaurant_phone TEXT,"+
            "restaurant_phone_mobile TEXT"+
            ");";
	
	/**
	 * Categories carry no restaurant_id, so every restaurant sees the same category list.
	 */
	private static final String DB_CREATE_CATEGORIES = "CREATE TABLE IF NOT EXISTS categories( "+
            "dinner_category_id INTEGER, "+
            "dinner_category_name_pl_pl TEXT);";
	
	private static final String DROP_DANIA_OBIADOWE_TABLE = "DROP TABLE IF EXISTS dania_obiadowe";
	private static final String DROP_DINNER_RAW_SALAD_TABLE = "DROP TABLE IF EXISTS dinner_raw_salad";
	private static final String DROP_DINNER_SAUCES_TABLE = "DROP TABLE IF EXISTS dinner_sauces";
	private static final String DROP_DINNER_OPTION_TABLE = "DROP TABLE IF EXISTS dinner_option";
	private static final String DROP_RESTAURANT_TABLE = "DROP TABLE IF EXISTS restaurant";
	private static final String DROP_CATEGORIES_TABLE = "DROP TABLE IF EXISTS categories";
	private static final String DROP_DODATKI_LINK_PIZZA_TABLE = "DROP TABLE IF EXISTS dodatki_link_pizza";
	private static final String DROP_DODATKI_TABLE = "DROP TABLE IF EXISTS dodatki";
	private static final String DROP_PIZZA_TABLE = "DROP TABLE IF EXISTS pizza";
	
	/**
	 * Passed to the helper on every open(). Raising it makes SQLiteOpenHelper call onUpgrade on
	 * the next open, which wipes every table.
	 */
	private static int DB_VERSION = 1;
	
	/**
	 * Kept only so open() can build the helper.
	 */
	private Context context;
	/**
	 * Null until open() runs; every insert, query and upgrade() goes through it.
	 */
	private SQLiteDatabase db;
	/**
	 * A new helper is built on each open(), and close() closes the most recent one.
	 */
	private OurDBHelper dbHelper;
	
	/**
	 * Only stores the Context; no database file is touched until open().
	 */
	public sqliteDB(Context passedContext){
		this.context = passedContext;
	}
	
	/**
	 * Returns this, so a caller can write new sqliteDB(ctx).open() and use the result directly.
	 * Getting the database here is what makes the helper run onCreate or onUpgrade when needed.
	 */
	public sqliteDB open(){
		
		this.dbHelper = new OurDBHelper(context, DB_NAME_STRING, null, DB_VERSION);
		// If a writable connection throws SQLException, the code falls back to
		// getReadableDatabase, which may return a read-only connection; in that case the insert
		// methods and upgrade() cannot write.
		try {
			this.db = dbHelper.getWritableDatabase();
		} catch (SQLException e) {
			this.db=dbHelper.getReadableDatabase();
		}
		Log.d(TAG_IN_LOGCAT, "open conection to db");
		return this;
	}
	
	/**
	 * Drops all ten tables and recreates them empty, the same steps onUpgrade runs, but DB_VERSION
	 * is left as it is. Each statement runs on its own with no transaction, so a failure partway
	 * through leaves some tables missing.
	 */
	public void upgrade(){
		// All drops come before any create. Otherwise CREATE TABLE IF NOT EXISTS would find the
		// old tables and keep their rows.
		db.execSQL(DROP_DINNER_RAW_SALAD_TABLE);
		Log.d(TAG_IN_LOGCAT, "delete raw salad table");
		db.execSQL(DROP_DINNER_SAUCES_TABLE);
		Log.d(TAG_IN_LOGCAT, "delete sauces table");
		db.execSQL(DROP_DINNER_OPTION_TABLE);
		Log.d(TAG_IN_LOGCAT, "delete dinner option table");
		db.execSQL(DROP_CATEGORIES_TABLE);
		Log.d(TAG_IN_LOGCAT, "delete categories table");
		db.execSQL(DROP_RESTAURANT_TABLE);
		Log.d(TAG_IN_LOGCAT, "delete restaurant table");
		db.execSQL(DROP_DELIVERIES_TABLE);
		Log.d(TAG_IN_LOGCAT, "delete deliveries table");
		db.execSQL(DROP_DANIA_OBIADOWE_TABLE);
		Log.d(TAG_IN_LOGCAT, "delete dodatki table");
		db.execSQL(DROP_DODATKI_TABLE);
		Log.d(TAG_IN_LOGCAT, "delete dodatki table");
		db.execSQL(DROP_DODATKI_LINK_PIZZA_TABLE);
		Log.d(TAG_IN_LOGCAT, "delete dodatki link pizza table");
		db.execSQL(DROP_PIZZA_TABLE);
		Log.d(TAG_IN_LOGCAT, "delete pizza table");
		Log.d(TAG_IN_LOGCAT, "Database creating...");
		// Tables are rebuilt in the same order and with the same statements as the helper's
		// onCreate, so both paths give the same empty schema.
		db.execSQL(DB_CREATE_CATEGORIES);
		Log.d(TAG_IN_LOGCAT, "Table dinner categories created");
		db.execSQL(DB_CREATE_RESTAURANT);
		Log.d(TAG_IN_LOGCAT, "Table restaurant created");
		db.execSQL(DB_CREATE_DINNER_OPTION);
		Log.d(TAG_IN_LOGCAT, "Table dinner option created");
		db.execSQL(DB_CREATE_DINNER_SAUCES);
		Log.d(TAG_IN_LOGCAT, "Table prices created");
		db.execSQL(DB_CREATE_DINNER_RAW_SALAD);
		Log.d(TAG_IN_LOGCAT, "Table raw salad created");
		db.execSQL(DB_CREATE_DELIVERIES_TABLE);
		Log.d(TAG_IN_LOGCAT, "Table deliveries created");
		db.execSQL(DB_CREATE_DANIA_OBIADOWE_TABLE);
		Log.d(TAG_IN_LOGCAT, "Table dania obiadowe created");
		db.execSQL(DB_CREATE_DODATKI_TABLE);
		Log.d(TAG_IN_LOGCAT, "Table dodatki created");
		db.execSQL(DB_CREATE_DODATKI_LINK_PIZZA_TABLE);
		Log.d(TAG_IN_LOGCAT, "Table dodatki_link_pizza created");
		db.execSQL(DB_CREATE_PIZZA_TABLE);
		Log.d(TAG_IN_LOGCAT, "Table pizzanew created");
		Log.d(TAG_IN_LOGCAT, "DB and all Tables created version "+DB_VERSION);
	}
	/**
	 * Closes the helper, which closes the connection it opened. The db field still holds that
	 * closed connection, so open() must be called again before any further use.
	 */
	public void close(){
		Log.d(TAG_IN_LOGCAT, "close connection to db");
		dbHelper.close();
	}
	
	/**
	 * The argument order differs from the column order: the name comes before restaurant_id. The
	 * result is the new row id from SQLiteDatabase.insert, or -1 if the insert fails. A null price
	 * is put into the row as a null value.
	 */
	public long insertRowToPizzaTable(int pizza_id, String pizza_name_pl_pl, int restaurant_id, Double pizzaPrizeNormal, Double pizzaPrizeFamily){
		
			ContentValues rowContentKeper = new ContentValues();
			
			rowContentKeper.put("pizza_id", pizza_id);
			rowContentKeper.put("restaurant_id", restaurant_id);
			rowContentKeper.put("pizza_name_pl_pl", pizza_name_pl_pl);
			rowContentKeper.put("pizza_prize_normal", pizzaPrizeNormal);
			rowContentKeper.put("pizza_prize_family", pizzaPrizeFamily);
			
			return db.insert("pizza", null, rowContentKeper);

	}
	
	/**
	 * Pass 1 in ingredient_is_choosable for the ingredient to appear in getDodatkiToAdd. A row
	 * with 0 is still found by getDodatek through its id.
	 */
	public long insertRowToDodatkiTable(int ingredient_id, int restaurant_id, int ingredient_is_choosable, 
			String ingredient_name_pl_pl, Double ingredient_prize_normal, Double ingredient_prize_family){
		
			ContentValues rowContentKeper = new ContentValues();
			
			rowContentKeper.put("ingredient_id", ingredient_id);
			rowContentKeper.put("restaurant_id", restaurant_id);
			rowContentKeper.put("ingredient_is_choosable", ingredient_is_choosable);
			rowContentKeper.put("ingredient_name_pl_pl", ingredient_name_pl_pl);
			rowContentKeper.put("ingredient_prize_normal", ingredient_prize_normal);
			rowContentKeper.put("ingredient_prize_family", ingredient_prize_family);
			
			return db.insert("dodatki", null, rowContentKeper);
	}
	
	/**
	 * Adds one ingredient to one pizza. A pizza with ingredients 1 and 5 needs two calls, one for
	 * (1, pizza_id) and one for (5, pizza_id).
	 */
	public long insertRowToDodatkiLinksPizzaTable(int ingredient_id, int pizza_id){
		
			ContentValues rowContentKeper = new ContentValues();
			
			rowContentKeper.put("ingredient_id", ingredient_id);
			rowContentKeper.put("pizza_id", pizza_id);
			
			return db.insert("dodatki_link_pizza", null, rowContentKeper);
	}
	
	/**
	 * Fills all seven dinner columns in declaration order and returns the row id, or -1 on
	 * failure.
	 */
	public long insertRowToDaniaObiadoweTable(int dinner_id, int restaurant_id, int dinner_category_id, 
			String dinner_name_pl_pl, int dinner_is_set, Double dinner_prize, String dinner_description_pl_pl){
		
			ContentValues rowContentKeper = new ContentValues();
			
			rowContentKeper.put("dinner_id", dinner_id);
			rowContentKeper.put("restaurant_id", restaurant_id);
			rowContentKeper.put("dinner_category_id", dinner_category_id);
			rowContentKeper.put("dinner_name_pl_pl", dinner_name_pl_pl);
			rowContentKeper.put("dinner_is_set", dinner_is_set);
			rowContentKeper.put("dinner_prize", dinner_prize);
			rowContentKeper.put("dinner_description_pl_pl", dinner_description_pl_pl);
						
			return db.insert("dania_obiadowe", null, rowContentKeper);
		
	}
	
	/**
	 * Same pattern as the sauce and option inserts below: id, owning restaurant and name,
	 * returning the row id or -1.
	 */
	public long insertRowToDinnerRawSalad(int dinner_raw_salad_id, int restaurant_id, String dinner_raw_salad_name_pl_pl){
		
			ContentValues rowContentKeper = new ContentValues();
			
			rowContentKeper.put("dinner_raw_salad_id", dinner_raw_salad_id);
			rowContentKeper.put("restaurant_id", restaurant_id);
			rowContentKeper.put("dinner_raw_salad_name_pl_pl", dinner_raw_salad_name_pl_pl);
						
			return db.insert("dinner_raw_salad", null, rowContentKeper);
	}
	
	public long insertRowToDinnerSaucesTable(int dinner_sauces_id, int restaurant_id, String dinner_sauces_name_pl_pl){
		
		ContentValues rowContentKeper = new ContentValues();
		
		rowContentKeper.put("dinner_sauces_id", dinner_sauces_id);
		rowContentKeper.put("restaurant_id", restaurant_id);
		rowContentKeper.put("dinner_sauces_name_pl_pl", dinner_sauces_name_pl_pl);
					
		return db.insert("dinner_sauces", null, rowContentKeper);
	}
	
	public long insertRowToDinnerOptionTable(int dinner_option_id, int restaurant_id, String dinner_option_name_pl_pl){
		
			ContentValues rowContentKeper = new ContentValues();
			
			rowContentKeper.put("dinner_option_id", dinner_option_id);
			rowContentKeper.put("restaurant_id", restaurant_id);
			rowContentKeper.put("dinner_option_name_pl_pl", dinner_option_name_pl_pl);
						
			return db.insert("dinner_option", null, rowContentKeper);
	}
	
	/**
	 * Writes all eight restaurant columns. The address and phones are passed as strings, matching
	 * their TEXT columns.
	 */
	public long insertRowToRestaurantTable(int restaurant_id, String restaurant_name_pl_pl,
			String restaurant_address_city, String restaurant_address_postal_code,
			String restaurant_address_street, String restaurant_address_number, 
			String restaurant_phone, String restaurant_phone_mobile){
		
			ContentValues rowContentKeper = new ContentValues();
			
			rowContentKeper.put("restaurant_id", restaurant_id);
			rowContentKeper.put("restaurant_name_pl_pl", restaurant_name_pl_pl);
			rowContentKeper.put("restaurant_address_city", restaurant_address_city);
			rowContentKeper.put("restaurant_address_postal_code", restaurant_address_postal_code);
			rowContentKeper.put("restaurant_address_street", restaurant_address_street);
			rowContentKeper.put("restaurant_address_number", restaurant_address_number);
			rowContentKeper.put("restaurant_phone", restaurant_phone);
			rowContentKeper.put("restaurant_phone_mobile", restaurant_phone_mobile);
						
			return db.insert("restaurant", null, rowContentKeper);
	}
	
	/**
	 * Categories have no restaurant argument, since the table holds none.
	 */
	public long insertRowToCategoriesTable(int dinner_category_id, String dinner_category_name_pl_pl){
		
			ContentValues rowContentKeper = new ContentValues();
			
			rowContentKeper.put("dinner_category_id", dinner_category_id);
			rowContentKeper.put("dinner_category_name_pl_pl", dinner_category_name_pl_pl);
						
			return db.insert("categories", null, rowContentKeper);
	}
	
	/**
	 * Here delivery_street comes before restaurant_id, matching the column order of the deliveries
	 * table.
	 */
	public long insertRowToDeliveryTable(int delivery_id, String delivery_street, int restaurant_id, 
			Double delivery_prize_client, Double delivery_prize_boy){
		
			ContentValues rowContentKeper = new ContentValues();
			
			rowContentKeper.put("delivery_id", delivery_id);
			rowContentKeper.put("delivery_street", delivery_street);
			rowContentKeper.put("restaurant_id", restaurant_id);
			rowContentKeper.put("delivery_prize_client", delivery_prize_client);
			rowContentKeper.put("delivery_prize_boy", delivery_prize_boy);
			
			
						
			return db.insert("deliveries", null, rowContentKeper);
	}
	
	/**
	 * The WHERE clause is built by string concatenation. For example, category 2 and restaurant 1
	 * give "dinner_category_id=2 AND restaurant_id=1"; because both arguments are ints, only
	 * digits and a minus sign can enter the clause. No distinct flag is passed, so duplicate rows
	 * are returned as stored. With no match the Cursor is empty, not null.
	 */
	public Cursor getDinnerOfCategory(int typeCategory, int typeRestaurantId){
		String []columns = {"dinner_id", "restaurant_id", 
							"dinner_category_id", "dinner_name_pl_pl", 
							"dinner_is_set", "dinner_prize",
							"dinner_description_pl_pl"};
						
		return db.query("dania_obiadowe", columns, 
		"dinner_category_id="+Integer.toString(typeCategory)+" AND "+
		"restaurant_id="+Integer.toString(typeRestaurantId), 
		null, null, null, null);
		
	}
	
	/**
	 * Returns every pizza row of one restaurant in the five declared columns, duplicates included.
	 */
	public Cursor getAllPizzasForRestaurant(int whichRest){
			
		String []columns = {"pizza_id", "restaurant_id", "pizza_name_pl_pl", 
							"pizza_prize_normal", "pizza_prize_family"};
		return db.query("pizza", columns, 
		"restaurant_id="+Integer.toString(whichRest), 
		null, null, null, null);
	}
	
	/**
	 * SQLite matches column names regardless of case, so "ingredient_Id" selects the ingredient_id
	 * column. The distinct flag collapses repeated links, so an ingredient linked twice to the
	 * same pizza comes back once. Each ingredient_id found here can then be looked up with
	 * getDodatek.
	 */
	public Cursor getAllDodatkiForPizza(int pizza){
		
		String []columns = {"ingredient_Id", "pizza_id"};
		
		return db.query(true, "dodatki_link_pizza", 
				columns,	"pizza_id="+pizza , null, null, null,null, null);
	}
	
	/**
	 * Filters on ingredient_id only, with no restaurant condition. If two restaurants store the
	 * same ingredient id, both rows come back.
	 */
	public Cursor getDodatek(int iddodatku){
		
		String []columns = {"ingredient_id", "restaurant_id", 
				"ingredient_is_choosable", "ingredient_name_pl_pl",
				"ingredient_prize_normal", "ingredient_prize_family"};
		
		return db.query(true, "dodatki", 
				columns,	"ingredient_id="+iddodatku , null, null, null,null, null);
	}
	
	/**
	 * Lists the ingredients a restaurant marks as choosable, that is, rows with
	 * ingredient_is_choosable=1 for the given restaurant.
	 */
	public Cursor getDodatkiToAdd(int choosenRestaurant){
		
		String []columns = {"ingredient_id", "restaurant_id", 
				"ingredient_is_choosable", "ingredient_name_pl_pl",
				"ingredient_prize_normal", "ingredient_prize_family"};
		
		return db.query(true, "dodatki", 
				columns,	"ingredient_is_choosable=1 AND "+
				"restaurant_id="+choosenRestaurant , null, null, null,null, null);
	}
	
	/**
	 * Reads dinner_option rows of one restaurant. Like the salad and sauce queries below, it
	 * passes distinct=true, so identical rows appear once.
	 */
	public Cursor getDodatkiToObiad(int chooseRestaurant){
		
		String []columns = {"dinner_option_id", "restaurant_id", "dinner_option_name_pl_pl"};
		
		return db.query(true, "dinner_option", 
				columns,	"restaurant_id="+chooseRestaurant, null, null, null,null, null);				
	}
	/**
	 * Reads raw salad rows of one restaurant, with duplicate identical rows collapsed.
	 */
	public Cursor getRawSaladToObiad(int chooseRestaurant){
		
		String []columns = {"dinner_raw_salad_id", "restaurant_id", "dinner_raw_salad_name_pl_pl"};
		
		return db.query(true, "dinner_raw_salad", 
				columns,	"restaurant_id="+chooseRestaurant, null, null, null,null, null);				
	}
	/**
	 * Reads sauce rows of one restaurant, with duplicate identical rows collapsed.
	 */
	public Cursor getSosyToObiad(int chooseRestaurant){
		
		String []columns = {"dinner_sauces_id", "restaurant_id", "dinner_sauces_name_pl_pl"};
		
		return db.query(true, "dinner_sauces", 
				columns,	"restaurant_id="+chooseRestaurant, null, null, null,null, null);				
	}
	
	/**
	 * Returns the detail rows of one restaurant; more than one row comes back only if rows with
	 * that id differ in some column.
	 */
	public Cursor getRestaurant(int chooseRestaurant){
		
		String []columns = {"restaurant_id", "restaurant_name_pl_pl", "restaurant_address_city",
				"restaurant_address_postal_code", "restaurant_address_street", "restaurant_address_number",
				"restaurant_phone", "restaurant_phone_mobile"};
		
		return db.query(true, "restaurant", 
				columns,	"restaurant_id="+chooseRestaurant, null, null, null,null, null);				
	}
	
	/**
	 * A static nested class, so it keeps no reference to a sqliteDB instance and reads only the
	 * class constants.
	 */
	private static class OurDBHelper extends SQLiteOpenHelper{

		/**
		 * A null factory makes SQLiteOpenHelper use its default cursor type.
		 */
		public OurDBHelper(Context context, String name,
				 SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		/**
		 * Called by SQLiteOpenHelper only when the file has no stored version yet, inside a
		 * transaction that the helper manages.
		 */
		@Override
		public void onCreate(SQLiteDatabase _db) {
			Log.d(TAG_IN_LOGCAT, "Database creating...");
			_db.execSQL(DB_CREATE_CATEGORIES);
			Log.d(TAG_IN_LOGCAT, "Table dinner categories created");
			_db.execSQL(DB_CREATE_RESTAURANT);
			Log.d(TAG_IN_LOGCAT, "Table restaurant created");
			_db.execSQL(DB_CREATE_DINNER_OPTION);
			Log.d(TAG_IN_LOGCAT, "Table dinner option created");
			_db.execSQL(DB_CREATE_DINNER_SAUCES);
			Log.d(TAG_IN_LOGCAT, "Table prices created");
			_db.execSQL(DB_CREATE_DINNER_RAW_SALAD);
			Log.d(TAG_IN_LOGCAT, "Table raw salad created");
			_db.execSQL(DB_CREATE_DELIVERIES_TABLE);
			Log.d(TAG_IN_LOGCAT, "Table deliveries created");
			_db.execSQL(DB_CREATE_DANIA_OBIADOWE_TABLE);
			Log.d(TAG_IN_LOGCAT, "Table dania obiadowe created");
			_db.execSQL(DB_CREATE_DODATKI_TABLE);
			Log.d(TAG_IN_LOGCAT, "Table dodatki created");
			_db.execSQL(DB_CREATE_DODATKI_LINK_PIZZA_TABLE);
			Log.d(TAG_IN_LOGCAT, "Table dodatki_link_pizza created");
			_db.execSQL(DB_CREATE_PIZZA_TABLE);
			Log.d(TAG_IN_LOGCAT, "Table pizzanew created");
			Log.d(TAG_IN_LOGCAT, "DB and all Tables created version "+DB_VERSION);
			
		}

		/**
		 * Ignores oldVersion and newVersion: any upgrade drops all ten tables, so every stored row
		 * is lost and has to be inserted again through the insert methods.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) {
			_db.execSQL(DROP_DINNER_RAW_SALAD_TABLE);
			Log.d(TAG_IN_LOGCAT, "delete raw salad table");
			_db.execSQL(DROP_DINNER_SAUCES_TABLE);
			Log.d(TAG_IN_LOGCAT, "delete sauces table");
			_db.execSQL(DROP_DINNER_OPTION_TABLE);
			Log.d(TAG_IN_LOGCAT, "delete dinner option table");
			_db.execSQL(DROP_CATEGORIES_TABLE);
			Log.d(TAG_IN_LOGCAT, "delete categories table");
			_db.execSQL(DROP_RESTAURANT_TABLE);
			Log.d(TAG_IN_LOGCAT, "delete restaurant table");
			_db.execSQL(DROP_DELIVERIES_TABLE);
			Log.d(TAG_IN_LOGCAT, "delete deliveries table");
			_db.execSQL(DROP_DANIA_OBIADOWE_TABLE);
			Log.d(TAG_IN_LOGCAT, "delete dodatki table");
			_db.execSQL(DROP_DODATKI_TABLE);
			Log.d(TAG_IN_LOGCAT, "delete dodatki table");
			_db.execSQL(DROP_DODATKI_LINK_PIZZA_TABLE);
			Log.d(TAG_IN_LOGCAT, "delete dodatki link pizza table");
			_db.execSQL(DROP_PIZZA_TABLE);
			Log.d(TAG_IN_LOGCAT, "delete pizza table");
			// Rebuilding through onCreate keeps the helper's table definitions in one place for
			// both first creation and upgrade.
			onCreate(_db);
		}
		
	}
}

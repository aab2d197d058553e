/*
 * Runs a launcher start and checks that it lands on the login screen, stores AppClass.verOfDB
 * under verOfDB, and fills each table with as many rows as stubs/backend/menu.json lists for it. A
 * second launch, after a category row is added by hand, must still land on login and leave that
 * row in place.
 */
package com.lanlenia.leonepizza;

import static org.junit.Assert.assertEquals;


import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The launcher start loads the menu once per version and lands on the login screen. */
@RunWith(AppTestRunner.class)
public class StartTest {

	@Test
	public void freshStartLoadsMenuOnceAndLandsOnLogin() throws Exception {
		Screens.start();
		assertEquals(Leone_login.class, Screens.launch().getClass());
		assertEquals(AppClass.verOfDB, Screens.crucial().getInt("verOfDB", 0));
		JSONObject menu = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/menu.json")), "UTF-8"));
		for (Iterator<String> tables = menu.keys(); tables.hasNext();) {
			String table = tables.next();
			assertEquals(table, menu.getJSONArray(table).length(), Screens.rows(table));
		}

		sqliteDB db = new sqliteDB(RuntimeEnvironment.getApplication()).open();
		db.insertRowToCategoriesTable(99, "added by hand");
		db.close();
		assertEquals(Leone_login.class, Screens.launch().getClass());
		// This count holds only if the second launch kept the table as it was rather than loading
		// the menu again.
		assertEquals(menu.getJSONArray("categories").length() + 1, Screens.rows("categories"));
		Screens.assertOverHttps("/menu/pobierz.json");
	}
}

/*
 * Covers the restaurant picker and what follows it: the map, the three restaurant buttons, the
 * food-type list with its delivery check, product lists that add to the basket, and the restaurant
 * info screen. The buttons and rows pass the choice on through static AppClass fields such as
 * whichRest, wchichFood and the basket. The tests read those fields as well as the views. Lists
 * are read by building row views from their adapters.
 */
package com.lanlenia.leonepizza;

import static com.lanlenia.leonepizza.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The restaurant picker with its map, the food types, other products, restaurant info. */
@RunWith(AppTestRunner.class)
public class PickRestaurantTest {

	/**
	 * Expected when the chosen restaurant does not deliver to the street that registerAndLogIn
	 * always registers.
	 */
	private static final String NOT_DELIVERED = "Restauracja nie dowozi na ulicę Pilotów";

	/**
	 * Loads the menu and resets AppClass.RestOnMap before the picker is built, which the map
	 * assertions rely on. It then registers and logs in a new account and returns the picker.
	 */
	private static RestaurantChooseMenu logIn() throws Exception {
		start();
		loadMenu();
		AppClass.RestOnMap = 0;
		return registerAndLogIn(newEmail(), "haslo123");
	}

	private static String text(ListView list, int position, int id) {
		// The row is built from the adapter with no view to reuse, so any position can be read
		// whether or not the list has laid it out.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void eachButtonPicksItsRestaurantAndTheMapShowsTheFirst() throws Exception {
		RestaurantChooseMenu picker = logIn();
		GoogleMap map = ((SupportMapFragment) picker.getFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
		// The camera target and the only marker must sit on exactly the same point, since the
		// tolerance is zero.
		for (LatLng at : new LatLng[] {map.getCameraPosition().target, map.getMarkers().get(0).getPosition()}) {
			assertEquals(54.35004119406876, at.latitude, 0);
			assertEquals(18.64701896902261, at.longitude, 0);
		}
		assertEquals(17f, map.getCameraPosition().zoom, 0f);
		assertEquals(1, map.getMarkers().size());

		int[] buttons = {R.id.choose_rest_first_rest, R.id.choose_rest_second_rest, R.id.choose_rest_third_rest};
		String[] names = {"ORUNIA GÓRNA", "ORUNIA", "ZASPA"};
		// The buttons set whichRest in reverse order, 3 - i: the first gives 3 and the third gives
		// 1. Each click starts the food types, and next takes that intent so the following pass
		// sees only its own.
		for (int i = 0; i < 3; i++) {
			click(picker, buttons[i]);
			assertEquals(3 - i, AppClass.whichRest);
			assertEquals(names[i], AppClass.choosenRestName);
			next(picker, menuChooseTypeOfFood.class);
		}
	}

	@Test
	public void foodTypesOpenTheirScreensAfterTheDeliveryCheck() throws Exception {
		RestaurantChooseMenu picker = logIn();
		click(picker, R.id.choose_rest_third_rest);
		// These are set before the screen opens; it shows 23.5 as "23.50zł" and the product count
		// as "2".
		AppClass.amount_Of_Money = 23.5;
		AppClass.amount_oF_Products = 2;
		menuChooseTypeOfFood zaspa = next(picker, menuChooseTypeOfFood.class);
		// The third restaurant delivers to the registered street, so no refusal toast is the
		// latest one.
		assertNotEquals(NOT_DELIVERED, toast());
		assertEquals("23.50zł", ((TextView) zaspa.findViewById(R.id.choose_do_zaplaty)).getText().toString());
		assertEquals("2", ((TextView) zaspa.findViewById(R.id.choose_produkty)).getText().toString());
		ListView list = (ListView) zaspa.findViewById(R.id.choose_list_view);
		// This restaurant has 12 food types. Row 0 opens pizzas, row 1 dinner dishes, and rows 2
		// to 11 a product list, each setting wchichFood to its row index and choosenFoodName to
		// its label.
		assertEquals(12, list.getCount());
		assertEquals(menuChoosePizza.class.getName(), tap(zaspa, 0).getComponent().getClassName());
		assertEquals(menuChooseDaniaObiadowe.class.getName(), tap(zaspa, 1).getComponent().getClassName());
		assertEquals(1, AppClass.wchichFood);
		for (int i = 2; i < 12; i++) {
			assertEquals(menuChooseProduct.class.getName(), tap(zaspa, i).getComponent().getClassName());
			assertEquals(i, AppClass.wchichFood);
			assertEquals(text(list, i, R.id.addToBasketName), AppClass.choosenFoodName);
		}

		// A second login registers a new account. The second restaurant is then opened directly,
		// and it does not deliver to the registered street.
		click(logIn(), R.id.choose_rest_second_rest);
		menuChooseTypeOfFood orunia = open(menuChooseTypeOfFood.class);
		assertEquals(NOT_DELIVERED, toast());
		assertEquals(9, ((ListView) orunia.findViewById(R.id.choose_list_view)).getCount());
		assertEquals("DANIA RYBNE", text((ListView) orunia.findViewById(R.id.choose_list_view), 4, R.id.addToBasketName));
		tap(orunia, 4);
		// Here row 4 gives wchichFood 7, so the value comes from the row's data, not its position;
		// the first restaurant only happened to match them.
		assertEquals(7, AppClass.wchichFood);
		assertOverHttps("/dowoz-na-ulice/sprawdz.json");
	}

	@Test
	public void aProductTapAddsOneOfTheRestaurantsDishes() throws Exception {
		click(logIn(), R.id.choose_rest_second_rest);
		menuChooseTypeOfFood types = open(menuChooseTypeOfFood.class);
		// Row 3 of this restaurant's types starts the product list, which opens with the intent
		// the tap returned.
		menuChooseProduct salads = open(menuChooseProduct.class, tap(types, 3));
		ListView list = (ListView) salads.findViewById(R.id.choose_list_view);
		assertEquals(1, list.getCount());
		assertEquals("Sałatka grecka", text(list, 0, R.id.item_name));
		assertEquals("15.00zł", text(list, 0, R.id.item_cena));
		tap(salads, 0);
		// Two taps add two items. The second has Id 235 and ifSet 0, and the total is 2 × 15.00 =
		// 30.00zł.
		tap(salads, 0);
		assertEquals("Dodałeś produkt do koszyka", toast());
		assertEquals(2, AppClass.basket.size());
		assertEquals(235, AppClass.basket.get(1).Id);
		assertEquals(0, AppClass.basket.get(1).ifSet);
		assertEquals("30.00zł", ((TextView) salads.findViewById(R.id.choose_do_zaplaty)).getText().toString());
		assertEquals("2", ((TextView) salads.findViewById(R.id.choose_produkty)).getText().toString());
	}

	@Test
	public void infoShowsTheChosenRestaurant() throws Exception {
		RestaurantChooseMenu picker = logIn();
		// The first button chooses whichRest 3; the info screen reached from the food types shows
		// that restaurant's address and phones.
		click(picker, R.id.choose_rest_first_rest);
		menuChooseTypeOfFood types = next(picker, menuChooseTypeOfFood.class);
		menu(types, R.id.menu_info);
		RestaurantView info = next(types, RestaurantView.class);
		assertEquals("Platynowa 3", ((TextView) info.findViewById(R.id.rest_info_ulica)).getText().toString());
		assertEquals("Gdańsk 80-041", ((TextView) info.findViewById(R.id.rest_info_kod_pocztowy)).getText().toString());
		assertEquals("+48 58 555 03 03", ((TextView) info.findViewById(R.id.rest_info_nr_tel_pier)).getText().toString());
		assertEquals("+48 503 000 303", ((TextView) info.findViewById(R.id.rest_info_nr_tel_drug)).getText().toString());
	}
}

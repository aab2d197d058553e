/*
 * Exercises the basket and checkout screens and the order JSON that the backend receives. Most
 * tests start through types, which loads the menu, registers a user on Pilotów and opens a
 * restaurant's food types. Items come either from the dinner screens or from item, which pushes
 * them straight into AppClass.basket. The backend's orders list is the record of what was sent:
 * tests compare its size around a send and parse its last entry.
 */
package com.lanlenia.leonepizza;

import static com.lanlenia.leonepizza.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import shopbackend.ShopBackend;

/** The basket, checking out and sending the order, changing the delivery details; the order JSON. */
@RunWith(AppTestRunner.class)
public class BasketCheckoutTest {

	/** The food types of the restaurant behind the picker's button, logged in as a new user living on Pilotów. */
	private static menuChooseTypeOfFood types(int button) throws Exception {
		start();
		loadMenu();
		// Cleared before each scenario so that checkout starts from the registered address, not
		// from delivery details changed earlier.
		AppClass.isCheckoutDataChangeed = false;
		RestaurantChooseMenu picker = registerAndLogIn(newEmail(), "haslo123");
		click(picker, button);
		return next(picker, menuChooseTypeOfFood.class);
	}

	private static List<String> orders() throws Exception {
		// orders holds each received order body as a string; lastOrder treats the final entry as
		// the newest.
		return ShopBackend.startOnce().orders;
	}

	private static JSONObject lastOrder() throws Exception {
		return new JSONObject(orders().get(orders().size() - 1));
	}

	/**
	 * Adds an item the way the menu screens would, keeping sum and count in step: item(140, 6.0,
	 * 0) adds 6.0 to amount_Of_Money and 1 to amount_oF_Products. The tests use ifSet 0 for a
	 * plain dinner, 1 for a set dinner and 2 for a pizza.
	 */
	private static pizzaObject item(int id, double price, int ifSet, Integer... ingredients) {
		pizzaObject item = new pizzaObject(id, "danie " + id, "", price, 0.0);
		item.ifSet = ifSet;
		item.id_of_ingredients = Arrays.asList(ingredients);
		AppClass.basket.add(item);
		AppClass.amount_Of_Money += price;
		AppClass.amount_oF_Products++;
		return item;
	}

	@Test
	public void removingAnItemAfterTheConfirmationUpdatesSumAndCount() throws Exception {
		// Food type 1 opens the dinner list. tap(dinners, 2) adds plain dish 133 for 16.00, and
		// the set dish at row 0 adds 131 for 24.00, so the basket shows 40.00zł over 2 products.
		menuChooseDaniaObiadowe dinners = open(menuChooseDaniaObiadowe.class, tap(types(R.id.choose_rest_third_rest), 1));
		tap(dinners, 2);
		customizationOfObiad set = open(customizationOfObiad.class, tap(dinners, 0));
		click(set, R.id.obiad_cust_add_to_basket);
		dinners = next(set, menuChooseDaniaObiadowe.class);
		menu(dinners, R.id.menu_basket);
		basket basket = next(dinners, basket.class);
		ListView list = (ListView) basket.findViewById(R.id.choose_list_view);
		assertEquals(2, list.getCount());
		assertEquals("40.00zł", text(basket, R.id.choose_do_zaplaty));
		assertEquals("2", text(basket, R.id.choose_produkty));

		// Tapping row 0 (dish 133) asks for confirmation. After the positive button and idle, only
		// 131 remains: 40.00 − 16.00 = 24.00zł, 1 product.
		tap(basket, 0);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(131, AppClass.basket.get(0).Id);
		assertEquals("24.00zł", text(basket, R.id.choose_do_zaplaty));
		assertEquals("1", text(basket, R.id.choose_produkty));
	}

	@Test
	public void checkoutSendsTheOrderAndAnEmptyBasketIsRefused() throws Exception {
		menuChooseDaniaObiadowe dinners = open(menuChooseDaniaObiadowe.class, tap(types(R.id.choose_rest_third_rest), 1));
		tap(dinners, 2);
		click(dinners, R.id.choose_dokasy_btn);
		checkout checkout = next(dinners, checkout.class);
		assertEquals("Jan Kowalski", text(checkout, R.id.checkout_imie_nazw));
		assertEquals("Pilotów 5", text(checkout, R.id.checkout_ulica_nr));
		assertEquals("80-462 Gdańsk", text(checkout, R.id.checkout_kod_miasto));
		// The delivery cost shows 0,00zł, so the total equals the basket's 16.00zł.
		assertEquals("16.00zł", text(checkout, R.id.checkout_sum_zamow));
		assertEquals("0,00zł", text(checkout, R.id.checkout_dostawa_zamow));
		assertEquals("16.00zł", text(checkout, R.id.checkout_calosc_zamow));

		int sent = orders().size();
		click(checkout, R.id.checkout_send_order_btn);
		assertEquals("Zamówienie zostało wysłane, smacznego!!", toast());
		assertEquals(sent + 1, orders().size());
		assertEquals(133, lastOrder().getJSONArray("dinners").getJSONObject(0).getInt("dinner_id"));
		assertOverHttps("/koszyk/zamow/telefon.json", "/uzytkownicy/pokaz.json");
		// A sent order returns to the picker and empties both the basket and its count.
		RestaurantChooseMenu picker = next(checkout, RestaurantChooseMenu.class);
		assertTrue(AppClass.basket.isEmpty());
		assertEquals(0, AppClass.amount_oF_Products);

		// Reaching checkout again with the now empty basket, sending is refused and the backend's
		// order count stays at sent + 1.
		click(picker, R.id.choose_rest_third_rest);
		menuChooseTypeOfFood types = next(picker, menuChooseTypeOfFood.class);
		click(types, R.id.choose_dokasy_btn);
		checkout = next(types, checkout.class);
		click(checkout, R.id.checkout_send_order_btn);
		assertEquals("Twój koszyk jest pusty", toast());
		assertEquals(sent + 1, orders().size());
	}

	@Test
	public void changedDeliveryDetailsReplaceAddressAndCost() throws Exception {
		menuChooseTypeOfFood types = types(R.id.choose_rest_third_rest);
		item(140, 6.0, 0);
		click(types, R.id.choose_dokasy_btn);
		// Checkout is built through a controller rather than next, so it can be driven through
		// pause, stop, restart and resume once changeCheckoutDetails closes.
		ActivityController<checkout> controller = Robolectric.buildActivity(checkout.class, shadowOf(types).getNextStartedActivity()).setup();
		idle();
		click(controller.get(), R.id.checkout_change_details_btn);
		changeCheckoutDetails details = next(controller.get(), changeCheckoutDetails.class);
		assertEquals("Pilotów", text(details, R.id.changing_site_ulica));

		// A street of a single space gets the same message as an empty street.
		type(details, R.id.changing_site_ulica, " ");
		click(details, R.id.changing_site_save_btn);
		assertEquals("Musisz podać ulicę", toast());
		type(details, R.id.changing_site_ulica, "Gościnna");
		click(details, R.id.changing_site_save_btn);
		// A street the restaurant does not deliver to is refused and the form stays open; Jana
		// Pawła II is accepted and the form closes.
		assertEquals("Restauracja nie dowozi na ulicę Gościnna", toast());
		assertFalse(details.isFinishing());
		type(details, R.id.changing_site_ulica, "Jana Pawła II");
		click(details, R.id.changing_site_save_btn);
		assertTrue(details.isFinishing());

		// On resuming, checkout must show the new street with house number 5 and its delivery
		// cost: 6.00 item + 5.00 delivery = 11.00zł.
		controller.pause().stop().restart().resume();
		idle();
		assertEquals("Jana Pawła II 5", text(controller.get(), R.id.checkout_ulica_nr));
		assertEquals("5.00zł", text(controller.get(), R.id.checkout_dostawa_zamow));
		assertEquals("11.00zł", text(controller.get(), R.id.checkout_calosc_zamow));
		click(controller.get(), R.id.checkout_send_order_btn);
		assertEquals("Jana Pawła II", lastOrder().getString("user_address_street"));
		assertOverHttps("/dowoz-na-ulice/sprawdz.json");
	}

	@Test
	public void aDroppedConnectionIsReportedAndAServerWithoutCookiesIsAnswered() throws Exception {
		menuChooseTypeOfFood types = types(R.id.choose_rest_third_rest);
		item(140, 6.0, 0);
		// Dropping the user lookup makes opening checkout report the connection toast.
		backend().droppedPrefix = "/uzytkownicy/pokaz";
		click(types, R.id.choose_dokasy_btn);
		next(types, checkout.class);
		assertEquals("Sprawdź połączenie z internetem ", toast());

		start();
		backend().droppedPrefix = "/dowoz-na-ulice";
		checkout checkout = open(checkout.class);
		click(checkout, R.id.checkout_change_details_btn);
		changeCheckoutDetails details = next(checkout, changeCheckoutDetails.class);
		// With the delivery check dropped, saving keeps the details screen open. With the basket
		// endpoint dropped, sending shows a different offline message and the one item stays in
		// the basket.
		click(details, R.id.changing_site_save_btn);
		assertFalse(details.isFinishing());
		backend().droppedPrefix = "/koszyk";
		click(checkout, R.id.checkout_send_order_btn);
		assertEquals("Zanim sprobujesz zamówić jedzenie, sprawdź połączenie z internetem", toast());
		assertEquals(1, AppClass.basket.size());

		start();
		backend().setsCookie = false;
		crucial().edit().remove("Cookie").commit();
		// Without any cookie the street check still passes and closes the form, but sending an
		// order is refused with the login toast.
		click(details, R.id.changing_site_save_btn);
		assertTrue(details.isFinishing());
		click(checkout, R.id.checkout_send_order_btn);
		assertEquals("Zaloguj się, aby zamówić", toast());
	}

	@Test
	public void theBackendAcceptsEveryKindOfItemAndRefusesAStreetItDoesNotServe() throws Exception {
		menuChooseTypeOfFood types = types(R.id.choose_rest_third_rest);
		// ifSet 2 goes into "pizzas" with size, thickness and ingredients. ifSet 1 goes into
		// "dinners" with its ingredient id as dinner_option_id plus its salads and sauces. ifSet 0
		// becomes a bare dinner_id.
		pizzaObject pizza = item(103, 49.0, 2, 111, 112, 113);
		pizza.wielkosc = 2;
		pizza.thickness = 1;
		pizzaObject set = item(131, 24.0, 1, 182);
		set.id_of_rawsaladIntegers = Arrays.asList(186, 187);
		set.id_of_saucesIntegers = Arrays.asList(191);
		item(140, 6.0, 0);
		click(types, R.id.choose_dokasy_btn);
		checkout checkout = next(types, checkout.class);
		type(checkout, R.id.checkout_order_description, "bez cebuli");
		click(checkout, R.id.checkout_send_order_btn);
		JSONObject order = lastOrder();
		assertEquals("bez cebuli", order.getString("order_description"));
		// Compared as text, so key order and key names, dinner_sauses included, must match
		// exactly.
		assertEquals("{\"pizza_id\":103,\"pizza_size\":2,\"pizza_thickness\":1,\"pizza_ingredients\":[111,112,113]}",
				order.getJSONArray("pizzas").getJSONObject(0).toString());
		JSONArray dinners = order.getJSONArray("dinners");
		assertEquals("{\"dinner_id\":131,\"dinner_option_id\":182,\"dinner_raw_salads\":[186,187],\"dinner_sauses\":[191]}",
				dinners.getJSONObject(0).toString());
		assertEquals("{\"dinner_id\":140}", dinners.getJSONObject(1).toString());
		next(checkout, RestaurantChooseMenu.class);

		// The second restaurant does not deliver to Pilotów. Checkout warns on opening and again
		// on send, no order reaches the backend, no screen starts and the one item stays.
		types = types(R.id.choose_rest_second_rest);
		item(240, 6.0, 0);
		int sent = orders().size();
		click(types, R.id.choose_dokasy_btn);
		checkout = next(types, checkout.class);
		assertEquals("Restauracja nie dowozi na ulicę Pilotów", toast());
		click(checkout, R.id.checkout_send_order_btn);
		assertEquals("Restauracja nie dowozi na ulicę Pilotów", toast());
		assertEquals(sent, orders().size());
		assertNull(shadowOf(checkout).getNextStartedActivity());
		assertEquals(1, AppClass.basket.size());
	}
}

/*
 * Covers choosing a pizza from one restaurant's list and customising it: size, dough, ingredients
 * and adding to the basket. It pins down how ingredient ticks change both size prices. The pizzas
 * helper reaches the list as a user would. tick toggles ingredient check boxes by their label, and
 * assertPrices reads both size buttons. The basket and the total are read back from AppClass, and
 * the last test edits the SQLite menu directly before reopening the list.
 */
package com.lanlenia.leonepizza;

import static com.lanlenia.leonepizza.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Choosing and customising a pizza, and the price rules of its ingredients. */
@RunWith(AppTestRunner.class)
public class PizzaTest {

	/** Zaspa's pizza list, reached through the picker and the food types. */
	private static menuChoosePizza pizzas() throws Exception {
		// The third button chooses whichRest 1, and row 0 of the food types starts the pizza list.
		start();
		loadMenu();
		RestaurantChooseMenu picker = registerAndLogIn(newEmail(), "haslo123");
		click(picker, R.id.choose_rest_third_rest);
		return open(menuChoosePizza.class, tap(next(picker, menuChooseTypeOfFood.class), 0));
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Clicks the ingredient's check box; returns the row, which holds its price. */
	private static View tick(Activity pizza, String ingredient) {
		ViewGroup rows = (ViewGroup) pizza.findViewById(R.id.pizza_linear_addition_list);
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Rows are matched by the check box's own label, so the name must match exactly. A
			// missing name throws, so a misspelled ingredient fails loudly.
			if (text(rows.getChildAt(i), R.id.ingr_checkbox).equals(ingredient)) {
				rows.getChildAt(i).findViewById(R.id.ingr_checkbox).performClick();
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no ingredient " + ingredient);
	}

	private static void assertPrices(Activity pizza, String normal, String big) {
		// Each size button shows the diameter, a line break and a space, then the price, and the
		// whole text is compared.
		assertEquals("⌀28cm \n " + normal, text(pizza.getWindow().getDecorView(), R.id.pizza_cust_normal_btn));
		assertEquals("⌀50cm \n " + big, text(pizza.getWindow().getDecorView(), R.id.pizza_cust_big_btn));
	}

	@Test
	public void aCustomisedPizzaGoesIntoTheBasket() throws Exception {
		menuChoosePizza pizzas = pizzas();
		ListView list = (ListView) pizzas.findViewById(R.id.choose_list_view);
		assertEquals(4, list.getCount());
		View margherita = list.getAdapter().getView(0, null, list);
		assertEquals("MARGHERITA", text(margherita, R.id.item_name));
		assertEquals("sos pomidorowy, ser mozzarella", text(margherita, R.id.item_descri));
		assertEquals("18.00zł", text(margherita, R.id.item_cena));
		assertEquals("34.00zł", text(margherita, R.id.item_cena2));
		// Row 1 shows no second price; the calzone test below shows this pizza has only one size.
		assertEquals("", text(list.getAdapter().getView(1, null, list), R.id.item_cena2));

		CustomizationOfPizza pizza = open(CustomizationOfPizza.class, tap(pizzas, 0));
		// Choosing the big size hides the medium and thick dough options, and the normal size
		// brings them back.
		click(pizza, R.id.pizza_cust_big_btn);
		assertEquals(View.INVISIBLE, pizza.findViewById(R.id.pizza_cust_ciasto_srednie).getVisibility());
		assertEquals(View.INVISIBLE, pizza.findViewById(R.id.pizza_cust_ciasto_grube).getVisibility());
		click(pizza, R.id.pizza_cust_normal_btn);
		assertEquals(View.VISIBLE, pizza.findViewById(R.id.pizza_cust_ciasto_grube).getVisibility());
		click(pizza, R.id.pizza_cust_ciasto_grube);
		click(pizza, R.id.pizza_cust_addition);
		assertEquals(View.VISIBLE, pizza.findViewById(R.id.pizza_linear_addition_list).getVisibility());
		tick(pizza, "sos pomidorowy");
		// Together the two ticks add 3.00zł to the normal price and 5.00zł to the big one: 18 + 3
		// = 21.00zł and 34 + 5 = 39.00zł.
		assertEquals("3.00zł", text(tick(pizza, "szynka"), R.id.ingr_prize));
		assertPrices(pizza, "21.00zł", "39.00zł");
		click(pizza, R.id.pizza_cust_add_to_basket);

		pizzaObject added = AppClass.basket.get(0);
		// The normal size gives wielkosc 1 and the thick dough gives thickness 3. The two ticked
		// ingredients give two ids, and pricea is the normal price shown.
		assertEquals(101, added.Id);
		assertEquals(2, added.ifSet);
		assertEquals(1, added.wielkosc);
		assertEquals(3, added.thickness);
		assertEquals(Arrays.asList(112, 113), added.id_of_ingredients);
		assertEquals(21.0, added.pricea, 0);
		// Adding starts the pizza list again, whose summary now counts this one pizza at its
		// price.
		menuChoosePizza back = next(pizza, menuChoosePizza.class);
		assertEquals("21.00zł", text(back.getWindow().getDecorView(), R.id.choose_do_zaplaty));
		assertEquals("1", text(back.getWindow().getDecorView(), R.id.choose_produkty));
	}

	@Test
	public void freeIngredientsThenPaidOnesAndCalzoneHasOneSize() throws Exception {
		menuChoosePizza pizzas = pizzas();
		String[] extras = {"szynka", "pieczarki", "salami", "oliwki", "cebula", "papryka"};

		CustomizationOfPizza buon = open(CustomizationOfPizza.class, tap(pizzas, 2));
		assertEquals("sos pomidorowy, ser mozzarella 5 dowolnie wybranych składników",
				text(buon.getWindow().getDecorView(), R.id.custom_addToBasketDescription));
		// This pizza includes five ingredients of the buyer's choice, so the first five ticks
		// leave both prices at 27.00 and 49.00zł.
		for (int i = 0; i < 5; i++) {
			tick(buon, extras[i]);
			assertPrices(buon, "27.00zł", "49.00zł");
		}
		// The sixth tick is the first paid one: +2.00zł normal and +3.00zł big.
		tick(buon, "papryka");
		assertPrices(buon, "29.00zł", "52.00zł");
		click(buon, R.id.pizza_cust_big_btn);
		click(buon, R.id.pizza_cust_add_to_basket);
		pizzaObject added = AppClass.basket.get(0);
		assertEquals(2, added.wielkosc);
		assertEquals(1, added.thickness);
		// The big size leaves thickness at 1. All eight ingredient ids come out in ascending
		// order, and the total equals the big price.
		assertEquals(Arrays.asList(111, 112, 113, 114, 115, 116, 117, 118), added.id_of_ingredients);
		assertEquals(52.0, AppClass.amount_Of_Money, 0);

		CustomizationOfPizza mozzarella = open(CustomizationOfPizza.class, tap(pizzas, 3));
		// This pizza includes four free ingredients: four ticks cost nothing, and the fifth adds
		// 2.00 and 3.00zł.
		for (int i = 0; i < 4; i++) {
			tick(mozzarella, extras[i]);
		}
		assertPrices(mozzarella, "24.00zł", "44.00zł");
		tick(mozzarella, "cebula");
		assertPrices(mozzarella, "26.00zł", "47.00zł");
		// Ticking again unticks, so cebula and szynka come off and leave three ingredients. The
		// price stays at the base 24.00 and 44.00zł and does not drop below it.
		tick(mozzarella, "cebula");
		tick(mozzarella, "szynka");
		assertPrices(mozzarella, "24.00zł", "44.00zł");

		CustomizationOfPizza calzone = open(CustomizationOfPizza.class, tap(pizzas, 1));
		assertEquals(View.INVISIBLE, calzone.findViewById(R.id.pizza_cust_big_btn).getVisibility());
		assertFalse(calzone.findViewById(R.id.pizza_cust_big_btn).isEnabled());
	}

	@Test
	public void aPizzaWithoutIngredientsARestaurantWithoutExtrasAndARotation() throws Exception {
		pizzas();
		// pizzas() was called only to log in and load the menu. These statements then unlink every
		// ingredient from pizza 101 and make restaurant 1's extras unchoosable, and the reopened
		// list reads the changed database.
		sql("DELETE FROM dodatki_link_pizza WHERE pizza_id=?", 101);
		sql("UPDATE dodatki SET ingredient_is_choosable=0 WHERE restaurant_id=?", 1);
		menuChoosePizza pizzas = open(menuChoosePizza.class);
		ListView list = (ListView) pizzas.findViewById(R.id.choose_list_view);
		assertEquals(4, list.getCount());
		assertEquals("", text(list.getAdapter().getView(0, null, list), R.id.item_descri));
		// With extras unchoosable, the row's description joins its parts with a comma.
		assertEquals("sos pomidorowy, ser mozzarella, 4 dowolnie wybrane składniki", text(list.getAdapter().getView(3, null, list), R.id.item_descri));

		// The activity is built directly so its controller can recreate it the way a rotation
		// does; idle first lets the screen finish loading.
		ActivityController<CustomizationOfPizza> pizza = Robolectric.buildActivity(CustomizationOfPizza.class, tap(pizzas, 0)).setup();
		idle();
		pizza.recreate();
		// After recreation the screen still shows the pizza's name, here in mixed case unlike the
		// list's upper-case label.
		assertEquals("Margherita", text(pizza.get().getWindow().getDecorView(), R.id.custom_addToBasketName));
	}
}

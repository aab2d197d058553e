/*
 * Covers the dinner list of the restaurant behind the picker's third button, and
 * customizationOfObiad, where a set dinner gets one option, up to three raw salads and any sauces
 * before entering AppClass.basket. tick finds check boxes by their label. The tests then read the
 * ids, sum and count the basket ends with.
 */
package com.lanlenia.leonepizza;

import static com.lanlenia.leonepizza.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Plain and set dinners, the set's option, raw salads (at most three) and sauces. */
@RunWith(AppTestRunner.class)
public class DinnerTest {

	private static final String SALAD_LIMIT = "Maksymalną ilość surówek jaką możesz wybrać 3.";

	/** Zaspa's dinner list, reached through the picker and the food types. */
	private static menuChooseDaniaObiadowe dinners() throws Exception {
		start();
		loadMenu();
		RestaurantChooseMenu picker = registerAndLogIn(newEmail(), "haslo123");
		click(picker, R.id.choose_rest_third_rest);
		return open(menuChooseDaniaObiadowe.class, tap(next(picker, menuChooseTypeOfFood.class), 1));
	}

	/** Clicks the check box of that name in the container; returns it. */
	private static CheckBox tick(Activity dinner, int container, String name) {
		ViewGroup boxes = (ViewGroup) dinner.findViewById(container);
		// The loop starts at child 1, so the container's first child is never searched; every
		// other child is cast to CheckBox.
		for (int i = 1; i < boxes.getChildCount(); i++) {
			CheckBox box = (CheckBox) boxes.getChildAt(i);
			if (box.getText().toString().equals(name)) {
				box.performClick();
				return box;
			}
		}
		// No box with that label fails the test.
		throw new AssertionError("no check box " + name);
	}

	@Test
	public void aPlainDishIsAddedAtOnceASetDishAfterItsChoices() throws Exception {
		menuChooseDaniaObiadowe dinners = dinners();
		assertEquals(3, ((ListView) dinners.findViewById(R.id.choose_list_view)).getCount());
		// A plain dish opens no screen: it is added at once with ifSet 0, making the sum 16.00zł
		// and the count 1.
		assertNull(tap(dinners, 2));
		assertEquals("Potrawa została dodana do kosza", toast());
		assertEquals(133, AppClass.basket.get(0).Id);
		assertEquals(0, AppClass.basket.get(0).ifSet);
		assertEquals("16.00zł", ((TextView) dinners.findViewById(R.id.choose_do_zaplaty)).getText().toString());
		assertEquals("1", ((TextView) dinners.findViewById(R.id.choose_produkty)).getText().toString());

		customizationOfObiad set = open(customizationOfObiad.class, tap(dinners, 0));
		assertEquals("Kotlet schabowy", ((TextView) set.findViewById(R.id.customobiad_addToBasketName)).getText().toString());
		// The option boxes act as a single choice: ticking ryż unticks frytki, and only its id 183
		// is kept.
		CheckBox fries = tick(set, R.id.obiad_cust_container_for_dodatki, "frytki");
		assertTrue(tick(set, R.id.obiad_cust_container_for_dodatki, "ryż").isChecked());
		assertFalse(fries.isChecked());
		tick(set, R.id.obiad_cust_container_for_surowki, "z kapusty");
		tick(set, R.id.obiad_cust_container_for_surowki, "z marchewki");
		tick(set, R.id.obiad_cust_container_for_surowki, "z buraczków");
		// The fourth salad stays unticked with the limit toast, so the kept salads are 186, 187
		// and 188.
		assertFalse(tick(set, R.id.obiad_cust_container_for_surowki, "mizeria").isChecked());
		assertEquals(SALAD_LIMIT, toast());
		tick(set, R.id.obiad_cust_container_for_sosy, "myśliwski");
		click(set, R.id.obiad_cust_add_to_basket);

		pizzaObject added = AppClass.basket.get(1);
		assertEquals(131, added.Id);
		assertEquals(1, added.ifSet);
		assertEquals(Arrays.asList(183), added.id_of_ingredients);
		assertEquals(Arrays.asList(186, 187, 188), added.id_of_rawsaladIntegers);
		assertEquals(Arrays.asList(192), added.id_of_saucesIntegers);
		// 16.00 plain + 24.00 set = 40.0 over two products; the screen then returns to the dinner
		// list.
		assertEquals(40.0, AppClass.amount_Of_Money, 0);
		assertEquals(2, AppClass.amount_oF_Products);
		next(set, menuChooseDaniaObiadowe.class);
	}

	@Test
	public void anUntickedSaladFreesAPlace() throws Exception {
		customizationOfObiad set = open(customizationOfObiad.class, tap(dinners(), 1));
		for (String salad : new String[] {"z kapusty", "z marchewki", "z buraczków"}) {
			tick(set, R.id.obiad_cust_container_for_surowki, salad);
		}
		// Unticking z marchewki frees a place for mizeria. Ticking z marchewki again fails because
		// three salads are already chosen, so the ids are 186, 188, 189.
		tick(set, R.id.obiad_cust_container_for_surowki, "z marchewki");
		assertTrue(tick(set, R.id.obiad_cust_container_for_surowki, "mizeria").isChecked());
		assertFalse(tick(set, R.id.obiad_cust_container_for_surowki, "z marchewki").isChecked());
		click(set, R.id.obiad_cust_add_to_basket);
		assertEquals(Arrays.asList(186, 188, 189), AppClass.basket.get(0).id_of_rawsaladIntegers);
	}

	@Test
	public void aRestaurantWithoutSaucesAndARotation() throws Exception {
		dinners();
		// With no sauces left for restaurant_id 1, the list still shows three dishes. The sauce
		// container then holds a single child, the one tick skips.
		sql("DELETE FROM dinner_sauces WHERE restaurant_id=?", 1);
		menuChooseDaniaObiadowe dinners = open(menuChooseDaniaObiadowe.class);
		assertEquals(3, ((ListView) dinners.findViewById(R.id.choose_list_view)).getCount());
		ActivityController<customizationOfObiad> set = Robolectric.buildActivity(customizationOfObiad.class, tap(dinners, 0)).setup();
		idle();
		assertEquals(1, ((ViewGroup) set.get().findViewById(R.id.obiad_cust_container_for_sosy)).getChildCount());
		// Recreating the activity must keep the chosen dish's name.
		set.recreate();
		assertEquals("Kotlet schabowy", ((TextView) set.get().findViewById(R.id.customobiad_addToBasketName)).getText().toString());
	}
}

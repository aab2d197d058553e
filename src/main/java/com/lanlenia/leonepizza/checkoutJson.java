/*
 * Describes an order request: the customer's contact and address fields, the restaurant, a
 * description and acceptance of the terms. It also lists the pizzas and dinners, with their chosen
 * options given as lists of ids.
 */
package com.lanlenia.leonepizza;

import java.util.List;

public class checkoutJson {
public String user_name;
public String user_second_name;
public String user_email;
public String user_address_postal_code;
public String user_address_city;
public String user_address_street;
public String user_address_number;
public String user_phone;
public String user_nip;
public int restaurant_id;
public String order_description;
public int rules;//int, wartosc= 1 (Akceptuj regulamin), wartosc= 0 (Nie Akceptuje regulaminu)


/**
 * Pizza and Dinner are non-static inner classes, so each instance needs an enclosing checkoutJson.
 */
public class Pizza
{
	public int pizza_id;
	public int pizza_size; // 1 small, 2 big
	public int pizza_thickness; //1 independent, 2 cienkie, 3 grube, 4 chłopskie
	public List<Integer> pizza_ingredients;
}
public class Dinner
{
	public int dinner_id;
	public int dinner_option_id;
	public List<Integer> dinner_sauses;
	public List<Integer> dinner_raw_salads;
}
public List<Pizza> pizzas;
public List<Dinner> dinners;

}

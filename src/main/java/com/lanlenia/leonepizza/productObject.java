/*
 * Holds the same seven scalar dinner fields as obiadyObject (id, restaurant, category, name, set
 * flag, price and description), without the three lists of extras, through one all-argument
 * constructor and a getter and setter per field.
 */
package com.lanlenia.leonepizza;

public class productObject {

	private int dinner_id;
	private int restaurant_id;
	private int dinner_category_id;
	private String dinner_name_pl_pl;
	/**
	 * Held as an int; nothing in the class restricts it to particular values.
	 */
	private int dinner_is_set;
	/**
	 * A boxed Double that may be null; callers unboxing it into double arithmetic get a
	 * NullPointerException in that case.
	 */
	private Double dinner_prize;
	private String dinner_description_pl_pl;

	/**
	 * Stores every argument as passed with no validation, so strings may be null and ids may be
	 * zero or negative.
	 */
	public productObject(int dinner_id, int restaurant_id, int dinner_category_id, String dinner_name_pl_pl,
			int dinner_is_set, Double dinner_prize, String dinner_description_pl_pl) {
		super();
		this.dinner_id = dinner_id;
		this.restaurant_id = restaurant_id;
		this.dinner_category_id = dinner_category_id;
		this.dinner_name_pl_pl = dinner_name_pl_pl;
		this.dinner_is_set = dinner_is_set;
		this.dinner_prize = dinner_prize;
		this.dinner_description_pl_pl = dinner_description_pl_pl;
	}

	public int getDinner_id() {
		return dinner_id;
	}

	public void setDinner_id(int dinner_id) {
		this.dinner_id = dinner_id;
	}

	public int getRestaurant_id() {
		return restaurant_id;
	}

	public void setRestaurant_id(int restaurant_id) {
		this.restaurant_id = restaurant_id;
	}

	public int getDinner_category_id() {
		return dinner_category_id;
	}

	public void setDinner_category_id(int dinner_category_id) {
		this.dinner_category_id = dinner_category_id;
	}

	public String getDinner_name_pl_pl() {
		return dinner_name_pl_pl;
	}

	public void setDinner_name_pl_pl(String dinner_name_pl_pl) {
		this.dinner_name_pl_pl = dinner_name_pl_pl;
	}

	public int getDinner_is_set() {
		return dinner_is_set;
	}

	public void setDinner_is_set(int dinner_is_set) {
		this.dinner_is_set = dinner_is_set;
	}

	public Double getDinner_prize() {
		return dinner_prize;
	}

	public void setDinner_prize(Double dinner_prize) {
		this.dinner_prize = dinner_prize;
	}

	public String getDinner_description_pl_pl() {
		return dinner_description_pl_pl;
	}

	public void setDinner_description_pl_pl(String dinner_description_pl_pl) {
		this.dinner_description_pl_pl = dinner_description_pl_pl;
	}

}

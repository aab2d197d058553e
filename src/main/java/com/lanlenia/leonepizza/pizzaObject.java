/*
 * Carries one pizza entry as mutable data with public fields and matching accessors. The short
 * constructor fills only id, name, description and the two prices, leaving ingredients and every
 * list null; the long one also takes the ingredient text and three ingredient lists. Callers must
 * check for null before iterating a list that an instance may not have received.
 */
package com.lanlenia.leonepizza;

import java.util.List;

public class pizzaObject {

	public int Id;
	public String name;
	public String description;
	/**
	 * Two separate boxed prices, either of which may be null; the class does not relate one to the
	 * other.
	 */
	public Double pricea;
	public Double priceb;
	public String ingredients;
	public List<Dodatki> id_of_ingredients_object;
	public List<Dodatki> id_of_ingredients_to_addDbDodatkis;
	public List<Integer> id_of_ingredients;
	/**
	 * No constructor or setter assigns these two lists, so they stay null until a caller writes
	 * the public fields.
	 */
	public List<Integer> id_of_saucesIntegers;
	public List<Integer> id_of_rawsaladIntegers;

	/**
	 * These flags and size values start at 0 and change only by direct field writes; nothing here
	 * checks their range.
	 */
	public int ifSet = 0, ifPizza = 0;
	public int thickness = 0, wielkosc = 0;

	public pizzaObject(int id, String name, String description, Double pricea, Double priceb) {
		super();
		Id = id;
		this.name = name;
		this.description = description;
		this.pricea = pricea;
		this.priceb = priceb;
	}

	public pizzaObject(int id, String name, String description, Double pricea, Double priceb, String ingredients, List<Dodatki> id_of_ingredients_object,
			List<Dodatki> id_of_ingredients_to_addDbDodatkis, List<Integer> id_of_ingredients) {
		super();
		Id = id;
		this.name = name;
		this.description = description;
		this.pricea = pricea;
		this.priceb = priceb;
		this.ingredients = ingredients;
		this.id_of_ingredients_object = id_of_ingredients_object;
		this.id_of_ingredients_to_addDbDodatkis = id_of_ingredients_to_addDbDodatkis;
		this.id_of_ingredients = id_of_ingredients;
	}

	/**
	 * Reads the capitalised field Id, which both constructors fill from their lowercase id
	 * parameter.
	 */
	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Double getPricea() {
		return pricea;
	}

	public void setPricea(Double pricea) {
		this.pricea = pricea;
	}

	public Double getPriceb() {
		return priceb;
	}

	public void setPriceb(Double priceb) {
		this.priceb = priceb;
	}

	public String getIngredients() {
		return ingredients;
	}

	public void setIngredients(String ingredients) {
		this.ingredients = ingredients;
	}

	public List<Dodatki> getId_of_ingredients_object() {
		return id_of_ingredients_object;
	}

	public void setId_of_ingredients_object(List<Dodatki> id_of_ingredients_object) {
		this.id_of_ingredients_object = id_of_ingredients_object;
	}

	public List<Dodatki> getId_of_ingredients_to_addDbDodatkis() {
		return id_of_ingredients_to_addDbDodatkis;
	}

	public void setId_of_ingredients_to_addDbDodatkis(List<Dodatki> id_of_ingredients_to_addDbDodatkis) {
		this.id_of_ingredients_to_addDbDodatkis = id_of_ingredients_to_addDbDodatkis;
	}

	public List<Integer> getId_of_ingredients() {
		return id_of_ingredients;
	}

	public void setId_of_ingredients(List<Integer> id_of_ingredients) {
		this.id_of_ingredients = id_of_ingredients;
	}

}

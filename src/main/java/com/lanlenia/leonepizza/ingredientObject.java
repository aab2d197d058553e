/*
 * Holds one menu item as public fields: an id, name, description, two nullable boxed prices, an
 * ingredients text and three ingredient lists; callers read and write the fields directly.
 */
package com.lanlenia.leonepizza;

import java.util.List;

public class ingredientObject
{
    public int Id;
    public String name,description;
    public Double pricea;
    public Double priceb;
    public String ingredients;
    public List<Dodatki> id_of_ingredients_object;
    public List<Dodatki> id_of_ingredients_to_addDbDodatkis;
    public List<Integer> id_of_ingredients;

    /**
     * Stores every argument as given; the lists are kept by reference, so later changes to them by
     * the caller show through this object.
     */
    public ingredientObject(int Id, String nazwa,String opis,Double pricea,Double priceb,String ingredients,List<Dodatki> id_of_ingredients_object,List<Dodatki> id_of_ingredients_to_addDbDodatkis,List<Integer> id_of_ingredients)
    {
        this.Id = Id;
        this.name = nazwa;
        this.description = opis;
        this.pricea = pricea;
        this.priceb = priceb;
        this.ingredients =ingredients;
        this.id_of_ingredients_object = id_of_ingredients_object;
        this.id_of_ingredients_to_addDbDodatkis = id_of_ingredients_to_addDbDodatkis;
        this.id_of_ingredients = id_of_ingredients;
    }

    /**
     * Sets only id, text and prices; ingredients and the three lists stay null until a caller
     * assigns them.
     */
    public ingredientObject(int Id, String nazwa,String opis,Double pricea,Double priceb)
    {
        this.Id = Id;
        this.name = nazwa;
        this.description = opis;
        this.pricea = pricea;
        this.priceb = priceb;
    }


}

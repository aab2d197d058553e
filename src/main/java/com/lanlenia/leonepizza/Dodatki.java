/*
 * Plain data holder for one ingredient row: its id, its restaurant id, an int choosable flag, a
 * name and two prices, all public and set once by the constructor.
 */
package com.lanlenia.leonepizza;

public class Dodatki {

    public int Ingredient_id, restaurant_id, Ingredient_is_choosable; 
    
    
 public String ingredient_name_pl_plString;
 /**
  * The prices are boxed Double, so either can be null; unboxing a null one in arithmetic throws
  * NullPointerException.
  */
 public Double ingredient_prize_normalDouble, ingredient_prize_familyDouble;

 public Dodatki(int ingredient_id, int restaurant_id,
         int ingredient_is_choosable, String ingredient_name_pl_plString,
         Double ingredient_prize_normalDouble,
         Double ingredient_prize_familyDouble) {
    super();
    Ingredient_id = ingredient_id;
    this.restaurant_id = restaurant_id;
    Ingredient_is_choosable = ingredient_is_choosable;
    this.ingredient_name_pl_plString = ingredient_name_pl_plString;
    this.ingredient_prize_normalDouble = ingredient_prize_normalDouble;
    this.ingredient_prize_familyDouble = ingredient_prize_familyDouble;
    
 
 }
 

 
}

/*
 * Bare pair of ids tying an ingredient to a pizza, with no behavior.
 */
package com.lanlenia.leonepizza;

public class linkObject
{
    public int ingredient_Id;
    public int pizza_Id;
}

/*
 * Plain data holder for a dodatekId, restaurantId and name_pl, all set by the constructor and
 * publicly mutable afterwards.
 */
package com.lanlenia.leonepizza;

public class obiadDodatki {

	public int dodatekId;
	public int restaurantId;
	public String name_pl;
	
	public obiadDodatki(int dodatekId, int restaurantId, String name_pl)
	{
		this.dodatekId = dodatekId;
		this.restaurantId = restaurantId;
		this.name_pl = name_pl;
	}
}

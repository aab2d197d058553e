/*
 * Holds one ingredient option for a custom pizza: its name, whether it was chosen, and its small
 * and big prices.
 */
package com.lanlenia.leonepizza;

public class customPizzaSendInfo {
	
	public String nameString;
	public boolean choosen;//czy chciał dodać tylko do składników else, to składnik nie będzie uwzględniony przy wysyłaniu info
	public Double priceSmallDouble;
	public Double priceBigDouble;
	public int Id;
	
	/**
	 * Id is not set here and stays 0 until it is assigned.
	 */
	public customPizzaSendInfo(String nameString, boolean choosen, Double priceSmallDouble, Double priceBigDouble) 
	{
		this.nameString = nameString;
		this.choosen = choosen;
		this.priceSmallDouble = priceSmallDouble;
		this.priceBigDouble = priceBigDouble;
	}
}

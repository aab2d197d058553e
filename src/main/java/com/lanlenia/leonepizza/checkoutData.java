/*
 * Holds a customer's delivery address, phone, tax number and delivery cost, all as plain strings.
 */
package com.lanlenia.leonepizza;

public class checkoutData { 
	
	public String user_address_city;
	public String cost_delivery;
	public String user_address_postal_code;
	public String user_address_street;
	public String user_address_number;
	public String user_phone;
	public String user_nip;
}

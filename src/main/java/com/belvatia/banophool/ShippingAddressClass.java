/*
 * Holds one shipping address as string fields, each empty rather than null until set.
 */
package com.belvatia.banophool;

public class ShippingAddressClass {

	public ShippingAddressClass() {
	}
	
	String
	id = "",
	email = "",
	s_address1 = "",
	s_address2 = "",
	s_city = "",
	s_contact = "",
	s_country = "",
	s_email = "",
	s_postcode = "",
	s_state = "",
	statis = "";
	

}

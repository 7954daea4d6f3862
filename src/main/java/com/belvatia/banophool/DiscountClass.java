/*
 * Holds five string fields, every one initialised to an empty string.
 */
package com.belvatia.banophool;

public class DiscountClass {
	String discount_delivery = "", limit_delivery_gen = "", discount_collection = "", limit_collection_gen = "", min_order_amt_delivery = "";
}

/*
 * Plain holder of five string fields, each starting as an empty string.
 */
package com.belvatia.banophool;

public class DeliveryClass {
	String sn = "", rid = "", area = "", deliverfee = "", minorder = "";
}

/*
 * Holds one sub-item of a menu entry as empty-defaulting strings.
 */
package com.belvatia.banophool;

public class SubMenuSubClass {

	String
	sn = "",
	menuid = "",
	name = "",
	des = "",
	price = "",
	priority = "",
	shortname = "",
	price_collection = "";
}

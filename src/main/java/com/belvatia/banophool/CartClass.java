/*
 * Holds fifteen string fields that start empty, plus an empty list of SpecialOrderListClass items.
 */
package com.belvatia.banophool;

import java.util.ArrayList;

public class CartClass {
	String session_id = "", manu_name = "", manu_id = "", sn = "", qty = "", price = "", item1 = "", item2 = "", item3 = "", restaurentid = "", notes = "", priceC = "", types = "",
			cat_id = "", shortname = "";

	ArrayList<SpecialOrderListClass> mOrderListClassesArrayList = new ArrayList<SpecialOrderListClass>();

}

/*
 * Holds one special-order entry as string fields that start empty, plus the
 * SpecialOrderSubListClass entries nested under it.
 */
package com.belvatia.banophool;

import java.util.ArrayList;

public class SpecialOrderListClass {

    public SpecialOrderListClass() {
    }

    String
            sn = "",
            rid = "",
            item_id = "",
            itemname = "",
            price = "",
            dropmenunumber = "",
            position = "",
            link_menu_id = "",
            category = "",
            cat_priority = "",
            must = "",
            dropitems = "",
            selection = "";
    /**
     * Created with each instance, so callers can add to it without a null check.
     */
    ArrayList<SpecialOrderSubListClass> mSpecialOrderSubListClassesArrayList = new ArrayList<SpecialOrderSubListClass>();

}

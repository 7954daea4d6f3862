/*
 * Holds one nested special-order entry with the same fields as SpecialOrderListClass, minus
 * dropitems, selection and the child list.
 */
package com.belvatia.banophool;

public class SpecialOrderSubListClass {

    public SpecialOrderSubListClass() {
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
            must = "";

}

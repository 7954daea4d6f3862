/*
 * Holds one menu item as string fields that default to empty, with two child lists:
 * SpecialOrderListClass entries and SubMenuSubClass entries.
 */
package com.belvatia.banophool;

import java.util.ArrayList;

public class SubMenuClass {
    public SubMenuClass() {
    }

    String
            sn = "",
            category_id = "",
            manu_name = "",
            manu_id = "",
            description = "",
            types = "",
            price = "",
            submenu = "",
            priority = "",
            short_name = "",
            extra_items = "",
            extra_items_list = "",
            price_collection = "",
            hot = "",
            mild = "",
            nut = "",
            popular = "",
            vegetable = "",
            sweetsour = "";
    /**
     * Both lists are created with each instance, so they are empty rather than null before
     * anything is added.
     */
    ArrayList<SpecialOrderListClass> mOrderListClassesArrayList = new ArrayList<SpecialOrderListClass>();
    ArrayList<SubMenuSubClass> mSubMenuSubClassesArrayList = new ArrayList<SubMenuSubClass>();
}

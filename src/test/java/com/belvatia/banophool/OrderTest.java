package com.belvatia.banophool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;
import android.widget.Spinner;

import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import restaurant.RestaurantServer;

/** The way a user orders: menu, cart, checkout, the server, and the confirmation. */
public class OrderTest extends Screens {

    /**
     * Clicks the row at this position with no row view and an id of 0, then lets what the click
     * posted to the main thread run.
     */
    void pick(int listId, int position) {
        ((AdapterView<?>) activity.findViewById(listId)).performItemClick(null, position, 0);
        idle();
    }

    @Test
    public void ordersFromTheMenuForDeliveryPaidByPayPal() throws Exception {
        // The menu, the cart and the checkout are each made again once, as on a rotation.
        recreate();
        pick(R.id.list_category, 0);
        pick(R.id.list_item, 0);
        pick(R.id.list_item, 1);
        // A second pick of item 0 raises that line's quantity rather than adding a row, so the
        // badge counts two lines and the server gets qty 2 for the first item.
        pick(R.id.list_item, 0);
        assertEquals("(2)", MainActivity.top_cart_button.getText().toString());
        click(R.id.cart_lay);
        recreate();
        assertEquals(2, ((AdapterView<?>) activity.findViewById(R.id.list_cart)).getAdapter().getCount());
        ((Spinner) activity.findViewById(R.id.area_spinner)).setSelection(1);
        // The spinner hands its selection to its listener through the main looper, so it is idled
        // before checkout reads the area.
        idle();
        click(R.id.checkout_button);
        recreate();
        click(R.id.paypal_radio);
        type(R.id.address1_txt, "1 High Street");
        type(R.id.postcode_txt, "B60 1AA");
        click(R.id.place_order);

        // finalorder.php appends each order and answers its number, so the last entry is the one
        // just placed.
        Map<String, String> order = RestaurantServer.orders.get(RestaurantServer.orders.size() - 1);
        assertEquals("Order Confirmation", MainActivity.top_bar_title.getText().toString());
        assertEquals(order.get("order_no"), text(R.id.order_id));
        assertEquals("£ 10.95", text(R.id.subtotal));
        assertEquals("£ 2.5", text(R.id.delivery_charge));
        assertEquals("£ 1.64", text(R.id.discount_charge));
        assertEquals("£ 0.5", text(R.id.paypal_charge));
        // 10.95 + 2.5 − 1.64 + 0.5 = 12.31: subtotal plus delivery, less the discount, plus the
        // PayPal charge.
        assertEquals("£ 12.31", text(R.id.total));
        assertEquals("1 High Street", text(R.id.add_1));
        assertEquals("B60 1AA", text(R.id.post_code));
        assertEquals("Delivery", order.get("order_type"));
        assertEquals("PayPal", order.get("pay_type"));
        assertEquals("2.5", order.get("delivery_charge"));
        assertEquals("1 High Street", order.get("s_address1"));
        JSONArray items = new JSONArray(order.get("items"));
        assertEquals("Onion Bhaji", items.getJSONObject(0).getString("manu_name"));
        assertEquals("2", items.getJSONObject(0).getString("qty"));
        assertEquals("102", items.getJSONObject(1).getString("manu_id"));
    }

    @Test
    public void wantsACartAndAnAddressButNoAddressForCollection() {
        click(R.id.cart_lay);
        click(R.id.checkout_button);
        assertEquals("Your cart is empty.", ShadowToast.getTextOfLatestToast());

        click(R.id.slide_menu_button);
        click(R.id.menu_menu);
        pick(R.id.list_category, 1);
        pick(R.id.list_item, 1);
        click(R.id.cart_lay);
        click(R.id.checkout_button);
        // The count before the refused attempt: it must be the same after it, and one more after
        // the collection order.
        int kept = RestaurantServer.orders.size();
        type(R.id.address1_txt, "1 High Street");
        click(R.id.place_order);
        assertEquals("Please fill up the area!", ShadowToast.getTextOfLatestToast());
        assertEquals(kept, RestaurantServer.orders.size());

        // From the checkout the slide menu button leads back to the cart, where collection is
        // chosen before checking out again.
        click(R.id.slide_menu_button);
        click(R.id.collection_radio);
        click(R.id.checkout_button);
        assertFalse(shown(R.id.address_lay));
        click(R.id.place_order);
        assertEquals(kept + 1, RestaurantServer.orders.size());
        assertEquals("COLLECTION", text(R.id.ordertype));
        assertEquals("Cash", text(R.id.pay_type));
        // Collection adds no delivery charge and cash no PayPal charge to this total.
        assertEquals("£ 6.8", text(R.id.total));
        assertFalse(shown(R.id.delivery_charge_lay) || shown(R.id.add_1));
    }
}

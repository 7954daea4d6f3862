/*
 * Checks the order confirmation screen by setting the statics the checkout would leave (order
 * type, delivery charge, pay type, PayPal flag, session id and address) and then showing the
 * screen directly, with no server call. item adds rows to the shared cart, confirm opens the
 * screen, and row joins a list row's title, price and option texts into one string. The tests
 * check the subtotal, discount, PayPal fee and total, which fields are shown, and that the statics
 * are reset while the cart rows stay until the user leaves.
 */
package com.belvatia.banophool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/** The confirmation of a prepared order, as the checkout leaves it. */
public class OrderConfirmationTest extends Screens {

    /**
     * Adds straight to MainActivity's cart and returns the row so a test can attach options to it.
     */
    static CartClass item(String name, String price, String qty) {
        CartClass item = new CartClass();
        item.manu_name = name;
        item.price = price;
        item.qty = qty;
        MainActivity.cart_array_list.add(item);
        return item;
    }

    void confirm(String orderType, float deliveryCharge, String payType, String address1) {
        CartFragment.order_type = orderType;
        CartFragment.delivery_charge = deliveryCharge;
        PreOrderFragment.pay_type = payType;
        MainActivity.isPayPalFinalOrder = payType.equals("PayPal");
        MainActivity.session_id = "1234";
        ShippingAddressClass address = new ShippingAddressClass();
        address.s_address1 = address1;
        // With an empty first line the postcode is empty too, as for collection.
        address.s_postcode = address1.isEmpty() ? "" : "B60 1AA";
        MainActivity.finalDeliveryAddressList.add(address);
        activity.showFragment(new OrderConfirmationFragment(), OrderConfirmationFragment.FRAGMENT_TAG);
        // Called after the asynchronous commit so the assertions see the new screen.
        idle();
    }

    String row(int index) {
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.list_cart_order_confirmation)).getChildAt(index);
        StringBuilder text = new StringBuilder(((TextView) row.findViewById(R.id.title)).getText() + " "
                + ((TextView) row.findViewById(R.id.individual_price)).getText());
        ViewGroup options = (ViewGroup) row.findViewById(R.id.cart_special_view);
        // Each option child is a TextView appended after a space, e.g. "-> Lamb ( £3 )".
        for (int i = 0; i < options.getChildCount(); i++) {
            text.append(" ").append(((TextView) options.getChildAt(i)).getText());
        }
        return text.toString();
    }

    @Test
    public void showsADeliveryOrderPaidByPayPalThenResetsAndEmptiesTheCart() {
        // An empty quantity still shows as 1 and counts once.
        item("Samosa", "3.95", "");
        item("Naan", "2.50", "3");
        CartClass dining = item("Home Dining- Every Wednesday", "10", "2");
        SpecialOrderListClass option = new SpecialOrderListClass();
        option.selection = "2";
        for (String[] choice : new String[][]{{"Dal", "1"}, {"Lamb", "3"}}) {
            SpecialOrderSubListClass sub = new SpecialOrderSubListClass();
            sub.itemname = choice[0];
            sub.price = choice[1];
            option.mSpecialOrderSubListClassesArrayList.add(sub);
        }
        dining.mOrderListClassesArrayList.add(option);
        confirm("Delivery", 2.5f, "PayPal", "1 High Street");

        assertEquals("1 Samosa ( £3.95)", row(0));
        // The row price is unit price times quantity: 2.50 × 3 = 7.5.
        assertEquals("3 Naan ( £7.5)", row(1));
        // The row and the subtotal add the chosen option only (the second, as selections count from 1).
        assertEquals("2 Home Dining- Every Wednesday ( £26) -> Lamb ( £3 )", row(2));
        // 3.95 + 7.5 + 26 = 37.45, where 26 is (10 + 3) × 2 for the dining row.
        assertEquals("£ 37.45", text(R.id.subtotal));
        assertEquals("£ 2.5", text(R.id.delivery_charge));
        // A 15% discount: 37.45 × 0.15 = 5.6175, shown as 5.62.
        assertEquals("£ 5.62", text(R.id.discount_charge));
        assertEquals("£ 0.5", text(R.id.paypal_charge));
        // 37.45 + 2.5 − 5.62 + 0.5 = 34.83.
        assertEquals("£ 34.83", text(R.id.total));
        assertEquals("1234", text(R.id.order_id));
        assertEquals("DELIVERY", text(R.id.ordertype));
        assertEquals("PayPal", text(R.id.pay_type));
        assertEquals("1 High Street", text(R.id.add_1));
        assertTrue(shown(R.id.add_1) && shown(R.id.post_code) && shown(R.id.delivery_charge_lay) && shown(R.id.paypal_charge_lay));
        assertFalse(shown(R.id.add_2));
        // Showing the confirmation resets the count, session id, address list and PayPal flag at
        // once, but the rows stay so a recreation can draw them again.
        assertEquals("(0)", MainActivity.top_cart_button.getText().toString());
        assertEquals("", MainActivity.session_id);
        assertTrue(MainActivity.finalDeliveryAddressList.isEmpty());
        assertFalse(MainActivity.isPayPalFinalOrder);

        assertEquals(3, MainActivity.cart_array_list.size());
        // Made again, as on a rotation, the confirmation still shows the order.
        recreate();
        assertEquals("Order Confirmation", MainActivity.top_bar_title.getText().toString());
        assertEquals("£ 34.83", text(R.id.total));
        assertEquals("2 Home Dining- Every Wednesday ( £26) -> Lamb ( £3 )", row(2));
        click(R.id.slide_menu_button);
        click(R.id.menu_menu);
        // Leaving through the menu is what finally empties the cart.
        assertTrue(MainActivity.cart_array_list.isEmpty());
    }

    @Test
    public void takesTheCollectionDiscountBelowTheDeliveryLimitAndForCollection() {
        // With the delivery limit raised to 50, a subtotal of 20 falls below it and takes 20%: 20
        // × 0.2 = 4, so the total is 20 + 1.5 − 4 = 17.5.
        MainActivity.discountClassesArrayList.get(0).limit_delivery_gen = "50";
        item("Korma", "10", "2");
        confirm("Delivery", 1.5f, "Cash", "1 High Street");
        assertEquals("£ 4", text(R.id.discount_charge));
        assertEquals("£ 17.5", text(R.id.total));
        // A cash order hides the PayPal fee row.
        assertFalse(shown(R.id.paypal_charge_lay));

        click(R.id.slide_menu_button);
        click(R.id.menu_menu);
        item("Korma", "10", "2");
        // A Home Dining item without options counts its price times its quantity.
        item("Home Dining", "5", "2");
        confirm("Collection", 0, "Cash", "");
        // 10 × 2 + 5 × 2 = 30; 20% of it is 6, and with no delivery charge the total is 30 − 6 =
        // 24.
        assertEquals("£ 30", text(R.id.subtotal));
        assertEquals("£ 6", text(R.id.discount_charge));
        assertEquals("£ 24", text(R.id.total));
        assertEquals("COLLECTION", text(R.id.ordertype));
        assertFalse(shown(R.id.food_delivery) || shown(R.id.add_1) || shown(R.id.delivery_charge_lay) || shown(R.id.paypal_charge_lay));
    }
}

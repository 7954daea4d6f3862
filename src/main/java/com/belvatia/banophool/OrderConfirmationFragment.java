/*
 * Builds the order confirmation screen from static state held by MainActivity, CartFragment and
 * PreOrderFragment. It lists each cart entry with its chosen sub items and computes the subtotal,
 * discount, delivery charge, PayPal fee and total. For delivery orders it also shows the address,
 * and then it resets the shared session fields. onCreateView inflates the layout, and
 * onViewCreated runs Initialize only on a fresh start; Initialize calls AddCartView before the
 * totals. onPause then empties the shared cart list, so all reading of it must happen before the
 * fragment pauses.
 */
package com.belvatia.banophool;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

public class OrderConfirmationFragment extends Fragment
{
    /**
     * Returned by onCreateView and searched by Initialize and its helpers, so it must be inflated
     * before onViewCreated calls Initialize.
     */
    private View rootView;
    LinearLayout list_cart_order_confirmation;
    TextView order_type, food_delivery, add_1, add_2, post_code, city, state, subtotal, delivery_charge, discount_charge,
            paypal_charge, total, order_id, ordertype, pay_type, discount;
    RelativeLayout delivery_charge_lay, paypal_charge_lay, discount_lay;
    View delivery_charge_border, dicount_border, paypal_border;
    public static final String FRAGMENT_TAG = "TAG_OrderConfirmationFragment";
    SharedPreferences sPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        if (savedInstanceState == null) {
            // The layout is inflated only on a fresh start. On a restored state, whatever rootView
            // already holds is returned: the instance is retained (see Initialize) on a rotation.
            rootView = inflater.inflate(R.layout.order_confirmation_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Initialize is not re-run on a restored state: by then the session id and address list
        // have been cleared, and the rows already added to the retained view would be added a
        // second time.
        if (savedInstanceState == null) {
            Initialize();
        }
    }

    public void Initialize()
    {
        // Kept with its view across a rotation, since what it is built from is consumed here.
        setRetainInstance(true);
        sPref = getActivity().getSharedPreferences(MainActivity.serverApiFile.APPPREFS,
                Context.MODE_PRIVATE);

        // Updates shared widgets owned by MainActivity: the title, the cart tab's selection and
        // the slide button image.
        MainActivity.top_bar_title.setText("Order Confirmation");
        MainActivity.cart_lay.setSelected(false);
        MainActivity.slide_menu_button.setBackgroundResource(R.drawable.top_left_slide_button);

        // AddCartView appends its rows to this container, so it has to be looked up before that
        // call.
        list_cart_order_confirmation = (LinearLayout)rootView.findViewById(R.id.list_cart_order_confirmation);
        delivery_charge_border = rootView.findViewById(R.id.delivery_charge_border);
        dicount_border = rootView.findViewById(R.id.dicount_border);
        delivery_charge_lay = (RelativeLayout)rootView.findViewById(R.id.delivery_charge_lay);

        discount_lay = (RelativeLayout)rootView.findViewById(R.id.discount_lay);

        //<editor-fold desc="Add Cart Values">
        AddCartView();
        // Only the top bar counter is reset here; the cart list itself is cleared later, in
        // onPause.
        MainActivity.top_cart_button.setText("(0)");
        //</editor-fold>

        subtotal = (TextView)rootView.findViewById(R.id.subtotal);
        // Example: an item priced "2.50" with qty "" adds 2.50; a "Home Dining" item priced "10"
        // with qty "2", one option selected as "2" and sub item prices 1 and 3, adds (10 + 3) × 2
        // = 26.
        float fsubtotal = 0;
        for(int i = 0; i < MainActivity.cart_array_list.size(); i++)
        {
            // A null, empty or "0" quantity counts as one unit at the listed price, matching the
            // "1" shown in AddCartView.
            if(MainActivity.cart_array_list.get(i).qty == null || MainActivity.cart_array_list.get(i).qty.isEmpty()
                    || MainActivity.cart_array_list.get(i).qty.equals("") || MainActivity.cart_array_list.get(i).qty.equals("0"))
            {
                float price = Float.parseFloat(MainActivity.cart_array_list.get(i).price);
                fsubtotal = fsubtotal + price;
            }
            else
            {
                // Home dining items are priced together with their chosen sub items
                if(MainActivity.cart_array_list.get(i).manu_name.toLowerCase().contains("home dining")
                        || MainActivity.cart_array_list.get(i).manu_name.contains("Home Dining- Every Wednesday"))
                {
                    float price = Float.parseFloat(MainActivity.cart_array_list.get(i).price);
                    if(MainActivity.cart_array_list.get(i).mOrderListClassesArrayList.size() > 0)
                    {
                        for (int j = 0; j < MainActivity.cart_array_list.get(i).mOrderListClassesArrayList.size(); j++)
                        {
                            if(MainActivity.cart_array_list.get(i).mOrderListClassesArrayList.get(j).mSpecialOrderSubListClassesArrayList != null
                                    && MainActivity.cart_array_list.get(i).mOrderListClassesArrayList.get(j).mSpecialOrderSubListClassesArrayList.size() > 0)
                            {
                                for (int k = 0; k < MainActivity.cart_array_list.get(i).mOrderListClassesArrayList.get(j).mSpecialOrderSubListClassesArrayList.size(); k++)
                                {
                                    // Selections are 1-based, as in AddCartView; "0" or "" adds none.
                                    if (MainActivity.cart_array_list.get(i).mOrderListClassesArrayList.get(j).selection.equals("" + (k + 1)))
                                    {
                                        float drop_item_price = Float.parseFloat(MainActivity.cart_array_list.get(i).mOrderListClassesArrayList.get(j).mSpecialOrderSubListClassesArrayList.get(k).price);
                                        price = price + drop_item_price;
                                    }
                                }
                            }
                        }
                    }
                    // Here the quantity is parsed as a float, while other items use
                    // Integer.parseInt; a value such as "1.5" passes here but throws
                    // NumberFormatException at the integer parse.
                    float qty = Float.parseFloat(MainActivity.cart_array_list.get(i).qty);
                    float total_price = price * qty;
                    fsubtotal = fsubtotal + total_price;
                }
                else
                {
                    // For items that are not home dining, only price × quantity counts; their
                    // selected sub items add nothing to the subtotal.
                    float price = Float.parseFloat(MainActivity.cart_array_list.get(i).price);
                    int qty = Integer.parseInt(MainActivity.cart_array_list.get(i).qty);
                    float total_price = price * qty;
                    fsubtotal = fsubtotal + total_price;
                }
            }
        }
        // The "#.##" pattern rounds to at most two decimals and drops trailing zeros, so 12.50
        // shows as "12.5" and 3.00 as "3".
        DecimalFormat f = new DecimalFormat("#.##");
        subtotal.setText("£ " + f.format(fsubtotal));

        delivery_charge = (TextView)rootView.findViewById(R.id.delivery_charge);
        // Taken from CartFragment's static field; it is set there before this screen is shown.
        float fdelivery_charge = CartFragment.delivery_charge;

        delivery_charge.setText("£ " + f.format(fdelivery_charge));

        paypal_charge_lay = (RelativeLayout) rootView.findViewById(R.id.paypal_charge_lay);
        paypal_border = rootView.findViewById(R.id.paypal_border);
        order_id = (TextView)rootView.findViewById(R.id.order_id);
        order_id.setText("" + MainActivity.session_id);

        total = (TextView)rootView.findViewById(R.id.total);
        // The discount is a percentage of the subtotal alone, before delivery and PayPal charges
        // are added.
        float total_cost = fsubtotal;

        float discount_per = 0.0f, discount_price = 0.0f;
        discount_charge = (TextView)rootView.findViewById(R.id.discount_charge);
        // Only the first discount entry is used; with a null or empty list, both discount values
        // stay 0.
        if(MainActivity.discountClassesArrayList != null && MainActivity.discountClassesArrayList.size() > 0)
        {
            // The delivery discount only applies above its limit; otherwise the collection discount is used
            if(CartFragment.order_type.equalsIgnoreCase("Delivery"))
            {
                // Example: with limit "20", delivery discount "10" and collection discount "5", a
                // delivery subtotal of 25 gives 2.5 off, while a subtotal of 15 gives 5% = 0.75
                // off.
                if(total_cost >= Float.parseFloat(MainActivity.discountClassesArrayList.get(0).limit_delivery_gen))
                {
                    discount_per = Float.parseFloat(MainActivity.discountClassesArrayList.get(0).discount_delivery);
                    discount_price = (total_cost * discount_per)/100;
                }
                else
                {
                    discount_per = Float.parseFloat(MainActivity.discountClassesArrayList.get(0).discount_collection);
                    discount_price = (total_cost * discount_per)/100;
                }
            }
            else
            {
                discount_per = Float.parseFloat(MainActivity.discountClassesArrayList.get(0).discount_collection);
                discount_price = (total_cost * discount_per)/100;
            }
        }
        discount_charge.setText("£ " + f.format(discount_price));

        // The delivery charge is added whatever the order type; for collection, only its row is
        // hidden. Example: 25 − 2.5 + 3 = 25.5.
        total_cost = (total_cost - discount_price) + fdelivery_charge;

        if(PreOrderFragment.pay_type.equalsIgnoreCase("PayPal"))
        {
            paypal_charge_lay.setVisibility(View.VISIBLE);
            paypal_border.setVisibility(View.VISIBLE);
            paypal_charge = (TextView) rootView.findViewById(R.id.paypal_charge);
            // A fixed 0.50 fee; with the example above, the total becomes 26.
            float fpaypal_charge = 0.5f;
            paypal_charge.setText("£ " + f.format(fpaypal_charge));
            total_cost = fpaypal_charge + total_cost;
            total.setText("£ " + f.format(total_cost));
        }
        else
        {
            paypal_charge_lay.setVisibility(View.GONE);
            paypal_border.setVisibility(View.GONE);
            total.setText("£ " + f.format(total_cost));
        }

        ordertype = (TextView)rootView.findViewById(R.id.ordertype);
        pay_type = (TextView)rootView.findViewById(R.id.pay_type);
        food_delivery = (TextView)rootView.findViewById(R.id.food_delivery);
        add_1 = (TextView)rootView.findViewById(R.id.add_1);
        add_2 = (TextView)rootView.findViewById(R.id.add_2);
        post_code = (TextView)rootView.findViewById(R.id.post_code);
        city = (TextView)rootView.findViewById(R.id.city);
        state = (TextView)rootView.findViewById(R.id.state);

        // The order type is shown upper case; the comparisons below ignore case.
        ordertype.setText(CartFragment.order_type.toUpperCase());
        pay_type.setText(PreOrderFragment.pay_type);
        // finalDeliveryAddressList must hold at least one entry, even for collection, or get(0)
        // throws IndexOutOfBoundsException.
        add_1.setText(MainActivity.finalDeliveryAddressList.get(0).s_address1);
        add_2.setText(MainActivity.finalDeliveryAddressList.get(0).s_address2);
        post_code.setText(MainActivity.finalDeliveryAddressList.get(0).s_postcode);
        city.setText(MainActivity.finalDeliveryAddressList.get(0).s_city);
        state.setText(MainActivity.finalDeliveryAddressList.get(0).s_state);

        // Only "Collection" hides the address block and the delivery charge row; any other order
        // type shows them.
        if(CartFragment.order_type.equalsIgnoreCase("Collection"))
        {
            food_delivery.setVisibility(View.GONE);
            add_1.setVisibility(View.GONE);
            add_2.setVisibility(View.GONE);
            post_code.setVisibility(View.GONE);
            city.setVisibility(View.GONE);
            state.setVisibility(View.GONE);
            delivery_charge_border.setVisibility(View.GONE);
            delivery_charge_lay.setVisibility(View.GONE);
        }
        else
        {
            food_delivery.setVisibility(View.VISIBLE);
            add_1.setVisibility(View.VISIBLE);
            add_2.setVisibility(View.VISIBLE);
            post_code.setVisibility(View.VISIBLE);
            city.setVisibility(View.VISIBLE);
            state.setVisibility(View.VISIBLE);
            delivery_charge_border.setVisibility(View.VISIBLE);
            delivery_charge_lay.setVisibility(View.VISIBLE);
        }

        // These checks run after the order-type branch, so on a delivery order each blank address
        // line is still hidden on its own.
        if(add_1.getText().toString().length() <= 0)
        {
            add_1.setVisibility(View.GONE);
        }

        if(add_2.getText().toString().length() <= 0)
        {
            add_2.setVisibility(View.GONE);
        }

        if(city.getText().toString().length() <= 0)
        {
            city.setVisibility(View.GONE);
        }

        if(state.getText().toString().length() <= 0)
        {
            state.setVisibility(View.GONE);
        }

        if(post_code.getText().toString().length() <= 0)
        {
            post_code.setVisibility(View.GONE);
        }

        // Resets the shared session state after everything above has read it; moving this earlier
        // would blank the order id and break the address lookups.
        MainActivity.isPayPalFinalOrder = false;
        MainActivity.session_id = "";
        MainActivity.finalDeliveryAddressList.clear();
    }

//<editor-fold desc="AddCartView()">
    public void AddCartView()
    {
        // Builds one row per cart entry. Each row shows the quantity and name, one line per chosen
        // sub item, and a row price of (base + selected sub item prices) × quantity. Example:
        // price "4", qty "3" and a sub item priced "0.5" give 13.5, shown as "( £13.5)".
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i=0; i < MainActivity.cart_array_list.size(); i++) {
            // The row is inflated with a null parent, so the container's layout parameters are not
            // applied to it.
            View view = inflater.inflate(R.layout.list_cart_order_confirmation, null);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView individual_price = (TextView) view.findViewById(R.id.individual_price);
            float individual_sum = 0;
            int qty = 0;
            // A new formatter is created for each row, using the same "#.##" pattern as
            // Initialize.
            DecimalFormat f = new DecimalFormat("#.##");
            // Without a quantity, the title shows "1" and the row counts one unit, as the subtotal does.
            if (MainActivity.cart_array_list.get(i).qty == null || MainActivity.cart_array_list.get(i).qty.isEmpty()
                    || MainActivity.cart_array_list.get(i).qty.equals("") || MainActivity.cart_array_list.get(i).qty.equals("0"))
            {
                title.setText("1 " + MainActivity.cart_array_list.get(i).manu_name);
                qty = 1;
                individual_sum = Float.parseFloat(MainActivity.cart_array_list.get(i).price);
            }
            else
            {
                title.setText(MainActivity.cart_array_list.get(i).qty + " " + MainActivity.cart_array_list.get(i).manu_name);
                qty = Integer.parseInt(MainActivity.cart_array_list.get(i).qty);
                individual_sum = Float.parseFloat(MainActivity.cart_array_list.get(i).price);
            }

            LinearLayout cart_special_view = (LinearLayout)view.findViewById(R.id.cart_special_view);
            if(MainActivity.cart_array_list.get(i).mOrderListClassesArrayList.size() > 0)
            {
                cart_special_view.setVisibility(View.VISIBLE);
                    for(int j = 0; j < MainActivity.cart_array_list.get(i).mOrderListClassesArrayList.size(); j++)
                    {
                        // A selection of "0" or "" means no choice and adds neither a line nor a
                        // price.
                        if(!MainActivity.cart_array_list.get(i).mOrderListClassesArrayList.get(j).selection.equals("0") &&
                                !MainActivity.cart_array_list.get(i).mOrderListClassesArrayList.get(j).selection.isEmpty())
                        {
                            TextView cart_subtitle = new TextView(getActivity());
                            cart_subtitle.setTextSize(10);
                            // Selections are 1-based
                            int select = Integer.parseInt(MainActivity.cart_array_list.get(i).mOrderListClassesArrayList.get(j).selection);
                            // Turns the 1-based selection into an index into the sub item list, so
                            // "1" picks the first sub item.
                            select = select - 1;
                            // The sub item price appears as its raw string, unformatted, while the
                            // row total below goes through the formatter.
                            cart_subtitle.setText("-> "
                                    + MainActivity.cart_array_list.get(i).mOrderListClassesArrayList.get(j).mSpecialOrderSubListClassesArrayList.get(select).itemname + " ( £" +
                                    MainActivity.cart_array_list.get(i).mOrderListClassesArrayList.get(j).mSpecialOrderSubListClassesArrayList.get(select).price + " )");
                            float specialPrice = Float.parseFloat(MainActivity.cart_array_list.get(i).mOrderListClassesArrayList.get(j).mSpecialOrderSubListClassesArrayList.get(select).price);
                            individual_sum = individual_sum + specialPrice;
                            cart_special_view.addView(cart_subtitle);
                        }
                    }
                    // Sub item prices are added once per unit, before multiplying by the quantity.
                    individual_sum = individual_sum * qty;
                    individual_price.setText("( £" + f.format(individual_sum) + ")");
            }
            else
            {
                // Without sub items, the row price is just price × quantity.
                individual_sum = individual_sum * qty;
                individual_price.setText("( £" + f.format(individual_sum) + ")");
            }
            // Rows are appended in cart order, below any rows already in the container.
            list_cart_order_confirmation.addView(view);
        }
    }
//</editor-fold>

    @Override
    public void onPause()
    {
        // Empties the shared cart whenever the screen pauses; the rows already built stay in the
        // retained view, but any later reader sees an empty cart.
        MainActivity.cart_array_list.clear();
        super.onPause();
    }

    /**
     * An adapter over the same shared cart list that builds rows like AddCartView but without sub
     * item lines or sub item prices.
     */
    public class CartAdapter extends BaseAdapter
    {
        Context context;
        LayoutInflater inflater = null;

        public CartAdapter(Context context)
        {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            // The count follows the shared list, so once onPause has cleared it, this reports 0.
            return MainActivity.cart_array_list.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the position itself rather than the cart entry.
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view;
                // convertView is not reused, so each call inflates a new row.
                view = inflater.inflate(R.layout.list_cart_order_confirmation, null);
                TextView title = (TextView) view.findViewById(R.id.title);
                TextView individual_price = (TextView) view.findViewById(R.id.individual_price);
                if(MainActivity.cart_array_list.get(position).qty == null || MainActivity.cart_array_list.get(position).qty.isEmpty()
                        || MainActivity.cart_array_list.get(position).qty.equals("") || MainActivity.cart_array_list.get(position).qty.equals("0"))
                {
                    title.setText("1 " + MainActivity.cart_array_list.get(position).manu_name);
                    // With no quantity, the price string is shown as is, neither formatted nor
                    // multiplied.
                    individual_price.setText("( £" + MainActivity.cart_array_list.get(position).price + ")");
                }
                else
                {
                    title.setText(MainActivity.cart_array_list.get(position).qty + " " + MainActivity.cart_array_list.get(position).manu_name);

                    // Integer.parseInt throws NumberFormatException on a non-integer quantity.
                    int qty = Integer.parseInt(MainActivity.cart_array_list.get(position).qty);
                    float price = Float.parseFloat(MainActivity.cart_array_list.get(position).price);
                    float individual_sum = price * qty;
                    DecimalFormat f = new DecimalFormat("#.##");
                    individual_price.setText("( £" + f.format(individual_sum) + ")");
                }

            return view;
        }
    }
}

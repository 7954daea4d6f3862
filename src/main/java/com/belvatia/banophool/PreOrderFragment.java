/*
 * Runs the checkout: it reads the order type chosen on the cart screen, asks for an address only
 * for delivery, and on the button posts the whole order as a multipart form. onClick validates the
 * form, stores the pay type and address in statics, then starts FinalOrderAsyncTask, which turns
 * the shared cart rows into JSON and posts them with the type, pay type, delivery charge and
 * address fields. A non-null reply becomes MainActivity.session_id and opens the confirmation
 * through showFragment, which also empties the back stack, so back cannot return here.
 */
package com.belvatia.banophool;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The checkout: the payment type and, for delivery, the address; placing the order posts it and opens the confirmation.
 */
public class PreOrderFragment extends Fragment implements View.OnClickListener {

    public static final String FRAGMENT_TAG = "TAG_PreOrderFragment";
    /**
     * Set on each tap of place order to "PayPal" or "Cash"; read by the post and by the
     * confirmation.
     */
    public static String pay_type = "";
    private View rootView;
    RadioGroup pay_type_group;
    EditText address1_txt, address2_txt, city_txt, state_txt, postcode_txt;
    Button place_order;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pre_order_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Initialize();
    }

    public void Initialize() {
        MainActivity.top_bar_title.setText("Checkout");
        // The back icon matches what MainActivity's button does here: the cart put this screen on
        // the back stack, so the button pops back to the cart.
        MainActivity.slide_menu_button.setBackgroundResource(R.drawable.top_back_button);
        pay_type_group = (RadioGroup) rootView.findViewById(R.id.pay_type_group);
        address1_txt = (EditText) rootView.findViewById(R.id.address1_txt);
        address2_txt = (EditText) rootView.findViewById(R.id.address2_txt);
        city_txt = (EditText) rootView.findViewById(R.id.city_txt);
        state_txt = (EditText) rootView.findViewById(R.id.state_txt);
        postcode_txt = (EditText) rootView.findViewById(R.id.postcode_txt);
        place_order = (Button) rootView.findViewById(R.id.place_order);
        place_order.setOnClickListener(this);
        // order_type is read once, at setup, to show the address fields only for delivery.
        rootView.findViewById(R.id.address_lay).setVisibility(CartFragment.order_type.equals("Delivery") ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        ShippingAddressClass address = new ShippingAddressClass();
        if (CartFragment.order_type.equals("Delivery")) {
            // Only the first address line and the postcode are required; the other fields may be
            // empty strings.
            if (address1_txt.getText().toString().length() == 0 || postcode_txt.getText().toString().length() == 0) {
                Toast.makeText(getActivity(), "Please fill up the area!", Toast.LENGTH_SHORT).show();
                return;
            }
            address.s_address1 = address1_txt.getText().toString();
            address.s_address2 = address2_txt.getText().toString();
            address.s_city = city_txt.getText().toString();
            address.s_state = state_txt.getText().toString();
            address.s_postcode = postcode_txt.getText().toString();
        }
        // Any choice other than the PayPal button, including none, counts as cash.
        pay_type = pay_type_group.getCheckedRadioButtonId() == R.id.paypal_radio ? "PayPal" : "Cash";
        MainActivity.isPayPalFinalOrder = pay_type.equals("PayPal");
        // The confirmation reads entry 0 always, so a collection order gets an empty address.
        MainActivity.finalDeliveryAddressList.clear();
        MainActivity.finalDeliveryAddressList.add(address);
        // With no connection nothing is posted and no message is shown, although the pay type and
        // address are already stored.
        if (MainActivity.checkInternetConnection(getActivity())) {
            MainActivity.loading_lay.setVisibility(View.VISIBLE);
            new FinalOrderAsyncTask(address).execute();
        }
    }

    class FinalOrderAsyncTask extends AsyncTask<String, String, String> {
        ShippingAddressClass address;

        FinalOrderAsyncTask(ShippingAddressClass address) {
            this.address = address;
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                JSONArray items = new JSONArray();
                // Read in the background from the live static list; each row sends its id, name,
                // quantity and unit price as they are stored, as strings.
                for (CartClass cart : MainActivity.cart_array_list) {
                    items.put(new JSONObject().put("manu_id", cart.manu_id).put("manu_name", cart.manu_name).put("qty", cart.qty).put("price", cart.price));
                }
                DefaultHttpClient hc = new DefaultHttpClient();
                ResponseHandler<String> res = new BasicResponseHandler();
                HttpPost postMethod = new HttpPost(MainActivity.serverApiFile.FINALORDER_URL);
                MultipartEntity entity = new MultipartEntity();
                entity.addPart("order_type", new StringBody(CartFragment.order_type));
                entity.addPart("pay_type", new StringBody(pay_type));
                // The float goes as Java prints it, e.g. 2.5f gives "2.5" and 0 gives "0.0".
                entity.addPart("delivery_charge", new StringBody("" + CartFragment.delivery_charge));
                entity.addPart("s_address1", new StringBody(address.s_address1));
                entity.addPart("s_address2", new StringBody(address.s_address2));
                entity.addPart("s_city", new StringBody(address.s_city));
                entity.addPart("s_state", new StringBody(address.s_state));
                entity.addPart("s_postcode", new StringBody(address.s_postcode));
                entity.addPart("items", new StringBody(items.toString()));
                postMethod.setEntity(entity);
                // BasicResponseHandler returns the body for a status below 300 and throws for
                // others, which the catch turns into a null result.
                response = hc.execute(postMethod, res);
                hc.getConnectionManager().shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Logs the raw reply, or null on failure, under the tag "response".
            Log.v("response", "response = " + response);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            MainActivity.loading_lay.setVisibility(View.GONE);
            if (!isAdded()) {
                // The screen was left before the answer came: there is nothing to show it on.
                return;
            }
            if (result == null) {
                MainActivity.ShowAlert(getActivity(), "Fail");
            } else {
                // Trimmed because the reply is kept as the order id that the confirmation shows.
                MainActivity.session_id = result.trim();
                ((MainActivity) getActivity()).showFragment(new OrderConfirmationFragment(), OrderConfirmationFragment.FRAGMENT_TAG);
            }
        }
    }
}

/*
 * Builds the cart screen: it lists the shared cart rows, lets the user choose collection or
 * delivery, fetches the delivery areas into a spinner, and opens the checkout. The radio group,
 * the spinner and the area download all end in setDeliveryCharge, which writes the static
 * order_type and delivery_charge that the checkout and confirmation read later. Initialize must
 * run after the view is inflated, because every lookup goes through rootView.
 * mDeliveryClassArrayList and the spinner entries are kept index for index, so a spinner position
 * picks a fee.
 */
package com.belvatia.banophool;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The cart: its rows, the order type and, for delivery, the area whose fee is the delivery charge.
 */
public class CartFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    public static final String FRAGMENT_TAG = "TAG_CartFragment";
    /**
     * Shared with the checkout, which posts it, and the confirmation; each recalculation resets it
     * to 0, so it holds a fee only while delivery is chosen and an area is loaded.
     */
    public static float delivery_charge = 0;
    /**
     * Set to "Collection" or "Delivery" once the view is set up; the checkout compares it with
     * "Delivery" to show and require the address.
     */
    public static String order_type = "";
    private View rootView;
    ListView list_cart;
    RadioGroup order_type_group;
    Spinner area_spinner;
    Button checkout_button;
    /**
     * Entry i holds the fee for spinner position i; only the area download fills it.
     */
    ArrayList<DeliveryClass> mDeliveryClassArrayList = new ArrayList<DeliveryClass>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cart_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Initialize();
    }

    public void Initialize() {
        MainActivity.top_bar_title.setText("Cart");
        MainActivity.cart_lay.setSelected(true);
        MainActivity.slide_menu_button.setBackgroundResource(R.drawable.top_left_slide_button);
        list_cart = (ListView) rootView.findViewById(R.id.list_cart);
        // The confirmation's CartAdapter lists the cart's rows: quantity, name, and price times quantity.
        list_cart.setAdapter(new OrderConfirmationFragment().new CartAdapter(getActivity()));
        area_spinner = (Spinner) rootView.findViewById(R.id.area_spinner);
        area_spinner.setOnItemSelectedListener(this);
        checkout_button = (Button) rootView.findViewById(R.id.checkout_button);
        checkout_button.setOnClickListener(this);
        order_type_group = (RadioGroup) rootView.findViewById(R.id.order_type_group);
        order_type_group.setOnCheckedChangeListener(this);
        // Called directly so order_type and the spinner's visibility match the radio group's
        // starting check, since setting a listener does not fire it for the current state.
        onCheckedChanged(order_type_group, order_type_group.getCheckedRadioButtonId());
        // With no connection nothing is fetched and nothing is shown, so the spinner stays empty
        // and delivery_charge stays 0.
        if (MainActivity.checkInternetConnection(getActivity())) {
            MainActivity.loading_lay.setVisibility(View.VISIBLE);
            new GetAreaAsyncTask().execute();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than the collection button, including -1 when nothing is checked, counts as
        // delivery.
        if (checkedId == R.id.collection_radio) {
            order_type = "Collection";
            area_spinner.setVisibility(View.GONE);
        } else {
            order_type = "Delivery";
            area_spinner.setVisibility(View.VISIBLE);
        }
        setDeliveryCharge();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        setDeliveryCharge();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * The chosen area's fee for delivery; 0 for collection, since the confirmation adds it to every total.
     */
    void setDeliveryCharge() {
        // Before the areas arrive the spinner has no items, so the position is
        // AdapterView.INVALID_POSITION (-1) and the bounds check leaves the fee at 0.
        int position = area_spinner.getSelectedItemPosition();
        delivery_charge = 0;
        if (order_type.equals("Delivery") && position >= 0 && position < mDeliveryClassArrayList.size()) {
            // The fee string comes straight from the server's JSON, e.g. "2.50" gives 2.5f; a
            // non-numeric fee throws NumberFormatException here.
            delivery_charge = Float.parseFloat(mDeliveryClassArrayList.get(position).deliverfee);
        }
    }

    @Override
    public void onClick(View view) {
        // This is MainActivity's static list, the same one the menu adds to, so it outlives this
        // fragment.
        if (MainActivity.cart_array_list.isEmpty()) {
            Toast.makeText(getActivity(), "Your cart is empty.", Toast.LENGTH_SHORT).show();
        } else {
            // Reordering lets the confirmation pop this without making the cart's view again.
            getActivity().getSupportFragmentManager().beginTransaction().setReorderingAllowed(true)
                    .replace(R.id.fragment_lay, new PreOrderFragment(), PreOrderFragment.FRAGMENT_TAG).addToBackStack(null).commit();
        }
    }

    class GetAreaAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; null means the GET threw or got a status other than 200.
            return MenuFragment.getUrl(MainActivity.serverApiFile.DELEVERYFREEAREA_URL);
        }

        @Override
        protected void onPostExecute(String result) {
            MainActivity.loading_lay.setVisibility(View.GONE);
            if (!isAdded()) {
                // The screen was left before the answer came: there is nothing to show it on.
                return;
            }
            if (result == null) {
                MainActivity.ShowAlert(getActivity(), "Please check your internet conection.");
                return;
            }
            ArrayList<String> areas = new ArrayList<String>();
            // Cleared first so a second download replaces the areas rather than appending. Both
            // lists gain an entry only after its two keys are read, so a parse error partway keeps
            // them aligned.
            mDeliveryClassArrayList.clear();
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    DeliveryClass mDeliveryClass = new DeliveryClass();
                    mDeliveryClass.area = jObject.getString("area");
                    mDeliveryClass.deliverfee = jObject.getString("deliverfee");
                    mDeliveryClassArrayList.add(mDeliveryClass);
                    areas.add(mDeliveryClass.area + "   £" + mDeliveryClass.deliverfee);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The direct call recomputes the fee for the newly loaded list at once instead of
            // waiting for a selection callback, and it still gives 0 when the list is empty.
            area_spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, areas));
            setDeliveryCharge();
        }
    }
}

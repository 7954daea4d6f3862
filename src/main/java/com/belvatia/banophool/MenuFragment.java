/*
 * Shows the menu as two lists: the categories fetched from the server and the items of whichever
 * category is tapped. Both downloads go through GetMenuAsyncTask, which tells them apart by
 * comparing its URL with the category URL, then fills the matching list and its backing array
 * index for index with the rows shown. A tap on an item goes to addToCart, which updates the cart
 * held in MainActivity and the top bar's count. getUrl is the plain GET helper, which the cart
 * screen also uses for its areas.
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
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The first screen: the menu's categories, the chosen category's items, and a tap on an item adds it to the cart.
 */
public class MenuFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static final String FRAGMENT_TAG = "TAG_MenuFragment";
    private View rootView;
    ListView list_category, list_item;
    /**
     * Backing data for list_category in row order; a row's position picks the category whose ID
     * builds the item URL.
     */
    ArrayList<MenuClass> mMenuClassArrayList = new ArrayList<MenuClass>();
    /**
     * Replaced on each category tap; positions match list_item's rows.
     */
    ArrayList<SubMenuClass> mSubMenuClassArrayList = new ArrayList<SubMenuClass>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.menu_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Initialize();
    }

    public void Initialize() {
        MainActivity.top_bar_title.setText("Menu");
        MainActivity.slide_menu_button.setBackgroundResource(R.drawable.top_left_slide_button);
        list_category = (ListView) rootView.findViewById(R.id.list_category);
        list_item = (ListView) rootView.findViewById(R.id.list_item);
        list_category.setOnItemClickListener(this);
        list_item.setOnItemClickListener(this);
        load(MainActivity.serverApiFile.CATEGORY_URL);
    }

    void load(String url) {
        // Without a connection nothing is requested and no message is shown, so both lists keep
        // what they had.
        if (MainActivity.checkInternetConnection(getActivity())) {
            MainActivity.loading_lay.setVisibility(View.VISIBLE);
            new GetMenuAsyncTask(url).execute();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == list_category) {
            // The category ID is appended unencoded to SUBCATEGORY_URL, e.g. an ID of 7 ends the
            // URL in "7".
            load(MainActivity.serverApiFile.SUBCATEGORY_URL + mMenuClassArrayList.get(position).ID);
        } else {
            addToCart(mSubMenuClassArrayList.get(position));
        }
    }

    /**
     * An item already in the cart gets one more; a new one comes in with a quantity of 1.
     */
    void addToCart(SubMenuClass item) {
        // Rows match on manu_id alone, so one item id reached from two categories still lands in a
        // single row.
        for (CartClass cart : MainActivity.cart_array_list) {
            if (cart.manu_id.equals(item.manu_id)) {
                // qty is a string, so it is parsed and rebuilt, e.g. "2" becomes "3"; the top bar
                // count is not touched because it counts rows, not pieces.
                cart.qty = "" + (Integer.parseInt(cart.qty) + 1);
                return;
            }
        }
        CartClass cart = new CartClass();
        cart.manu_name = item.manu_name;
        cart.manu_id = item.manu_id;
        cart.price = item.price;
        cart.qty = "1";
        cart.cat_id = item.category_id;
        cart.shortname = item.short_name;
        MainActivity.cart_array_list.add(cart);
        // Runs only for a new row, since the count is the number of distinct rows.
        MainActivity.top_cart_button.setText("(" + MainActivity.cart_array_list.size() + ")");
    }

    /**
     * The body of a GET, or null when it fails.
     */
    static String getUrl(String url) {
        // A fresh client per call; the finally block shuts its connections down whether the
        // request succeeded, failed or threw.
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpResponse response = client.execute(new HttpGet(url));
            // Any other status falls through to return null, as does any exception, so callers
            // only have to test for null.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                // Decoded with the platform's default charset.
                return out.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        return null;
    }

    class GetMenuAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Kept so onPostExecute can tell a category request from an item request.
         */
        String url;

        GetMenuAsyncTask(String url) {
            this.url = url;
        }

        @Override
        protected String doInBackground(String... params) {
            return getUrl(url);
        }

        @Override
        protected void onPostExecute(String result) {
            // Hidden before the isAdded check so the overlay cannot stay up after the screen has
            // gone.
            MainActivity.loading_lay.setVisibility(View.GONE);
            if (!isAdded()) {
                // The screen was left before the answer came: there is nothing to show it on.
                return;
            }
            if (result == null) {
                MainActivity.ShowAlert(getActivity(), "Please check your internet conection.");
                return;
            }
            ArrayList<String> names = new ArrayList<String>();
            try {
                JSONArray jsonArray = new JSONArray(result);
                // Only an exact match with CATEGORY_URL counts as the category list; every other
                // URL is parsed as items.
                if (url.equals(MainActivity.serverApiFile.CATEGORY_URL)) {
                    // Cleared only after the body has parsed as a JSON array, so a reply that is
                    // not an array leaves the old categories in place.
                    mMenuClassArrayList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObject = jsonArray.getJSONObject(i);
                        MenuClass mMenuClass = new MenuClass();
                        mMenuClass.ID = jObject.getString("ID");
                        mMenuClass.category = jObject.getString("category");
                        mMenuClassArrayList.add(mMenuClass);
                        names.add(mMenuClass.category);
                    }
                    list_category.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
                } else {
                    mSubMenuClassArrayList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObject = jsonArray.getJSONObject(i);
                        SubMenuClass mSubMenuClass = new SubMenuClass();
                        mSubMenuClass.category_id = jObject.getString("category_id");
                        mSubMenuClass.manu_id = jObject.getString("manu_id");
                        mSubMenuClass.manu_name = jObject.getString("manu_name");
                        mSubMenuClass.price = jObject.getString("price");
                        mSubMenuClass.short_name = jObject.getString("short_name");
                        mSubMenuClassArrayList.add(mSubMenuClass);
                        // A row reads name, three spaces, a pound sign and the price string as
                        // sent, e.g. "Naan   £2.50".
                        names.add(mSubMenuClass.manu_name + "   £" + mSubMenuClass.price);
                    }
                    list_item.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
                }
            } catch (Exception e) {
                // After a parse error the adapter is not replaced, so the list view keeps showing
                // its previous rows.
                e.printStackTrace();
            }
        }
    }
}

/*
 * Hosts every screen in one activity: a top bar, a slide menu and a fragment container that each
 * screen replaces. Its public statics carry what the screens pass among themselves, namely the
 * cart rows, the discount settings, the checkout's address, the server's order id and the PayPal
 * flag, so these outlive any one fragment. Fragments also reach straight into the static views
 * (title, cart count, loading overlay), which is why onCreate has to assign them before any
 * fragment's Initialize runs. Static helpers check connectivity, hide the keyboard and show a
 * one-button alert.
 */
package com.belvatia.banophool;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The start: the top bar, the slide menu and the fragment area that every screen replaces.
 * Its statics hold the state that the screens share.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    public static ServerAPIFile serverApiFile = new ServerAPIFile();
    public static TextView top_bar_title, top_cart_button;
    public static View slide_menu_button, cart_lay, loading_lay;
    /**
     * Filled by the menu and read by the cart, checkout and confirmation; because it is static,
     * the count set in onCreate includes rows from before a recreation.
     */
    public static ArrayList<CartClass> cart_array_list = new ArrayList<CartClass>();
    /**
     * Holds a single entry, rebuilt from serverApiFile on each onCreate.
     */
    public static ArrayList<DiscountClass> discountClassesArrayList = new ArrayList<DiscountClass>();
    public static ArrayList<ShippingAddressClass> finalDeliveryAddressList = new ArrayList<ShippingAddressClass>();
    /**
     * The trimmed body of the order POST's reply, set by the checkout before the confirmation
     * opens.
     */
    public static String session_id = "";
    public static boolean isPayPalFinalOrder = false;
    View slide_menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        top_bar_title = (TextView) findViewById(R.id.top_bar_title);
        top_cart_button = (TextView) findViewById(R.id.top_cart_button);
        top_cart_button.setText("(" + cart_array_list.size() + ")");
        slide_menu_button = findViewById(R.id.slide_menu_button);
        cart_lay = findViewById(R.id.cart_lay);
        loading_lay = findViewById(R.id.loading_lay);
        slide_menu = findViewById(R.id.slide_menu);
        slide_menu_button.setOnClickListener(this);
        cart_lay.setOnClickListener(this);
        findViewById(R.id.menu_menu).setOnClickListener(this);
        findViewById(R.id.menu_review).setOnClickListener(this);
        findViewById(R.id.menu_contact_us).setOnClickListener(this);

        // The discount rates are set in ServerAPIFile and read by the order confirmation.
        DiscountClass discount = new DiscountClass();
        discount.discount_delivery = serverApiFile.discount_delivery;
        discount.limit_delivery_gen = serverApiFile.limit_delivery_gen;
        discount.discount_collection = serverApiFile.discount_collection;
        discount.limit_collection_gen = serverApiFile.limit_collection_gen;
        discount.min_order_amt_delivery = serverApiFile.min_order_amt_delivery;
        // Cleared first so a recreated activity still has exactly one entry instead of one per
        // creation.
        discountClassesArrayList.clear();
        discountClassesArrayList.add(discount);

        // On a recreation the fragment manager restores the current screen itself; showing the
        // menu here would replace it.
        if (savedInstanceState == null) {
            showFragment(new MenuFragment(), MenuFragment.FRAGMENT_TAG);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.slide_menu_button:
                // The same button acts as back while anything is on the back stack (the checkout
                // gives it a back icon) and as the slide menu toggle otherwise.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    slide_menu.setVisibility(slide_menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                break;
            case R.id.cart_lay:
                showFragment(new CartFragment(), CartFragment.FRAGMENT_TAG);
                break;
            case R.id.menu_menu:
                showFragment(new MenuFragment(), MenuFragment.FRAGMENT_TAG);
                break;
            case R.id.menu_review:
                showFragment(new ReviewFragment(), ReviewFragment.FRAGMENT_TAG);
                break;
            case R.id.menu_contact_us:
                showFragment(new ContactUsFragment(), ContactUsFragment.FRAGMENT_TAG);
                break;
            default:
                break;
        }
    }

    /**
     * Opens a top screen: the back stack is emptied and the slide menu closed.
     */
    void showFragment(Fragment fragment, String tag) {
        slide_menu.setVisibility(View.GONE);
        // Popping inclusively with a null name removes every entry, so back from a screen opened
        // here never returns to the checkout.
        getSupportFragmentManager().popBackStack(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The commit is asynchronous: the new fragment's view and its Initialize come later on the
        // main thread.
        getSupportFragmentManager().beginTransaction().setReorderingAllowed(true).replace(R.id.fragment_lay, fragment, tag).commit();
    }

    /**
     * True when a connected network is reported; it shows nothing.
     */
    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, which reads as false, as does
        // a network that is not connected.
        return info != null && info.isConnected();
    }

    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies the window token; it need not be the field that has focus.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The alert that the menu, cart and checkout screens show.
     */
    public static void ShowAlert(Context context, String message) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
        alertbox.setTitle("Alert!");
        alertbox.setMessage(message);
        // A null listener makes the button just dismiss the dialog.
        alertbox.setNeutralButton("OK", null);
        alertbox.create().show();
    }
}

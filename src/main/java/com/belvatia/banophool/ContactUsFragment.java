/*
 * Runs the contact screen. It fills the form from a saved login, shows a map with a fixed marker,
 * offers dial and website buttons, and posts the form to the server. After the view is made,
 * Initialize binds the views and listeners and requests the map; the marker and camera are set
 * later, from map callbacks. A tap on Send is checked in onClick, and the field values are copied
 * into a map. ContactUsAsyncTask then posts them as multipart form data off the main thread. The
 * result comes back on the main thread, where the form fields and ShowAlert report the outcome.
 */
package com.belvatia.banophool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Acts as its own click listener; onClick tells the three buttons apart by view id.
 */
public class ContactUsFragment extends Fragment implements View.OnClickListener {
    public static final String FRAGMENT_TAG = "TAG_ContactUsFragment";
    Button sendBtn, call_phone, web_button;
    ImageView logo_icon;
    TextView description;
    EditText nametxt, emailtxt, phone_number, message_txt;
    /**
     * Read only in Initialize, to prefill the form when the saved is_login flag is true.
     */
    SharedPreferences sPref;
    /**
     * Null until the map callback delivers the map; once it is set, later Initialize calls skip
     * the whole map setup.
     */
    GoogleMap googleMap;
    public GoogleMap mMapView;
    SupportMapFragment mMapFragment;
    /**
     * The inflated layout, in which Initialize finds every button and field, so it must be set
     * before Initialize runs.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates on a fresh start and when made again from saved state, e.g. after a rotation.
        rootView = inflater.inflate(
                R.layout.contact_us_fragment, container, false);
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initialize runs for each new view, so listeners and the map are set up again after a
        // rotation; the saved field texts are restored after it.
        Initialize();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Finds the map by id through the parent fragment manager below Lollipop, and through the
     * child manager on Lollipop and later.
     */
    private SupportMapFragment getMapFragment() {
        FragmentManager fm = null;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            fm = getFragmentManager();
        } else {
            fm = getChildFragmentManager();
        }
        return (SupportMapFragment) fm.findFragmentById(R.id.map);
    }

    public void Initialize() {
        // The top bar belongs to MainActivity and is reached through static fields, so this screen
        // sets its own title and menu button image.
        MainActivity.top_bar_title.setText("Contact us");
        MainActivity.slide_menu_button.setBackgroundResource(R.drawable.top_left_slide_button);

        sPref = getActivity().getSharedPreferences(MainActivity.serverApiFile.APPPREFS, Context.MODE_PRIVATE);
        call_phone = (Button) rootView.findViewById(R.id.call_phone);
        call_phone.setOnClickListener(this);
        sendBtn = (Button) rootView.findViewById(R.id.sendBtn);
        sendBtn.setOnClickListener(this);
        web_button = (Button) rootView.findViewById(R.id.web_site);
        web_button.setOnClickListener(this);

        nametxt = (EditText) rootView.findViewById(R.id.nametxt);
        emailtxt = (EditText) rootView.findViewById(R.id.emailtxt);
        phone_number = (EditText) rootView.findViewById(R.id.phonenumber_txt);
        message_txt = (EditText) rootView.findViewById(R.id.message_txt);

        // Without a saved login the fields keep the text they already hold, which is empty on a
        // first start.
        if (sPref.getBoolean("is_login", false)) {
            // With both names missing, the field holds a single space, which passes the non-empty
            // check in onClick.
            nametxt.setText(sPref.getString("fname", "") + " " + sPref.getString("lname", ""));
            emailtxt.setText(sPref.getString("email", ""));
            phone_number.setText(sPref.getString("contact_number", ""));
            message_txt.setText("");
        }

        // check if map is created successfully or not
        if (googleMap == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
            // getMapAsync returns at once; onMapReady runs later on the main thread and receives
            // the ready map.
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap mMap) {

                    googleMap = mMap;

                    // The marker and camera wait for onMapLoaded, which fires once the map has
                    // finished rendering, not as soon as the map object exists.
                    mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {

                            // latitude and longitude
                            double latitude = 52.392155;
                            double longitude = -2.022277;
                            LatLng coordinate = new LatLng(latitude, longitude);
                            // Zoom 15 is about street level; the camera animates to it rather than
                            // jumping.
                            CameraUpdate restaurantLocation = CameraUpdateFactory.newLatLngZoom(coordinate, 15F);
                            // create marker
                            googleMap.addMarker(new MarkerOptions().position(coordinate).title("Sample Restaurant Ltd").snippet("1 Example Road, Sampletown"));

                            googleMap.animateCamera(restaurantLocation);
                        }
                    });
                    // show the user's location only when a location permission is granted
                    if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    else
                    {
                        // setMyLocationEnabled throws a SecurityException when neither location
                        // permission is held, which is why the check above guards it; either
                        // permission alone is enough to reach this line.
                        googleMap.setMyLocationEnabled(true);
                    }
                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.call_phone:

                // ACTION_DIAL only opens the dialer with the number filled in; the user places the
                // call, so no call permission is needed.
                Intent call = new Intent(Intent.ACTION_DIAL);
                call.setData(Uri.parse("tel:01632 960 000"));
                startActivity(call);
                break;
            case R.id.web_site:

                String webUrl = "http://restaurant.example";
                // Opens the address in whatever app handles web links, usually a browser.
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(webUrl));
                startActivity(intent);
                break;
            case R.id.sendBtn:

                // All four fields must be non-empty; spaces count as text, so a message made only
                // of spaces passes this check.
                if (nametxt.getText().toString().length() > 0 && emailtxt.getText().toString().length() > 0 && phone_number.getText().toString().length() > 0 && message_txt.getText().toString().length() > 0) {
                    // Exactly 11 digits starting with 0: "0123456789" (10 chars), longer values and
                    // non-digits are rejected.
                    if(!phone_number.getText().toString().matches("0[0-9]{10}")) {
                        ShowAlert("Please enter 11 digit phone number and start with 0.");
                        return;
                    }

                    // This runs only after the phone passes, so each tap shows at most one alert;
                    // a bad phone and a bad email together report only the phone.
                    if(!Patterns.EMAIL_ADDRESS.matcher(emailtxt.getText().toString()).matches()) {
                        ShowAlert("Please insert correct email address.");
                        return;
                    }

                    // These keys are local names; doInBackground sends email as the e_mail part
                    // and mobile as the phone part.
                    HashMap<String, String> contact_data = new HashMap<String, String>();
                    contact_data.put("name", nametxt.getText().toString());
                    contact_data.put("email", emailtxt.getText().toString());
                    contact_data.put("mobile", phone_number.getText().toString());
                    contact_data.put("message", message_txt.getText().toString());


                    // When MainActivity.checkInternetConnection returns false, nothing is sent and
                    // this method shows no alert.
                    if (MainActivity.checkInternetConnection(getActivity())) {
                        // Each tap that passes the checks starts a new task, and tasks already
                        // running are not cancelled, so two quick taps send the form twice.
                        new ContactUsAsyncTask(getActivity(), contact_data).execute();
                    }

                } else {
                    Toast.makeText(getActivity(), "Please fill up the area!", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Shows a modal dialog with one OK button; the empty listener is enough because tapping a
     * dialog button dismisses the dialog.
     */
    public void ShowAlert(String message) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
        alertbox.setTitle("Alert!");
        alertbox.setMessage(message);

        alertbox.setNeutralButton("OK",
                new DialogInterface.OnClickListener() {
                    // click listener on the alert box
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });

        AlertDialog alertDialog = alertbox.create();
        alertDialog.show();
    }



    /**
     * An inner, non-static task, so onPostExecute can reach this fragment's fields and isAdded().
     * The form values are copied on the main thread before the task starts, so doInBackground
     * never reads the views.
     */
    class ContactUsAsyncTask extends AsyncTask<String, String, String>{
        HashMap<String, String> contact_data;
        /**
         * The activity that was current when Send was tapped; it is used only to hide the
         * keyboard.
         */
        Context context;
        public ContactUsAsyncTask(Context context, HashMap<String, String> contact_data){
            this.context=context;
            this.contact_data=contact_data;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // Stays null if anything in the try throws, and onPostExecute then reports "Fail".
            String response = null;

            try{
                DefaultHttpClient hc=new DefaultHttpClient();
                // BasicResponseHandler returns the response body as a string and throws for any
                // status of 300 or above, so an error status also ends in the catch, leaving
                // response null.
                ResponseHandler <String> res=new BasicResponseHandler();
                HttpPost postMethod=new HttpPost(MainActivity.serverApiFile.CONTACTUS_URL);
                MultipartEntity entity=new MultipartEntity();
                entity.addPart("name", new StringBody(contact_data.get("name")));
                entity.addPart("e_mail", new StringBody(contact_data.get("email")));
                entity.addPart("phone", new StringBody(contact_data.get("mobile")));
                entity.addPart("message", new StringBody(contact_data.get("message")));
                postMethod.setEntity(entity);
                Log.v("post", "submitted");
                // Blocks this background thread until the server answers or the request fails.
                response=hc.execute(postMethod, res);
                hc.getConnectionManager().shutdown();
            }catch (Exception e) {
                e.printStackTrace();
            }
            Log.v("response", "response = " + response);

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) {
                // The screen was left before the answer came: there is nothing to show it on.
                return;
            }
            if(result!=null){
                // Success means the body contains this sentence, ignoring case; a body such as
                // "OK: your request successfully sent." matches, and any other non-null body gives
                // the not-submitted alert.
                if(result.toLowerCase().contains("Your request successfully sent.".toLowerCase())){
                    // Only the message is cleared; name, email and phone stay filled for a further
                    // message.
                    message_txt.setText("");
                    MainActivity.hideKeyboardFrom(context, nametxt);
                    MainActivity.hideKeyboardFrom(context, emailtxt);
                    MainActivity.hideKeyboardFrom(context, phone_number);
                    MainActivity.hideKeyboardFrom(context, message_txt);
                    ShowAlert("Your request successfully sent.");
                }else{
                    ShowAlert("Your request does not submitted.");
                }
            }else{
                ShowAlert("Fail");
            }
            super.onPostExecute(result);
        }
    }


}

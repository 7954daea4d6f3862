/*
 * Collects four ratings and a comment and posts them to the review endpoint. Initialize wires the
 * four RatingBars to onRatingChanged, which labels each bar from rating_text_array, and wires the
 * button to onClick. onClick checks every input, packs the values into a map and starts
 * SubmitReviewAsyncTask. That task sends a multipart POST off the main thread and reports the
 * server's reply in an alert. The top bar title, the back-button image and the loading overlay are
 * shared MainActivity statics.
 */
package com.belvatia.banophool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class SubmitReviewFragment extends Fragment implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    public static final String FRAGMENT_TAG = "TAG_SubmitReviewFragment";
    private View rootView;
    SharedPreferences sPref;
    EditText comments;
    RatingBar overall_rating, food_rating, service_rating, environment_rating;
    /**
     * Indexed by whole stars: 0 gives an empty label and 1 "Poor" up to 5 "Excellent". A bar
     * therefore must not allow more than 5 stars, since the array has six entries.
     */
    String[] rating_text_array = {"", "Poor", "Average", "Good", "Very Good", "Excellent"};
    TextView
            overall_rating_text,
            food_rating_text,
            service_rating_text,
            environment_rating_text;
    Button submit_review;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.submit_review_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Initialize();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Requires rootView from onCreateView. The slide-menu button gets the back-arrow image here,
     * and ReviewFragment's Initialize swaps it back when that view is rebuilt.
     */
    public void Initialize() {
        MainActivity.top_bar_title.setText("Submit Your Review");
        MainActivity.slide_menu_button.setBackgroundResource(R.drawable.top_back_button);
        sPref = getActivity().getSharedPreferences(MainActivity.serverApiFile.APPPREFS, Context.MODE_PRIVATE);
        comments = (EditText) rootView.findViewById(R.id.comments);
        submit_review = (Button) rootView.findViewById(R.id.submit_review);
        submit_review.setOnClickListener(this);
        overall_rating = (RatingBar) rootView.findViewById(R.id.overall_rating);
        food_rating = (RatingBar) rootView.findViewById(R.id.food_rating);
        service_rating = (RatingBar) rootView.findViewById(R.id.service_rating);
        environment_rating = (RatingBar) rootView.findViewById(R.id.environment_rating);
        overall_rating_text = (TextView) rootView.findViewById(R.id.overall_rating_text);
        food_rating_text = (TextView) rootView.findViewById(R.id.food_rating_text);
        service_rating_text = (TextView) rootView.findViewById(R.id.service_rating_text);
        environment_rating_text = (TextView) rootView.findViewById(R.id.environment_rating_text);
        overall_rating.setOnRatingBarChangeListener(this);
        food_rating.setOnRatingBarChangeListener(this);
        service_rating.setOnRatingBarChangeListener(this);
        environment_rating.setOnRatingBarChangeListener(this);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // One listener serves all four bars, and the view id picks which label to update. fromUser
        // is ignored, so changes made in code also update the label.
        switch (ratingBar.getId()) {
            case R.id.overall_rating:
                // The float is truncated, so 3.5 stars gives index 3, "Good". A half star never
                // reaches the next label.
                overall_rating_text.setText(rating_text_array[(int) rating]);
                break;
            case R.id.food_rating:
                food_rating_text.setText(rating_text_array[(int) rating]);
                break;
            case R.id.service_rating:
                service_rating_text.setText(rating_text_array[(int) rating]);
                break;
            case R.id.environment_rating:
                environment_rating_text.setText(rating_text_array[(int) rating]);
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_review:
                // All four bars must be above zero and the comment non-empty. Only a length of
                // zero is refused, so a comment made only of spaces passes.
                if (comments.getText().toString().length() == 0 ||
                        overall_rating.getRating() == 0 ||
                        food_rating.getRating() == 0 ||
                        service_rating.getRating() == 0 ||
                        environment_rating.getRating() == 0) {
                    Toast.makeText(getActivity(), "Please rate all area.", Toast.LENGTH_SHORT).show();
                } else {
                    HashMap<String, String> submit_review_data = new HashMap<String, String>();
                    // rid is always sent as "1" and servicetype as empty. uid is the "email"
                    // preference, or empty when none is stored.
                    submit_review_data.put("rid", "1");
                    submit_review_data.put("uid", sPref.getString("email", ""));
                    // getRating returns a float, so 4 stars is sent as "4.0".
                    submit_review_data.put("rating", "" + overall_rating.getRating());
                    submit_review_data.put("servicetype", "");
                    submit_review_data.put("food", "" + food_rating.getRating());
                    submit_review_data.put("environment", "" + environment_rating.getRating());
                    submit_review_data.put("service", "" + service_rating.getRating());
                    submit_review_data.put("comments", comments.getText().toString());
                    submit_review_data.put("statUs", "ok");

                    // Without a connection nothing is sent and no message is shown, and the filled
                    // form stays as it is.
                    if (MainActivity.checkInternetConnection(getActivity())) {
                        MainActivity.loading_lay.setVisibility(View.VISIBLE);
                        new SubmitReviewAsyncTask(getActivity(), submit_review_data).execute();
                    }

                }
                break;

            default:
                break;
        }
    }

    /**
     * Called from onPostExecute only after its isAdded check, because the builder needs
     * getActivity().
     */
    public void ShowAlert(String message) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
        alertbox.setTitle("Alert!");
        alertbox.setMessage(message);
        alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alertDialog = alertbox.create();
        alertDialog.show();
    }

    /**
     * Ignores any params passed to execute. The map built by onClick supplies every field.
     */
    public class SubmitReviewAsyncTask extends AsyncTask<String, String, String> {
        Context context;
        HashMap<String, String> submit_review_data;

        public SubmitReviewAsyncTask(Context context, HashMap<String, String> submit_review_data) {
            this.context = context;
            this.submit_review_data = submit_review_data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                DefaultHttpClient hc = new DefaultHttpClient();
                // BasicResponseHandler returns the body for statuses below 300 and throws
                // HttpResponseException otherwise. An error status therefore leaves response null
                // through the catch below.
                ResponseHandler<String> res = new BasicResponseHandler();
                HttpPost postMethod = new HttpPost(MainActivity.serverApiFile.ADDREVIEW_URL);
                MultipartEntity entity = new MultipartEntity();

                // onClick puts every key read here, so no StringBody receives a null. Each part is
                // a text field named after its key.
                entity.addPart("rid", new StringBody(submit_review_data.get("rid")));
                entity.addPart("uid", new StringBody(submit_review_data.get("uid")));
                entity.addPart("rating", new StringBody(submit_review_data.get("rating")));
                entity.addPart("servicetype", new StringBody(submit_review_data.get("servicetype")));
                entity.addPart("food", new StringBody(submit_review_data.get("food")));
                entity.addPart("environment", new StringBody(submit_review_data.get("environment")));
                entity.addPart("service", new StringBody(submit_review_data.get("service")));
                entity.addPart("comments", new StringBody(submit_review_data.get("comments")));
                entity.addPart("statUs", new StringBody(submit_review_data.get("statUs")));

                postMethod.setEntity(entity);
                Log.v("post", "submitted");
                response = hc.execute(postMethod, res);
                hc.getConnectionManager().shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.v("response", "response = " + response);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // Hidden before the isAdded check so the overlay clears even if the user has left.
            // INVISIBLE, unlike GONE, keeps its layout space.
            MainActivity.loading_lay.setVisibility(View.INVISIBLE);
            if (!isAdded()) {
                // The screen was left before the answer came: there is nothing to show it on.
                return;
            }
            if (result != null) {
                // Any body containing the success phrase shows just that phrase, and any other
                // body is shown verbatim, so server error text reaches the user. A null result,
                // from any exception or a status of 300 or more, shows "Fail". The form is neither
                // cleared nor closed afterwards.
                if (result.contains("Review submitted successfully!!!")) {
                    ShowAlert("Review submitted successfully!!!");
                } else {
                    ShowAlert(result);
                }
            } else {
                ShowAlert("Fail");
            }
            super.onPostExecute(result);
        }

    }
}

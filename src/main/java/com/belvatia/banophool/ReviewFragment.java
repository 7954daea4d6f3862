/*
 * Shows the customer reviews list and links to the review form. Once the view exists, Initialize
 * sets up the shared top bar through MainActivity's static fields, shows the loading overlay and,
 * 450 ms later, starts GetReviewAsynkTask to download the review JSON off the main thread. Back on
 * the main thread, jsonParseReview refills mReviewClassArrayList and attaches a fresh
 * ReviewAdapter that reads from that same list. The submit button swaps in SubmitReviewFragment on
 * the back stack.
 */
package com.belvatia.banophool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class ReviewFragment extends Fragment implements View.OnClickListener {

    public static final String FRAGMENT_TAG = "TAG_ReviewFragment";
    private View rootView;
    ReviewAdapter reviewAdapter;
    ListView list_review;
    Button submit_review_button;
    /**
     * Filled only by jsonParseReview and read by ReviewAdapter, and both run on the main thread,
     * so the adapter does not see the list while it is being refilled.
     */
    ArrayList<ReviewClass> mReviewClassArrayList = new ArrayList<ReviewClass>();
    SharedPreferences sPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.review_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, including when Back returns here from SubmitReviewFragment,
        // so the reviews are fetched again each time.
        Initialize();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Requires rootView from onCreateView. Without a connection the overlay stays hidden and no
     * request is made, so the list stays empty and no message is shown.
     */
    public void Initialize() {
        MainActivity.top_bar_title.setText("Customer Review");
        MainActivity.slide_menu_button.setBackgroundResource(R.drawable.top_left_slide_button);
        sPref = getActivity().getSharedPreferences(MainActivity.serverApiFile.APPPREFS, Context.MODE_PRIVATE);
        list_review = (ListView) rootView.findViewById(R.id.list_review);
        submit_review_button = (Button) rootView.findViewById(R.id.submit_review_button);
        submit_review_button.setOnClickListener(this);
        if (MainActivity.checkInternetConnection(getActivity())) {
            MainActivity.loading_lay.setVisibility(View.VISIBLE);
            // The Handler is bound to the main thread's Looper, so the task is created and
            // executed there, as AsyncTask requires, 450 ms after the overlay appears.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new GetReviewAsynkTask(getActivity(), MainActivity.serverApiFile.GETREVIEW_URL).execute();
                }
            }, 450);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_review_button:
                // addToBackStack(null) keeps the transaction, so Back pops SubmitReviewFragment
                // and restores this fragment in fragment_lay.
                getActivity().getSupportFragmentManager().beginTransaction().setReorderingAllowed(true).replace(R.id.fragment_lay, new SubmitReviewFragment(), SubmitReviewFragment.FRAGMENT_TAG).addToBackStack(null).commit();
                break;

            default:
                break;
        }
    }

    /**
     * Needs the fragment attached because the builder takes getActivity(); onPostExecute checks
     * isAdded before calling it. The OK button has no action of its own and only dismisses the
     * dialog.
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
     * One review. Each field is set from the JSON key of the same name, and all fields start as
     * empty strings.
     */
    class ReviewClass {
        String
                sn = "",
                rid = "",
                uid = "",
                rating = "",
                servicetype = "",
                food = "",
                environment = "",
                service = "",
                comments = "",
                statUs = "";

    }

    /**
     * Reads the enclosing fragment's mReviewClassArrayList directly, so its count follows that
     * list. getItem and getItemId both return the position, not the review.
     */
    public class ReviewAdapter extends BaseAdapter {
        LayoutInflater inflater = null;
        Context context;

        public ReviewAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mReviewClassArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = inflater.inflate(R.layout.list_review, null);
            TextView
                    review_name = (TextView) v.findViewById(R.id.review_name),
                    comments = (TextView) v.findViewById(R.id.comments);
            RatingBar
                    overall_rating = (RatingBar) v.findViewById(R.id.overall_rating), food_rating = (RatingBar) v.findViewById(R.id.food_rating),
                    service_rating = (RatingBar) v.findViewById(R.id.service_rating), environment_rating = (RatingBar) v.findViewById(R.id.environment_rating);
            // The uid value is shown as the reviewer name. The submit form sends the stored email
            // as uid.
            review_name.setText(mReviewClassArrayList.get(position).uid);
            comments.setText(mReviewClassArrayList.get(position).comments);
            // Each bar's star count is set to its value and then filled to that same value, so a
            // food value of "3" shows three filled stars. Every value must be a whole-number
            // string, because Integer.parseInt throws on anything else.
            overall_rating.setNumStars(Integer.parseInt(mReviewClassArrayList.get(position).rating));
            food_rating.setNumStars(Integer.parseInt(mReviewClassArrayList.get(position).food));
            service_rating.setNumStars(Integer.parseInt(mReviewClassArrayList.get(position).service));
            environment_rating.setNumStars(Integer.parseInt(mReviewClassArrayList.get(position).environment));
            // Disabled so the bars display the scores but cannot be changed by touch.
            overall_rating.setEnabled(false);
            food_rating.setEnabled(false);
            service_rating.setEnabled(false);
            environment_rating.setEnabled(false);
            overall_rating.setRating(Integer.parseInt(mReviewClassArrayList.get(position).rating));
            food_rating.setRating(Integer.parseInt(mReviewClassArrayList.get(position).food));
            service_rating.setRating(Integer.parseInt(mReviewClassArrayList.get(position).service));
            environment_rating.setRating(Integer.parseInt(mReviewClassArrayList.get(position).environment));
            return v;
        }

    }

    /**
     * Fetches the list from url and ignores any params passed to execute. As an inner class it
     * holds the fragment, and its callbacks use the fragment's list, view and dialog.
     */
    public class GetReviewAsynkTask extends AsyncTask<String, String, String> {
        Context context;
        String url;

        public GetReviewAsynkTask(Context context, String url) {
            this.context = context;
            this.url = url;
            Log.v("get review url: ", "" + url);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override    protected String doInBackground(String... params) {
            String responseString = null;
            HttpClient httpclient = new DefaultHttpClient();
            try {
                // Only HTTP 200 counts as success. The whole body is buffered in memory and
                // decoded by toString with the platform default charset.
                HttpResponse response = httpclient.execute(new HttpGet(url));
                StatusLine statusLine = response.getStatusLine();
                if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    response.getEntity().writeTo(out);
                    out.close();
                    responseString = out.toString();
                } else {
                    // Closing the content releases the connection before the status is turned into
                    // an IOException, which the catch below swallows.
                    response.getEntity().getContent().close();
                    throw new IOException(statusLine.getReasonPhrase());
                }
            } catch (ClientProtocolException e) {
                // any failure leaves responseString null
            } catch (IOException e) {
            } catch (Exception e) {
            }
            // Placed after the try so the client is shut down when a request fails as well.
            httpclient.getConnectionManager().shutdown();
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.v("result", "result : " + result);
            // The overlay is hidden before the isAdded check, so it is cleared even when the
            // answer is dropped.
            MainActivity.loading_lay.setVisibility(View.GONE);
            if (!isAdded()) {
                // The screen was left before the answer came: there is nothing to show it on.
                return;
            }
            // A null result covers a failed connection and any non-200 status alike, so both show
            // the same message.
            if (result == null) {
                ShowAlert("Please check your internet conection.");
            } else {
                jsonParseReview(result);
            }
            super.onPostExecute(result);
        }

        /**
         * Clears the list first, so a second fetch replaces the old reviews rather than adding to
         * them. getString throws on a missing key, which ends the loop and keeps the reviews
         * parsed so far. A body that is not a JSON array leaves the list empty. The adapter is
         * recreated and attached in every case.
         */
        public void jsonParseReview(String result) {
            mReviewClassArrayList.clear();
            try {
                JSONArray jsonArray = new JSONArray(result);
                if (jsonArray instanceof JSONArray) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObject = jsonArray.getJSONObject(i);
                        ReviewClass mReviewClass = new ReviewClass();
                        mReviewClass.sn = jObject.getString("sn");
                        mReviewClass.rid = jObject.getString("rid");
                        mReviewClass.uid = jObject.getString("uid");
                        mReviewClass.rating = jObject.getString("rating");
                        mReviewClass.servicetype = jObject.getString("servicetype");
                        mReviewClass.food = jObject.getString("food");
                        mReviewClass.environment = jObject.getString("environment");
                        mReviewClass.service = jObject.getString("service");
                        mReviewClass.comments = jObject.getString("comments");
                        mReviewClass.statUs = jObject.getString("statUs");
                        mReviewClassArrayList.add(mReviewClass);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            reviewAdapter = new ReviewAdapter(getActivity());
            list_review.setAdapter(reviewAdapter);
        }

    }

}

/*
 * Tests the customer review screens: the list built from the server's reviews, the submit form
 * with its rating words and checks, submitting offline, and server answers that arrive after the
 * user has moved on. Helpers open the list from the slide menu, find a list row by its comment,
 * and read or set a RatingBar's rating. RestaurantServer.reviews is static and shared by every
 * test in the JVM, so rows are found by comment text and the newest review is taken as its last
 * entry.
 */
package com.belvatia.banophool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import restaurant.RestaurantServer;

public class ReviewTest extends Screens {

    /**
     * Each click idles, so the list's load has run and its rows exist when this returns.
     */
    void open() {
        click(R.id.slide_menu_button);
        click(R.id.menu_review);
    }

    /** The row of the review list that shows this comment. */
    View row(String comment) {
        ListView list = (ListView) activity.findViewById(R.id.list_review);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is made anew by the adapter rather than read from the laid-out list, so
            // rows off screen are found too; with no match the method gives null and the caller's
            // next lookup throws.
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.comments)).getText().toString().equals(comment)) {
                return row;
            }
        }
        return null;
    }

    static float rating(View view, int id) {
        return ((RatingBar) view.findViewById(id)).getRating();
    }

    void rate(int id, float rating) {
        ((RatingBar) activity.findViewById(id)).setRating(rating);
    }

    @Test
    public void listsTheServersReviewsWithTheirRatings() {
        Map<String, String> review = new HashMap<>();
        // The field names the server keeps for a submitted review, put straight into its list so
        // the app's next fetch returns this one.
        String[][] fields = {{"sn", "90"}, {"rid", "1"}, {"uid", "bo@example.com"}, {"rating", "4"}, {"servicetype", ""},
                {"food", "5"}, {"environment", "2"}, {"service", "3"}, {"comments", "Lovely naan"}, {"statUs", "ok"}};
        for (String[] field : fields) {
            review.put(field[0], field[1]);
        }
        RestaurantServer.reviews.add(review);
        open();
        View row = row("Lovely naan");
        assertEquals("bo@example.com", ((TextView) row.findViewById(R.id.review_name)).getText().toString());
        assertEquals(4f, rating(row, R.id.overall_rating), 0);
        assertEquals(5f, rating(row, R.id.food_rating), 0);
        assertEquals(3f, rating(row, R.id.service_rating), 0);
        assertEquals(2f, rating(row, R.id.environment_rating), 0);
        // After recreate the row is looked up again, as the earlier view belongs to the old
        // activity.
        recreate();
        assertEquals(4f, rating(row("Lovely naan"), R.id.overall_rating), 0);
    }

    @Test
    public void submitsAReviewAndShowsItInTheList() {
        // The email saved in the app's preferences is what the submit sends as uid.
        activity.getSharedPreferences(MainActivity.serverApiFile.APPPREFS, 0).edit().putString("email", "cy@example.com").commit();
        open();
        click(R.id.submit_review_button);
        assertEquals("Submit Your Review", MainActivity.top_bar_title.getText().toString());
        rate(R.id.overall_rating, 5);
        rate(R.id.food_rating, 4);
        rate(R.id.service_rating, 2);
        rate(R.id.environment_rating, 1);
        type(R.id.comments, "Quick and hot");
        click(R.id.submit_review);
        assertEquals("Review submitted successfully!!!", alert());
        Map<String, String> kept = RestaurantServer.reviews.get(RestaurantServer.reviews.size() - 1);
        assertEquals("cy@example.com", kept.get("uid"));
        // The server stores each rating cut to a whole number, so a rating of 5 is kept as "5".
        assertEquals("5", kept.get("rating"));

        // Here the slide menu button goes back from the form to the list, which then shows the new
        // review.
        click(R.id.slide_menu_button);
        assertEquals("Customer Review", MainActivity.top_bar_title.getText().toString());
        View row = row("Quick and hot");
        assertEquals("cy@example.com", ((TextView) row.findViewById(R.id.review_name)).getText().toString());
        assertEquals(4f, rating(row, R.id.food_rating), 0);
        assertEquals(2f, rating(row, R.id.service_rating), 0);
        assertEquals(1f, rating(row, R.id.environment_rating), 0);
    }

    @Test
    public void namesEachRatingAndWantsAllFourRated() {
        open();
        click(R.id.submit_review_button);
        String[] words = {"Poor", "Average", "Good", "Very Good", "Excellent"};
        // Each star count from 1 to 5 is named by words[stars - 1]; 3 stars gives Good.
        for (int stars = 1; stars <= 5; stars++) {
            rate(R.id.food_rating, stars);
            assertEquals(words[stars - 1], text(R.id.food_rating_text));
        }
        rate(R.id.overall_rating, 3);
        assertEquals("Good", text(R.id.overall_rating_text));
        rate(R.id.service_rating, 3);
        type(R.id.comments, "Nice");
        int kept = RestaurantServer.reviews.size();
        // The environment rating is still unset, so the submit is refused with a toast and no
        // review reaches the server.
        click(R.id.submit_review);
        assertEquals("Please rate all area.", ShadowToast.getTextOfLatestToast());
        assertEquals(kept, RestaurantServer.reviews.size());

        // Made again, as on a rotation, the form keeps its ratings; offline it sends nothing and does not stay loading.
        recreate();
        rate(R.id.environment_rating, 3);
        // With no active network the app finds itself offline and sends nothing.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(R.id.submit_review);
        assertFalse(shown(R.id.loading_lay));
        assertEquals(kept, RestaurantServer.reviews.size());

        // Leaving the form for the cart does not make the list, and its late load, again behind it.
        click(R.id.cart_lay);
        idle();
        assertEquals("Cart", MainActivity.top_bar_title.getText().toString());
    }

    @Test
    public void dropsTheAnswersThatComeAfterTheUserHasLeft() {
        open();
        click(R.id.submit_review_button);
        for (int id : new int[]{R.id.overall_rating, R.id.food_rating, R.id.service_rating, R.id.environment_rating}) {
            rate(id, 4);
        }
        type(R.id.comments, "Left early");
        // The form, the list, the cart and the menu are each left before the server's answer comes.
        tap(R.id.submit_review);
        tap(R.id.slide_menu_button);
        tap(R.id.cart_lay);
        tap(R.id.slide_menu_button);
        // The menu's category load now goes to an unreachable host, so it fails after the user has
        // left the menu as well.
        MainActivity.serverApiFile.CATEGORY_URL = "https://unreachable.example/appserverfiles/index.php?table=manu_category";
        tap(R.id.menu_menu);
        tap(R.id.slide_menu_button);
        tap(R.id.menu_contact_us);
        // One idle lets every waiting answer come in at once, with the contact screen already
        // shown.
        idle();
        assertEquals("Left early", RestaurantServer.reviews.get(RestaurantServer.reviews.size() - 1).get("comments"));
        assertEquals("Contact us", MainActivity.top_bar_title.getText().toString());
        assertFalse(shown(R.id.loading_lay));
    }

    @Test
    public void alertsWhenTheListCannotLoad() {
        // The list's load fails, which the app reports in an alert before hiding the loading
        // layer.
        MainActivity.serverApiFile.GETREVIEW_URL = "http://unreachable.example/appserverfiles/getreviewlist.php";
        open();
        assertEquals("Please check your internet conection.", alert());
        assertEquals(View.GONE, MainActivity.loading_lay.getVisibility());
    }
}

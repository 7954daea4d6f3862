/*
 * Drives the contact screen through the shared Screens helpers: opening it from the slide menu,
 * checking the map text and the dial and web intents, sending the form to the test server, and the
 * checks that block a send. Each test starts with open. Sent forms are read back from
 * RestaurantServer.messages, taking the last entry as the newest.
 */
package com.belvatia.banophool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import restaurant.RestaurantServer;

public class ContactUsTest extends Screens {

    /**
     * The first click opens the slide menu, since the back stack is empty at the start, and the
     * second picks the contact entry.
     */
    void open() {
        click(R.id.slide_menu_button);
        click(R.id.menu_contact_us);
    }

    /**
     * One call per attempt; the validation test calls it repeatedly with one field made wrong each
     * time.
     */
    void send(String name, String email, String phone, String message) {
        type(R.id.nametxt, name);
        type(R.id.emailtxt, email);
        type(R.id.phonenumber_txt, phone);
        type(R.id.message_txt, message);
        click(R.id.sendBtn);
    }

    @Test
    public void showsTheRestaurantOnTheMapAndOpensTheDialerAndTheSite() {
        open();
        assertEquals("Contact us", MainActivity.top_bar_title.getText().toString());
        String map = ((TextView) activity.getSupportFragmentManager().findFragmentByTag(ContactUsFragment.FRAGMENT_TAG)
                .getChildFragmentManager().findFragmentById(R.id.map).getView()).getText().toString();
        // The map is a child fragment of the contact screen, found by id there; its view's text
        // gives the title, address and camera position.
        assertTrue(map, map.contains("Sample Restaurant Ltd\n1 Example Road, Sampletown\nCamera: 52.392155, -2.022277, zoom 15.0"));
        click(R.id.call_phone);
        // Started intents are taken in order, so the dial check has to come before the site click.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01632 960 000", dial.getDataString());
        click(R.id.web_site);
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://restaurant.example", site.getDataString());
    }

    @Test
    public void sendsTheFormToTheServer() {
        open();
        send("Ann Lee", "ann@example.com", "01632960123", "A table for six?");
        // The last entry is the message this test has just sent.
        Map<String, String> message = RestaurantServer.messages.get(RestaurantServer.messages.size() - 1);
        assertEquals("Ann Lee", message.get("name"));
        assertEquals("ann@example.com", message.get("e_mail"));
        assertEquals("01632960123", message.get("phone"));
        assertEquals("A table for six?", message.get("message"));
        assertEquals("Your request successfully sent.", alert());
        // After a successful send the message field is emptied while the name stays filled.
        assertEquals("", text(R.id.message_txt));
        assertEquals("Ann Lee", text(R.id.nametxt));

        // Made again, as on a rotation, the form still sends; its answer, come after the user has left, is dropped.
        recreate();
        type(R.id.message_txt, "And a high chair?");
        tap(R.id.sendBtn);
        tap(R.id.slide_menu_button);
        tap(R.id.menu_menu);
        idle();
        // The server still got the second message, and the menu title shows the late reply did not
        // bring the contact screen back.
        assertEquals("And a high chair?", RestaurantServer.messages.get(RestaurantServer.messages.size() - 1).get("message"));
        assertEquals("Menu", MainActivity.top_bar_title.getText().toString());
    }

    @Test
    public void checksTheFormBeforeSending() {
        open();
        // Counted first so the last assertion proves no attempt reached the server.
        int sent = RestaurantServer.messages.size();
        send("Ann Lee", "ann@example.com", "01632960123", "");
        // An empty message is caught first and reported by a toast, not an alert.
        assertEquals("Please fill up the area!", ShadowToast.getTextOfLatestToast());
        // The phone must have 11 digits and start with 0: this one has 10, and the next has 11 but
        // starts with 1.
        send("Ann Lee", "ann@example.com", "0163296012", "Hello");
        assertEquals("Please enter 11 digit phone number and start with 0.", alert());
        send("Ann Lee", "ann@example.com", "11632960123", "Hello");
        assertEquals("Please enter 11 digit phone number and start with 0.", alert());
        // An address without an at sign is rejected.
        send("Ann Lee", "ann.example.com", "01632960123", "Hello");
        assertEquals("Please insert correct email address.", alert());
        assertEquals(sent, RestaurantServer.messages.size());
    }

    @Test
    public void saysFailWhenTheServerCannotBeReached() {
        MainActivity.serverApiFile.CONTACTUS_URL = "http://unreachable.example/appserverfiles/contactus.php";
        open();
        send("Ann Lee", "ann@example.com", "01632960123", "Hello");
        assertEquals("Fail", alert());
        assertEquals("Hello", text(R.id.message_txt));
    }
}

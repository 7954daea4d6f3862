package com.belvatia.banophool;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import restaurant.RestaurantServer;

/** Starts the server and MainActivity as the app starts, and works its screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {
    MainActivity activity;

    @Before
    public void start() throws Exception {
        RestaurantServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity.serverApiFile = new ServerAPIFile();
        MainActivity.cart_array_list.clear();
        activity = Robolectric.setupActivity(MainActivity.class);
        idle();
    }

    /** Runs what waits on the main thread, the review list's 450 ms delay included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }
}

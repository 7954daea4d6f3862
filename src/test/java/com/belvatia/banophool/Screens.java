package com.belvatia.banophool;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import restaurant.RestaurantServer;

/** Starts the server and MainActivity as the app starts, and works its screens as a user would. */
@RunWith(Screens.Runner.class)
public abstract class Screens {

    /**
     * Loads org.apache.http from the app's HttpClient 4.5 alone: android-all's few framework classes of that package
     * (its SSLSocketFactory among them) would otherwise stand in for HttpClient's own, and HTTPS would fail.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("org.apache.http").build();
        }
    }

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void start() throws Exception {
        RestaurantServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity.serverApiFile = new ServerAPIFile();
        MainActivity.cart_array_list.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** Makes the activity again from its saved state, as a rotation does. */
    void recreate() {
        activity = controller.recreate().get();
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

    /** Clicks and makes the screen change it asks for, before anything that waits on the main thread runs. */
    void tap(int id) {
        activity.findViewById(id).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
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

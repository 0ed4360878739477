/*
 * Base class every UI test extends: before each test it resets the stub backend and the app's
 * static fields, and it offers helpers that run the main looper while requests finish on other
 * threads. waitFor is the core, and the other waiting helpers poll through it, so a test clicks
 * and then waits for an outcome rather than sleeping a fixed time. Login helpers go through the
 * real LoginActivity, so the stored preferences are the ones the app itself writes.
 */
package com.cytalio.fantasyalarmmlb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elberen.common.SettingsHelper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.StubBackend;

/**
 * Runs each test against the stub backend at its seed state, with the app's static state as a
 * fresh process has it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String EMAIL = "fan@example.com";
    static final String PASSWORD = "secret";

    /**
     * Rebuilt for every test, so changes a test makes (paid flags, passwords, deleted leagues)
     * never reach the next one.
     */
    protected StubBackend backend;

    @Before
    public void freshApp() throws Exception {
        backend = StubBackend.fresh();
        AlarmsFragment.hasLoggedIn = false;
        MainActivity.hasChanges = false;
        SettingsFragment.shouldReplaceFragment = false;
        // These fields are private and static, so reflection sets each to null, as a new process
        // would have them.
        for (String name : new String[] {"alarms", "playerTracker", "addPlayer", "settings"}) {
            Field field = MainActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    static void waitFor(BooleanSupplier condition) {
        // A ten-second budget; the assertion fails with "timed out" rather than looping forever
        // when the condition never holds.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                // Sleeping lets worker threads progress; idling then runs what they posted back to
                // the main thread, where UI updates happen.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for an alert dialog other than a loading spinner and returns it. */
    static AlertDialog waitForAlert() {
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog is an AlertDialog subclass, so it is excluded; otherwise a loading
            // spinner could be returned instead of the message.
            return d != null && d.isShowing() && !(d instanceof android.app.ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a dialog button and runs what it posts. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String messageOf(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Logs in through LoginActivity, as MainActivity opens it. */
    static void logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.loginNameTextView)).setText(email);
        ((TextView) login.findViewById(R.id.passwordTextView)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        waitFor(login::isFinishing);
    }

    /** Logs in and opens MainActivity, whose Alarms tab then loads. */
    static MainActivity mainAfterLogin() {
        return mainControllerAfterLogin().get();
    }

    /** The same, keeping the controller for the activity's lifecycle steps. */
    static ActivityController<MainActivity> mainControllerAfterLogin() {
        logIn(EMAIL, PASSWORD);
        // setup runs create, start and resume; the extra idle lets posted fragment work and the
        // first load start before the caller checks anything.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static void setPremium() {
        SettingsHelper.setBoolean(RuntimeEnvironment.getApplication(), "premium_key", true);
    }

    /**
     * Pops one intent from the queue of activities this activity started; each call consumes it,
     * and null means none is left.
     */
    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}

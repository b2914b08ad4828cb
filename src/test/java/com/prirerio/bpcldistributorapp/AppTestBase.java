/*
 * Base for Robolectric tests that drive the real screens against a local test backend, started
 * fresh before each test and stopped after it. Before each test Util.BASEURL is pointed at that
 * backend and the permissions the screens check are granted. Server answers reach the app on the
 * main looper, so tests wrap each action that calls the server in request, which waits for
 * backend.answered to grow and the progress dialog to close. The other helpers follow the screens
 * through Robolectric's record of started activities and shown dialogs, and logIn chains them from
 * splash through login, OTP and PIN creation to a home screen.
 */
package com.prirerio.bpcldistributorapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirerio.bpcldistributorapp.Utility.PrefUtil;
import com.prirerio.bpcldistributorapp.Utility.Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import bpclbackend.Backend;

import static org.junit.Assert.assertTrue;

/** Starts the backend stand-in for each test and drives the app as a user does. */
public abstract class AppTestBase {

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        // Requests built from Util.BASEURL during the test go to the address this backend reports.
        Util.BASEURL = backend.start(0);
        // Granted up front so the screens' permission checks pass without a prompt that a test
        // could not answer.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_SMS",
                "android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE", "android.permission.CAMERA",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds (Volley answers arrive there). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // A fixed 15-second limit; a condition that never holds fails the test with "timed out"
        // instead of hanging.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass runs the queued main-looper work, where answers land, then sleeps 10 ms so
            // the network thread can progress.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Does what the action does, then waits until the server has answered and the app has read it. */
    protected void request(Runnable action) throws Exception {
        // Counting from the answers already given means an earlier request cannot satisfy this
        // wait; an action that sends nothing fails after the 15-second limit.
        final int before = backend.answered;
        action.run();
        // Waiting for the progress dialog to close as well as for the answer means the app has
        // finished handling the reply.
        waitFor(() -> backend.answered > before && !progressShows());
        // About 30 more idle rounds, 300 ms or more, let work the answer started, such as a
        // follow-up dialog, run before the test checks.
        for (int i = 0; i < 30; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected static boolean progressShows() {
        // ShadowDialog keeps dialogs after they close, so only those still showing count.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.app.ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    protected <T extends Activity> T start(Class<T> activity) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist and its startup requests are sent on return.
        return Robolectric.buildActivity(activity).setup().get();
    }

    protected <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** The activity that the given one started last, started in its turn. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // taken only once.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(expected.getName()));
        // The new activity gets the very intent it was started with, so the caller's extras reach
        // it.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The row of the backend's state list whose field holds the value. */
    protected JSONObject row(String list, String field, String value) throws Exception {
        JSONArray rows = backend.state.getJSONArray(list);
        for (int i = 0; i < rows.length(); i++) {
            // The first matching row wins; a row lacking the field throws a JSONException.
            if (rows.getJSONObject(i).getString(field).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        throw new AssertionError("no " + field + " " + value);
    }

    /** All the texts that a view tree shows. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Buttons are TextViews, so their labels are included; only the TextView's own visibility
        // is checked, not its parents'.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The latest dialog that shows, but for the progress dialog. */
    protected static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searched newest first; closed dialogs and progress dialogs are skipped, and null means
        // no other dialog shows.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && !(shown.get(i) instanceof android.app.ProgressDialog)) {
                return shown.get(i);
            }
        }
        return null;
    }

    protected static String dialogText() {
        Dialog dialog = dialog();
        // The texts come out in view order as one list string, e.g. "[Error, message, OK]", ready
        // for contains checks.
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView()).toString();
    }

    protected static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the view of the latest dialog that shows the text. */
    protected static void clickInDialog(String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the given text, ignoring case;
        // the first match is pressed, and the call fails if no dialog shows or nothing matches.
        dialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    /** Logs a seeded user in through the launcher, the login, the OTP and the PIN screens. */
    protected Activity logIn(String mobile, String pin) throws Exception {
        Activity splash = start(SplashActivity.class);
        // The splash sends only a user without IS_AUTHENTICATED_USER to login, so a test that logs
        // in twice must clear that flag in between.
        LoginActivity login = next(splash, LoginActivity.class);
        ((TextView) login.findViewById(R.id.email)).setText(mobile);
        request(() -> login.findViewById(R.id.sign_in_button).performClick());
        OTPVerification otp = next(login, OTPVerification.class);
        ((TextView) otp.findViewById(R.id.et_verificationCode)).setText(PrefUtil.getString("login_otp"));
        // The OTP is typed from the preference where the app stored it rather than read from an
        // SMS, and it is checked without a server round trip, so no request wrap is needed.
        otp.findViewById(R.id.btn_submit).performClick();
        CreatePinActivity createPin = next(otp, CreatePinActivity.class);
        ((TextView) createPin.findViewById(R.id.ed_create_pin)).setText(pin);
        ((TextView) createPin.findViewById(R.id.ed_recreate_pin)).setText(pin);
        createPin.findViewById(R.id.btn_create_pin).performClick();
        // The home screen depends on the user type, so its class is read from the started intent.
        Intent home = Shadows.shadowOf(createPin).getNextStartedActivity();
        return Robolectric.buildActivity(activityClass(home), home).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    protected static android.content.Context context() {
        return RuntimeEnvironment.getApplication();
    }
}

/*
 * Gathers helpers the screens share: the signed body of each server request, one tracked progress
 * dialog, alert dialogs or toasts, connectivity checks, the choice of home screen from the user
 * type, logout, and small view, locale and date helpers. make_Web_request signs with
 * WebRequester's keys and hash method. The progress dialog lives in one static field, so
 * showProDialog and dimissProDialog pair across the whole app and a new show replaces whatever the
 * last one left. Logout clears the same preference keys that a login leaves stored through
 * PrefUtil.
 */
package com.prirerio.bpcldistributorapp.Utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.prirerio.bpcldistributorapp.DeliveryManDashboard;
import com.prirerio.bpcldistributorapp.DistributorDashBoard;
import com.prirerio.bpcldistributorapp.LoginActivity;
import com.prirerio.bpcldistributorapp.MechanicDashBoard;
import com.prirerio.bpcldistributorapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * The app's shared helpers: the server address, the signed request body, the dialogs, the
 * connection checks and the home screen of each user type.
 */
public class Util {

    /** The server; the setting bpcl.baseurl points it elsewhere (tests, the stand-in). */
    public static String BASEURL = System.getProperty("bpcl.baseurl", "https://203.0.113.10/api/process.php");

    /**
     * The one progress dialog the app tracks; null when none is showing.
     */
    private static ProgressDialog progressDialog;

    /**
     * The datacontent of a request: [{apikey}, {params}, {validkey}], signed as
     * WebRequester.make_request signs it; a null value is sent as "".
     */
    public static String make_Web_request(Map<String, String> paramMap) {
        try {
            JSONObject params = new JSONObject();
            String message = "";
            // Values are appended with no separator in the map's iteration order, so the signature
            // only matches on the server if it joins them in that same order; e.g. act "login"
            // then a null mobile give params {"act":"login","mobile":""} and message "login".
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                String value = entry.getValue() == null ? "" : entry.getValue();
                params.put(entry.getKey(), value);
                message = message + value;
            }
            JSONArray request = new JSONArray();
            request.put(new JSONObject().put("apikey", WebRequester.app_key));
            request.put(params);
            // A WebRequester is built only to reach genrate_hash_mac; the array holds the apikey
            // object, the params object and the validkey object, in that order.
            request.put(new JSONObject().put("validkey", new WebRequester(null).genrate_hash_mac(WebRequester.sec_key, message)));
            return request.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void showProDialog(Context context) {
        // Clearing any earlier dialog first keeps the static field pointing at the one on screen,
        // so a later dimissProDialog reaches it.
        dimissProDialog();
        // A non-Activity context cannot host a dialog, so nothing is shown then, though an earlier
        // dialog has still been dismissed.
        if (context instanceof Activity) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    public static void dimissProDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // dismiss can throw when the dialog's window is already gone; the error is only
            // printed.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The field is cleared even when nothing showed, dropping a reference to a dismissed or
        // never-shown dialog.
        progressDialog = null;
    }

    private static void showAlert(Context context, int type, String title, String message) {
        // A dialog needs a live activity; otherwise only the message, without its title, goes out
        // as a long toast.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new SweetAlertDialog(context, type).setTitleText(title).setContentText(message).setConfirmText("OK").show();
        } else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public static void showError(Context context, String message) {
        showAlert(context, SweetAlertDialog.ERROR_TYPE, "Error", message);
    }

    public static void showSuccess(Context context, String message) {
        showAlert(context, SweetAlertDialog.SUCCESS_TYPE, "Success", message);
    }

    public static void showMessage(Context context, String message) {
        showAlert(context, SweetAlertDialog.NORMAL_TYPE, "Message", message);
    }

    public static void showCenteredToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * A dialog of the given SweetAlertDialog type whose OK opens the given screen and closes this
     * one.
     */
    public static void showCustomError(final Activity activity, String message, final Class<?> next, int type, String title) {
        // The confirm listener replaces the dialog's default close, so it dismisses the dialog
        // itself before starting next and finishing the current screen.
        new SweetAlertDialog(activity, type)
                .setTitleText(title)
                .setContentText(message)
                .setConfirmText("OK")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        activity.startActivity(new Intent(activity, next));
                        activity.finish();
                    }
                }).show();
    }

    public static boolean isDeviceOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as offline, as does no active network or one not
        // yet connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether the device is online; when it is not and showAlert is set, says so. */
    public static boolean isConnectedToInternet(Context context, boolean showAlert) {
        boolean online = isDeviceOnline(context);
        if (!online && showAlert) {
            // The error goes through showError, so from a non-Activity context it appears as a
            // toast.
            showError(context, context.getString(R.string.internet_connection));
        }
        return online;
    }

    /** The home screen of a user type: 10 the delivery man's, 9 the mechanic's, 6, 7 and 8 the distributor's. */
    public static Intent displayDeshBoard(Context context, String userType) {
        // userType must not be null; any value other than "10" or "9", an empty string included,
        // opens the distributor dashboard.
        if (userType.equals("10")) return new Intent(context, DeliveryManDashboard.class);
        if (userType.equals("9")) return new Intent(context, MechanicDashBoard.class);
        return new Intent(context, DistributorDashBoard.class);
    }

    /** Asks whether to quit the app or log out; logging out forgets the user and the PIN. */
    public static void quitFromAppPopup(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(R.string.quit_or_logout)
                .setPositiveButton(R.string.quit, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        // finishAffinity closes this activity and those below it in the task with
                        // the same affinity; the stored login is left in place.
                        activity.finishAffinity();
                    }
                })
                .setNegativeButton(R.string.logout, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        // These four keys hold the login; with them gone the app no longer treats
                        // the user as logged in or holding a PIN.
                        PrefUtil.removeValue("user_type");
                        PrefUtil.removeValue("user_token");
                        PrefUtil.removeValue("IS_AUTHENTICATED_USER");
                        PrefUtil.removeValue("secure_pin");
                        Intent intent = new Intent(activity, LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK drops every activity of the task, so Back from
                        // the login screen cannot return to a logged-in screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                })
                .setNeutralButton(R.string.cancel, null)
                .show();
    }

    public static void applyRippleEffect(Context context, View view) {
        // Resolves selectableItemBackground, the platform's pressed-state highlight, from this
        // context's theme; 0 is used when the theme lacks it.
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        view.setBackgroundResource(attributes.getResourceId(0, 0));
        // A TypedArray must be recycled once it has been read.
        attributes.recycle();
    }

    public static void setStatusBarColor(Activity activity) {
        // Below Android 5.0 (API 21) there is no status bar color to set, so nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar color only shows when the window draws the system bar backgrounds and
            // the bar is not translucent, hence both flag changes come first.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    public static void setStatusbar(Activity activity) {
        setStatusBarColor(activity);
    }

    public static void setLangofApp(Context context, String languageCode) {
        // Locale lowercases the language code, so a stored "Hi" gives the language "hi".
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.locale = locale;
        // Screens already created keep their texts; only screens created afterwards pick up
        // resources in the new language.
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /** A reference for an mPOS transaction, unique on this device. */
    public static String GetTransactionIdentifier() {
        // The reference is "TXN" followed by the current time in milliseconds since the epoch.
        return "TXN" + System.currentTimeMillis();
    }

    /** Whether the text is a date, as "dd-MM-yyyy" or as Date.toString() writes it. */
    public static boolean isValidDate(String date) {
        // The forms are tried in order; the second is what Date.toString() prints, with English
        // day and month names.
        String[] patterns = {"dd-MM-yyyy", "EEE MMM dd HH:mm:ss zzz yyyy"};
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            // Non-lenient parsing rejects a day or month outside its range instead of rolling it
            // into the next month or year.
            format.setLenient(false);
            try {
                format.parse(date.trim());
                return true;
            } catch (ParseException e) {
                // try the next form
            }
        }
        return false;
    }

    public static boolean isEmailValid(String email) {
        // The whole text must match Android's built-in email pattern.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void hideTheKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // The first call hides the keyboard now; the soft input mode keeps it hidden when the
        // window next gains focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /** Today as "dd-MM-yyyy". */
    public static String getCurrentDate() {
        // A fixed English locale keeps the output the same whatever language setLangofApp has made
        // the default.
        return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());
    }
}

/*
 * Signs a user in by mobile number and stores the returned session data. At start it registers a
 * OneSignal callback that saves the user id as "fcm_id". If the permission check passes, it also
 * reads the line number to prefill the field and reads the device id. Either the keyboard Done
 * action or the sign-in button checks connectivity and a length of at least 10 before calling
 * makeLoginRequest. That method posts the number, device id and stored fcm_id, copies
 * role-specific fields from the first result entry into PrefUtil, and moves on to OTPVerification.
 */
package com.prirerio.bpcldistributorapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prirerio.bpcldistributorapp.Utility.PermissionUtils;
import com.prirerio.bpcldistributorapp.Utility.PrefUtil;
import com.prirerio.bpcldistributorapp.Utility.Util;
import com.onesignal.OneSignal;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {


    private static final int REQUEST_READ_CONTACTS = 0;
    private static final String TAG = "Login Activity";
    private View mProgressView;
    private View mLoginFormView;
    private AutoCompleteTextView mMobileNoView;
    SharedPreferences pref;
    private Button btnSubmit;
    private String imie_no;

    /**
     * Holds the last error message returned by the server.
     */
    private String USER_MESSAGE;
    private String auto_Mobile_no;
    /**
     * Both default to empty, so the login request sends "" when the permission check fails or
     * reading throws.
     */
    String mPhoneNumber = "";
    String mIMEINumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The callback may fire after a login starts; makeLoginRequest then sends whatever
        // "fcm_id" PrefUtil held before.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                String message = "OneSignal UserID:\n" + userId + "\n\n";
                if (userId != null)
                    PrefUtil.putString("fcm_id", userId);
            }
        });


        mMobileNoView = (AutoCompleteTextView) findViewById(R.id.email);
        mMobileNoView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Only the Done action with a live connection is handled; returning false for
                // anything else leaves the event to default handling.
                if (id == EditorInfo.IME_ACTION_DONE && Util.isConnectedToInternet(LoginActivity.this, true)) {

                    if (mMobileNoView.getText().length() == 0) {
                        mMobileNoView.setError(getString(R.string.no_mobile_no_msg));
                    } else {
                        // Counts characters only, with no digit check: a 9-character entry is
                        // rejected, while an 11-character one is accepted and sent as typed.
                        if (mMobileNoView.getText().toString().length() <10) {
                            mMobileNoView.setError(getString(R.string.invalid_mobile_no));
                            Util.showMessage(LoginActivity.this, getString(R.string.invalid_mobile_no));
                            // Returning false here leaves the Done event unconsumed, unlike the
                            // successful paths below.
                            return false;
                        } else {
                             makeLoginRequest();
                        }
                    }
                    return true;
                }
                return false;
            }
        });


        // Same view id as mSignInButton below, so both fields refer to one button.
        btnSubmit = (Button) findViewById(R.id.sign_in_button);

        try {
            // Telephony values are read only when checkPermission returns true for both
            // permissions; request code 101 is passed along with them.
            if (PermissionUtils.checkPermission(LoginActivity.this, 101, "android.permission.READ_SMS", "android.permission.READ_PHONE_STATE")) {
                TelephonyManager tMgr = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                mPhoneNumber = tMgr.getLine1Number();
                mIMEINumber = tMgr.getDeviceId();
                // Only a non-null line number is copied into the field; an empty string would
                // still be set.
                if (mPhoneNumber != null) {
                    mMobileNoView.setText(mPhoneNumber);
                }
            }
        } catch (Exception e) {
            // Any failure here leaves both numbers at their "" defaults.
            e.printStackTrace();
        }

        Button mSignInButton = (Button) findViewById(R.id.sign_in_button);
        mSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Util.isConnectedToInternet(LoginActivity.this, true)) {

                    if (mMobileNoView.getText().length() == 0) {
                        mMobileNoView.setError(getString(R.string.no_mobile_no_msg));
                    } else {
                        // Unlike the keyboard path, this branch shows a literal message and sets
                        // no field error.
                        if (mMobileNoView.getText().toString().length() <10) {
                            Util.showMessage(LoginActivity.this, "Invalid Mobile No");
                            return;
                        } else {
                            makeLoginRequest();
                        }
                    }
                }
            }
        });

        mProgressView = findViewById(R.id.login_progress);

    }


    private void displayFirebaseRegId() {
        String regId = PrefUtil.getString("fcm_id");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the "bpcl_login" parameters and posts them as one "datacontent" field to
     * Util.BASEURL. The response is handled on the main thread by the listeners below.
     */
    private void makeLoginRequest() {

        Util.showProDialog(LoginActivity.this);
        final Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("act", "bpcl_login");
        paramMap.put("mobile_no", mMobileNoView.getText().toString());
        paramMap.put("device_type", "android");
        paramMap.put("imei_no", mIMEINumber);
        // Reads the id saved by the OneSignal callback; if it has not fired yet, the stored value
        // is used.
        paramMap.put("fcm_id", PrefUtil.getString("fcm_id"));


        StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Util.dimissProDialog();
                try {

                    JSONObject jObj = new JSONObject(response);
                    if (jObj.getString("responsestatus").equals("SUCCESS"))
                    {

                        JSONArray jsonArray = jObj.getJSONArray("result");
                        JSONObject arr_index_0 = jsonArray.getJSONObject(0);

                        String userType = jsonArray.getJSONObject(0).getString("user_type");
                        // Both flags are reset on every successful login, before the role branches
                        // run.
                        PrefUtil.putBoolean("is_language_change", false);
                        PrefUtil.putBoolean("isLocked", false);

                        // user_type is compared as trimmed text. Each of "10", "9", "7", "6" and
                        // "8" stores its own set of keys. Any other value stores nothing beyond
                        // the two flags but still continues to OTPVerification.
                        if (userType.toLowerCase().trim().equals("10")) {
                            PrefUtil.putString("dist_code", jsonArray.getJSONObject(0).getString("dist_code"));
                             // Stored as true only when the value is exactly "1"; "0" or "true"
                             // gives false.
                             PrefUtil.putBoolean("is_mpos_enable", jsonArray.getJSONObject(0).getString("is_mpos_enable").equals("1")? true: false);
                            PrefUtil.putString("mpos_token", jsonArray.getJSONObject(0).getString("dist_mpos_id"));
                            PrefUtil.putString("login_otp", jsonArray.getJSONObject(0).getString("login_otp"));
                            PrefUtil.putString("user_token", jsonArray.getJSONObject(0).getString("user_token"));
                            PrefUtil.putString("dist_name", jsonArray.getJSONObject(0).getString("dist_name"));
                            PrefUtil.putString("deliveryman_name", jsonArray.getJSONObject(0).getString("deliveryman_name"));
                            PrefUtil.putString("user_type", jsonArray.getJSONObject(0).getString("user_type"));

                        } else if (userType.toLowerCase().trim().equals("9")) {
                            PrefUtil.putString("login_otp", jsonArray.getJSONObject(0).getString("login_otp"));

                            PrefUtil.putString("user_token", jsonArray.getJSONObject(0).getString("user_token"));
                            PrefUtil.putBoolean("is_mpos_enable", jsonArray.getJSONObject(0).getString("is_mpos_enable").equals("1")? true: false);
                            PrefUtil.putString("mpos_token", jsonArray.getJSONObject(0).getString("dist_mpos_id"));
                            PrefUtil.putString("dist_code", jsonArray.getJSONObject(0).getString("dist_code"));
                            PrefUtil.putString("mechanic_name", jsonArray.getJSONObject(0).getString("mechanic_name"));
                            PrefUtil.putString("dist_name", jsonArray.getJSONObject(0).getString("dist_name"));
                            PrefUtil.putString("user_type", jsonArray.getJSONObject(0).getString("user_type"));
                        } else if (userType.toLowerCase().trim().equals("7")) {
                            PrefUtil.putString("dist_code", jsonArray.getJSONObject(0).getString("dist_code"));
                            PrefUtil.putString("login_otp", jsonArray.getJSONObject(0).getString("login_otp"));
                            PrefUtil.putString("user_token", jsonArray.getJSONObject(0).getString("user_token"));
                            PrefUtil.putString("dist_name", jsonArray.getJSONObject(0).getString("dist_name"));
                            PrefUtil.putString("staff_name", jsonArray.getJSONObject(0).getString("staff_name"));
                            PrefUtil.putString("user_type", jsonArray.getJSONObject(0).getString("user_type"));

                        } else if (userType.toLowerCase().trim().equals("6")) {
                            PrefUtil.putString("dist_code", jsonArray.getJSONObject(0).getString("dist_code"));
                            PrefUtil.putString("dist_name", jsonArray.getJSONObject(0).getString("dist_name"));
                            PrefUtil.putString("login_otp", jsonArray.getJSONObject(0).getString("login_otp"));
                            PrefUtil.putString("user_token", jsonArray.getJSONObject(0).getString("user_token"));
                            PrefUtil.putString("user_type", jsonArray.getJSONObject(0).getString("user_type"));
                        } else if (userType.toLowerCase().trim().equals("8")) {
                            PrefUtil.putString("dist_code", jsonArray.getJSONObject(0).getString("dist_code"));
                            // For this type, "dist_name" is filled from "manager_name", which is
                            // also stored under its own key below.
                            PrefUtil.putString("dist_name", jsonArray.getJSONObject(0).getString("manager_name"));
                            PrefUtil.putString("login_otp", jsonArray.getJSONObject(0).getString("login_otp"));
                            PrefUtil.putString("user_token", jsonArray.getJSONObject(0).getString("user_token"));
                            PrefUtil.putString("user_type", jsonArray.getJSONObject(0).getString("user_type"));
                            PrefUtil.putString("manager_name", jsonArray.getJSONObject(0).getString("manager_name"));
                        }

                        // Every successful login goes to OTPVerification, and finish() keeps the
                        // login screen out of the back stack.
                        startActivity(new Intent(LoginActivity.this, OTPVerification.class));
                        finish();

                    } else if (jObj.getString("responsestatus").equals("ERROR")) {
                        JSONObject obj = jObj.getJSONObject("result");
                        USER_MESSAGE = obj.getString("user_message");
                        Util.showError(LoginActivity.this, USER_MESSAGE);
                        // Clearing the number makes the user re-enter it after a rejected login.
                        mMobileNoView.setText("");
                    }
                } catch (Exception jsonException) {
                    jsonException.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Util.dimissProDialog();
                Util.showError(LoginActivity.this, getString(R.string.volly_timeout));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("datacontent", Util.make_Web_request(paramMap));
                return params;
            }
        };
        RequestQueue requestQueue = AppController.getRequestQueue(LoginActivity.this);
        // 20-second timeout with zero retries, so a slow server produces the timeout error after
        // one attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}

/*
 * Verifies the login one-time code, which the user types or an incoming SMS from a matching sender
 * fills in. Submit compares it with the code stored under login_otp in preferences. A match marks
 * the user authenticated and moves on to CreatePinActivity, while a mismatch flags the field.
 * Resend empties the field, asks the server for a new code that replaces the stored one, and locks
 * the resend link for 60 seconds. The SMS receiver is registered in onCreate and unregistered in
 * onDestroy, and back opens the quit popup instead of leaving.
 */
package com.prirerio.bpcldistributorapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prirerio.bpcldistributorapp.Utility.PrefUtil;
import com.prirerio.bpcldistributorapp.Utility.Util;
import com.prirerio.bpcldistributorapp.Utility.ViewDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OTPVerification extends AppCompatActivity implements View.OnClickListener {

    private View view;
    private Button btn_submit;
    /**
     * Last code read from an SMS; only the receiver writes it.
     */
    private String verifyCode;
    private TextView txtresendtime, btn_resend;
    private String mNumber = null;
    private EditText et_verificationCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpverification);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_resend = (TextView) findViewById(R.id.btn_resendCode);
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        // The back arrow is hidden; the system back key reaches onBackPressed, which opens the
        // quit popup.
        img_back.setVisibility(View.GONE);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        et_verificationCode = (EditText) findViewById(R.id.et_verificationCode);
        txtresendtime = (TextView) findViewById(R.id.txtresendtime);
        btn_resend.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        et_verificationCode.requestFocus();
        // Registered for the activity's whole life; onDestroy unregisters it, and removing either
        // call breaks the pairing.
        registerSMSReceiver();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btn_submit.getId()) {
            // eTextValidation returns true when the field is empty, so the negation proceeds only
            // when something was typed.
            if (!eTextValidation()) {

                // Exact string match against the code stored under login_otp, which
                // ResendOtpRequestTask overwrites whenever a new code arrives.
                if ( PrefUtil.getString("login_otp").equals(et_verificationCode.getText().toString())) {
                    PrefUtil.putBoolean("IS_AUTHENTICATED_USER", true);
                    Intent intent =new Intent(this,CreatePinActivity.class);
                    // CLEAR_TOP removes any activities above an existing CreatePinActivity, and
                    // finish() drops this screen, so back cannot return to code entry.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    et_verificationCode.setError(getString(R.string.invalid_otp));

                }
            }
        } else if (v.getId() == btn_resend.getId()) {
            // Empties the field before a new code is requested, so the old entry is not left in
            // place.
            et_verificationCode.setText("");
            resendVerificationCode();


        }
    }

    BroadcastReceiver smsReceiver = new BroadcastReceiver() {      //fire when a message received
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // SMS_RECEIVED delivers the raw PDUs under "pdus". Only the first is decoded, so a
            // message split into several parts is read from its first part only.
            Object[] pdus = (Object[]) bundle.get("pdus");
            final SmsMessage message = SmsMessage.createFromPdu((byte[]) pdus[0]);
            String senderMobileNumber = message.getOriginatingAddress();

            // Only senders whose address contains the fixed sender tag are used; all other
            // messages are ignored.
            if (senderMobileNumber.length() > 0 && senderMobileNumber.contains("BPCLMS")) {

                String msg = message.getDisplayMessageBody();
                // The code is taken as the third space-separated word: for a body A B C D, C fills
                // the field. Bodies with fewer than three words are skipped.
                String sArr[] = msg.split(" ");
                if (sArr.length < 3)
                    return;
                verifyCode = sArr[2];

                et_verificationCode.setText(verifyCode);

                Util.isDeviceOnline(OTPVerification.this);

            }


        }
    };

    private void registerSMSReceiver() {                //register a sms receiver for fetch a verification code from received message
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(smsReceiver, filter);
    }


    /**
     * Returns true and shows a centered toast when the trimmed input is empty; false means there
     * is input to check.
     */
    private boolean eTextValidation() {
        boolean isEmpty = false;

        if (et_verificationCode.getText().toString().trim().length() < 1) {
            isEmpty = true;
            Util.showCenteredToast(OTPVerification.this, getString(R.string.Enter_OTP_code));
        }
        return isEmpty;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(smsReceiver);
    }

    /**
     * Passes its argument straight to setEnabled: true enables the resend link, false locks it.
     */
    private void btnDisable(boolean isEnable) {
        btn_resend.setEnabled(isEnable);
    }

    private void resendVerificationCode() {
        {
            // Locks the link, turns its text black and shows the countdown before the request goes
            // out.
            btnDisable(false);
            btn_resend.setTextColor(getResources().getColor(R.color.black));
            txtresendtime.setVisibility(View.VISIBLE);
            // Starts the network request; the countdown below runs whatever the request's result.
            ResendOtpRequestTask   ();

            // 60,000 ms counted in 1,000 ms ticks. Each tick shows the whole seconds left, e.g.
            // 45,300 ms remaining shows 0:45.
            new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    txtresendtime.setText("0:" + millisUntilFinished / 1000);

                }

                @Override
                public void onFinish() {
                    // Any exception while restoring the link and hiding the countdown is ignored.
                    try {
                        btnDisable(true);
                        btn_resend.setTextColor(getResources().getColor(R.color.penRoyalBlue));
                        txtresendtime.setVisibility(View.INVISIBLE);

                    } catch (Exception e) {

                    }
                }
            }.start();


        }
    }

    /**
     * Asks the server for a new login code; both listeners close the progress dialog.
     */
    public void ResendOtpRequestTask() {
        Util.showProDialog(this);
        final Map<String, String> paramMap = new LinkedHashMap<>();
        paramMap.put("act", "bpcl_ResendLoginOTP");
        paramMap.put("user_token", PrefUtil.getString("user_token"));

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Util.dimissProDialog();

                        try {
                            JSONObject jObj = new JSONObject(response);
                            if (jObj.getString("responsestatus").equals("SUCCESS")) {

                                // A SUCCESS reply carries result either as an array, whose new
                                // login_otp replaces the stored one, or as an object holding a
                                // message to show.
                                Object result = jObj.get("result");

                                if (result instanceof JSONArray) {
                                    JSONArray jsonArray = jObj.getJSONArray("result");
                                    JSONObject resultObj = jsonArray.getJSONObject(0);
                                    PrefUtil.putString("login_otp", resultObj.getString("login_otp"));

                                } else {
                                    JSONObject errorresponce = jObj.getJSONObject("result");
                                    // The server's message is shown both as a Snackbar and in a
                                    // ViewDialog.
                                    Snackbar.make(et_verificationCode, errorresponce.getString("user_message"), Snackbar.LENGTH_SHORT).show();
                                    Intent intent = null;
                                    ViewDialog alert = new ViewDialog();
                                    alert.showDialog(OTPVerification.this, errorresponce.getString("user_message"), intent);
                                }

                            } else {
                                JSONObject errorresponce = jObj.getJSONObject("result");
                                Util.showError(OTPVerification.this, errorresponce.getString("user_message"));
                            }
                        } catch (Exception jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Util.dimissProDialog();
                        Util.showError(OTPVerification.this, getString(R.string.volly_timeout));
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new LinkedHashMap<>();
                params.put("datacontent", Util.make_Web_request(paramMap));
                return params;
            }
        };
        RequestQueue requestQueue = AppController.getRequestQueue(OTPVerification.this);
        // 20-second timeout with no retries, so one resend tap sends exactly one request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    @Override
    public void onBackPressed() {
        // Back does not pop this screen; it opens the app-wide quit popup instead.
        Util.quitFromAppPopup(this);

    }
}

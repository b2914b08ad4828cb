/*
 * Confirms a CUG payment for one cash memo by checking an OTP and reporting the result to the
 * server. The launching intent supplies the CashMemoModel and a JSON string from the earlier OTP
 * request that holds the expected OTP, the request id and the registered mobile number. The code
 * can be typed, or filled in by an SMS receiver registered in onCreate and unregistered in
 * onDestroy. On submit the entry is first compared locally with the expected OTP, then posted with
 * the memo details. A success marks the matching local cash memo and shows the server message with
 * the refill id, and resend asks the server for a new OTP and locks the resend control for sixty
 * seconds.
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
import android.widget.FrameLayout;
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
import com.prirerio.bpcldistributorapp.model.CashMemoModel;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.orm.util.NamingHelper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
Activity for CUG payment OTP verification
 */
public class CUGpaymentOTPActivity extends AppCompatActivity implements View.OnClickListener {


    private Button btn_submit;
    private FrameLayout frame_layout;
    private TextView btn_resend;
    private EditText et_verificationCode;
    /**
     * Last code pulled from an incoming SMS, also written into the input field.
     */
    private String verifyCode;
    private TextView txtresendtime;
    private View view;
    /**
     * The memo being paid; its id, area code, number and amount go into the verify request, and
     * its number finds the local row to update.
     */
    private CashMemoModel cashMemoModel;
    /**
     * Raw JSON from the earlier step: RequestOTP is read in validation, and RequestID and
     * RegisteredMobileNO in the verify request.
     */
    private String responseData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpverification);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        frame_layout = (FrameLayout) findViewById(R.id.frame_layout);
        btn_resend = (TextView) findViewById(R.id.btn_resendCode);
        ImageView img_back = (ImageView)findViewById(R.id.img_back);
        cashMemoModel = (CashMemoModel) getIntent().getSerializableExtra("cashMemoModel");
        responseData = getIntent().getStringExtra("responseData");

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        et_verificationCode = (EditText) findViewById(R.id.et_verificationCode);
        txtresendtime = (TextView) findViewById(R.id.txtresendtime);
        btn_resend.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        et_verificationCode.requestFocus();
        // Registered here and unregistered in onDestroy; the two calls must stay paired, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerSMSReceiver();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Views are told apart by id because this activity is the shared click listener for both
        // controls.
        if (id == btn_submit.getId()) {
            // eTextValidation returns true when the entry is invalid, so the request is sent only
            // when it returns false.
            if (!eTextValidation()) {
                confirmDeliveryTask();
            }
        } else if (id == btn_resend.getId()) {
            // The field is cleared before a new code is requested so the old code is not left in
            // place.
            et_verificationCode.setText("");
            resendVerificationCode();
        }
    }

    BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Only the first PDU is read, so the code must appear in the first part of a multipart
            // message.
            Object[] pdus = (Object[]) intent.getExtras().get("pdus");
            SmsMessage shortMessage = SmsMessage.createFromPdu((byte[]) pdus[0]);

            String sender = shortMessage.getOriginatingAddress();

            // Messages from other senders are ignored; only addresses containing the expected tag
            // are parsed.
            if (sender.length() > 0 && sender.contains("BPCLMS")) {
                String msg = shortMessage.getDisplayMessageBody();
                // The code is taken as the third space-separated word; for example "Your OTP
                // 482913 is valid" splits so that index 2 is 482913, while a body with fewer than
                // three words throws ArrayIndexOutOfBoundsException.
                verifyCode = msg.split(" ")[2];
                et_verificationCode.setText(verifyCode);
                Util.isDeviceOnline(CUGpaymentOTPActivity.this);

            }
        }
    };
    private String mNumber = null;

    private void registerSMSReceiver() {
        // Listens for the system SMS-received broadcast, which is delivered only when the app
        // holds the SMS receive permission.
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(smsReceiver, filter);
    }

    /**
     * Returns true when the entry cannot be used: it is empty, or it is not equal to RequestOTP
     * ignoring case. Each failure shows its own toast. If responseData cannot be parsed, the
     * exception is logged and false is returned.
     */
    private boolean eTextValidation() {

        boolean check;
        if(et_verificationCode.getText().toString().trim().length()<1) {
            check = true;
            Util.showCenteredToast(CUGpaymentOTPActivity.this,getString(R.string.Enter_OTP_code));
        }else {
            check=false;
            try {
                JSONObject jsonObject = new JSONObject(responseData);
                // The input is trimmed and compared ignoring case, so " 4829 " matches a
                // RequestOTP of 4829.
                if(!et_verificationCode.getText().toString().trim().equalsIgnoreCase(jsonObject.getString("RequestOTP"))){
                    check = true;
                    Util.showCenteredToast(CUGpaymentOTPActivity.this,getString(R.string.invalid_otp));
                }else {
                    check=false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return check;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(smsReceiver);
    }

    /**
     * Passes its argument straight to setEnabled: false disables resend and true enables it.
     */
    private void btnDisable(boolean isEnable) {
        btn_resend.setEnabled(isEnable);
    }

    private void resendVerificationCode() {
        // Resend is disabled and greyed before the request goes out, so it cannot be tapped again
        // until the countdown ends.
        btnDisable(false);
        btn_resend.setTextColor(getResources().getColor(R.color.black));
        ResendOtpRequestTask();
        // Counts down sixty seconds in one-second ticks; with 45000 ms left the label reads 0:45.
        new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                txtresendtime.setText("0:" + millisUntilFinished / 1000);
            }

            public void onFinish() {
                // Re-enables resend, restores its color and hides the timer label; any exception
                // thrown here is ignored.
                try {
                    btnDisable(true);
                    btn_resend.setTextColor(getResources().getColor(R.color.penRoyalBlue));
                    txtresendtime.setVisibility(View.INVISIBLE);
                } catch (Exception exception) {

                }
            }
        }.start();
    }

    /**
     * Builds the verify request from the memo, the stored session values and the earlier OTP
     * response, then posts it when connected. responseData is parsed first, so a malformed string
     * stops here before a request is queued.
     */
    public void confirmDeliveryTask() {
        try {
            final JSONObject jsonObject = new JSONObject(responseData);
            Util.showProDialog(this);
            // LinkedHashMap keeps insertion order, so Util.make_Web_request receives the fields in
            // the order they are listed here.
            final Map<String, String> paramMap = new LinkedHashMap<String, String>();
            paramMap.put("act", "bpcl_Cug_OTP_Verify");
            paramMap.put("user_token", PrefUtil.getString("user_token"));
            paramMap.put("id", cashMemoModel.getCid());
            paramMap.put("dist_code", PrefUtil.getString("dist_code"));
            paramMap.put("sales_area_code", cashMemoModel.getDeliverymanAreacode());
            paramMap.put("cash_memo_no", cashMemoModel.getCashMemoNo());
            paramMap.put("RequestID", jsonObject.getString("RequestID"));
            paramMap.put("otp", et_verificationCode.getText().toString().trim());
            paramMap.put("amount", cashMemoModel.getCashMemoAmount());
            paramMap.put("mobile_no", jsonObject.getString("RegisteredMobileNO"));
            // When offline, the progress dialog opened above is dismissed and nothing is sent.
            if (Util.isConnectedToInternet(this, true)) {
                StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Util.dimissProDialog();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            if (jObj.getString("responsestatus").equals("SUCCESS")) {
                                // Sugar ORM's NamingHelper turns the field name into its table
                                // column name so the raw where clause matches the stored column.
                                String cashMemoNoColumn = NamingHelper.toSQLNameDefault("cashMemoNo");
                                List<CashMemoModel> tempList = CashMemoModel.find(CashMemoModel.class, cashMemoNoColumn + "=?", cashMemoModel.getCashMemoNo());
                                // Only the first row with this memo number is updated, with status
                                // "1"; if no row exists locally, the server result is still shown.
                                if (tempList.size() > 0) {
                                    CashMemoModel temp = tempList.get(0);
                                    temp.setDeliveryStatus("1");
                                    temp.save();
                                }
                                JSONObject resultObj = jObj.getJSONObject("result");
                                // The user message sits under key "0" inside result, and refill_id
                                // sits directly in result.
                                JSONObject messageObj = resultObj.getJSONObject("0");
                                Snackbar.make(frame_layout, messageObj.getString("user_message"), Snackbar.LENGTH_LONG).show();
                                // The success dialog joins the message with the refill id, for
                                // example "Payment done With Refill id 77", and
                                // DeliveryListActivity is passed to it as the target screen.
                                Util.showCustomError(CUGpaymentOTPActivity.this, messageObj.getString("user_message") + " With Refill id " + resultObj.getString("refill_id"), DeliveryListActivity.class, SweetAlertDialog.SUCCESS_TYPE, "Success");

                            } else {
                                // For any other status, result is read as an object holding
                                // user_message.
                                JSONObject jsonObj = jObj.getJSONObject("result");
                                final String USER_MESSAGE = jsonObj.getString("user_message");
                                Util.showError(CUGpaymentOTPActivity.this, USER_MESSAGE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Util.dimissProDialog();
                        // Every network or timeout failure shows the same timeout message.
                        Util.showError(CUGpaymentOTPActivity.this, getString(R.string.volly_timeout));
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        // The whole ordered map is sent as one form field named datacontent.
                        params.put("datacontent", Util.make_Web_request(paramMap));
                        return params;
                    }
                };
                RequestQueue requestQueue = AppController.getRequestQueue(this);
                // A 20-second timeout with zero retries, so a slow verify is reported as a failure
                // rather than posted again.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                requestQueue.add(stringRequest);
            } else {
                Util.dimissProDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to resend the login OTP for the stored user token.
     */
    public void ResendOtpRequestTask() {

        Util.showProDialog(this);
        final Map<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("act", "bpcl_ResendLoginOTP");
        paramMap.put("user_token", PrefUtil.getString("user_token"));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Util.dimissProDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.getString("responsestatus").equals("SUCCESS")) {
                        final Object result = jObj.get("result");
                        // The result may come back as an array or as an object; only the object
                        // form shows its user_message, in a snackbar and in a ViewDialog.
                        if (result instanceof JSONArray) {
                            final JSONArray jarray = jObj.getJSONArray("result");
                            final JSONObject errorresponce = jarray.getJSONObject(0);
                        } else {
                            final JSONObject errorresponce = jObj.getJSONObject("result");
                            Snackbar.make(et_verificationCode, errorresponce.getString("user_message"), Snackbar.LENGTH_LONG).show();
                            Intent intent = null;
                            ViewDialog alert = new ViewDialog();
                            alert.showDialog(CUGpaymentOTPActivity.this, errorresponce.getString("user_message"), intent);

                        }


                    } else {
                        final JSONObject errorresponce = jObj.getJSONObject("result");
                        Util.showError(CUGpaymentOTPActivity.this, errorresponce.getString("user_message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Util.dimissProDialog();
                Util.showError(CUGpaymentOTPActivity.this, getString(R.string.volly_timeout));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new LinkedHashMap<String, String>();
                params.put("datacontent", Util.make_Web_request(paramMap));
                return params;
            }
        };
        RequestQueue requestQueue = AppController.getRequestQueue(this);
        // Uses the same 20-second, no-retry policy as the verify request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }
}

/*
 * Checks a consumer's one-time code before a delivery can be recorded. The expected code, cash
 * memo, provider and a message arrive as intent extras. Submit compares the typed code with the
 * held one locally; on a match it opens MakeDeliveryActivity with the same cash memo and provider,
 * and finishes. Resend clears the field and posts a code request built from stored user data and
 * the cash memo. It then replaces the held code with the one the server returns, so only the
 * newest code is accepted.
 */
package com.prirerio.bpcldistributorapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.prirerio.bpcldistributorapp.model.CashMemoModel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConsumerOTPVerification extends AppCompatActivity implements View.OnClickListener {
    /**
     * Expected code; set from the intent and overwritten by each successful resend.
     */
    private String otp;


    private TextView txtresendtime;
    private CashMemoModel cashMemoModel;
    private String provider;
    private EditText et_verificationCode;
    private Button btn_submit;
    private TextView btn_resend;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumer_otp);
        btn_submit=(Button)findViewById(R.id.btn_submit);
        btn_resend=(TextView) findViewById(R.id.btn_resendCode);
        ImageView img_back=(ImageView)findViewById(R.id.img_back);
        img_back.setVisibility(View.GONE);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Intent intent = getIntent();
        otp = intent.getStringExtra("otp");
        // Used both to fill the resend request and to pass on to the delivery screen.
        cashMemoModel = (CashMemoModel) intent.getSerializableExtra("cashmemoObject");
        provider = intent.getStringExtra("provider");
        String user_message = intent.getStringExtra("user_message");
        et_verificationCode=(EditText)findViewById(R.id.et_verificationCode);
        Util.showSuccess(this,user_message);

        txtresendtime=(TextView)findViewById(R.id.txtresendtime);


        btn_resend.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        et_verificationCode.requestFocus();
        }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == btn_submit.getId()) {

            // eTextValidation returns true when the field is blank, so the comparison runs only
            // when something was typed.
            if(!eTextValidation()){
                // Exact comparison with no trim, so 1234 with a trailing space does not match
                // 1234, even though the blank check trims.
                if(otp.equals(et_verificationCode.getText().toString())) {
                    Intent i = new Intent(ConsumerOTPVerification.this, MakeDeliveryActivity.class);
                    i.putExtra("cashmemoObject", cashMemoModel);
                    i.putExtra("provider", provider);
                    startActivity(i);
                    finish();
                }
                else {
                    et_verificationCode.setError(getString(R.string.invalid_otp));
                }
            }

        } else if (id == btn_resend.getId()) {
            // Clearing first means a code typed before resend is never compared against the new
            // one.
            et_verificationCode.setText("");
            resendVerificationCode();
        }
    }

    /**
     * A blank or all-space entry, for example three spaces trimming to length 0, shows a toast and
     * returns true.
     */
    private boolean eTextValidation(){
        boolean flag=false;
        if(et_verificationCode.getText().toString().trim().length()<1){
            flag=true;
            Util.showCenteredToast(this,getString(R.string.Enter_OTP_code));
            return flag;
        }
        return flag;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    private void btnDisable(boolean visible){
        btn_resend.setEnabled(visible);

    }

    private void resendVerificationCode() {
        // Both the response and error listeners dismiss this dialog.
        Util.showProDialog(this);
        // Final so the anonymous request can read it in getParams.
        final Map<String, String> paramMap = new HashMap
                <String, String>();
        paramMap.put("act", "bpcl_GetOTP");
        paramMap.put("user_token", PrefUtil.getString(Constants.USER_TOKEN));
        paramMap.put("dist_code", PrefUtil.getString(Constants.DISTRIBUTOR_CODE));
        paramMap.put("id", cashMemoModel.getCid());
        paramMap.put("sales_area_code", cashMemoModel.getDeliverymanAreacode());
        paramMap.put("cash_memo_no", cashMemoModel.getCashMemoNo());
        StringRequest stringRequest = new

                StringRequest(Request.Method.POST, Util.BASEURL, new

                        Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Util.dimissProDialog();
                                try {
                                    JSONObject jObj=   new JSONObject(response);
                                    // Expected response: responsestatus plus a result object. On
                                    // SUCCESS the message sits in result's 0 object and the new
                                    // code in result's OTP field; otherwise result holds
                                    // user_message directly. Any parse failure is only logged, and
                                    // the dialog is already dismissed by then.
                                    String status = jObj.getString("responsestatus");
                                    if(status.equals("SUCCESS")){
                                        JSONObject result = jObj.getJSONObject("result");
                                        JSONObject resultObj = result.getJSONObject("0");
                                        String user_message = resultObj.getString("user_message");
                                        otp = result.getString("OTP");
                                        Util.showSuccess(ConsumerOTPVerification.this,user_message);
                                    }else{
                                        JSONObject result = jObj.getJSONObject("result");
                                        String USER_MESSAGE = result.getString("user_message");
                                        Util.showError(ConsumerOTPVerification.this,USER_MESSAGE);
                                    }

                                } catch (
                                        Exception jsonException) {
                                    jsonException.printStackTrace();
                                }
                            }
                        }, new

                Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Util.dimissProDialog();
                        // Every Volley error, not only a timeout, shows the timeout message.
                        Util.showError(ConsumerOTPVerification.this,getString(R.string.volly_timeout));
                    }
                }) {
            @Override
            protected Map<String, String>

            getParams() {
                // The whole parameter map is sent as one form field, datacontent, whose value
                // Util.make_Web_request builds.
                Map<String, String> params = new LinkedHashMap
                        <String, String>();
                params.put("datacontent",
                        Util.make_Web_request(paramMap));
                return params;
            }
        };
        RequestQueue requestQueue = AppController.getRequestQueue(this);
        // A 20-second timeout with zero retries, so a failed resend is not repeated automatically.
        stringRequest.setRetryPolicy(new

                DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }


}

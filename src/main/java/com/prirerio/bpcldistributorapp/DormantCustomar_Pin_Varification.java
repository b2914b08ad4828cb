/*
 * Checks a one-time code typed by the user against the code handed to this screen. On a match it
 * forwards the cash memo to the delivery screen. onCreate reads the expected code from the
 * "pmuy_pin" extra and the memo from "cashmemoObject", then hides the back arrow and the resend
 * row. onClick validates the field and compares it with otp. resendVerificationCode can replace
 * otp with a code fetched from the server, so the next submit is checked against the newer value.
 */
package com.prirerio.bpcldistributorapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class DormantCustomar_Pin_Varification extends AppCompatActivity implements View.OnClickListener {
    private Button btn_submit;
    LinearLayout layout_resend;
    private TextView txtresendtime;
    private EditText et_verificationCode;
    private CashMemoModel cashMemoModel;
    /**
     * Expected code; compared by onClick and overwritten on a successful resend response.
     */
    private String otp;
    private String provider;


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.pmuy_otp_layout);


        btn_submit = (Button) findViewById(R.id.btn_submit);
        layout_resend = (LinearLayout) findViewById(R.id.layout_resend);

        ImageView img_back = (ImageView) findViewById(R.id.img_back);

        // With the arrow hidden, the back-press listener below only runs if something makes the
        // view visible again.
        img_back.setVisibility(View.GONE);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        // A missing "pmuy_pin" extra leaves otp null, which onClick dereferences when it compares.
        otp = getIntent().getStringExtra("pmuy_pin");
        cashMemoModel = (CashMemoModel) getIntent().getSerializableExtra("cashmemoObject");
        et_verificationCode = (EditText) findViewById(R.id.et_verificationCode);
        txtresendtime = (TextView) findViewById(R.id.txtresendtime);

        btn_submit.setOnClickListener(this);

        et_verificationCode.requestFocus();
        // Hiding the resend row leaves the user no way to request a new code from this screen.
        layout_resend.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == btn_submit.getId()) {
            // eTextValidation returns true for an empty field, so the comparison runs only on
            // non-blank input.
            if (!eTextValidation()) {
                // Exact comparison with no trimming: validation trims, but " 1234" still fails
                // against "1234".
                if (otp.equals(et_verificationCode.getText().toString())) {
                    Intent intent = new Intent(this, MakeDeliveryActivity.class);
                    // If MakeDeliveryActivity is already in the back stack, CLEAR_TOP removes the
                    // activities above it; finish() then drops this screen as well.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("cashmemoObject", cashMemoModel);
                    startActivity(intent);
                    finish();
                } else {
                    et_verificationCode.setError(getString(R.string.invalid_otp));
                }
            }
        }
    }

    /**
     * Returns true when the field is blank after trimming, showing a toast in that case; false
     * means input is present.
     */
    private boolean eTextValidation() {
        boolean isEmpty = false;
        if (et_verificationCode.getText().toString().trim().length() < 1) {
            isEmpty = true;
            Util.showCenteredToast(this, getString(R.string.Enter_OTP_code));
        }
        return isEmpty;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Posts a "bpcl_GetOTP" action to Util.BASEURL. The parameters are packed into one
     * "datacontent" field by Util.make_Web_request. The progress dialog shown first is dismissed
     * in both the success and error callbacks.
     */
    private void resendVerificationCode() {

        Util.showProDialog(DormantCustomar_Pin_Varification.this);
        final Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("act", "bpcl_GetOTP");
        paramMap.put("user_token", PrefUtil.getString("user_token"));
        paramMap.put("dist_code", PrefUtil.getString("dist_code"));
        // These three fields come from the memo received in onCreate, so that object must be
        // present.
        paramMap.put("id", cashMemoModel.getCid());
        paramMap.put("sales_area_code", cashMemoModel.getDeliverymanAreacode());
        paramMap.put("cash_memo_no", cashMemoModel.getCashMemoNo());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Util.dimissProDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.getString("responsestatus").equals("SUCCESS")) {

                        JSONObject resultJson = jObj.getJSONObject("result");
                        // The user message sits under key "0" inside "result", while the new code
                        // is read from "result" itself.
                        JSONObject messageObj = resultJson.getJSONObject("0");

                        String user_message = messageObj.getString("user_message");
                        otp = resultJson.getString("OTP");
                        Util.showSuccess(DormantCustomar_Pin_Varification.this, user_message);
                    } else {
                        String USER_MESSAGE = jObj.getJSONObject("result").getString("user_message");
                        Util.showError(DormantCustomar_Pin_Varification.this, USER_MESSAGE);
                    }
                } catch (Exception jsonException) {
                    jsonException.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Util.dimissProDialog();
                Util.showError(DormantCustomar_Pin_Varification.this, getString(R.string.volly_timeout));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new LinkedHashMap<String, String>();
                params.put("datacontent", Util.make_Web_request(paramMap));
                return params;
            }
        };
        RequestQueue requestQueue = AppController.getRequestQueue(DormantCustomar_Pin_Varification.this);
        // 20-second timeout with zero retries, so the request is sent exactly once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }
}

/*
 * Screen where a user enters a consumer number, has the server look it up, and then records a
 * commercial refill delivery for that consumer. Leaving the number field or pressing Done starts a
 * Volley lookup. A Commercial reply fills the consumer card, shows up to three product rows (each
 * a checkbox plus a spinner of allowed counts), and sets the shared static validity flag. The
 * submit handler reads that flag and the checked rows, then posts them with the session token and
 * distributor code from preferences; a success reply opens a dialog carrying an intent back to the
 * dashboard. The AsyncTask and the blocking HTTPS GET helper near the end read a different reply
 * shape, keyed by retCode and retMsg.
 */
package com.prirerio.bpcldistributorapp;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComercialRefill extends AppCompatActivity {
    /**
     * Each checkbox, spinner and row layout share an index: cb_one, spin_one and ll_com_rif_1
     * belong to the first product slot of a lookup reply, and so on up to the third slot.
     */
    CheckBox cb_one, cb_two, cb_three;
    TextView tv_valid_consumer;
    TextView comdel_det_consumer_name, comdel_det_consumer_phone, comdel_det_address, tv_last_delivery_date;
    private ProgressBar progressWheel;
    EditText act_consumer_no;
    Spinner spin_one, spin_two, spin_three;
    LinearLayout ll_com_rif_1, ll_com_rif_2, ll_com_rif_3;
    Button btn_submit;
    CardView card_consumer_info, card_cylinder_type;
    /**
     * Static, so one value is shared by every instance of this screen and lasts as long as the
     * process. It becomes true only after a lookup reports a Commercial consumer, and the text
     * watcher clears it on any edit of the number.
     */
    private static boolean IS_FLAG_VALID_CONSUMER = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comercial_refill);
        initializeView();
        // Submit starts disabled and faded. Only a SUCCESS lookup reply turns it back on, and a
        // failed lookup turns it off again.
        btn_submit.setEnabled(false);
        btn_submit.setAlpha(0.5f);
        btn_submit.setClickable(false);
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Builds the product map from the checked rows and checks that map and the number field
        // before anything is sent. Without the flag, only an error message is shown.
        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // IS_FLAG_VALID_CONSUMER holds only while the number is the one a lookup found
                // commercial; any edit of the number, the non-commercial branch's clearing
                // included, resets it.
                if (IS_FLAG_VALID_CONSUMER) {
                    HashMap<String, String> productMap = new HashMap<>();
                    // Each checked slot adds its checkbox label as key and the chosen count as
                    // value. For example, a checked row labelled 19 KG(5400) with 2 selected adds
                    // the pair 19 KG(5400) and 2.
                    if (cb_one.isChecked() && spin_one.getSelectedItem() != null) {
                        productMap.put(cb_one.getText().toString(), spin_one.getSelectedItem().toString());
                    }
                    if (cb_two.isChecked() && spin_two.getSelectedItem() != null) {
                        productMap.put(cb_two.getText().toString(), spin_two.getSelectedItem().toString());
                    }
                    if (cb_three.isChecked() && spin_three.getSelectedItem() != null) {
                        productMap.put(cb_three.getText().toString(), spin_three.getSelectedItem().toString());
                    }
                    // A checked product whose spinner holds no count (none allowed) adds no entry.
                    if (productMap.isEmpty()) {
                        Util.showCenteredToast(ComercialRefill.this, "Select Atleast One Product");
                    } else if (act_consumer_no.getText().toString().length() == 0) {
                        act_consumer_no.setError("Invalid Consumer No");
                        return;
                    } else {
                        String consumerNo = act_consumer_no.getText().toString();
                        // The first argument is sent as total_amount, and this caller passes it
                        // empty.
                        sendResponce_to_Server("", consumerNo, productMap);
                    }
                } else {
                    // Without a validated consumer, the message depends only on whether anything
                    // has been typed.
                    if (act_consumer_no.getText().length() > 0) {
                        Util.showError(ComercialRefill.this, getString(R.string.invalid_consumer));
                    } else {
                        Util.showError(ComercialRefill.this, getString(R.string.empty_consumer));
                    }
                }
            }
        });
    }

    /**
     * Posts the delivery. It shows the blocking progress dialog, merges the product pairs with the
     * fixed request fields, and sends them in one POST. The reply either leads back to the
     * dashboard or shows the server's message.
     */
    private void sendResponce_to_Server(String price, String consumerNo, HashMap<String, String> productMap) {
        Util.showProDialog(this);
        final Map<String, String> paramMap = new HashMap<String, String>();
        // Products go in first, so a fixed field put afterwards wins if a product label ever
        // equals one of its keys.
        paramMap.putAll(productMap);
        paramMap.put("act", "bpcl_commercialDelivery");
        paramMap.put("user_token", PrefUtil.getString("user_token"));
        paramMap.put("consumer_no", consumerNo);
        paramMap.put("dist_code", PrefUtil.getString("dist_code"));
        paramMap.put("total_amount", price);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing so the dialog goes away even when the reply is
                        // not valid JSON and the catch only logs.
                        Util.dimissProDialog();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // Only the exact string "SUCCESS" counts as success; any other status,
                            // including a different case, falls to the error branch and shows the
                            // result's user_message.
                            if (jObj.getString("responsestatus").equals("SUCCESS")) {
                                // On success the server's result is read as an array and only its
                                // first object is used. On failure result is read as a single
                                // object, so each branch expects its own shape and a mismatch
                                // lands in the JSONException catch.
                                JSONArray jsonArray = jObj.getJSONArray("result");
                                JSONObject resultObj = jsonArray.getJSONObject(0);
                                Snackbar.make(act_consumer_no, resultObj.getString("user_message"), Snackbar.LENGTH_LONG).show();

                                Intent intent = new Intent(ComercialRefill.this, DeliveryManDashboard.class);
                                // With CLEAR_TOP, an existing dashboard in the back stack comes
                                // forward and the screens above it, this one included, are
                                // finished.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // The intent is handed to the dialog rather than started here, so
                                // leaving this screen is up to ViewDialog.
                                ViewDialog alert = new ViewDialog();
                                alert.showDialog(ComercialRefill.this, resultObj.getString("user_message"), intent);
                            } else {
                                // A failure is shown twice, as an error dialog and as a snackbar,
                                // with the same message.
                                Util.showError(ComercialRefill.this, jObj.getJSONObject("result").getString("user_message"));
                                Snackbar.make(act_consumer_no, jObj.getJSONObject("result").getString("user_message"), Snackbar.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley failure shows the same timeout text, whatever its actual
                        // cause.
                        Util.dimissProDialog();
                        Util.showError(ComercialRefill.this, getString(R.string.volly_timeout));
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("datacontent", Util.make_Web_request(paramMap));
                return params;
            }
        };
        RequestQueue requestQueue = AppController.getRequestQueue(this);
        // Allows 20000 ms per attempt and 0 retries, so Volley posts a delivery at most once. The
        // backoff multiplier has nothing to scale when there are no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }


    /**
     * Looks up the typed consumer number and rebuilds the consumer card and product rows from the
     * reply. It runs on focus loss or Done, and its outcome decides whether submit is enabled and
     * whether the validity flag is set.
     */
    private void getConsumerValidationInfoFromServer() {
        // A LinkedHashMap keeps the fields in insertion order when they are passed to
        // Util.make_Web_request. The number is trimmed before it is added.
        final Map<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("act", "bpcl_GetDormantCustomerDetails");
        paramMap.put("dist_code", PrefUtil.getString("dist_code"));
        paramMap.put("user_token", PrefUtil.getString("user_token"));
        paramMap.put("consumer_no", act_consumer_no.getText().toString().trim());
        // The inline progress wheel replaces the status label while the lookup runs.
        progressWheel.setVisibility(View.VISIBLE);
        tv_valid_consumer.setVisibility(View.GONE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        Log.d("response", result);
                        try {
                            // Hidden first inside the try so the wheel goes away even when parsing
                            // then fails.
                            progressWheel.setVisibility(View.GONE);
                            JSONObject res = new JSONObject(result);
                            // result is read before the status check, so both SUCCESS and failure
                            // replies must carry it as an object, or the whole reply drops into
                            // the catch.
                            JSONObject response = res.getJSONObject("result");
                            if (res.getString("responsestatus").equals("SUCCESS")) {
                                // Submit turns on for any SUCCESS reply, Commercial or not. In the
                                // non-Commercial case the cleared field resets the flag, so a
                                // click only shows the invalid-consumer error.
                                btn_submit.setEnabled(true);
                                btn_submit.setAlpha(1.0f);
                                btn_submit.setClickable(true);
                                card_consumer_info.setVisibility(View.VISIBLE);
                                card_cylinder_type.setVisibility(View.VISIBLE);
                                comdel_det_consumer_name.setText(response.getString("consumerName"));
                                comdel_det_address.setText(response.getString("consumerAddress"));
                                // The server may send the literal text null for a missing phone,
                                // which is shown as NA.
                                comdel_det_consumer_phone.setText(response.getString("mobileNumber1").equals("null") ? "NA" : response.getString("mobileNumber1"));
                                if (response.getString("consumerType").equals("Commercial")) {
                                    tv_valid_consumer.setVisibility(View.VISIBLE);
                                    tv_valid_consumer.setText("Valid");
                                    // Only a Commercial consumer sets the flag; the non-Commercial
                                    // branch clears the field, which resets the flag.
                                    IS_FLAG_VALID_CONSUMER = true;
                                    tv_valid_consumer.setTextColor(getResources().getColor(R.color.green_temp));
                                    // The rows of an earlier consumer go, so that only this
                                    // consumer's products show and can be sent.
                                    ll_com_rif_1.setVisibility(View.GONE);
                                    ll_com_rif_2.setVisibility(View.GONE);
                                    ll_com_rif_3.setVisibility(View.GONE);
                                    cb_one.setChecked(false);
                                    cb_two.setChecked(false);
                                    cb_three.setChecked(false);
                                    // An empty product code marks an unused slot, whose row stays
                                    // hidden. A filled slot gets its label from GetRiffilName and
                                    // a spinner of counts 1 to noOfCylinder; for example, a
                                    // noOfCylinder1 of 3 gives the choices 1, 2 and 3. The count
                                    // must be a whole number in text form, since parseInt throws
                                    // otherwise and only JSONException is caught here.
                                    if (!response.getString("prodCode1").equals("")) {
                                        ll_com_rif_1.setVisibility(View.VISIBLE);
                                        cb_one.setText(GetRiffilName(response.getString("prodCode1")));
                                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ComercialRefill.this, android.R.layout.simple_spinner_item, getStringArray(response.getString("noOfCylinder1")));
                                        spin_one.setAdapter(adapter);
                                    }
                                    if (!response.getString("prodCode2").equals("")) {
                                        ll_com_rif_2.setVisibility(View.VISIBLE);
                                        cb_two.setText(GetRiffilName(response.getString("prodCode2")));
                                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ComercialRefill.this, android.R.layout.simple_spinner_item, getStringArray(response.getString("noOfCylinder2")));
                                        spin_two.setAdapter(adapter);
                                    }
                                    if (!response.getString("prodCode3").equals("")) {
                                        ll_com_rif_3.setVisibility(View.VISIBLE);
                                        cb_three.setText(GetRiffilName(response.getString("prodCode3")));
                                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ComercialRefill.this, android.R.layout.simple_spinner_item, getStringArray(response.getString("noOfCylinder3")));
                                        spin_three.setAdapter(adapter);

                                    }
                                    // Converts the server's yyyy-MM-dd HH:mm:ss timestamp to
                                    // dd-MM-yyyy. Non-lenient parsing rejects out-of-range fields
                                    // such as month 13, and any parse failure leaves the previous
                                    // date text on screen.
                                    String date_string = response.getString("lastRefillDeliveryDate");
                                    DateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    fromFormat.setLenient(false);
                                    DateFormat toFormat = new SimpleDateFormat("dd-MM-yyyy");
                                    toFormat.setLenient(false);
                                    try {
                                        java.util.Date date = fromFormat.parse(date_string);
                                        tv_last_delivery_date.setText(toFormat.format(date));
                                    } catch (Exception e) {
                                    }
                                } else {
                                    // A known but non-Commercial consumer. The cards hide and the
                                    // field clears, which fires the text watcher and resets the
                                    // flag.
                                    Util.showError(ComercialRefill.this, getString(R.string.no_commercial));
                                    card_consumer_info.setVisibility(View.GONE);
                                    card_cylinder_type.setVisibility(View.GONE);
                                    act_consumer_no.setText("");
                                    tv_valid_consumer.setVisibility(View.VISIBLE);
                                    tv_valid_consumer.setText("Invalid");
                                    tv_valid_consumer.setTextColor(getResources().getColor(R.color.text_color_red));
                                }
                            } else {
                                // A non-SUCCESS lookup undoes everything a success turned on: the
                                // cards hide, the label turns red and submit is disabled.
                                card_consumer_info.setVisibility(View.GONE);
                                card_cylinder_type.setVisibility(View.GONE);
                                tv_valid_consumer.setVisibility(View.VISIBLE);
                                tv_valid_consumer.setText("Invalid");
                                tv_valid_consumer.setTextColor(getResources().getColor(R.color.text_color_red));
                                btn_submit.setEnabled(false);
                                btn_submit.setAlpha(0.5f);
                                btn_submit.setClickable(false);
                                // The failure text comes from result.user_message, the same field
                                // the delivery reply uses.
                                String errorMessage = response.getString("user_message");
                                Snackbar.make(act_consumer_no, errorMessage, Snackbar.LENGTH_LONG).show();
                                Util.showError(ComercialRefill.this, errorMessage);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Hides the inline wheel. The consumer cards, product rows and flag keep
                        // whatever the previous lookup left.
                        progressWheel.setVisibility(View.GONE);
                        Util.dimissProDialog();
                        Util.showError(ComercialRefill.this, getString(R.string.volly_timeout));
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new LinkedHashMap<>();
                params.put("datacontent", Util.make_Web_request(paramMap));
                return params;
            }
        };
        RequestQueue requestQueue = AppController.getRequestQueue(this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Binds every view and attaches the listeners. onCreate must call it before touching
     * btn_submit, which is bound at its end.
     */
    private void initializeView() {
        cb_one = (CheckBox) findViewById(R.id.cb_one);
        cb_two = (CheckBox) findViewById(R.id.cb_two);
        cb_three = (CheckBox) findViewById(R.id.cb_three);
        // Each checkbox shows its spinner only while checked, so any hidden spinner belongs to an
        // unchecked row, which submit ignores.
        cb_one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    spin_one.setVisibility(View.VISIBLE);
                } else {
                    spin_one.setVisibility(View.GONE);
                }
            }
        });
        cb_two.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    spin_two.setVisibility(View.VISIBLE);
                } else {
                    spin_two.setVisibility(View.GONE);
                }
            }
        });
        cb_three.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    spin_three.setVisibility(View.VISIBLE);
                } else {
                    spin_three.setVisibility(View.GONE);
                }
            }
        });
        tv_valid_consumer = (TextView) findViewById(R.id.tv_valid_consumer);
        comdel_det_consumer_name = (TextView) findViewById(R.id.comdel_det_consumer_name);
        comdel_det_consumer_phone = (TextView) findViewById(R.id.comdel_det_consumer_phone);
        comdel_det_address = (TextView) findViewById(R.id.comdel_det_address);
        tv_last_delivery_date = (TextView) findViewById(R.id.tv_last_delivery_date);
        progressWheel = (ProgressBar) findViewById(R.id.progressWheel);
        card_consumer_info = (CardView) findViewById(R.id.card_consumer_info);
        card_cylinder_type = (CardView) findViewById(R.id.card_cylinder_type);
        spin_one = (Spinner)findViewById(R.id.spin_one);
        spin_two = (Spinner) findViewById(R.id.spin_two);
        spin_three = (Spinner) findViewById(R.id.spin_three);
        ll_com_rif_1 = (LinearLayout) findViewById(R.id.ll_com_rif_1);
        ll_com_rif_2 = (LinearLayout) findViewById(R.id.ll_com_rif_2);
        ll_com_rif_3 = (LinearLayout) findViewById(R.id.ll_com_rif_3);
        act_consumer_no = (EditText) findViewById(R.id.autoCompleteTextView_consumer_no);
        // Only afterTextChanged acts, and it fires for typing as well as for the setText calls
        // that clear the field after a non-Commercial reply.
        act_consumer_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An edited number is not the one the last lookup validated.
                IS_FLAG_VALID_CONSUMER = false;
            }
        });
        // Leaving the field with text in it starts a lookup; an empty field starts none.
        act_consumer_no.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    if (act_consumer_no.getText().toString().length() > 0) {
                        getConsumerValidationInfoFromServer();
                    }
                }
            }
        });
        act_consumer_no.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Done also starts a lookup when there is text, then hides the soft keyboard from
                // whichever view holds focus.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (act_consumer_no.getText().toString().length() > 0) {
                        getConsumerValidationInfoFromServer();
                    }
                    View view = ComercialRefill.this.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    // Returning true consumes Done so the default editor action does not run.
                    // Other actions return false and keep their default handling.
                    return true;
                }
                return false;
            }
        });
        // Bound last; the lookup reads it only when a reply arrives, which is after this has run.
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    /**
     * Runs getDataFromUrl off the main thread with its first argument as the URL. It then fills
     * the same views as the Volley lookup from a reply where retCode 0 means success and retMsg
     * carries the error text.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return getDataFromUrl(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                // Hidden before parsing, for the same reason as in the Volley lookup.
                progressWheel.setVisibility(View.GONE);
                JSONObject response = new JSONObject(result);
                // In this reply shape, a product slot counts as empty when its code is the text
                // null rather than an empty string. Rows and checkboxes are not reset before the
                // new slots are applied.
                if (response.getString("retCode").equals("0")) {
                    card_consumer_info.setVisibility(View.VISIBLE);
                    card_cylinder_type.setVisibility(View.VISIBLE);
                    comdel_det_consumer_name.setText(response.getString("consumerName"));
                    comdel_det_address.setText(response.getString("consumerAddress"));
                    comdel_det_consumer_phone.setText(response.getString("mobileNumber1").equals("null") ? "NA" : response.getString("mobileNumber1"));
                    if (response.getString("consumerType").equals("Commercial")) {
                        tv_valid_consumer.setVisibility(View.VISIBLE);
                        tv_valid_consumer.setText("Valid");
                        IS_FLAG_VALID_CONSUMER = true;
                        tv_valid_consumer.setTextColor(getResources().getColor(R.color.green_temp));
                        if (!response.getString("prodCode1").equals("null")) {
                            ll_com_rif_1.setVisibility(View.VISIBLE);
                            cb_one.setText(GetRiffilName(response.getString("prodCode1")));
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(ComercialRefill.this, android.R.layout.simple_spinner_item, getStringArray(response.getString("noOfCylinder1")));
                            spin_one.setAdapter(adapter);
                        }
                        if (!response.getString("prodCode2").equals("null")) {
                            ll_com_rif_2.setVisibility(View.VISIBLE);
                            cb_two.setText(GetRiffilName(response.getString("prodCode2")));
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(ComercialRefill.this, android.R.layout.simple_spinner_item, getStringArray(response.getString("noOfCylinder2")));
                            spin_two.setAdapter(adapter);
                        }
                        if (!response.getString("prodCode3").equals("null")) {
                            ll_com_rif_3.setVisibility(View.VISIBLE);
                            cb_three.setText(GetRiffilName(response.getString("prodCode3")));
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(ComercialRefill.this, android.R.layout.simple_spinner_item, getStringArray(response.getString("noOfCylinder3")));
                            spin_three.setAdapter(adapter);

                        }
                        String date_string = response.getString("lastRefillDeliveryDate");
                        DateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        fromFormat.setLenient(false);
                        DateFormat toFormat = new SimpleDateFormat("dd-MM-yyyy");
                        toFormat.setLenient(false);
                        try {
                            java.util.Date date = fromFormat.parse(date_string);
                            tv_last_delivery_date.setText(toFormat.format(date));
                        } catch (Exception e) {
                        }
                    } else {
                        Util.showError(ComercialRefill.this, getString(R.string.no_commercial));
                        card_consumer_info.setVisibility(View.GONE);
                        card_cylinder_type.setVisibility(View.GONE);
                        act_consumer_no.setText("");
                        tv_valid_consumer.setVisibility(View.VISIBLE);
                        tv_valid_consumer.setText("Invalid");
                        tv_valid_consumer.setTextColor(getResources().getColor(R.color.text_color_red));
                    }
                } else {
                    card_consumer_info.setVisibility(View.GONE);
                    card_cylinder_type.setVisibility(View.GONE);
                    tv_valid_consumer.setVisibility(View.VISIBLE);
                    tv_valid_consumer.setText("Invalid");
                    tv_valid_consumer.setTextColor(getResources().getColor(R.color.text_color_red));
                    String errorMessage = response.getString("retMsg");
                    Snackbar.make(act_consumer_no, errorMessage, Snackbar.LENGTH_LONG).show();
                    Util.showError(ComercialRefill.this, errorMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        @Override
        protected void onPreExecute() {
            progressWheel.setVisibility(View.VISIBLE);
            tv_valid_consumer.setVisibility(View.GONE);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Performs a blocking GET and returns the whole body. It returns null for any status other
     * than 200, or after an IOException, and must run off the main thread, as LongOperation does.
     */
    private String getDataFromUrl(String demoIdUrl) {
        InputStream in = null;
        int resCode;
        String line = "";
        String result = null;
        String error = "";
        try {

            URL url = new URL(demoIdUrl);
            URLConnection urlConn = url.openConnection();
            // The cast requires an https URL. A plain http connection is not an
            // HttpsURLConnection, so the cast would throw ClassCastException, which the
            // IOException catch does not cover.
            HttpsURLConnection httpsConn = (HttpsURLConnection) urlConn;
            httpsConn.setAllowUserInteraction(false);
            httpsConn.setInstanceFollowRedirects(true);
            httpsConn.setRequestMethod("GET");
            httpsConn.connect();
            resCode = httpsConn.getResponseCode();
            if (resCode == HttpURLConnection.HTTP_OK) {
                in = httpsConn.getInputStream();

                // Decoded as ISO-8859-1 with an 8-character buffer. Each line gets a newline
                // appended, the last included, so a body of lines a and b comes back as a,
                // newline, b, newline.
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(in, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                in.close();
                // result is set only after the full read, so a failure partway through still
                // returns null.
                result = sb.toString();


            } else {

                error += resCode;
            }

        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return result;
    }

    /**
     * Maps a product code to its checkbox label. The label also becomes the key submitted for that
     * product. Any code outside the nine listed gives an empty label.
     */
    public String GetRiffilName(String refillCode) {
        if (refillCode.equals("5210")) {
            return "5 Kg(5210)";
        } else if (refillCode.equals("5240")) {
            return "5 FTL (5240)";
        } else if (refillCode.equals("5260")) {
            return "5 FTL Refill (5260)";
        } else if (refillCode.equals("5400")) {
            return "19 KG(5400)";
        } else if (refillCode.equals("5450")) {
            return "19 BMCG(5450)";
        } else if (refillCode.equals("5500")) {
            return "35 KG(5500)";
        } else if (refillCode.equals("5590")) {
            return "35 LOT (5590)";
        } else if (refillCode.equals("5600")) {
            return "47.5 LTR (5600)";
        } else if (refillCode.equals("5690")) {
            return "47.5 LOT (5690)";
        }
        return "";
    }

    /**
     * Builds the spinner choices 1 through the given count, for example "3" gives ["1", "2", "3"];
     * zero or a negative count gives an empty list, leaving the spinner with no selection, which
     * makes getSelectedItem return null and the submit handler skip that box.
     */
    public ArrayList<String> getStringArray(String number) {
        // Integer.parseInt throws NumberFormatException for text that is not a whole number, such
        // as an empty string or the text null.
        int maxRefill = Integer.parseInt(number);
        ArrayList<String> numberArray = new ArrayList<>();
        for (int i = 1; i <= maxRefill; i++) {
            numberArray.add(String.valueOf(i));
        }
        return numberArray;
    }
}

/*
 * Shows delivery counts and payment totals for a date range fetched from the server. fromDate and
 * toDate, both yyyy-MM-dd strings, are the shared state: onCreate and the Today radio button set
 * both to the current day, onDateRangeSelected sets them from the picker, and each of the three
 * then calls getDailySummeryFromWebServerTask when Util.isConnectedToInternet allows. That method
 * posts the dates with the session token and distributor code, then fills eight TextViews from the
 * reply or clears them.
 */
package com.prirerio.bpcldistributorapp;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prirerio.bpcldistributorapp.Fragments.DateRangePickerFragment;
import com.prirerio.bpcldistributorapp.Utility.PrefUtil;
import com.prirerio.bpcldistributorapp.Utility.Util;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the picker's callback lets the range fragment hand the chosen days back to
 * onDateRangeSelected.
 */
public class DailySummeryDM extends AppCompatActivity implements DateRangePickerFragment.OnDateRangeSelectedListener {

    RadioGroup radioGroup_time_picker;
    RadioButton rbuttonRange, rbuttonToday;
    TextView tvTotal_delivery_assigned, tvTotal_pending_count, tv_delivered_count, str_from_date, str_to_date,
            tv_undelivered_count, tv_qr_amount, tv_cash_amount, tv_mpos_amount, tv_overall_amount;
    LinearLayout ll_date_display;
    /**
     * Set to today in onCreate; each request reads whatever these hold at the moment it is built.
     */
    private String fromDate, toDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_summery_dm);
        initializeView();

        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        // SimpleDateFormat uses the device's default time zone, so "today" is the device's
        // calendar day.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c.getTime());
        fromDate = formattedDate;
        toDate = formattedDate;
        // Only this first request starts here; later ones come from the radio listener and the
        // picker callback.
        if (Util.isConnectedToInternet(DailySummeryDM.this, true))
            getDailySummeryFromWebServerTask();
    }

    private void initializeView() {

        rbuttonRange = (RadioButton) findViewById(R.id.rbuttonRange);
        rbuttonToday = (RadioButton) findViewById(R.id.rbuttonToday);
        radioGroup_time_picker = (RadioGroup) findViewById(R.id.radioGroup_time_picker);

        tvTotal_delivery_assigned = (TextView) findViewById(R.id.del_d_s_total_delivery);
        tvTotal_pending_count = (TextView) findViewById(R.id.del_d_s_pending_delivery);
        tv_delivered_count = (TextView) findViewById(R.id.del_d_s_delivered);
        tv_undelivered_count = (TextView) findViewById(R.id.del_d_s_total_un_delivered);

        str_from_date = (TextView) findViewById(R.id.str_from_date);
        str_to_date = (TextView) findViewById(R.id.str_to_date);
        ll_date_display = (LinearLayout) findViewById(R.id.ll_date_display);
        tv_cash_amount = (TextView) findViewById(R.id.del_d_s_total_cash_amount);
        tv_mpos_amount = (TextView) findViewById(R.id.del_d_s_total_MPOS_amount);
        tv_overall_amount = (TextView) findViewById(R.id.del_d_s_total_amount);
        tv_qr_amount = (TextView) findViewById(R.id.del_d_s_total_QR_amount);

        // Checked before the listener is attached, so this does not trigger a fetch; onCreate
        // issues the first one itself.
        rbuttonToday.setChecked(true);

        radioGroup_time_picker.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The listener fires only when the checked button changes, so tapping Range while
                // it is already checked does not reopen the picker; switching to Today and back
                // does.
                if (checkedId == R.id.rbuttonRange) {

                    DateRangePickerFragment dateRangePickerFragment = DateRangePickerFragment.newInstance(
                            DailySummeryDM.this, false);

                    dateRangePickerFragment.show(getSupportFragmentManager(), "datePicker");

                } else if (checkedId == R.id.rbuttonToday) {

                    // Today hides the From/To row that onDateRangeSelected shows, since that range
                    // no longer applies.
                    ll_date_display.setVisibility(View.GONE);
                    Calendar c = Calendar.getInstance();
                    System.out.println("Current time => " + c.getTime());
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String formattedDate = df.format(c.getTime());
                    fromDate = formattedDate;
                    toDate = formattedDate;
                    if (Util.isConnectedToInternet(DailySummeryDM.this, true))
                        getDailySummeryFromWebServerTask();
                }
            }
        });

        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void getDailySummeryFromWebServerTask() {

        // The dialog is dismissed first thing in both the success and error callbacks, before any
        // parsing, so a parse failure does not leave it showing.
        Util.showProDialog(DailySummeryDM.this);
        // The values go into this map now, so a later change to fromDate or toDate does not alter
        // a request already queued.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("act", "bpcl_GetDailyDeliveryStatus");
        paramMap.put("user_token", PrefUtil.getString("user_token"));
        paramMap.put("dist_code", PrefUtil.getString("dist_code"));
        paramMap.put("from_date", fromDate);
        paramMap.put("to_date", toDate);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Util.dimissProDialog();
                        try {
                            JSONObject jObj = new JSONObject(response);

                            // getString throws if responsestatus is missing, which lands in the
                            // catch and blanks the figures.
                            if (jObj.getString("responsestatus").equals("SUCCESS")) {
                                JSONObject jsonObject = jObj.getJSONObject("result");

                                // A SUCCESS reply may carry user_message instead of figures; then
                                // the message is shown and the eight fields are blanked so no
                                // earlier range's numbers remain.
                                if (jsonObject.has("user_message")) {

                                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(DailySummeryDM.this,
                                            SweetAlertDialog.NORMAL_TYPE);
                                    sweetAlertDialog.setTitleText("Message");
                                    sweetAlertDialog.setContentText(jsonObject.getString("user_message"));
                                    sweetAlertDialog.show();

                                    tvTotal_delivery_assigned.setText("");
                                    tvTotal_pending_count.setText("");
                                    tv_delivered_count.setText("");
                                    tv_undelivered_count.setText("");

                                    tv_cash_amount.setText("");
                                    tv_mpos_amount.setText("");
                                    tv_overall_amount.setText("");
                                    tv_qr_amount.setText("");

                                } else {

                                    // Each field is read with getString, so one missing key throws
                                    // before the later fields are set, and the catch then blanks
                                    // all eight. The QR amount comes from the "wallet" key.
                                    tvTotal_delivery_assigned.setText(jsonObject.getString("total_delivery"));
                                    tvTotal_pending_count.setText(jsonObject.getString("pending"));
                                    tv_delivered_count.setText(jsonObject.getString("delivered"));
                                    tv_undelivered_count.setText(jsonObject.getString("undelivered"));

                                    tv_cash_amount.setText(jsonObject.getString("cash"));
                                    tv_mpos_amount.setText(jsonObject.getString("mpos"));
                                    tv_overall_amount.setText(jsonObject.getString("total_amount"));
                                    tv_qr_amount.setText(jsonObject.getString("wallet"));
                                }
                            } else {
                                // On a non-SUCCESS status the result must still hold user_message,
                                // or getString throws into the catch below.
                                JSONObject errorObj = jObj.getJSONObject("result");
                                Util.showError(DailySummeryDM.this, errorObj.getString("user_message"));
                                // The same message goes both to Util.showError and to a Snackbar
                                // anchored on the total-delivery view.
                                Snackbar.make(tvTotal_delivery_assigned, errorObj.getString("user_message"), Snackbar.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // an answer that cannot be read is told as an unanswered one is, and
                            // no earlier range's figure stays on screen
                            Util.showError(DailySummeryDM.this, getString(R.string.volly_timeout));
                            tvTotal_delivery_assigned.setText("");
                            tvTotal_pending_count.setText("");
                            tv_delivered_count.setText("");
                            tv_undelivered_count.setText("");

                            tv_cash_amount.setText("");
                            tv_mpos_amount.setText("");
                            tv_overall_amount.setText("");
                            tv_qr_amount.setText("");
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike an unreadable reply, a network error or timeout leaves the previous
                // figures on screen.
                Util.dimissProDialog();
                Util.showError(DailySummeryDM.this, getString(R.string.volly_timeout));

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Util.make_Web_request packs the whole parameter map into the single
                // "datacontent" form field, the only field posted.
                params.put("datacontent", Util.make_Web_request(paramMap));
                return params;
            }
        };

        // The app's one request queue. The 20 second timeout with 0 retries means a slow
        // server gets one try and then the timeout message.
        RequestQueue requestQueue = AppController.getRequestQueue(DailySummeryDM.this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    @Override
    public void onDateRangeSelected(int startDay, int startMonth, int startYear,
                                    int endDay, int endMonth, int endYear) {

        // Logged before the +1 shift below, so the logged month is one less than the month sent.
        Log.d("range : ", "from: " + startDay + "-" + startMonth + "-" + startYear + " to : " +
                endDay + "-" + endMonth + "-" + endYear);

        // The month arrives zero-based, hence the +1, and month and day are zero-padded to two
        // digits: startMonth 2 and startDay 5 give "-03-05", while startMonth 9 gives "10" with no
        // padding.
        fromDate = startYear + "-" + ((startMonth + 1) < 10 ? ("0" + (startMonth + 1)) : (startMonth + 1)) + "-" +
                ((startDay) < 10 ? ("0" + startDay) : (startDay));

        toDate = endYear + "-" + ((endMonth + 1) < 10 ? ("0" + (endMonth + 1)) : (endMonth + 1)) + "-" +
                ((endDay) < 10 ? ("0" + endDay) : (endDay));

        // The range is shown before the connectivity check, so it stays visible even when offline
        // and no request is sent.
        ll_date_display.setVisibility(View.VISIBLE);
        str_from_date.setText("From: " + fromDate);
        str_to_date.setText("To: " + toDate);
        if (Util.isConnectedToInternet(DailySummeryDM.this, true))
            getDailySummeryFromWebServerTask();

    }
}

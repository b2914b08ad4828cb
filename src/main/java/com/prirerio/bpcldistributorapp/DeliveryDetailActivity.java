/*
 * Shows one cash memo's delivery details, passed in as the "cashmemoObject" intent extra, and lets
 * the delivery person act on them. onCreate fills the labels and colours the last mandatory
 * inspection date red when more than 730 days old and the suraksha tube change date red when more
 * than 1826 days old; for each overdue item it shows a trigger that opens a date picker. The
 * picked date is held in a hidden label, which the schedule buttons read to post a service request
 * and to update the local record of the cash memo. Other buttons start the delivery, OTP,
 * undelivery, safety risk and service request screens or fetch the cash memo from the server and
 * print it. The location flags used by the delivery button are refreshed in onResume, and
 * initializeView must run before onCreate touches any view.
 */
package com.prirerio.bpcldistributorapp;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prirerio.bpcldistributorapp.Utility.PermissionUtils;
import com.prirerio.bpcldistributorapp.Utility.PrefUtil;
import com.prirerio.bpcldistributorapp.Utility.Util;
import com.prirerio.bpcldistributorapp.Utility.ViewDialog;
import com.prirerio.bpcldistributorapp.model.CashMemoModel;
import com.prirerio.bpcldistributorapp.model.PrintCashmemoModel;
import com.prirerio.bpcldistributorapp.printer.TestFunction;
import com.orm.util.NamingHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every server call here posts one "datacontent" form field built by Util.make_Web_request to
 * Util.BASEURL, with a 20 second timeout and no retries.
 */
public class DeliveryDetailActivity extends AppCompatActivity {

    /**
     * Display labels bound in initializeView; btnPrintCashmemo is a TextView used as a button, and
     * the two tv_hidden_schedule_*_dt labels hold the date picked for each service until its
     * schedule button is pressed.
     */
    private TextView tvDeliveryDetailAddress, tvDeliveryDetailConsumerName,
            tvDeliveryDetailLastMendatoryInspection, del_detail_last_surakha_change, btnPrintCashmemo,
            del_detail_refill_price_desc, del_detail_refill_quantity, tv_hidden_schedule_MI_dt,
            tv_hidden_schedule_STc_dt, tv_consumer_phone, del_det_str_cashmemo_no, del_det_consumer_no,
            tv_hidden_schedule_st_change, subsidy_status;
    private TextView btnMakeDelivery,btnGenrateServiceRequst,btnDeliveryNotPossible,tvHiddenScheduleMI,btnReportSafetyRisk;
    private Button btn_hidden_schedule_MI_dt,btn_hidden_schedule_st_change;
    private ImageView imgLocateOnMap,img_call_to_consumer;
    private LinearLayout ll_hidden_mi, ll_hidden_st_change, ll_hdn_STC, ll_hdn_SMI,ll_sch_btns;
    /**
     * Set once from the intent extra in onCreate and read by every click handler and request
     * builder.
     */
    private CashMemoModel cashMemoModel;
    /**
     * Tags passed to showDatePickerDialog; the listener compares against DIALOG_MANDATORY, so any
     * other tag is treated as the suraksha tube change.
     */
    private static String DIALOG_SURAKHSHA = "surakshaTimePicker";
    private static String DIALOG_MANDATORY = "mandatoryTimePicker";
    /**
     * Initial date shown by the picker; only the inspection trigger sets these, to today, before
     * opening it.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    private LocationManager locationManager;
    /**
     * Whether the GPS and network location providers were enabled at the last onResume; the
     * delivery button needs at least one of them.
     */
    private boolean isGPSLocation,isNetworkLocation;
    /**
     * Copied from the model in onCreate and compared with "" to choose the delivery path.
     */
    String PYMU_OTP_Pin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_detail);
        // Binds every view field first, because the code below writes to them straight away.
        initializeView();

        ImageView img_back = (ImageView)findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        cashMemoModel = (CashMemoModel) getIntent().getSerializableExtra("cashmemoObject");
        PYMU_OTP_Pin=cashMemoModel.getPmuy_pin();
        Log.e("getPmuy_flag",cashMemoModel.getPmuy_flag());
        if(cashMemoModel!=null) {
            tvDeliveryDetailAddress.setText(cashMemoModel.getConsumerAddress());
            tvDeliveryDetailConsumerName.setText(cashMemoModel.getConsumerName());
            tv_consumer_phone.setText(cashMemoModel.getBookingMobileNo());
            del_detail_refill_price_desc.setText(cashMemoModel.getCashMemoAmount());
            del_detail_refill_quantity.setText(cashMemoModel.getNoOfRiffil());
            subsidy_status.setText(cashMemoModel.getSubsidy_cosumed()+"/"+cashMemoModel.getSubsidy_quota_eligibility());
            del_det_consumer_no.setText(cashMemoModel.getConsumerNo());
            del_det_str_cashmemo_no.setText(cashMemoModel.getCashMemoNo());

            // Non-lenient parsing rejects out-of-range fields such as month 13 rather than rolling
            // them into the next year.
            DateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            fromFormat.setLenient(false);
            DateFormat toFormat = new SimpleDateFormat("dd-MM-yyyy");
            toFormat.setLenient(false);
            // Both dates are parsed before either label is set, so if either string fails to
            // parse, both labels keep their layout text.
            try {
                Date date = fromFormat.parse(cashMemoModel.getLastMandatoryInspectionDate());
                Date d2 = fromFormat.parse(cashMemoModel.getLastSurakhaChangeDate());
                tvDeliveryDetailLastMendatoryInspection.setText(toFormat.format(date));
                del_detail_last_surakha_change.setText(toFormat.format(d2));
            } catch (Exception ignored) {
            }
            // Skipped when the stored date is empty or equals the "scheluded" string resource,
            // which marks an inspection already scheduled.
            if (!cashMemoModel.getLastMandatoryInspectionDate().equals("") && !cashMemoModel.getLastMandatoryInspectionDate().equals(getString(R.string.scheluded))) {
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date miDate = df.parse(cashMemoModel.getLastMandatoryInspectionDate());

                    // Overdue: the date turns red and the row with the scheduling trigger is
                    // shown; otherwise the date turns green and no trigger is shown.
                    if (checkIfMITobeDone(miDate)) {
                        tvDeliveryDetailLastMendatoryInspection.setTextColor(getResources().getColor(R.color.text_color_red));
                        tvHiddenScheduleMI.setVisibility(View.VISIBLE);
                        ll_hidden_mi.setVisibility(View.VISIBLE);
                        ll_sch_btns.setVisibility(View.VISIBLE);
                        tvHiddenScheduleMI.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Process to get Current Date
                                final Calendar c = Calendar.getInstance();
                                // Today's date, so the picker opens on the current day.
                                mYear = c.get(Calendar.YEAR);
                                mMonth = c.get(Calendar.MONTH);
                                mDay = c.get(Calendar.DAY_OF_MONTH);
                                // minDate and maxDate are built but never passed to the picker.
                                // Only showDatePickerDialog's own minimum applies.
                                Calendar minDate = Calendar.getInstance();
                                minDate.set(Calendar.HOUR, 20);
                                minDate.set(Calendar.MINUTE, 30);
                                minDate.set(Calendar.SECOND, 30);
                                Calendar maxDate = Calendar.getInstance();
                                maxDate.set(Calendar.HOUR, 21);
                                maxDate.set(Calendar.MINUTE, 30);
                                maxDate.set(Calendar.SECOND, 30);

                                showDatePickerDialog(DIALOG_MANDATORY);

                            }
                        });
                    } else {
                        tvDeliveryDetailLastMendatoryInspection.setTextColor(getResources().getColor(R.color.text_color_green));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Same rules as the inspection block above, using the 1826 day limit.
            if (!cashMemoModel.getLastSurakhaChangeDate().equals("")&& !cashMemoModel.getLastSurakhaChangeDate().equals(getString(R.string.scheluded))) {
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {

                    Date changeDate = df.parse(cashMemoModel.getLastSurakhaChangeDate());
                    if (checkIfSurakhaChaneRequire(changeDate)) {
                        del_detail_last_surakha_change.setTextColor(getResources().getColor(R.color.text_color_red));
                        tv_hidden_schedule_st_change.setVisibility(View.VISIBLE);
                        ll_hidden_st_change.setVisibility(View.VISIBLE);
                        ll_sch_btns.setVisibility(View.VISIBLE);
                        tv_hidden_schedule_st_change.setText(R.string.surakha_tube_change);
                        tv_hidden_schedule_st_change.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the picker on whatever mYear, mMonth and mDay hold at that
                                // moment.
                                showDatePickerDialog(DIALOG_SURAKHSHA);
                            }
                        });
                    } else {
                        del_detail_last_surakha_change.setTextColor(getResources().getColor(R.color.text_color_green));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            btnMakeDelivery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flag "1" goes to the PMUY OTP verification screen whether or not a pin is
                    // set. Flag "0" with no pin, and every other combination, goes to
                    // MakeDeliveryActivity. Only the last branch also finishes this screen.
                    if(!PYMU_OTP_Pin.equals("") && cashMemoModel.getPmuy_flag().equals("1")){
                        if(isGPSLocation||isNetworkLocation){
                            Intent intent = new Intent(DeliveryDetailActivity.this,PMYU_Customer_OTP_Varification.class);
                            intent.putExtra("cashmemoObject", cashMemoModel);
                            // The extra is "gps" even when only the network provider is enabled.
                            intent.putExtra("provider", "gps");
                            intent.putExtra("pmuy_pin", PYMU_OTP_Pin);
                            startActivity(intent);
                        }else {
                            // With neither provider on, a location settings dialog is shown
                            // instead; the flags are read again when the activity resumes.
                            PermissionUtils.LocationSettingDialog.newInstance().show(getSupportFragmentManager(), "Setting");
                        }
                    }else  if(PYMU_OTP_Pin.equals("") && cashMemoModel.getPmuy_flag().equals("1")){
                        if(isGPSLocation||isNetworkLocation){
                            Intent intent = new Intent(DeliveryDetailActivity.this,PMYU_Customer_OTP_Varification.class);
                            intent.putExtra("cashmemoObject", cashMemoModel);
                            intent.putExtra("provider", "gps");
                            intent.putExtra("pmuy_pin", PYMU_OTP_Pin);
                            startActivity(intent);
                        }else {
                            PermissionUtils.LocationSettingDialog.newInstance().show(getSupportFragmentManager(), "Setting");
                        }
                    }else if(PYMU_OTP_Pin.equals("") && cashMemoModel.getPmuy_flag().equals("0")){
                        if(isGPSLocation||isNetworkLocation){
                            Intent intent = new Intent(DeliveryDetailActivity.this,MakeDeliveryActivity.class);
                            intent.putExtra("cashmemoObject", cashMemoModel);
                            intent.putExtra("provider", "gps");
                            startActivity(intent);
                        }else {
                            PermissionUtils.LocationSettingDialog.newInstance().show(getSupportFragmentManager(), "Setting");
                        }
                    }
                    else {
                        if(isGPSLocation||isNetworkLocation){
                                Intent intent = new Intent(DeliveryDetailActivity.this,MakeDeliveryActivity.class);
                                intent.putExtra("cashmemoObject", cashMemoModel);
                                intent.putExtra("provider", "gps");
                                startActivity(intent);
                                finish();
                        }else {
                            PermissionUtils.LocationSettingDialog.newInstance().show(getSupportFragmentManager(), "Setting");
                        }
                    }
                }
            });
            imgLocateOnMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A geo URI with 0,0 as the centre and the encoded address as the query, so
                    // the map app searches for the address rather than a coordinate.
                    Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(cashMemoModel.getConsumerAddress()));
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // Limits the intent to the Google Maps app package.
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                }
            });
            img_call_to_consumer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(DeliveryDetailActivity.this);
                    dialog.setContentView(R.layout.custom_dialog_consumer_info);
                    dialog.setCancelable(false);
                    dialog.setTitle("Call to Consumer");
                    TextView txt_file_path = (TextView) dialog.findViewById(R.id.txt_file_path);
                    LinearLayout ll1 = (LinearLayout) dialog.findViewById(R.id.ll1);
                    LinearLayout ll2 = (LinearLayout) dialog.findViewById(R.id.ll2);
                    ll1.setVisibility(View.GONE);
                    ll2.setVisibility(View.GONE);

                    Button dialogOkButton = (Button) dialog.findViewById(R.id.btn_yes);
                    // Read from the label, which holds the booking mobile number set in onCreate.
                    final String consumerPhoneNumber = tv_consumer_phone.getText().toString();
                    // Numbers of 9 characters or fewer show an invalid number message and hide the
                    // call button; 10 characters or more are offered for calling.
                    if (consumerPhoneNumber.length() <= 9) {
                        txt_file_path.setText(R.string.invalid_phone_number);
                        txt_file_path.setTextColor(getResources().getColor(R.color.text_color_red));
                        dialogOkButton.setVisibility(View.GONE);
                    } else {
                        txt_file_path.setText(R.string.call_intent);
                    }
                    dialogOkButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String number = "tel:" + consumerPhoneNumber.trim();
                            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(number));
                            // Places the call only when CALL_PHONE is granted; otherwise a toast
                            // reports the missing permission. The dialog is dismissed in both
                            // cases.
                            if (PermissionUtils.hasPermissions(DeliveryDetailActivity
                                    .this, android.Manifest.permission.CALL_PHONE)) {
                                // A second explicit check before startActivity, as Android lint
                                // expects for a permission-guarded call.
                                if (ActivityCompat.checkSelfPermission(DeliveryDetailActivity
                                        .this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                startActivity(callIntent);
                            } else {
                                Toast.makeText(DeliveryDetailActivity.this,
                                        R.string.strCall_Permission_Missing,
                                        Toast.LENGTH_LONG)
                                        .show();
                            }
                            dialog.dismiss();

                        }
                    });
                    Button dialogNoButton = (Button) dialog.findViewById(R.id.btn_no);
                    dialogNoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });


                    dialog.show();
                }
            });
            btnDeliveryNotPossible.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each of these three buttons starts a screen with the same cash memo extra
                    // and leaves this screen open.
                    Intent i = new Intent(DeliveryDetailActivity.this, ReasonForUndelevery.class);
                    i.putExtra("cashmemoObject", cashMemoModel);
                    startActivity(i);
                }
            });
            btnReportSafetyRisk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(DeliveryDetailActivity.this, ReportSafetyRisk.class);
                    i.putExtra("cashmemoObject", cashMemoModel);
                    startActivity(i);
                }
            });
            btnGenrateServiceRequst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(DeliveryDetailActivity.this, GenerateServiceRequest.class);
                    i.putExtra("cashmemoObject", cashMemoModel);
                    startActivity(i);
                }
            });
            btn_hidden_schedule_MI_dt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the picked date row. The button bar stays visible only while the
                    // suraksha trigger is still shown.
                    ll_hdn_SMI.setVisibility(View.GONE);
                    ll_sch_btns.setVisibility(View.VISIBLE);
                    ll_hidden_mi.setVisibility(View.GONE);
                    if (tv_hidden_schedule_st_change.getVisibility() == View.GONE) {
                        ll_sch_btns.setVisibility(View.GONE);
                    }
                // Now call generate schedule task
                    callSchedulletask("3");

                    // callSchedulletask, just above, has already copied the picked date into its
                    // request, so updating the label here does not change what is sent.
                    tvDeliveryDetailLastMendatoryInspection.setTextColor(getResources().getColor(R.color.colorAccentDark));
                    tvDeliveryDetailLastMendatoryInspection.setText(tv_hidden_schedule_MI_dt.getText().toString().trim());
                    //Update data in local db for particular cashmemo
                    String cashMemoNoColumn = NamingHelper.toSQLNameDefault("cashMemoNo");
                    // Finds the locally stored rows for this cash memo number; the column name is
                    // derived through NamingHelper from the "cashMemoNo" field name. Only the
                    // first match is updated.
                    List<CashMemoModel> tempList = CashMemoModel.find(CashMemoModel.class, cashMemoNoColumn + "=?", cashMemoModel.getCashMemoNo());
                    if (!tempList.isEmpty()) {
                        CashMemoModel temp = tempList.get(0);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                        try {
                           // The picker writes "dd-MM-yyyy"; the date is stored in the
                           // "yyyy-MM-dd HH:mm:ss" form that onCreate parses on the next load.
                           Date d =  sdf.parse(tv_hidden_schedule_MI_dt.getText().toString().trim());
                           // The Date's toString text is passed to Util.isValidDate, and the row
                           // is saved only when that check passes.
                           if (Util.isValidDate(d.toString())){
                               temp.setLastMandatoryInspectionDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d));
                               temp.save();
                           }
                        } catch (ParseException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
            btn_hidden_schedule_st_change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the trigger and the picked date rows for the suraksha change. Service
                    // type "5" is sent for this service, and "3" for the inspection.
                    ll_hidden_st_change.setVisibility(View.GONE);
                    tv_hidden_schedule_st_change.setVisibility(View.GONE);
                    ll_hdn_STC.setVisibility(View.GONE);
                    ll_sch_btns.setVisibility(View.VISIBLE);
                    // Now call generate schedule task
                callSchedulletask("5");


                    // The button bar is hidden once the inspection date label is gone too;
                    // callSchedulletask hides that label when a type "3" request succeeds.
                    if (tv_hidden_schedule_MI_dt.getVisibility() == View.GONE) {
                        ll_sch_btns.setVisibility(View.GONE);
                    }
                    del_detail_last_surakha_change.setTextColor(getResources().getColor(R.color.colorAccentDark));
                    del_detail_last_surakha_change.setText(tv_hidden_schedule_STc_dt.getText().toString().trim());
                    String cashMemoNoColumn = NamingHelper.toSQLNameDefault("cashMemoNo");
                    // Same local update as the inspection button, writing the last suraksha change
                    // date instead.
                    List<CashMemoModel> tempList = CashMemoModel.find(CashMemoModel.class, cashMemoNoColumn + "=?", cashMemoModel.getCashMemoNo());
                    if (!tempList.isEmpty()) {
                        CashMemoModel temp = tempList.get(0);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                        try {
                            Date d =  sdf.parse(tv_hidden_schedule_STc_dt.getText().toString().trim());
                            if (Util.isValidDate(d.toString())){
                                temp.setLastSurakhaChangeDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d));
                                temp.save();
                            }
                        } catch (ParseException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
            // From API 21 (Lollipop) on, the status bar is painted with colorPrimaryDark; older
            // versions skip this.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            }

            // Custom open animation for entering this screen; onPause sets the matching exit pair.
            overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        }
    }

    /**
     * Requests an OTP for this cash memo. On SUCCESS it reads result."0".user_message and
     * result.OTP and starts ConsumerOTPVerification with them, then finishes this screen.
     * Otherwise it shows result.user_message as an error.
     */
    private void checkOTP() {
        Util.showProDialog(DeliveryDetailActivity.this);
        final Map<String, String> paramMap = new HashMap<>();
        paramMap.put("act", "bpcl_GetOTP");
        paramMap.put("user_token", PrefUtil.getString("user_token"));
        paramMap.put("dist_code", PrefUtil.getString("dist_code"));
        paramMap.put("id", cashMemoModel.getCid());
        paramMap.put("sales_area_code", cashMemoModel.getDeliverymanAreacode());
        paramMap.put("cash_memo_no", cashMemoModel.getCashMemoNo());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The progress dialog shown at the start is closed first in both listeners, so it
                // is never left open after a reply or a failure.
                Util.dimissProDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.getString("responsestatus").equals("SUCCESS")) {
                        JSONObject resultJson = jObj.getJSONObject("result");
                        String user_message = resultJson.getJSONObject("0").getString("user_message");
                        String otp=resultJson.getString("OTP");
                        Intent intent = new Intent(DeliveryDetailActivity.this, ConsumerOTPVerification.class);
                        intent.putExtra("otp", otp);
                        intent.putExtra("cashmemoObject", cashMemoModel);
                        intent.putExtra("provider", "gps");
                        intent.putExtra("user_message", user_message);
                        startActivity(intent);
                        finish();
                    }else {
                        JSONObject  resultJson = jObj.getJSONObject("result");
                        String USER_MESSAGE=resultJson.getString("user_message");
                        Util.showError(DeliveryDetailActivity.this, USER_MESSAGE);
                    }
                } catch (Exception jsonException) {
                    jsonException.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Util.dimissProDialog();
                Util.showError(DeliveryDetailActivity.this, getString(R.string.volly_timeout));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The real fields are sent inside the single "datacontent" parameter, so the map
                // type makes no difference here.
                Map<String, String> params = new LinkedHashMap<>();
                params.put("datacontent", Util.make_Web_request(paramMap));
                return params;
            }
        };
        RequestQueue requestQueue = AppController.getRequestQueue(this);
        // 20000 ms timeout with 0 retries, so a slow reply shows the timeout error after one
        // attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Posts a service request for this consumer. serviceType "3" sends the inspection date label
     * and any other value sends the suraksha date label, both in the "dd-MM-yyyy" form the picker
     * writes. The reply drives the rest of the flow.
     */
    private void callSchedulletask(final String serviceType) {
        Util.showProDialog(DeliveryDetailActivity.this);
        final Map<String, String> paramMap = new HashMap<>();
        paramMap.put("act", "bpcl_generateservicerequest");
        paramMap.put("user_token", PrefUtil.getString("user_token"));
        paramMap.put("dist_code", PrefUtil.getString("dist_code"));
        paramMap.put("consumer_no", cashMemoModel.getConsumerNo());
        if (serviceType.equals("3")){
            paramMap.put("scheduled_datetime", tv_hidden_schedule_MI_dt.getText().toString());
        }else {
            paramMap.put("scheduled_datetime", tv_hidden_schedule_STc_dt.getText().toString());
        }
        paramMap.put("service_type", serviceType);
        paramMap.put("consumer_mobile", cashMemoModel.getBookingMobileNo());
        paramMap.put("consumer_name", cashMemoModel.getConsumerName());
        paramMap.put("consumer_address", cashMemoModel.getConsumerAddress());
        // Latitude and longitude are read from preferences as stored elsewhere, not from the
        // location providers checked in onResume.
        paramMap.put("latitude",PrefUtil.getString("latitude"));
        paramMap.put("longitude",PrefUtil.getString("longitude"));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Util.dimissProDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Success expects "result" to be a JSON array, while the error branch reads it
                    // as an object.
                    if (jObj.getString("responsestatus").equals("SUCCESS")) {
                        // Hiding the inspection date label here is what the suraksha button checks
                        // to decide whether to hide the button bar.
                        if (serviceType.equals("3")) {
                        tv_hidden_schedule_MI_dt.setVisibility(View.GONE);
                }
		JSONArray jsonArray = jObj.getJSONArray("result");
		// This tests the date text of the scheduled service.
		if (Util.isValidDate((serviceType.equals("3") ? tv_hidden_schedule_MI_dt : tv_hidden_schedule_STc_dt).getText().toString())) {
                            //Delete item from local db
                            String cashMemoNoColumn = NamingHelper.toSQLNameDefault("cashMemoNo");
                            // Deletes every stored row with this cash memo number, including a row
                            // the schedule button has just saved, since this reply arrives after
                            // that click handler ends.
                            List<CashMemoModel> tempList = CashMemoModel.find(CashMemoModel.class, cashMemoNoColumn + "=?", cashMemoModel.getCashMemoNo());
                            for (int i = 0; i < tempList.size(); i++) {
                                CashMemoModel.delete(tempList.get(i));
                            }
                        }

                        // The first result entry's user_message is shown both in a snackbar and in
                        // a ViewDialog.
                        JSONObject resultObj = jsonArray.getJSONObject(0);
                        Snackbar.make(del_detail_last_surakha_change, resultObj.getString("user_message"), Snackbar.LENGTH_LONG).show();
                        Intent i = new Intent(DeliveryDetailActivity.this, DeliveryManDashboard.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ViewDialog alert = new ViewDialog();
                        alert.showDialog(DeliveryDetailActivity.this, resultObj.getString("user_message"), null);
                    }else {
                        // Only JSONException is caught; a reply whose fields have the wrong type
                        // still reaches this catch, and nothing is shown to the user.
                        JSONObject errorObj = jObj.getJSONObject("result");
                Util.showError(DeliveryDetailActivity.this, errorObj.getString("user_message"));
                Snackbar.make(del_detail_last_surakha_change, errorObj.getString("user_message"), Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Util.dimissProDialog();
                Util.showError(DeliveryDetailActivity.this, getString(R.string.volly_timeout));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("datacontent", Util.make_Web_request(paramMap));
                return params;
            }
        };
        RequestQueue requestQueue = AppController.getRequestQueue(this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Opens a date picker for the given tag. The picked date is written into the hidden date
     * label of that tag only, so a pick for one service leaves the other's date as it was.
     */
    private void showDatePickerDialog(final String TAG) {

        // Month values from the picker start at 0, so 1 is added. One digit values get a leading
        // zero: day 5 and monthOfYear 2 give "05-03-" followed by the year.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (TAG.equals(DIALOG_MANDATORY)) {
                    tv_hidden_schedule_MI_dt.setText((dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth) + "-" + (monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : monthOfYear + 1) + "-" + year);
                    ll_hidden_mi.setVisibility(View.VISIBLE);
                    ll_hdn_SMI.setVisibility(View.VISIBLE);
                } else {
                    tv_hidden_schedule_STc_dt.setText((dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth) + "-" + (monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : monthOfYear + 1) + "-" + year);
                    // For the suraksha service the trigger is hidden while a date is pending; the
                    // inspection trigger is left as it is.
                    tv_hidden_schedule_st_change.setVisibility(View.GONE);
                    ll_hdn_STC.setVisibility(View.VISIBLE);
                    ll_hidden_st_change.setVisibility(View.VISIBLE);
                }

            }
        }, mYear, mMonth, mDay);
        // One second before now, so the earliest pickable day is today.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        // Cancelling restores the trigger for that service, hides its date row and keeps the
        // button bar visible.
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (TAG.equals(DIALOG_MANDATORY)) {
                    tvHiddenScheduleMI.setVisibility(View.VISIBLE);
                    ll_hidden_mi.setVisibility(View.GONE);
                    ll_sch_btns.setVisibility(View.VISIBLE);
                } else {
                    tv_hidden_schedule_st_change.setVisibility(View.VISIBLE);
                    ll_hidden_st_change.setVisibility(View.GONE);
                    ll_sch_btns.setVisibility(View.VISIBLE);
                }
            }
        });
        datePickerDialog.show();

    }

    /**
     * Exit animation pair for leaving this screen, matching the open pair set in onCreate.
     */
    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }


    /**
     * Binds every view field by id. The print button is wired here rather than in onCreate, so it
     * works even when no cash memo was passed.
     */
    public void initializeView() {
        subsidy_status=(TextView)findViewById(R.id.subsidy_status);
        tvDeliveryDetailAddress = (TextView) findViewById(R.id.del_detail_address);
        imgLocateOnMap = (ImageView) findViewById(R.id.imgLocateOnMap);
        img_call_to_consumer = (ImageView) findViewById(R.id.img_call_to_consumer);
        tvDeliveryDetailConsumerName = (TextView) findViewById(R.id.del_det_consumer_name);
        tv_consumer_phone = (TextView) findViewById(R.id.del_det_consumer_phone);
        del_det_consumer_no = (TextView) findViewById(R.id.del_det_consumer_no);
        tvDeliveryDetailLastMendatoryInspection = (TextView) findViewById(R.id.del_detail_last_mendatory_inspection);
        tv_hidden_schedule_st_change = (TextView) findViewById(R.id.tv_hidden_schedule_st_change);
        del_det_str_cashmemo_no = (TextView) findViewById(R.id.del_det_str_cashmemo_no);
        btnReportSafetyRisk = (TextView) findViewById(R.id.btn_reportSafetyRisk);
        btnMakeDelivery = (TextView) findViewById(R.id.btn_make_delivery);
        btnDeliveryNotPossible = (TextView) findViewById(R.id.btn_delivery_not_possible);
        del_detail_last_surakha_change = (TextView) findViewById(R.id.del_detail_last_surakha_change);
        btnPrintCashmemo = (TextView) findViewById(R.id.btn_print_cashmemo);
        btnGenrateServiceRequst = (TextView) findViewById(R.id.btn_genrate_service_requst);
        del_detail_refill_price_desc = (TextView) findViewById(R.id.del_detail_refill_price_desc);
        del_detail_refill_quantity = (TextView) findViewById(R.id.del_detail_refill_quantity);
        tv_hidden_schedule_MI_dt = (TextView) findViewById(R.id.tv_hidden_schedule_MI_dt);
        tv_hidden_schedule_STc_dt = (TextView) findViewById(R.id.tv_hidden_schedule_STc_dt);
        tvHiddenScheduleMI = (TextView) findViewById(R.id.tv_hidden_schedule_MI);
        ll_hidden_st_change = (LinearLayout) findViewById(R.id.ll_hidden_st_change);
        ll_hidden_mi = (LinearLayout) findViewById(R.id.ll_hidden_mi);
        ll_hdn_STC = (LinearLayout) findViewById(R.id.ll_hdn_STC);
        ll_hdn_SMI = (LinearLayout) findViewById(R.id.ll_hdn_SMI);
        ll_sch_btns = (LinearLayout) findViewById(R.id.ll_sch_btns);
        btn_hidden_schedule_MI_dt = (Button) findViewById(R.id.BTN_hidden_schedule_MI_dt);
        btn_hidden_schedule_st_change = (Button) findViewById(R.id.BTN_hidden_schedule_st_change);

        btnPrintCashmemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The print request is sent only when Util.isConnectedToInternet reports a
                // connection; the second argument is passed as true.
                if(Util.isConnectedToInternet(DeliveryDetailActivity.this,true)){
                    callPrintCashmemo();
                }
            }
        });
    }

    /**
     * Fetches the printable fields of this cash memo and sends them to the receipt printer helper
     * as name and value pairs.
     */
    private void callPrintCashmemo() {
        Util.showProDialog(DeliveryDetailActivity.this);
        final Map<String, String> paramMap = new HashMap<>();
        paramMap.put("act", "bpcl_printcashmemo");
        paramMap.put("user_token", PrefUtil.getString("user_token"));
        paramMap.put("dist_code", PrefUtil.getString("dist_code"));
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
                        // Only the first object of the "result" array is printed.
                        JSONObject  jsonObject= (JSONObject) jObj.getJSONArray("result").get(0);
                        ArrayList<PrintCashmemoModel> cashmemoModelArrayList=new ArrayList<>();
                        // Each key of that object becomes one PrintCashmemoModel, in the order the
                        // iterator returns the keys.
                        Iterator<String> keysItr = jsonObject.keys();
                        while(keysItr.hasNext()) {
                            String key = keysItr.next();
                            Object value = jsonObject.get(key);
                            // A JSON null, or the text "null" in any letter case, is printed as
                            // "NA".
                            if (value.toString().equalsIgnoreCase("null"))
                                value="NA";
                            PrintCashmemoModel printCashmemoModel= new PrintCashmemoModel();
                            printCashmemoModel.setName(key);
                            printCashmemoModel.setValue(value.toString());
                            cashmemoModelArrayList.add(printCashmemoModel);
                        }
                        // The list goes to TestFunction.printReceiptFromList with this activity
                        // and the value 384.
                        TestFunction.printReceiptFromList(DeliveryDetailActivity.this,384,cashmemoModelArrayList);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the dialog is closed and no message is shown.
                Util.dimissProDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("datacontent", Util.make_Web_request(paramMap));
                return params;
            }
        };
        RequestQueue requestQueue = AppController.getRequestQueue(this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    // Mandatory inspection is due once more than 730 days have passed
    private boolean checkIfMITobeDone(Date miDate) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date currentDate = new Date();
        // Milliseconds between now and the date, divided by 86,400,000 and truncated by the int
        // cast. A date 731 days ago gives 731 and returns true; 730.5 days gives 730 and returns
        // false. Future dates give a negative count and return false.
        int diffInDays = (int) ((currentDate.getTime() - miDate.getTime()) / (1000 * 60 * 60 * 24));
        if (diffInDays > 730)
            return true;
        else return false;
    }

    // Suraksha tube change is due once more than 1826 days have passed
    private boolean checkIfSurakhaChaneRequire(Date changeDate) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date currentDate = new Date();
        // Same day count as checkIfMITobeDone: 1827 whole days returns true and 1826 returns
        // false.
        int diffInDays = (int) ((currentDate.getTime() - changeDate.getTime()) / (1000 * 60 * 60 * 24));
        if (diffInDays > 1826)
            return true;
        else return false;
    }

    private String getReadableDate(Date miDate) {
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        try {
            dateFormat.parse(miDate.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return miDate.toString();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so turning on location and returning to this screen updates
        // the flags the delivery button checks.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (null != locationManager) {
            isGPSLocation = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkLocation = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Log.e("gps, network",String.valueOf(isGPSLocation+","+isNetworkLocation));
        }
    }

}

/*
 * Collects a survey about a consumer: a consumer number typed into the form is checked against the
 * server, and a reason is chosen from a spinner whose list depends on the lookup's PMUY value,
 * with an optional mobile number, a comment and a camera photo. Typing is debounced into
 * getConsumerValidationInfoFromServer, whose success branch fills the consumer card, sets pmu,
 * loads the spinner and enables the submit button. Callbacks write the shared fields imageStr,
 * pmu, pmuPosition and pmuContent, and the submit click reads them. Submitting goes to
 * submitServiceRequest when the device is online, or saves a SurveyOfDormantCustomer record
 * locally when it is not. A second validation path, LongOperation with getDataFromUrl, fetches a
 * URL over HTTPS and sets the same valid or invalid state from a retCode field.
 */
package com.prirerio.bpcldistributorapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prirerio.bpcldistributorapp.Utility.PrefUtil;
import com.prirerio.bpcldistributorapp.Utility.Util;
import com.prirerio.bpcldistributorapp.Utility.ViewDialog;
import com.prirerio.bpcldistributorapp.model.SurveyOfDormantCustomer;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.enums.EPickType;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DormantCustomersDeliveryMan extends AppCompatActivity {
    private static final int CAMERA_REQUEST = 1888;
    /**
     * Static, so one value is shared by every instance of this activity and outlives any one of
     * them. It is set true after a successful lookup and false after a failed lookup or when the
     * number field is emptied.
     */
    private static boolean FLAG_VALID_CONSUMER = false;
    Button btnSubmitRequest;
    CardView card_consumer_info;
    TextView comdel_det_consumer_address;
    TextView comdel_det_consumer_name;
    TextView comdel_det_consumer_phone;
    EditText consumerNo;
    EditText et_add_comment;
    EditText et_add_mob_no;
    /**
     * Base64 JPEG of the last photo taken, or null if no photo has been taken yet. It is sent as
     * img_dormant or stored with the offline record.
     */
    public String imageStr;
    private ImageView img_captured;
    String inputconsumerNo;
    /**
     * True when the latest edit made the consumer number shorter, for example going from 5
     * characters to 4.
     */
    boolean mBackSpace;
    int mPreviousLength;
    /**
     * Either "PMUY" or "NON-PMUY", set only by a successful lookup in
     * getConsumerValidationInfoFromServer. It is null until then.
     */
    private String pmu;
    SharedPreferences pref;
    private ProgressBar progressWheel;
    Spinner spinnerServiceType;
    TextView tv_valid_consumer;
    /**
     * Zero-based index of the spinner selection. It is sent and stored as pmuPosition + 1.
     */
    private int pmuPosition = 0;
    private String pmuContent = "";
    /**
     * Read from the launching intent's "fromIntent" extra, and null when that extra is absent. It
     * is stored only with the offline record.
     */
    private String fromIntent = "";
    private String blockCharacterSet = "~#^|$%*!<>";
    /**
     * Returning "" drops the inserted text and returning null accepts it unchanged. The filter is
     * attached only to the comment field.
     */
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The test asks whether the whole inserted text is a substring of blockCharacterSet,
            // not whether it contains a blocked character. Typing "#" is dropped, pasting "<>" is
            // dropped because it appears in the set, but pasting "a#" is kept.
            if (source != null && blockCharacterSet.contains("" + source)) {
                return "";
            }
            return null;
        }
    };

    /**
     * Binds the views and installs every listener. The text watcher uses btnSubmitRequest, which
     * is only assigned further down; this works because the watcher runs only on later edits,
     * after onCreate has returned.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_dormant_customer_deliveryman );
        ((ImageView) findViewById(R.id.img_back)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        this.img_captured = (ImageView) findViewById(R.id.serviceImageOne);
        this.img_captured.setVisibility(View.VISIBLE);
        // getStringExtra returns null when the extra is missing, so fromIntent can be null here
        // even though the field starts as "".
        this.fromIntent = getIntent().getStringExtra("fromIntent");
        this.et_add_comment = (EditText) findViewById(R.id.et_add_comment);
        this.consumerNo = (EditText) findViewById(R.id.ed_consumer_no);
        this.et_add_mob_no = (EditText) findViewById(R.id.et_add_mob_no);
        this.card_consumer_info = (CardView) findViewById(R.id.card_consumer_info);
        this.tv_valid_consumer = (TextView) findViewById(R.id.tv_valid_consumer);
        this.comdel_det_consumer_name = (TextView) findViewById(R.id.comdel_det_consumer_name);
        this.comdel_det_consumer_phone = (TextView) findViewById(R.id.comdel_det_consumer_phone);
        this.comdel_det_consumer_address = (TextView) findViewById(R.id.comdel_det_consumer_address);
        this.spinnerServiceType = (Spinner) findViewById(R.id.static_spinner);
        this.progressWheel = (ProgressBar) findViewById(R.id.progressWheel);
        et_add_comment.setFilters(new InputFilter[]{this.filter});
        this.consumerNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning true consumes the action so the keyboard's default handling does not
                // run, which is why the keyboard is hidden by hand below.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Pressing Done with a non-empty number starts a lookup at once instead of
                    // waiting for the debounce delay.
                    if (DormantCustomersDeliveryMan.this.consumerNo.getText().toString().length() > 0) {
                        DormantCustomersDeliveryMan.this.getConsumerValidationInfoFromServer();
                    }
                    View view = DormantCustomersDeliveryMan.this.getCurrentFocus();
                    if (view != null) {
                        ((InputMethodManager) DormantCustomersDeliveryMan.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });
        this.spinnerServiceType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Also fires when a lookup installs a new adapter, so the selection always
                // reflects the list currently shown.
                DormantCustomersDeliveryMan.this.pmuContent = DormantCustomersDeliveryMan.this.spinnerServiceType.getSelectedItem().toString();
                DormantCustomersDeliveryMan.this.pmuPosition = position;
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        this.consumerNo.addTextChangedListener(new TextWatcher() {
            // Bound to the main looper, so the delayed lookup runs on the UI thread, where it can
            // show the progress dialog.
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable workRunnable;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Length before the edit, compared in afterTextChanged to detect deletions.
                DormantCustomersDeliveryMan.this.mPreviousLength = s.length();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                DormantCustomersDeliveryMan.this.mBackSpace = DormantCustomersDeliveryMan.this.mPreviousLength > s.length();
                if (DormantCustomersDeliveryMan.this.consumerNo.getText().toString().length() > 0) {
                    // The edited number cannot be submitted until the lookup validates it
                    DormantCustomersDeliveryMan.this.btnSubmitRequest.setEnabled(false);
                    DormantCustomersDeliveryMan.this.btnSubmitRequest.setAlpha(0.5f);
                    DormantCustomersDeliveryMan.this.btnSubmitRequest.setClickable(false);
                    // Validate the consumer number only once typing has paused
                    this.handler.removeCallbacks(this.workRunnable);
                    this.workRunnable = new Runnable() {
                        public void run() {
                            DormantCustomersDeliveryMan.this.getConsumerValidationInfoFromServer();
                        }
                    };
                    // Each edit cancels the pending lookup and schedules a new one 1.5 s later.
                    // Keys typed at 0 s, 0.4 s and 0.9 s therefore produce a single lookup at 2.4
                    // s.
                    this.handler.postDelayed(this.workRunnable, 1500L);
                    return;
                }
                // An emptied field triggers no lookup and falls straight to the invalid state.
                DormantCustomersDeliveryMan.this.setButtonDisable();
            }
        });
        this.btnSubmitRequest = (Button) findViewById(R.id.btn_submit_request);
        // Submit starts disabled and only a successful lookup enables it. Every edit disables it
        // again.
        this.btnSubmitRequest.setEnabled(false);
        this.btnSubmitRequest.setAlpha(0.5f);
        this.btnSubmitRequest.setClickable(false);
        this.btnSubmitRequest.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DormantCustomersDeliveryMan.this.inputconsumerNo = DormantCustomersDeliveryMan.this.consumerNo.getText().toString();
                String customer_mob_no = DormantCustomersDeliveryMan.this.et_add_mob_no.getText().toString().trim();
                String comment = DormantCustomersDeliveryMan.this.et_add_comment.getText().toString();
                // An empty mobile number is allowed, and 10 or more characters pass. Only lengths
                // 1 to 9 are rejected: "98765" stops here, while "" and "9876543210" go on.
                if (customer_mob_no.length() > 0 && customer_mob_no.length() < 10) {
                    DormantCustomersDeliveryMan.this.et_add_mob_no.requestFocus();
                    DormantCustomersDeliveryMan.this.et_add_mob_no.setError(DormantCustomersDeliveryMan.this.getString(R.string.enter_valid_consumer_no));
                } else if (Util.isDeviceOnline(DormantCustomersDeliveryMan.this)) {
                    DormantCustomersDeliveryMan.this.submitServiceRequest(DormantCustomersDeliveryMan.this.imageStr, DormantCustomersDeliveryMan.this.inputconsumerNo, DormantCustomersDeliveryMan.this.pmuPosition, comment, customer_mob_no);
                } else {
                    // Offline: store the survey locally
                    new SurveyOfDormantCustomer(DormantCustomersDeliveryMan.this.imageStr, ""+(DormantCustomersDeliveryMan.this.pmuPosition+1), DormantCustomersDeliveryMan.this.inputconsumerNo, "bpcl_DormantCustomersDeliveryMan", DormantCustomersDeliveryMan.this.fromIntent, customer_mob_no, comment, DormantCustomersDeliveryMan.this.pmu, DormantCustomersDeliveryMan.this.pmuContent).save();
                    // The offline record stores the spinner position one-based, as the online
                    // request does, together with the act name, pmu and pmuContent, so the same
                    // survey can be sent later.
                    Intent intent = Util.displayDeshBoard(DormantCustomersDeliveryMan.this, PrefUtil.getString("user_type"));
                    // Activities above the user's existing home screen are finished instead of
                    // a second one being stacked.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The dialog shows the local-save message and carries the intent that leads
                    // back to the home screen.
                    new ViewDialog().showDialog(DormantCustomersDeliveryMan.this,  DormantCustomersDeliveryMan.this.getResources().getString(R.string.local_update_message), intent);
                }
            }
        });
        this.img_captured.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the camera is offered as a source. The callback receives either a bitmap or
                // an error.
                PickImageDialog.build(new PickSetup().setPickTypes(EPickType.CAMERA)).setOnPickResult(new IPickResult() {
                    public void onPickResult(PickResult pickResult) {
                        if (pickResult.getError() == null) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // The photo is JPEG-compressed at quality 65 and decoded again, and
                            // getStringImage compresses that result a second time. The uploaded
                            // string is therefore a twice-encoded JPEG, while the view ends up
                            // showing the original bitmap.
                            pickResult.getBitmap().compress(Bitmap.CompressFormat.JPEG, 65, stream);
                            byte[] data = stream.toByteArray();
                            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, null);
                            DormantCustomersDeliveryMan.this.img_captured.setVisibility(View.VISIBLE);
                            DormantCustomersDeliveryMan.this.img_captured.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            DormantCustomersDeliveryMan.this.img_captured.setImageBitmap(bitmap);
                            DormantCustomersDeliveryMan.this.imageStr = DormantCustomersDeliveryMan.this.getStringImage(bitmap);
                            DormantCustomersDeliveryMan.this.img_captured.setImageBitmap(pickResult.getBitmap());
                            return;
                        }
                        // On error imageStr is left unchanged, so an earlier photo, if any, is
                        // still the one submitted.
                        Toast.makeText(DormantCustomersDeliveryMan.this, pickResult.getError().getMessage(), Toast.LENGTH_LONG).show();
                    }
                }).show(DormantCustomersDeliveryMan.this);
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The translucent-status flag is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
            // set, which setStatusBarColor needs in order to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        // Entry animation, paired with the exit animation set in onPause.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }

    /**
     * Posts the typed number to the server and applies the answer to the form: on success it shows
     * the valid label, the consumer card and the PMUY-dependent spinner list and enables submit;
     * on failure it hides the card, disables submit and shows the server's message. A progress
     * dialog stays up until a response or error arrives.
     */
    final void getConsumerValidationInfoFromServer() {
        Util.showProDialog(this);
        // LinkedHashMap keeps the keys in the order they are put, so Util.make_Web_request
        // receives them as act, dist_code, user_token, consumer_no.
        final Map<String, String> paramMap = new LinkedHashMap();
        paramMap.put("act", "bpcl_GetDormantCustomerDetails");
        paramMap.put("dist_code", PrefUtil.getString("dist_code"));
        paramMap.put("user_token", PrefUtil.getString("user_token"));
        paramMap.put("consumer_no", this.consumerNo.getText().toString());
        // The request is a POST to Util.BASEURL whose only form field is datacontent, built in
        // getParams below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL, new Response.Listener<String>() {
            public void onResponse(String response) {
                Util.dimissProDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Only the exact status "SUCCESS" counts as valid. Any other value takes the
                    // failure path after this block.
                    if (jObj.getString("responsestatus").equals("SUCCESS")) {
                        DormantCustomersDeliveryMan.this.tv_valid_consumer.setText("Valid");
                        DormantCustomersDeliveryMan.this.tv_valid_consumer.setTextColor(DormantCustomersDeliveryMan.this.getResources().getColor(R.color.green_temp));
                        DormantCustomersDeliveryMan.this.btnSubmitRequest.setEnabled(true);
                        DormantCustomersDeliveryMan.FLAG_VALID_CONSUMER = true;
                        DormantCustomersDeliveryMan.this.btnSubmitRequest.setAlpha(1.0f);
                        DormantCustomersDeliveryMan.this.btnSubmitRequest.setClickable(true);
                        DormantCustomersDeliveryMan.this.card_consumer_info.setVisibility(View.VISIBLE);
                        // On success "result" must be an object with consumerName,
                        // consumerAddress, mobileNumber1 and PMUY. If one is missing, the
                        // JSONException is only printed.
                        JSONObject description = (JSONObject) jObj.get("result");
                        DormantCustomersDeliveryMan.this.comdel_det_consumer_name.setText(description.getString("consumerName"));
                        DormantCustomersDeliveryMan.this.comdel_det_consumer_address.setText(description.getString("consumerAddress"));
                        DormantCustomersDeliveryMan.this.comdel_det_consumer_phone.setText(description.getString("mobileNumber1"));
                        // Any PMUY value other than the exact string "NON-PMUY" is treated as
                        // PMUY. Setting a new adapter fires onItemSelected, which refreshes
                        // pmuContent and pmuPosition from the new list.
                        if (description.getString("PMUY").equals("NON-PMUY")) {
                            DormantCustomersDeliveryMan.this.pmu = "NON-PMUY";
                            ArrayAdapter<CharSequence> staticAdapter = ArrayAdapter.createFromResource(DormantCustomersDeliveryMan.this, R.array.Non_PMUY_Customer, R.layout.spinner_item);
                            staticAdapter.setDropDownViewResource(R.layout.spinner_item);
                            DormantCustomersDeliveryMan.this.spinnerServiceType.setAdapter(staticAdapter);
                            return;
                        }
                        DormantCustomersDeliveryMan.this.pmu = "PMUY";
                        ArrayAdapter<CharSequence> staticAdapter2 = ArrayAdapter.createFromResource(DormantCustomersDeliveryMan.this, R.array.PMUY_customer, R.layout.spinner_item);
                        staticAdapter2.setDropDownViewResource(R.layout.spinner_item);
                        DormantCustomersDeliveryMan.this.spinnerServiceType.setAdapter(staticAdapter2);
                        return;
                    }
                    // Failure resets the same state that setButtonDisable resets and additionally
                    // loads a separate spinner list.
                    DormantCustomersDeliveryMan.FLAG_VALID_CONSUMER = false;
                    DormantCustomersDeliveryMan.this.card_consumer_info.setVisibility(View.GONE);
                    DormantCustomersDeliveryMan.this.btnSubmitRequest.setEnabled(false);
                    DormantCustomersDeliveryMan.this.btnSubmitRequest.setAlpha(0.5f);
                    DormantCustomersDeliveryMan.this.btnSubmitRequest.setClickable(false);
                    DormantCustomersDeliveryMan.this.tv_valid_consumer.setVisibility(View.VISIBLE);
                    DormantCustomersDeliveryMan.this.tv_valid_consumer.setText("Invalid");
                    DormantCustomersDeliveryMan.this.tv_valid_consumer.setTextColor(DormantCustomersDeliveryMan.this.getResources().getColor(R.color.text_color_red));
                    ArrayAdapter<CharSequence> staticAdapter3 = ArrayAdapter.createFromResource(DormantCustomersDeliveryMan.this, R.array.Non_PMUY_Customer_null, R.layout.spinner_item);
                    staticAdapter3.setDropDownViewResource(R.layout.spinner_item);
                    DormantCustomersDeliveryMan.this.spinnerServiceType.setAdapter(staticAdapter3);
                    // On failure "result" is expected to be an object holding user_message.
                    // Without it, the exception is printed after the form has already been reset
                    // to invalid.
                    JSONObject errorresponce = jObj.getJSONObject("result");
                    Util.showError(DormantCustomersDeliveryMan.this, errorresponce.getString("user_message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Every Volley failure, whatever its cause, shows the same timeout message.
            public void onErrorResponse(VolleyError error) {
                Util.dimissProDialog();
                Util.showError(DormantCustomersDeliveryMan.this, DormantCustomersDeliveryMan.this.getString(R.string.volly_timeout));
            }
        }) {
            // Volley calls this when building the body, so the whole paramMap travels encoded
            // inside one datacontent value.
            protected Map<String, String> getParams() {
                Map<String, String> params = new LinkedHashMap();
                params.put("datacontent", Util.make_Web_request(paramMap));
                return params;
            }
        };
        RequestQueue requestQueue = AppController.getRequestQueue(this);
        // Timeout of 20000 ms with 0 retries means one attempt. The backoff multiplier has no
        // effect when there are no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Performs a blocking GET and returns the body as text. It returns null for any status other
     * than 200 or on an IOException, so it must run off the main thread, as LongOperation does.
     */
    private String getDataFromUrl(String demoIdUrl) {
        String result = null;
        String reason = "";
        try {
            URLConnection conn = new URL(demoIdUrl).openConnection();
            // The cast requires an https URL. Any other scheme gives a different connection type
            // and a ClassCastException, which the IOException catch does not handle.
            HttpsURLConnection httpConn = (HttpsURLConnection) conn;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            int resCode = httpConn.getResponseCode();
            if (resCode == HttpURLConnection.HTTP_OK) {
                InputStream in = httpConn.getInputStream();
                // The body is decoded as ISO-8859-1 with an 8-character reader buffer.
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    // readLine strips line endings and "\n" is appended to each line. Lines "a"
                    // and "b" become "a\nb\n", so the result always ends with a newline when it is
                    // not empty.
                    sb.append(line).append("\n");
                }
                in.close();
                result = sb.toString();
            } else {
                String s = reason + resCode;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Runs getDataFromUrl in the background and applies a retCode-based validity result to the
     * form on the UI thread, with its own progress wheel.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {
        private LongOperation() {
        }

        protected String doInBackground(String... params) {
            // params[0] is the URL to fetch. Any further arguments are ignored.
            return DormantCustomersDeliveryMan.this.getDataFromUrl(params[0]);
        }

        protected void onPostExecute(String result) {
            try {
                DormantCustomersDeliveryMan.this.progressWheel.setVisibility(View.GONE);
                // A null result, meaning a failed or non-200 fetch, shows a generic error and
                // leaves the validity state unchanged.
                if (result != null) {
                    JSONObject response = new JSONObject(result);
                    // Only a retCode of exactly "0" counts as valid.
                    if (response.getString("retCode").equals("0")) {
                        DormantCustomersDeliveryMan.this.btnSubmitRequest.setEnabled(true);
                        DormantCustomersDeliveryMan.FLAG_VALID_CONSUMER = true;
                        DormantCustomersDeliveryMan.this.btnSubmitRequest.setAlpha(1.0f);
                        DormantCustomersDeliveryMan.this.btnSubmitRequest.setClickable(true);
                        DormantCustomersDeliveryMan.this.tv_valid_consumer.setVisibility(View.VISIBLE);
                        DormantCustomersDeliveryMan.this.tv_valid_consumer.setText("Valid");
                        DormantCustomersDeliveryMan.this.tv_valid_consumer.setTextColor(DormantCustomersDeliveryMan.this.getResources().getColor(R.color.green_temp));
                        DormantCustomersDeliveryMan.this.card_consumer_info.setVisibility(View.VISIBLE);
                        DormantCustomersDeliveryMan.this.comdel_det_consumer_name.setText(response.getString("consumerName"));
                        DormantCustomersDeliveryMan.this.comdel_det_consumer_phone.setText(response.getString("consumerAddress"));
                        // This path always loads the Non_PMUY_Customer list and never sets pmu.
                        ArrayAdapter<CharSequence> staticAdapter = ArrayAdapter.createFromResource(DormantCustomersDeliveryMan.this, R.array.Non_PMUY_Customer, R.layout.spinner_item);
                        staticAdapter.setDropDownViewResource(R.layout.spinner_item);
                        DormantCustomersDeliveryMan.this.spinnerServiceType.setAdapter(staticAdapter);
                        return;
                    }
                    DormantCustomersDeliveryMan.FLAG_VALID_CONSUMER = false;
                    DormantCustomersDeliveryMan.this.card_consumer_info.setVisibility(View.GONE);
                    DormantCustomersDeliveryMan.this.btnSubmitRequest.setEnabled(false);
                    DormantCustomersDeliveryMan.this.btnSubmitRequest.setAlpha(0.5f);
                    DormantCustomersDeliveryMan.this.btnSubmitRequest.setClickable(false);
                    DormantCustomersDeliveryMan.this.tv_valid_consumer.setVisibility(View.VISIBLE);
                    DormantCustomersDeliveryMan.this.tv_valid_consumer.setText("Invalid");
                    DormantCustomersDeliveryMan.this.tv_valid_consumer.setTextColor(DormantCustomersDeliveryMan.this.getResources().getColor(R.color.text_color_red));
                    response.getString("retMsg");
                    return;
                }
                Util.showError(DormantCustomersDeliveryMan.this,"BPCL Consumer validation is not working. Try Again! ");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Shows the wheel and hides the validity label until onPostExecute sets it again.
         */
        protected void onPreExecute() {
            DormantCustomersDeliveryMan.this.progressWheel.setVisibility(View.VISIBLE);
            DormantCustomersDeliveryMan.this.tv_valid_consumer.setVisibility(View.GONE);
        }

        protected void onProgressUpdate(Void... values) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Exit animation, paired with the entry animation applied in onCreate.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    /**
     * Sends the survey to the server. Success shows the server's message and returns to the home
     * screen, while failure shows the server's error message. The progress dialog is dismissed in
     * both listeners.
     */
    private void submitServiceRequest(String imageStr, String inputconsumerNo, int pmuPosition, String comment, String customer_mob_no) {
        Util.showProDialog(this);
        // A HashMap does not keep insertion order, unlike the LinkedHashMap used for the lookup.
        final Map<String, String> paramMap = new HashMap();
        paramMap.put("act", "bpcl_GetSurveyDormantCustomer");
        paramMap.put("user_token", PrefUtil.getString("user_token"));
        // The consumer number and image are read from the fields, which the submit click sets just
        // before calling here, so they match the parameters passed.
        paramMap.put("consumer_no", this.inputconsumerNo);
        paramMap.put("img_dormant", this.imageStr);
        paramMap.put("comment", comment);
        // The spinner index is sent one-based: the first item, at index 0, is sent as "1".
        paramMap.put("pmu_value", "" + (pmuPosition + 1));
        paramMap.put("pmu", this.pmu);
        paramMap.put("customer_mob_no", customer_mob_no);
        paramMap.put("pmuContent", this.pmuContent);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL, new Response.Listener<String>() {
            public void onResponse(String response) {
                Util.dimissProDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.getString("responsestatus").equals("SUCCESS")) {
                        // On success "result" is an array, and only its first element's
                        // user_message is used.
                        JSONArray jsonArray = jObj.getJSONArray("result");
                        JSONObject resultObj = jsonArray.getJSONObject(0);
                        Snackbar.make(DormantCustomersDeliveryMan.this.consumerNo,resultObj.getString("user_message"),Snackbar.LENGTH_LONG).show();
                        Intent intent = Util.displayDeshBoard(DormantCustomersDeliveryMan.this, PrefUtil.getString("user_type"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The Snackbar and the dialog show the same message. The dialog's intent
                        // returns to the user's own home screen with CLEAR_TOP.
                        new ViewDialog().showDialog(DormantCustomersDeliveryMan.this, resultObj.getString("user_message"), intent);
                        return;
                    }
                    // On failure "result" is an object, not an array as on success.
                    JSONObject errorObj = jObj.getJSONObject("result");
                    Util.showError(DormantCustomersDeliveryMan.this, errorObj.getString("user_message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // As in the lookup, every Volley failure shows the timeout message.
            public void onErrorResponse(VolleyError error) {
                Util.dimissProDialog();
                Util.showError(DormantCustomersDeliveryMan.this, DormantCustomersDeliveryMan.this.getString(R.string.volly_timeout));
            }
        }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                params.put("datacontent", Util.make_Web_request(paramMap));
                return params;
            }
        };
        RequestQueue requestQueue = AppController.getRequestQueue(this);
        // One attempt with a 20-second timeout. The submission is not retried.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * The bitmap is compressed as JPEG at quality 65. Base64.DEFAULT wraps lines with "\n".
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 65, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Puts the form into the invalid state: card hidden, red "Invalid" label shown, submit
     * disabled and greyed, and the static flag cleared. Only the spinner is left as it was.
     */
    public void setButtonDisable() {
        this.card_consumer_info.setVisibility(View.GONE);
        FLAG_VALID_CONSUMER = false;
        this.tv_valid_consumer.setVisibility(View.VISIBLE);
        this.btnSubmitRequest.setEnabled(false);
        this.btnSubmitRequest.setAlpha(0.5f);
        this.btnSubmitRequest.setClickable(false);
        this.tv_valid_consumer.setText("Invalid");
        this.tv_valid_consumer.setTextColor(getResources().getColor(R.color.text_color_red));
    }
}

/*
 * Lets a user report safety risks for one consumer number. The number either arrives with a
 * passed-in cash memo object or is typed and checked by a server lookup, and only that object or a
 * successful lookup unblocks the submit button. The user ticks one or more of five risk types, may
 * add a comment and a camera photo kept as Base64 text in imageStr, and submits. Online, the
 * report is posted with Volley; offline, it is saved as a PendingSefetyRisk and a dialog leads
 * back to the dashboard. The lookup, the text watcher and setButtonDisable share the submit button
 * state and FLAG_VALID_CONSUMER.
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
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.prirerio.bpcldistributorapp.model.CashMemoModel;
import com.prirerio.bpcldistributorapp.model.PendingSefetyRisk;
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

public class ReportSafetyRisk extends AppCompatActivity{

    EditText consumerNo;
    CheckBox chk_box1, chk_box2, chk_box3, chk_box4, chk_box5;
    TextView tv_valid_consumer,comdel_det_consumer_name,comdel_det_consumer_phone;
    Button btnSubmitRequest;
    private ProgressBar progressWheel;
    private final static int CAMERA_REQUEST = 1888;
    private ImageView img_captured;
    EditText et_add_comment;
    /**
     * Base64 JPEG of the last captured photo; it stays null until a photo is taken, and submission
     * passes whatever it holds at that moment.
     */
    public String imageStr;
    /**
     * Consumer number as read from the field at the moment submit is pressed.
     */
    String inputconsumerNo;
    SharedPreferences pref;
    CardView card_consumer_info;
    /**
     * Set for a consumer number passed in with the intent or validated by a server lookup of this
     * instance; onCreate reads it to start submit enabled or blocked.
     */
    private boolean FLAG_VALID_CONSUMER = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_safety_risk);
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        img_captured = (ImageView) findViewById(R.id.serviceImageOne);
        img_captured.setVisibility(View.VISIBLE);
        et_add_comment = (EditText) findViewById(R.id.et_add_comment);
        consumerNo = (EditText) findViewById(R.id.ed_consumer_no);
        chk_box1 = (CheckBox) findViewById(R.id.chk_box1);
        chk_box2 = (CheckBox) findViewById(R.id.chk_box2);
        chk_box3 = (CheckBox) findViewById(R.id.chk_box3);
        chk_box4 = (CheckBox) findViewById(R.id.chk_box4);
        chk_box5 = (CheckBox) findViewById(R.id.chk_box5);


       // Labels come from the sefety_risk string array, which must hold at least five entries; the
       // same label text is later joined into the risk type sent or stored, so renaming an entry
       // changes what is reported.
       chk_box1.setText(getResources().getStringArray(R.array.sefety_risk)[0]);
        chk_box2.setText(getResources().getStringArray(R.array.sefety_risk)[1]);
        chk_box3.setText(getResources().getStringArray(R.array.sefety_risk)[2]);
        chk_box4.setText(getResources().getStringArray(R.array.sefety_risk)[3]);
        chk_box5.setText(getResources().getStringArray(R.array.sefety_risk)[4]);

        card_consumer_info = (CardView) findViewById(R.id.card_consumer_info);
        tv_valid_consumer = (TextView) findViewById(R.id.tv_valid_consumer);
        comdel_det_consumer_name = (TextView) findViewById(R.id.comdel_det_consumer_name);
        comdel_det_consumer_phone = (TextView) findViewById(R.id.comdel_det_consumer_phone);
        progressWheel = (ProgressBar) findViewById(R.id.progressWheel);
        // Pressing Done starts a lookup for a non-empty number and hides the keyboard either way;
        // returning true consumes the action so the editor's default handling does not also run.
        consumerNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (consumerNo.getText().toString().length()>0){
                        getConsumerValidationInfoFromServer();
                    }
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    }
                    return true;
                }
                return false;
            }
        });

        consumerNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Length before each edit, compared in afterTextChanged to tell deletions from
                // insertions.
                mPreviousLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Main-thread handler, so the delayed lookup touches views on the UI thread;
            // workRunnable keeps the queued lookup so a newer deletion can cancel it.
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable workRunnable;

            @Override
            public void afterTextChanged(Editable s) {


                // For example, going from 8 to 7 characters sets mBackSpace, while going from 7 to
                // 8, or replacing one character with one, clears it.
                mBackSpace = mPreviousLength > s.length();
                // A number the user edits is not validated until a lookup says so; the number
                // set from the intent is not an edit (the field has no focus then).
                if (consumerNo.hasFocus()) {
                    btnSubmitRequest.setEnabled(false);
                    btnSubmitRequest.setAlpha(0.5f);
                    btnSubmitRequest.setClickable(false);
                }

                // Revalidate (debounced) only when characters were deleted
                if(mBackSpace)
                {
                    if (consumerNo.getText().toString().length() > 0) {
                        // Debounce: each deletion cancels the queued lookup and queues a new one,
                        // so deleting three characters quickly sends a single lookup 500 ms after
                        // the last key.
                        handler.removeCallbacks(workRunnable);
                        workRunnable = () -> getConsumerValidationInfoFromServer();
                        handler.postDelayed(workRunnable, 500 /*delay*/);

                    } else {
                        // Deleting down to an empty field marks the consumer invalid at once,
                        // without any server call.
                        setButtonDisable();

                    }
                }

            }
        });


        // Leaving the field with text in it also revalidates, which covers typed numbers, since
        // insertions alone never trigger a lookup.
        consumerNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (consumerNo.getText().toString().length() > 0) {
                        getConsumerValidationInfoFromServer();
                    }
                }
            }
        });
        // Looked up before the intent number is set below, since that setText runs the text
        // watcher, which can use btnSubmitRequest.
        btnSubmitRequest = (Button) findViewById(R.id.btn_submit_request);
        // A passed-in cash memo marks the number valid without a lookup and makes the field
        // unfocusable so it cannot be edited; because the field has no focus during this setText,
        // the watcher leaves submit enabled.
        CashMemoModel cashMemoModel = (CashMemoModel) getIntent().getSerializableExtra("cashmemoObject");
        if (cashMemoModel != null) {
            FLAG_VALID_CONSUMER = true;
            consumerNo.setText(cashMemoModel.getConsumerNo());
            consumerNo.setActivated(false);
            consumerNo.setFocusable(false);
        }

        // Unless the passed-in object marked the number valid, submitting starts out blocked until
        // a server lookup succeeds.
        if (!FLAG_VALID_CONSUMER) {
            btnSubmitRequest.setEnabled(false);
            btnSubmitRequest.setAlpha(0.5f);
            btnSubmitRequest.setClickable(false);
        }

        btnSubmitRequest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputconsumerNo = consumerNo.getText().toString();
                // strType starts as one space and gains "label," for each ticked box; for example,
                // ticking boxes labelled Leak and Hose gives " Leak,Hose,", so a length of 1 means
                // nothing was ticked.
                String strType = " ";
                if (chk_box1.isChecked()){
                    strType = strType+chk_box1.getText().toString()+",";
                }if (chk_box2.isChecked()){
                    strType = strType+chk_box2.getText().toString()+",";
                }if (chk_box3.isChecked()){
                    strType = strType+chk_box3.getText().toString()+",";
                }if (chk_box4.isChecked()){
                    strType = strType+chk_box4.getText().toString()+",";
                }if (chk_box5.isChecked()){
                    strType = strType+chk_box5.getText().toString()+",";
                }
                if (strType.length() <= 1)
                {
                   Util.showError(ReportSafetyRisk.this,"Select at least 1 safety risk type");
                }else{
                    // Only connectivity picks the path; FLAG_VALID_CONSUMER is not checked here,
                    // so validity is enforced only through the button being unclickable while
                    // invalid.
                    if (Util.isDeviceOnline(ReportSafetyRisk.this)) {
                        submitServiceRequest(imageStr, inputconsumerNo,strType, et_add_comment.getText().toString());

                    } else {
                        // Offline path: the report is stored locally with what the online path sends.
                        PendingSefetyRisk pSrisk = new PendingSefetyRisk(imageStr,strType,inputconsumerNo,"bpcl_reportsafetyrisk",
                                et_add_comment.getText().toString().length()>0? et_add_comment.getText().toString():" ");
                        pSrisk.save();
                        // With FLAG_ACTIVITY_CLEAR_TOP, if the dashboard is already in the task,
                        // the screens above it, this one included, are closed when it is started.
                        Intent intent = new Intent(ReportSafetyRisk.this, DeliveryManDashboard.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ViewDialog alert = new ViewDialog();
                        alert.showDialog(ReportSafetyRisk.this, getResources().getString(R.string.local_update_message), intent);
                    }

                }
            }
        });

        img_captured.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera-only picker. On success, the photo is JPEG-compressed at quality 65 and
                // decoded back for the preview, and imageStr is built from that decoded bitmap,
                // which compresses it a second time at the same quality. On error, the library's
                // message is shown in a toast and imageStr keeps its previous value.
                PickImageDialog.build(new PickSetup().setPickTypes(EPickType.CAMERA))
                        .setOnPickResult(new IPickResult() {
                            @Override
                            public void onPickResult(PickResult r) {
                                if (r.getError() == null) {
                                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                    r.getBitmap().compress(Bitmap.CompressFormat.JPEG, 65, bytes);
                                    byte[] byteArray = bytes.toByteArray();
                                    Bitmap photo = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                                    img_captured.setVisibility(View.VISIBLE);
                                    img_captured.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
                                    img_captured.setImageBitmap(photo);
                                    imageStr = getStringImage(photo);
                                    img_captured.setImageBitmap(r.getBitmap());
                                } else {
                                    //Handle possible errors
                                    Toast.makeText(ReportSafetyRisk.this, r.getError().getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }).show(ReportSafetyRisk.this);
            }
        });
        // setStatusBarColor exists only from API 21, hence the version check; translucent status
        // is cleared and system bar backgrounds drawn so that the color can show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        // Custom enter animation for this screen; onPause sets the matching exit pair.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);

    }

    /**
     * Shared with the text watcher: mPreviousLength is written before each change and compared in
     * afterTextChanged to set mBackSpace.
     */
    boolean mBackSpace;
    int mPreviousLength;


    /**
     * Posts the consumer number to the server and enables or disables submission based on the
     * reply.
     */
    final void getConsumerValidationInfoFromServer() {


        // LinkedHashMap keeps insertion order, so the fields reach Util.make_Web_request in the
        // order they are put here.
        final Map<String, String> paramMap = new LinkedHashMap<>();

        paramMap.put("act", "bpcl_GetDormantCustomerDetails");
        paramMap.put("dist_code", PrefUtil.getString("dist_code"));
        paramMap.put("user_token", PrefUtil.getString("user_token"));
        paramMap.put("consumer_no", consumerNo.getText().toString().trim());

        // The wheel shows and the old Valid/Invalid label hides until a reply or an error arrives.
        progressWheel.setVisibility(View.VISIBLE);
        tv_valid_consumer.setVisibility(View.GONE);
        // Initialize a new StringRequest
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        Log.d("response", result);
                        try {
                            // Hidden before parsing, so a malformed reply cannot leave the wheel
                            // spinning; a JSONException is only printed and leaves the button
                            // state as it was.
                            progressWheel.setVisibility(View.GONE);
                            if (result != null) {
                                JSONObject res = new JSONObject(result);
                                // The result object is read before the status check, so every
                                // reply, success or not, must carry it; on success it supplies the
                                // name and address, on failure the user_message shown to the user.
                                JSONObject response = res.getJSONObject("result");
                                if (res.getString("responsestatus").equals("SUCCESS")) {
                                    btnSubmitRequest.setEnabled(true);
                                    FLAG_VALID_CONSUMER = true;
                                    btnSubmitRequest.setAlpha(1.0f);
                                    btnSubmitRequest.setClickable(true);
                                    tv_valid_consumer.setVisibility(View.VISIBLE);
                                    tv_valid_consumer.setText("Valid");
                                    tv_valid_consumer.setTextColor(getResources().getColor(R.color.green_temp));
                                    card_consumer_info.setVisibility(View.VISIBLE);
                                    comdel_det_consumer_name.setText(response.getString("consumerName"));
                                    comdel_det_consumer_phone.setText(response.getString("consumerAddress"));

                                } else {
                                    FLAG_VALID_CONSUMER = false;
                                    card_consumer_info.setVisibility(View.GONE);
                                    btnSubmitRequest.setEnabled(false);
                                    btnSubmitRequest.setAlpha(0.5f);
                                    btnSubmitRequest.setClickable(false);
                                    tv_valid_consumer.setVisibility(View.VISIBLE);
                                    tv_valid_consumer.setText("Invalid");

                                    tv_valid_consumer.setTextColor(getResources().getColor(R.color.text_color_red));
                                   Util.showError(ReportSafetyRisk.this, response.getString("user_message"));

                                }


                            } else {
                                Util.showError(ReportSafetyRisk.this, "BPCL Consumer validation is not working. Try Again! ");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Failure also hides a progress dialog, although this lookup shows progressWheel
                // instead, which goes too.
                progressWheel.setVisibility(View.GONE);
                Util.dimissProDialog();
                Util.showError(ReportSafetyRisk.this, getString(R.string.volly_timeout));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new LinkedHashMap<>();
                params.put("datacontent", Util.make_Web_request(paramMap));
                return params;
            }
        };

        RequestQueue requestQueue = AppController.getRequestQueue(ReportSafetyRisk.this);
        // A 20 s timeout with zero retries means each lookup is tried once, and a server slower
        // than that yields the timeout message from the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }


    private String getDataFromUrl(String demoIdUrl) {
        String result = null;
        InputStream in = null;
        int resCode = -1;
        String error = "";

        try {
            URL url = new URL(demoIdUrl);
            URLConnection urlConn = url.openConnection();

            HttpsURLConnection httpsConn = (HttpsURLConnection) urlConn;

            httpsConn.setAllowUserInteraction(false);
            httpsConn.setInstanceFollowRedirects(true);
            httpsConn.setRequestMethod("GET");
            httpsConn.connect();
            resCode = httpsConn.getResponseCode();

            if (resCode == HttpURLConnection.HTTP_OK) {
                in = httpsConn.getInputStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }

                in.close();

                result = sb.toString();
            } else {
                error = error + resCode;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }


    /**
     * Shows the progress dialog and posts the report. On success, it shows the server's message in
     * a snackbar and in a dialog that leads to the dashboard. On a failure reply or network error,
     * it only shows the error and leaves the form filled, so the user can submit again.
     */
    private void submitServiceRequest(final String imageString, final String inputconsumerNo, final String safetyRiskType, final String comment) {
        Util.showProDialog(ReportSafetyRisk.this);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("act", "bpcl_reportsafetyrisk");
        paramMap.put("user_token", PrefUtil.getString("user_token"));
        paramMap.put("consumer_no", inputconsumerNo);
        paramMap.put("safety_risk_type", safetyRiskType);
        paramMap.put("img_safety_risk", imageString);
        // A blank comment is sent as a single space, the same value the offline path stores.
        paramMap.put("comment", et_add_comment.getText().toString().length()>0? et_add_comment.getText().toString():" ");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed first, so a reply that fails to parse still closes the dialog; the
                // JSONException is only printed.
                Util.dimissProDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Success and failure replies differ in shape: on success, result is an array
                    // whose first element carries user_message; otherwise, result is an object.
                    if (jObj.getString("responsestatus").equals("SUCCESS")) {
                        JSONArray jsonArray = jObj.getJSONArray("result");
                        JSONObject resultObj = jsonArray.getJSONObject(0);
                        Snackbar.make(consumerNo, resultObj.getString("user_message"), Snackbar.LENGTH_LONG).show();
                        Intent intent = new Intent(ReportSafetyRisk.this, DeliveryManDashboard.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ViewDialog alert = new ViewDialog();
                        alert.showDialog(ReportSafetyRisk.this, resultObj.getString("user_message"), intent);
                    } else {
                        JSONObject errorObj = jObj.getJSONObject("result");
                        Util.showError(ReportSafetyRisk.this, errorObj.getString("user_message"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Util.dimissProDialog();
                Util.showError(ReportSafetyRisk.this, getString(R.string.volly_timeout));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("datacontent", Util.make_Web_request(paramMap));
                return params;
            }
        };

        RequestQueue requestQueue = AppController.getRequestQueue(ReportSafetyRisk.this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Compresses the bitmap to JPEG at quality 65 and returns it Base64-encoded; Base64.DEFAULT
     * wraps long output with line breaks, so the string contains newlines.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 65, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    private class LongOperation extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... params) {
            return getDataFromUrl(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                progressWheel.setVisibility(View.GONE);
                if (result != null) {
                    JSONObject response = new JSONObject(result);
                    if (response.getString("retCode").equals("0")) {
                        btnSubmitRequest.setEnabled(true);
                        FLAG_VALID_CONSUMER = true;
                        btnSubmitRequest.setAlpha(1.0f);
                        btnSubmitRequest.setClickable(true);
                        tv_valid_consumer.setVisibility(View.VISIBLE);
                        tv_valid_consumer.setText("Valid");
                        tv_valid_consumer.setTextColor(getResources().getColor(R.color.green_temp));
                        card_consumer_info.setVisibility(View.VISIBLE);
                        comdel_det_consumer_name.setText(response.getString("consumerName"));
                        comdel_det_consumer_phone.setText(response.getString("consumerAddress"));

                    } else {
                        FLAG_VALID_CONSUMER = false;
                        card_consumer_info.setVisibility(View.GONE);
                        btnSubmitRequest.setEnabled(false);
                        btnSubmitRequest.setAlpha(0.5f);
                        btnSubmitRequest.setClickable(false);
                        tv_valid_consumer.setVisibility(View.VISIBLE);
                        tv_valid_consumer.setText("Invalid");

                        tv_valid_consumer.setTextColor(getResources().getColor(R.color.text_color_red));

                        response.getString("retMsg");
                    }


                } else {
                    Util.showError(ReportSafetyRisk.this, "BPCL Consumer validation is not working. Try Again! ");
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
     * Forces the invalid state: hides consumer details, clears the flag, and dims and blocks the
     * submit button.
     */
    public void setButtonDisable() {
        // Called from the text watcher when deletions empty the field, so Invalid shows without
        // any server call.
        card_consumer_info.setVisibility(View.GONE);
        FLAG_VALID_CONSUMER = false;
        tv_valid_consumer.setVisibility(View.VISIBLE);
        btnSubmitRequest.setEnabled(false);
        btnSubmitRequest.setAlpha(0.5f);
        btnSubmitRequest.setClickable(false);
        tv_valid_consumer.setText("Invalid");
        tv_valid_consumer.setTextColor(getResources().getColor(R.color.text_color_red));

    }
}

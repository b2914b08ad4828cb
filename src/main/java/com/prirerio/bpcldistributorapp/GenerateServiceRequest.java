/*
 * Screen for raising a service request against a consumer number. The number typed into the
 * consumer field is checked with the server on edits, on focus loss, on the Done key and on
 * spinner changes, and a successful answer fills the consumer fields and enables the submit
 * button. The spinner choice decides which extra card is shown and which submit method runs:
 * position 0 books a refill, 5 asks for a mobile change with a photo, 6 asks for an address change
 * with a photo, and any other position sends a general request coded by
 * calculateServiceTypeMapping. Every server call is a Volley POST to Util.BASEURL whose parameters
 * are packed into one datacontent field. The calls share the static FLAG_VALID_CONSUMER and the
 * consumer_* strings stored by the lookup, and when the device is offline the request is saved as
 * a PendingServiceGenrateRequest instead of being sent.
 */
package com.prirerio.bpcldistributorapp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.prirerio.bpcldistributorapp.model.CashMemoModel;
import com.prirerio.bpcldistributorapp.model.PendingServiceGenrateRequest;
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
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that holds all the request state in its fields; the submit methods read consumer_name,
 * consumer_Address and consumer_mobile as they were left by the last lookup or by the intent
 * extra.
 */
public class GenerateServiceRequest extends AppCompatActivity {

    SharedPreferences pref;
    /**
     * Set in afterTextChanged to true when the edit made the text shorter than mPreviousLength,
     * which is how a deletion in the consumer field is detected.
     */
    boolean mBackSpace;
    String inputconsumerNo;
    /**
     * Length of the consumer field captured in beforeTextChanged, so afterTextChanged can compare
     * it against the new length.
     */
    int mPreviousLength;
    private static int RESULT_LOCATION = 1;
    public String latitude = "";
    public String longitude = "";
    /**
     * Gate for submitting: true only after a lookup answered SUCCESS, or briefly when a cash memo
     * is passed in. It is static, so its value is shared by every instance of this activity and
     * survives into the next one opened.
     */
    private static boolean FLAG_VALID_CONSUMER = false;
    Button btnSubmitRequest, btnMobileupload, btnAdressupload;
    Spinner spinnerServiceType;
    EditText ed_consumerNo, ed_current_adress, ed_new_adress, ed_old_mobile_no, ed_new_mobile_no, et_verificationCode;
    CardView card_consumer_info;
    ImageButton img_search_button;
    LinearLayout card_refill_request, pin_varification;
    LinearLayout card_mobile_no_change, card_address_change;
    TextView tv_last_delivery_date, tv_valid_consumer, tv_valid_consumer1;
    TextView comdel_det_consumer_name, comdel_det_consumer_phone, comdel_det_consumer_last_refill_date;
    TextView tv_upload_Adress_proof_msg, tv_upload_mobile_phone_msg;
    RelativeLayout otp_relativelayout;
    /**
     * Consumer details sent with every request; filled from the lookup response or from the cash
     * memo extra, and left empty until one of those runs.
     */
    String consumer_name = "", lastRefillDeliveryDate = "";
    String consumer_mobile = "";
    String consumer_Address = "";
    /**
     * Base64 JPEG of the photo taken for the mobile change and for the address change; an empty
     * string means no photo has been taken yet, and the submit methods refuse to send without one.
     */
    String mobileStringImage = "", addressStringImage = "";
    ImageView img_adress_upload, img_mobile_upload;
    /**
     * Spinner shown while the OTP request in Mobile_No_VerificationCode is in flight, separate
     * from progressWheel, which belongs to the consumer lookup.
     */
    private ProgressBar progressWheel1;
    /**
     * Holds the "otp" value returned by a successful Mobile_No_VerificationCode response.
     */
    String otp_varification;
    String New_Mobile_no;
    /**
     * Spinner shown while a consumer lookup is in flight; the lookup's response and error handlers
     * both hide it again.
     */
    private ProgressBar progressWheel;

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound first because every listener registered below reads or changes them, and
        // the intent handling further down calls setText, which already needs the text watcher in
        // place.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_service_request);
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        pin_varification = (LinearLayout) findViewById(R.id.pin_varification);
        et_verificationCode = (EditText) findViewById(R.id.et_verificationCode);
        et_verificationCode.requestFocus();
        img_adress_upload = (ImageView) findViewById(R.id.img_adress_upload);
        img_mobile_upload = (ImageView) findViewById(R.id.img_mobile_upload);
        ed_current_adress = (EditText) findViewById(R.id.ed_current_adress);
        ed_new_adress = (EditText) findViewById(R.id.ed_new_adress);
        ed_old_mobile_no = (EditText) findViewById(R.id.ed_old_mobile_no);
        ed_new_mobile_no = (EditText) findViewById(R.id.ed_new_mobile_no);
        tv_upload_mobile_phone_msg = (TextView) findViewById(R.id.tv_upload_mobile_phone_msg);
        tv_upload_Adress_proof_msg = (TextView) findViewById(R.id.tv_upload_Adress_proof_msg);
        otp_relativelayout = (RelativeLayout) findViewById(R.id.otp_relativelayout);
        btnAdressupload = (Button) findViewById(R.id.btnAdressupload);
        btnMobileupload = (Button) findViewById(R.id.btnMobileupload);
        img_search_button = (ImageButton) findViewById(R.id.img_search_button);
        card_refill_request = (LinearLayout) findViewById(R.id.card_refill_request);
        card_mobile_no_change = (LinearLayout) findViewById(R.id.card_mobile_no_change);
        card_address_change = (LinearLayout) findViewById(R.id.card_address_change);
        spinnerServiceType = (Spinner) findViewById(R.id.static_spinner);
        ed_consumerNo = (EditText) findViewById(R.id.ed_consumer_no);
        card_consumer_info = (CardView) findViewById(R.id.card_consumer_info);
        tv_valid_consumer = (TextView) findViewById(R.id.tv_valid_consumer);
        tv_valid_consumer1 = (TextView) findViewById(R.id.tv_valid_consumer1);
        comdel_det_consumer_name = (TextView) findViewById(R.id.comdel_det_consumer_name);
        comdel_det_consumer_phone = (TextView) findViewById(R.id.comdel_det_consumer_phone);
        comdel_det_consumer_last_refill_date = (TextView) findViewById(R.id.comdel_det_consumer_last_refill_date);
        // The OTP result label and the code field stay hidden until Mobile_No_VerificationCode
        // gets an answer.
        tv_valid_consumer1.setVisibility(View.GONE);
        et_verificationCode.setVisibility(View.GONE);
        progressWheel = (ProgressBar) findViewById(R.id.progressWheel);
        progressWheel1 = (ProgressBar) findViewById(R.id.progressWheel1);

        /**
         * Method to handle edit text done action for keyboard done button
         */
        ed_consumerNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done key is handled; the lookup runs here just for numbers of at most
                // eight characters, so a nine-character entry relies on the text watcher's lookup
                // instead.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (ed_consumerNo.getText().toString().length() <= 8)
                        getConsumerValidationInfoFromServer();

                    //For close soft keyboard on clicking enter key
                    View view = getCurrentFocus();
                    // getCurrentFocus can be null when nothing holds focus, so the keyboard is
                    // hidden only when there is a focused view to take the window token from.
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    }
                    // Returning true marks the Done action as consumed; other actions return false
                    // and keep their default handling.
                    return true;
                }
                return false;
            }
        });

        /**
         * To handle the text edit back space
         */
        ed_consumerNo.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any delete key event clears the state when the field is already empty, and
                // otherwise re-checks the number that remains.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (ed_consumerNo.getText().toString().equals("")) {
                        FLAG_VALID_CONSUMER = false;
                        // Clearing the field means there is no consumer, so the card is hidden and
                        // the submit button disabled at once, without waiting for a server answer.
                        setButtonDisable();

                    } else if (ed_consumerNo.getText().toString().length() > 0) {
                        getConsumerValidationInfoFromServer();
                    }

                }
                // Returning false lets the field carry out the delete itself; returning true would
                // swallow the key.
                return false;
            }
        });
        /**
         * Method that call when the text changes in edit text.
         */
        ed_consumerNo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An edited number is not valid until the lookup's answer says so
                FLAG_VALID_CONSUMER = false;
                // Lookups start once the text passes five characters. For example, typing seven
                // characters fires a request after the sixth and another after the seventh, each
                // one showing progressWheel again.
                if (s.toString().length() > 5) {
                    getConsumerValidationInfoFromServer();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Recorded before the change is applied, since by afterTextChanged the old length
                // is no longer visible.
                mPreviousLength = s.length();
            }

            @Override
            public void afterTextChanged(Editable s) {

                // A shorter text than before means characters were removed. For example, going
                // from 8 to 7 characters sets mBackSpace and triggers a new lookup, while going
                // from 1 to 0 characters disables the button instead.
                mBackSpace = mPreviousLength > s.length();
                if (mBackSpace) {
                    if (ed_consumerNo.getText().toString().length() > 0) {
                        getConsumerValidationInfoFromServer();
                    } else {
                        setButtonDisable();
                    }
                }
            }
        });
        /**
         * When focus changed in edit text
         */
        ed_consumerNo.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Gaining focus shows a toast and invalidates the consumer, so the button state
                // waits for the next lookup.
                if (hasFocus) {
                    Toast.makeText(getApplicationContext(), "got the focus", Toast.LENGTH_LONG).show();
                    FLAG_VALID_CONSUMER = false;
                } else {
                    // Losing focus also invalidates first, then asks the server about any
                    // non-empty number before closing the keyboard.
                    FLAG_VALID_CONSUMER = false;

                    //For call the validate api to get valid information.
                    if (ed_consumerNo.getText().toString().length() > 0) {
                        getConsumerValidationInfoFromServer();
                    }

                    //For close soft keyboard on moved from edit text.
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
        });
        btnSubmitRequest = (Button) findViewById(R.id.btn_submit_request);
        // Submit starts disabled and dimmed to half opacity; only a SUCCESS lookup brings it back
        // to full opacity and enables it.
        btnSubmitRequest.setEnabled(false);
        btnSubmitRequest.setAlpha((float) 0.5);

        //Consumer details passed in with the intent, if any
        CashMemoModel cashMemoModel = (CashMemoModel) getIntent().getSerializableExtra("cashmemoObject");
        // When a cash memo is passed in, its consumer number and details are used directly and the
        // field is made non-focusable, so no focus-driven lookup can start from it.
        if (cashMemoModel != null) {
            FLAG_VALID_CONSUMER = true;
            // The text watcher is already attached, so this setText runs onTextChanged: the flag
            // set just above goes back to false, and for a number longer than five characters a
            // lookup starts whose answer then decides the flag.
            ed_consumerNo.setText(cashMemoModel.getConsumerNo());
            ed_consumerNo.setActivated(false);
            ed_consumerNo.setFocusable(false);
            consumer_name = cashMemoModel.getConsumerName();
            consumer_Address = cashMemoModel.getConsumerAddress();
            consumer_mobile = cashMemoModel.getBookingMobileNo();
        }
        /**
         * When focus changed in edit text
         */
        ed_consumerNo.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                // On focus loss, any non-empty number is sent for validation.
                if (!hasFocus) {
                    if (ed_consumerNo.getText().toString().length() > 0) {
                        getConsumerValidationInfoFromServer();
                    }
                }
            }
        });
        // Spinner Array from resources.
        ArrayAdapter<CharSequence> staticAdapter = ArrayAdapter
                .createFromResource(this, R.array.request_array,
                        android.R.layout.simple_spinner_item);

        // Drop down layout style - list view with radio button
        staticAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinnerServiceType.setAdapter(staticAdapter);
        spinnerServiceType.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // A spinner change re-checks a typed number only when it is not already marked
                // valid, which avoids a second lookup after a successful one.
                if (ed_consumerNo.getText().toString().length() > 0) {
                    if (!FLAG_VALID_CONSUMER)
                        getConsumerValidationInfoFromServer();
                }
                // Item 5 of request_array is compared by its text, and the submit handler later
                // tests position 5, so both depend on that array keeping its order.
                if (spinnerServiceType.getSelectedItem().toString()
                        .equals(getResources().getStringArray(R.array.request_array)[5])) {
                    card_mobile_no_change.setVisibility(View.VISIBLE);
                    card_address_change.setVisibility(View.GONE);
                    card_refill_request.setVisibility(View.GONE);
                    // The photo button listener is set again on every selection of this item, and
                    // each new one replaces the one before it.
                    btnMobileupload.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Only the camera is offered as a source.
                            PickImageDialog.build(new PickSetup().setPickTypes(EPickType.CAMERA)).setOnPickResult(new IPickResult() {
                                @Override
                                public void onPickResult(PickResult pickResult) {
                                    if (pickResult.getError() == null) {

                                        // The photo is compressed to JPEG at quality 65 and
                                        // decoded back, so both the preview and the Base64 string
                                        // built by getStringImage come from the reduced-quality
                                        // image, even though getStringImage re-encodes it at
                                        // quality 100.
                                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                                        pickResult.getBitmap().compress(Bitmap.CompressFormat.JPEG, 65, out);
                                        byte[] byteArray = out.toByteArray();
                                        Bitmap photo = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                                        img_mobile_upload.setVisibility(View.VISIBLE);
                                        img_mobile_upload.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                        img_mobile_upload.setImageBitmap(photo);
                                        mobileStringImage = getStringImage(photo);
                                    } else {
                                        // A failed pick leaves any earlier image string as it was
                                        // and only shows the picker's error message.
                                        Toast.makeText(GenerateServiceRequest.this, pickResult.getError().getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }).show(GenerateServiceRequest.this);

                        }
                    });


                } else if (spinnerServiceType.getSelectedItem().toString()
                        .equals(getResources().getStringArray(R.array.request_array)[6])) {

                    // Item 6 shows the address card and hides the other two; its photo flow
                    // matches the mobile one but fills addressStringImage.
                    card_mobile_no_change.setVisibility(View.GONE);
                    card_address_change.setVisibility(View.VISIBLE);
                    card_refill_request.setVisibility(View.GONE);
                    btnAdressupload.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            PickImageDialog.build(new PickSetup().setPickTypes(EPickType.CAMERA)).setOnPickResult(new IPickResult() {
                                @Override
                                public void onPickResult(PickResult pickResult) {

                                    if (pickResult.getError() == null) {
                                        // Same compress-then-decode path as the mobile photo, at
                                        // quality 65 before getStringImage encodes it.
                                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                                        pickResult.getBitmap().compress(Bitmap.CompressFormat.JPEG, 65, out);
                                        byte[] byteArray = out.toByteArray();
                                        Bitmap photo = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                                        img_adress_upload.setVisibility(View.VISIBLE);
                                        img_adress_upload.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                        img_adress_upload.setImageBitmap(photo);
                                        addressStringImage = getStringImage(photo);
                                    } else {
                                        Toast.makeText(GenerateServiceRequest.this, pickResult.getError().getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }).show(GenerateServiceRequest.this);
                        }
                    });

                } else {

                    // Every other item hides all three cards, so those requests need no input
                    // beyond the consumer number.
                    card_refill_request.setVisibility(View.GONE);
                    card_address_change.setVisibility(View.GONE);
                    card_mobile_no_change.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // At this point the flag is true only if a cash memo was passed and its number was five
        // characters or shorter; otherwise the button stays disabled and is also made unclickable.
        if (!FLAG_VALID_CONSUMER) {
            btnSubmitRequest.setEnabled(false);
            btnSubmitRequest.setAlpha((float) 0.5);
            btnSubmitRequest.setClickable(false);
        }
        btnSubmitRequest.setOnClickListener(new OnClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {

                // Even an enabled button rechecks the flag, since edits and focus changes can
                // clear it without a new lookup having finished.
                if (!FLAG_VALID_CONSUMER) {
                    btnSubmitRequest.setEnabled(false);
                    btnSubmitRequest.setAlpha((float) 0.5);
                    Util.showError(GenerateServiceRequest.this, "Please validate Consumer No");
                } else {
                    inputconsumerNo = ed_consumerNo.getText().toString();
                    // When online, the selected position picks the sender: 5 is the mobile change,
                    // 6 the address change, 0 the refill booking, and any other position a general
                    // request with the mapped code.
                    if (Util.isDeviceOnline(GenerateServiceRequest.this)) {
                        // A NullPointerException from the mobile change path is caught and logged,
                        // so the screen stays open with no message.
                        if (spinnerServiceType.getSelectedItemPosition() == 5) {
                            try {
                                submitMobile_change_Request(inputconsumerNo);
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        } else if (spinnerServiceType.getSelectedItemPosition() == 6) {
                            submitAddress_change_Request(inputconsumerNo);
                        } else if (spinnerServiceType.getSelectedItemPosition() == 0) {
                            submitRefillBookingRequest(inputconsumerNo,
                                    calculateServiceTypeMapping(spinnerServiceType.getSelectedItem().toString()));
                        } else {
                            submitServiceRequest(inputconsumerNo, calculateServiceTypeMapping(spinnerServiceType.getSelectedItem()
                                    .toString()));
                        }
                    } else {
                        // Offline, only the consumer number and mapped service code are stored,
                        // with no photos or address fields. save() is called, and a dialog with
                        // local_update_message leads back to the dashboard.
                        PendingServiceGenrateRequest pendingServiceGenrateRequest =
                                new PendingServiceGenrateRequest(inputconsumerNo,
                                        calculateServiceTypeMapping(spinnerServiceType.getSelectedItem().toString()));
                        pendingServiceGenrateRequest.save();
                        // The dashboard Intent depends on the stored user_type; CLEAR_TOP makes
                        // that screen come forward and drops activities above it, this one
                        // included, if it is already in the stack.
                        Intent intent = Util.displayDeshBoard(GenerateServiceRequest.this, PrefUtil.getString("user_type"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ViewDialog alert = new ViewDialog();
                        alert.showDialog(GenerateServiceRequest.this, getResources().getString(R.string.local_update_message), intent);

                    }
                }
            }
        });
        Util.setStatusbar(GenerateServiceRequest.this);
        // Animation used when this screen opens; onPause sets the reverse pair for leaving.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }

    /**
     * Books a refill for the validated consumer. It sends the stored consumer details, the last
     * refill delivery date from the lookup, the stored latitude and longitude and the distributor
     * code, and the serviceType argument is not placed in the map.
     */
    private void submitRefillBookingRequest(final String inputconsumerNo, final String serviceType) {
        // The progress dialog is shown before the request and dismissed in both the response and
        // the error handler.
        Util.showProDialog(GenerateServiceRequest.this);
        final Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("act", "bpcl_RefillBooking");
        paramMap.put("user_token", PrefUtil.getString("user_token"));
        paramMap.put("consumer_mobile", consumer_mobile);
        paramMap.put("consumer_name", consumer_name);
        paramMap.put("lastRefillDeliveryDate", lastRefillDeliveryDate);
        paramMap.put("consumer_address", consumer_Address);
        paramMap.put("latitude", PrefUtil.getString("latitude"));
        paramMap.put("longitude", PrefUtil.getString("longitude"));
        paramMap.put("dist_code", PrefUtil.getString("dist_code"));
        paramMap.put("consumer_no", inputconsumerNo);
        // POST to the common endpoint; the request only leaves when it is added to the app's
        // shared queue at the end of the method.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL,
                new Response.Listener<String>() {

                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onResponse(String response) {

                        Util.dimissProDialog();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // On SUCCESS, "result" is read as an array and its first element's
                            // user_message is shown in a Snackbar and then in a dialog that opens
                            // the dashboard.
                            if (jObj.getString("responsestatus").equals("SUCCESS")) {
                                JSONArray jsonArray = jObj.getJSONArray("result");
                                JSONObject resultObj = jsonArray.getJSONObject(0);
                                Snackbar.make(ed_consumerNo, resultObj.getString("user_message"), Snackbar.LENGTH_LONG).show();
                                Intent intent = Util.displayDeshBoard(GenerateServiceRequest.this, PrefUtil.getString("user_type"));
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ViewDialog alert = new ViewDialog();
                                alert.showDialog(GenerateServiceRequest.this, resultObj.getString("user_message"), intent);

                            } else {
                                // On failure, "result" is read as a single object rather than an
                                // array, and its user_message is shown as an error and as a
                                // Snackbar.
                                JSONObject errorObj = jObj.getJSONObject("result");
                                Util.showError(GenerateServiceRequest.this, errorObj.getString("user_message"));
                                Snackbar.make(ed_consumerNo, errorObj.getString("user_message"), Snackbar.LENGTH_LONG).show();
                            }
                        } catch (JSONException jsonException) {
                            // A response that does not fit either shape is only logged; the dialog
                            // was already dismissed, so the user stays on the form with no
                            // message.
                            jsonException.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Util.dimissProDialog();
                        // Network failures and timeouts show the VolleyError text itself.
                        Util.showError(GenerateServiceRequest.this, error.toString());
                    }
                }) {

            // The whole paramMap goes through Util.make_Web_request and is sent as a single form
            // field named datacontent.
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("datacontent", Util.make_Web_request(paramMap));
                return params;
            }
        };
        RequestQueue requestQueue = AppController.getRequestQueue(this);
        // 20-second timeout with zero retries, so a slow server produces exactly one error
        // callback rather than a duplicate submission.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /*
     * Maps the selected service name to its service type code
     */
    private String calculateServiceTypeMapping(String serviceType) {
        // Turns the selected label into the code sent as service_type by comparing it with each
        // request_array entry. For example, index 2 gives "4" and index 0 gives "8", while the
        // mobile and address items (5 and 6) and any text matching no entry give an empty string.
        String res = "";

        if (serviceType.equals(getResources().getStringArray(R.array.request_array)[1])) {
            res = "3";
        } else if (serviceType.equals(getResources().getStringArray(R.array.request_array)[2])) {
            res = "4";
        } else if (serviceType.equals(getResources().getStringArray(R.array.request_array)[3])) {
            res = "5";
        } else if (serviceType.equals(getResources().getStringArray(R.array.request_array)[4])) {
            res = "7";
        } else if (serviceType.equals(getResources().getStringArray(R.array.request_array)[5])) {
            res = "";
        } else if (serviceType.equals(getResources().getStringArray(R.array.request_array)[6])) {
            res = "";
        } else if (serviceType.equals(getResources().getStringArray(R.array.request_array)[0])) {
            res = "8";
        }
        return res;
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Exit animation for this screen, the counterpart of the one set at the end of onCreate.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    /**
     * Submit a general service request of the given service type.
     *
     * @param inputconsumerNo
     * @param serviceType
     */
    private void submitServiceRequest(final String inputconsumerNo, final String serviceType) {
        // Sends a general request for positions other than 0, 5 and 6, with the code from
        // calculateServiceTypeMapping as service_type; its response and error handling matches
        // submitRefillBookingRequest.
        Util.showProDialog(GenerateServiceRequest.this);
        final Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("act", "bpcl_generateservicerequest");
        paramMap.put("user_token", PrefUtil.getString("user_token"));
        paramMap.put("consumer_mobile", consumer_mobile);
        paramMap.put("consumer_name", consumer_name);
        paramMap.put("consumer_address", consumer_Address);
        paramMap.put("latitude", PrefUtil.getString("latitude"));
        paramMap.put("longitude", PrefUtil.getString("longitude"));
        paramMap.put("dist_code", PrefUtil.getString("dist_code"));
        paramMap.put("consumer_no", inputconsumerNo);
        paramMap.put("service_type", serviceType);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL,
                new Response.Listener<String>() {

                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onResponse(String response) {

                        Util.dimissProDialog();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // SUCCESS responses carry an array in "result", and failures carry an
                            // object; both paths show user_message.
                            if (jObj.getString("responsestatus").equals("SUCCESS")) {
                                JSONArray jsonArray = jObj.getJSONArray("result");
                                JSONObject resultObj = jsonArray.getJSONObject(0);
                                Snackbar.make(ed_consumerNo, resultObj.getString("user_message"), Snackbar.LENGTH_LONG).show();
                                Intent intent = Util.displayDeshBoard(GenerateServiceRequest.this, PrefUtil.getString("user_type"));
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ViewDialog alert = new ViewDialog();
                                alert.showDialog(GenerateServiceRequest.this, resultObj.getString("user_message"), intent);

                            } else {
                                JSONObject errorObj = jObj.getJSONObject("result");
                                Util.showError(GenerateServiceRequest.this, errorObj.getString("user_message"));
                                Snackbar.make(ed_consumerNo, errorObj.getString("user_message"), Snackbar.LENGTH_LONG).show();
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Util.dimissProDialog();
                        Util.showError(GenerateServiceRequest.this, error.toString());
                    }
                }) {

            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                // Parameters are packed into the single datacontent field, as in the other
                // requests.
                params.put("datacontent", Util.make_Web_request(paramMap));
                return params;
            }
        };
        RequestQueue requestQueue = AppController.getRequestQueue(this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * To get the consumer information for service related request
     */

    private void getConsumerValidationInfoFromServer() {

        // A LinkedHashMap keeps the keys in insertion order when make_Web_request reads them.
        final Map<String, String> paramMap = new LinkedHashMap<>();
        paramMap.put("act", "bpcl_GetDormantCustomerDetails");
        paramMap.put("dist_code", PrefUtil.getString("dist_code"));
        paramMap.put("user_token", PrefUtil.getString("user_token"));
        // The number is read from the field when the request is built, so each call checks
        // whatever the field holds at that moment.
        paramMap.put("consumer_no", ed_consumerNo.getText().toString().trim());
        // The progress wheel replaces the valid/invalid label until an answer arrives.
        progressWheel.setVisibility(View.VISIBLE);
        tv_valid_consumer.setVisibility(View.GONE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String result) {
                        //for testing
                        Log.d("response", result);
                        try {
                            progressWheel.setVisibility(View.GONE);
                            // "result" is read as an object before the status check. If that read
                            // throws, the catch only logs it, and the label stays hidden while the
                            // flag keeps its earlier value.
                            if (result != null) {
                                JSONObject res = new JSONObject(result);
                                JSONObject response = res.getJSONObject("result");
                                if (res.getString("responsestatus").equals("SUCCESS")) {
                                    tv_valid_consumer.setVisibility(View.VISIBLE);
                                    tv_valid_consumer.setText("Valid");

                                    // Only this branch sets the flag and enables submit; the
                                    // consumer name, address and first mobile number are stored
                                    // for the submit methods and copied into the mobile and
                                    // address cards.
                                    FLAG_VALID_CONSUMER = true;
                                    btnSubmitRequest.setEnabled(true);
                                    btnSubmitRequest.setAlpha(1f);
                                    btnSubmitRequest.setClickable(true);
                                    tv_valid_consumer.setTextColor(getResources().getColor(R.color.green_temp));
                                    card_consumer_info.setVisibility(View.VISIBLE);
                                    comdel_det_consumer_name.setText(response.getString("consumerName"));
                                    comdel_det_consumer_phone.setText(response.getString("mobileNumber1"));
                                    consumer_name = response.getString("consumerName");
                                    consumer_Address = response.getString("consumerAddress");
                                    consumer_mobile = response.getString("mobileNumber1");
                                    ed_old_mobile_no.setText(consumer_mobile);
                                    ed_current_adress.setText(consumer_Address);
                                    // The raw server date is kept for the refill booking request,
                                    // while only the display label is reformatted.
                                    lastRefillDeliveryDate = response.getString("lastRefillDeliveryDate");
                                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.sss");
                                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date dt = null;
                                    try {
                                        // Parsed as yyyy-MM-dd HH:mm:ss and shown as MM/dd/yyyy.
                                        // DateFormat.parse(String) reads only a leading match, so
                                        // anything after the seconds is ignored, and an
                                        // unparseable value leaves the label unchanged.
                                        dt = df.parse(response.getString("lastRefillDeliveryDate"));
                                        DateFormat dfmt = new SimpleDateFormat("MM/dd/yyyy");
                                        String dateOnly = dfmt.format(dt);
                                        comdel_det_consumer_last_refill_date.setText(dateOnly);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                } else {

                                    // Any non-SUCCESS status resets the screen to the same state
                                    // that setButtonDisable produces.
                                    card_consumer_info.setVisibility(View.GONE);
                                    FLAG_VALID_CONSUMER = false;
                                    tv_valid_consumer.setVisibility(View.VISIBLE);
                                    btnSubmitRequest.setEnabled(false);
                                    btnSubmitRequest.setAlpha((float) 0.5);
                                    btnSubmitRequest.setClickable(false);
                                    tv_valid_consumer.setText("Invalid");
                                    tv_valid_consumer.setTextColor(getResources().getColor(R.color.text_color_red));
                                }

                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Errors show the timeout message. The BadTokenException catch covers
                        // showing a dialog after the activity's window is gone, for example when
                        // the user left before the answer arrived.
                        try {
                            progressWheel.setVisibility(View.GONE);
                            Util.dimissProDialog();
                            Util.showError(GenerateServiceRequest.this,
                                    getString(R.string.volly_timeout));
                        } catch (WindowManager.BadTokenException badTokenException) {
                            badTokenException.printStackTrace();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                }) {

            protected Map<String, String> getParams() {

                Map<String, String> params = new LinkedHashMap<>();
                params.put("datacontent", Util.make_Web_request(paramMap));
                return params;
            }
        };
        RequestQueue requestQueue = AppController.getRequestQueue(this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * A method to download json data from url
     */
    private String getDataFromUrl(String demoIdUrl) {

        // Performs an HTTPS GET and returns the body, or null when the status is not 200 or an
        // IOException occurs. It blocks, so it is called from LongOperation's background method.
        String result = null;
        String error = "";
        try {
            URL url = new URL(demoIdUrl);
            URLConnection urlConn = url.openConnection();
            // The cast accepts only an HTTPS connection; a plain http URL would throw
            // ClassCastException, which the IOException catch does not handle.
            HttpsURLConnection httpsConn = (HttpsURLConnection) urlConn;
            httpsConn.setAllowUserInteraction(false);
            httpsConn.setInstanceFollowRedirects(true);
            httpsConn.setRequestMethod("GET");
            httpsConn.connect();
            int resCode = httpsConn.getResponseCode();
            if (resCode == HttpsURLConnection.HTTP_OK) {
                InputStream in = httpsConn.getInputStream();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(in, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Each line is appended with a trailing newline, so the result always ends
                    // with one when the body is non-empty.
                    sb.append(line + "\n");
                }
                in.close();
                result = sb.toString();
            } else {
                error += resCode;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Background variant of the consumer lookup: onPreExecute shows the progress wheel,
     * doInBackground fetches the URL passed as the first parameter, and onPostExecute applies the
     * JSON answer on the UI thread.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            // Only params[0] is read; a null return means the fetch failed, and onPostExecute then
            // changes only the progress wheel.
            return getDataFromUrl(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                progressWheel.setVisibility(View.GONE);
                if (result != null) {
                    JSONObject response = new JSONObject(result);
                    // Here validity is signalled by retCode "0" instead of a SUCCESS status, and
                    // the fields are read from the top-level object, not from a nested "result".
                    if (response.getString("retCode").equals("0")) {
                        tv_valid_consumer.setVisibility(View.VISIBLE);
                        tv_valid_consumer.setText("Valid");

                        FLAG_VALID_CONSUMER = true;
                        btnSubmitRequest.setEnabled(true);
                        btnSubmitRequest.setAlpha(1f);
                        btnSubmitRequest.setClickable(true);
                        tv_valid_consumer.setTextColor(getResources().getColor(R.color.green_temp));
                        card_consumer_info.setVisibility(View.VISIBLE);
                        comdel_det_consumer_name.setText(response.getString("consumerName"));
                        comdel_det_consumer_phone.setText(response.getString("consumerAddress"));
                        consumer_name = response.getString("consumerName");
                        consumer_Address = response.getString("consumerAddress");
                        consumer_mobile = response.getString("mobileNumber1");
                        ed_old_mobile_no.setText(consumer_mobile);
                        ed_current_adress.setText(consumer_Address);
                        lastRefillDeliveryDate = response.getString("lastRefillDeliveryDate");
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.sss");
                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date dt = null;
                        try {
                            dt = df.parse(response.getString("lastRefillDeliveryDate"));
                            DateFormat dfmt = new SimpleDateFormat("MM/dd/yyyy");
                            String dateOnly = dfmt.format(dt);
                            comdel_det_consumer_last_refill_date.setText(dateOnly);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {

                        // Any other retCode marks the consumer invalid in the same way as
                        // setButtonDisable.
                        card_consumer_info.setVisibility(View.GONE);
                        FLAG_VALID_CONSUMER = false;
                        tv_valid_consumer.setVisibility(View.VISIBLE);
                        btnSubmitRequest.setEnabled(false);
                        btnSubmitRequest.setAlpha((float) 0.5);
                        btnSubmitRequest.setClickable(false);
                        tv_valid_consumer.setText("Invalid");
                        tv_valid_consumer.setTextColor(getResources().getColor(R.color.text_color_red));
                        String retMsg = response.getString("retMsg");
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {

            // Runs on the UI thread before the background fetch, hiding the label while the
            // request runs.
            progressWheel.setVisibility(View.VISIBLE);
            tv_valid_consumer.setVisibility(View.GONE);
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    /**
     * Volley request for mobile no change.
     *
     * @param inputconsumerNo
     */

    private void submitMobile_change_Request(final String inputconsumerNo) {
        // Sends a mobile number change request. It needs a new number of at least 10 characters
        // and a photo; either missing stops the method before any request is built and dismisses
        // the progress dialog it opened.
        Util.showProDialog(GenerateServiceRequest.this);
        final Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("act", "bpcl_ChangeMobileRequest");
        paramMap.put("consumer_mobile", consumer_mobile);
        paramMap.put("consumer_name", consumer_name);
        paramMap.put("consumer_address", consumer_Address);
        paramMap.put("latitude", PrefUtil.getString("latitude"));
        paramMap.put("longitude", PrefUtil.getString("longitude"));
        paramMap.put("user_token", PrefUtil.getString("user_token"));
        // Length greater than 9 means at least 10 characters. For example, a 9-character entry
        // puts an error on the new-number field, while a 10-character one goes on to the photo
        // check.
        if (ed_new_mobile_no.getText().toString().length() > 9) {
            paramMap.put("current_mobile_no", ed_old_mobile_no.getText().toString());
            paramMap.put("new_mobile_no", ed_new_mobile_no.getText().toString());
            // The image key is first set empty and then replaced by the Base64 photo; with no
            // photo the method shows mobile_image_upload_msg and returns.
            paramMap.put("new_mobile_no_image", "");
            if (mobileStringImage != null && mobileStringImage.length() > 0) {
                paramMap.put("new_mobile_no_image", mobileStringImage);
            } else {
                Util.showError(GenerateServiceRequest.this, getString(R.string.mobile_image_upload_msg));
                // The dialog was shown at the top of the method, so each early return dismisses it
                // to avoid leaving it on screen.
                Util.dimissProDialog();
                return;
            }
            // is_consumer is always sent as "0" from this screen.
            paramMap.put("is_consumer", "0");
            paramMap.put("consumer_no", inputconsumerNo);
        } else {
            ed_new_mobile_no.setError(getString(R.string.enter_newMobileNumber));
            Util.dimissProDialog();
            return;
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL,
                new Response.Listener<String>() {

                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onResponse(String response) {

                        Util.dimissProDialog();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            if (jObj.getString("responsestatus").equals("SUCCESS")) {
                                JSONArray jsonArray = jObj.getJSONArray("result");
                                JSONObject resultObj = jsonArray.getJSONObject(0);
                                Snackbar.make(ed_consumerNo, resultObj.getString("user_message"), Snackbar.LENGTH_LONG).show();
                                Intent intent = Util.displayDeshBoard(GenerateServiceRequest.this, PrefUtil.getString("user_type"));
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ViewDialog alert = new ViewDialog();
                                alert.showDialog(GenerateServiceRequest.this, resultObj.getString("user_message"), intent);

                            } else {
                                JSONObject errorObj = jObj.getJSONObject("result");
                                // Failures here appear only as a Snackbar, unlike the refill and
                                // general requests, which also show an error dialog.
                                Snackbar.make(ed_consumerNo, errorObj.getString("user_message"), Snackbar.LENGTH_LONG).show();
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Network errors show the generic timeout text rather than the Volley
                        // error.
                        Util.dimissProDialog();
                        Toast.makeText(GenerateServiceRequest.this,
                                getString(R.string.volly_timeout),
                                Toast.LENGTH_LONG).show();
                    }
                }) {

            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("datacontent", Util.make_Web_request(paramMap));
                return params;
            }
        };
        RequestQueue requestQueue = AppController.getRequestQueue(this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Sends an address change request. Fields are checked in order (current address, new address,
     * photo), and the first missing one shows its error, dismisses the progress dialog and returns
     * before any request is built.
     */
    private void submitAddress_change_Request(final String inputconsumerNo) {
        Util.showProDialog(GenerateServiceRequest.this);
        final Map<String, String> paramMap = new HashMap<>();
        paramMap.put("act", "bpcl_ChangeAddressRequest");
        paramMap.put("consumer_mobile", consumer_mobile);
        paramMap.put("consumer_name", consumer_name);
        paramMap.put("consumer_address", consumer_Address);
        paramMap.put("user_token", PrefUtil.getString("user_token"));
        paramMap.put("is_consumer", "0");
        paramMap.put("latitude", PrefUtil.getString("latitude"));
        paramMap.put("longitude", PrefUtil.getString("longitude"));
        // Both addresses are trimmed before sending, but the empty checks use the untrimmed text,
        // so an address of spaces passes the check and is sent as an empty string.
        if (ed_current_adress.getText().toString().length() > 0) {
            paramMap.put("current_address", ed_current_adress.getText().toString().trim());
        } else {
            ed_current_adress.setError(getString(R.string.enter_current_address));
            Util.dimissProDialog();
            return;
        }
        if (ed_new_adress.getText().toString().length() > 0) {
            paramMap.put("new_address", ed_new_adress.getText().toString().trim());
        } else {
            ed_new_adress.setError(getString(R.string.new_address));
            Util.dimissProDialog();
            return;
        }
        // addressStringImage starts as "", so without a captured photo the length check fails and
        // upload_address_proof is shown.
        if (addressStringImage.length() > 0) {
            paramMap.put("new_address_image", addressStringImage);
        } else {
            Util.showError(GenerateServiceRequest.this, getString(R.string.upload_address_proof));
            Util.dimissProDialog();
            return;
        }
        paramMap.put("consumer_no", inputconsumerNo);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL,
                new Response.Listener<String>() {

                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onResponse(String response) {

                        Util.dimissProDialog();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            if (jObj.getString("responsestatus").equals("SUCCESS")) {
                                JSONArray jsonArray = jObj.getJSONArray("result");
                                JSONObject resultObj = jsonArray.getJSONObject(0);
                                Snackbar.make(ed_consumerNo, resultObj.getString("user_message"), Snackbar.LENGTH_LONG).show();
                                Intent intent = Util.displayDeshBoard(GenerateServiceRequest.this, PrefUtil.getString("user_type"));
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ViewDialog alert = new ViewDialog();
                                alert.showDialog(GenerateServiceRequest.this, resultObj.getString("user_message"), intent);

                            } else {
                                JSONObject errorObj = jObj.getJSONObject("result");
                                Snackbar.make(ed_consumerNo, errorObj.getString("user_message"), Snackbar.LENGTH_LONG).show();
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Util.dimissProDialog();
                        // Network failures show the VolleyError text in a toast.
                        Toast.makeText(GenerateServiceRequest.this,
                                error.toString(),
                                Toast.LENGTH_LONG).show();
                    }
                }) {

            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("datacontent", Util.make_Web_request(paramMap));
                return params;
            }
        };
        RequestQueue requestQueue = AppController.getRequestQueue(this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 100 and returns it as Base64. Android's
     * Base64.DEFAULT inserts line breaks in the output, and those breaks are part of the string
     * placed in the request.
     */
    public String getStringImage(Bitmap bmp) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Always returns miDate.toString(); the dd-MM-yyyy parse does not change the result, and a
     * ParseException from it is only logged.
     */
    private String getReadableDate(Date miDate) {

        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        try {
            dateFormat.parse(miDate.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return miDate.toString();
    }

    /**
     * Puts the screen into the invalid-consumer state: the info card is hidden, the flag cleared,
     * the label shows a red "Invalid" and submit is disabled, dimmed and unclickable.
     */
    public void setButtonDisable() {
        card_consumer_info.setVisibility(View.GONE);
        FLAG_VALID_CONSUMER = false;
        tv_valid_consumer.setVisibility(View.VISIBLE);
        btnSubmitRequest.setEnabled(false);
        btnSubmitRequest.setAlpha((float) 0.5);
        btnSubmitRequest.setClickable(false);
        tv_valid_consumer.setText("Invalid");
        tv_valid_consumer.setTextColor(getResources().getColor(R.color.text_color_red));
    }

    /**
     * runtime check for field empty or not
     */
    private boolean eTextValidation() {

        // Returns true when the OTP field is empty or only spaces, after showing a centered
        // prompt, so callers proceed only on false.
        boolean isEmpty = false;
        if ((et_verificationCode.getText().toString().trim()).length() < 1) {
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
     * Asks the server to send an OTP for a new mobile number. On SUCCESS it reveals the code field
     * and stores the returned otp; on failure it hides the field and shows the server message.
     */
    private void Mobile_No_VerificationCode(final String inputconsumerNo) {
        final Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("act", "bpcl_otpupdatemobile");
        // New_Mobile_no is put first, but when the new-number field has at least 10 characters the
        // same key is overwritten with that field's text.
        paramMap.put("new_mobile_no", New_Mobile_no);
        paramMap.put("consumer_mobile", consumer_mobile);
        paramMap.put("consumer_name", consumer_name);
        paramMap.put("consumer_address", consumer_Address);
        paramMap.put("latitude", PrefUtil.getString("latitude"));
        paramMap.put("longitude", PrefUtil.getString("longitude"));
        paramMap.put("user_token", PrefUtil.getString("user_token"));
        // Uses the same 10-character minimum as submitMobile_change_Request, and sends an empty
        // image because no photo goes with this request.
        if (ed_new_mobile_no.getText().toString().length() > 9) {
            paramMap.put("current_mobile_no", ed_old_mobile_no.getText().toString());
            paramMap.put("new_mobile_no", ed_new_mobile_no.getText().toString());
            paramMap.put("new_mobile_no_image", "");
            paramMap.put("is_consumer", "0");
            paramMap.put("consumer_no", ed_consumerNo.getText().toString().trim());
        } else {
            ed_new_mobile_no.setError(getString(R.string.enter_newMobileNumber));
            Util.dimissProDialog();
            return;
        }
        // This request uses the second progress wheel and label, so the consumer lookup's
        // indicators are left alone.
        progressWheel1.setVisibility(View.VISIBLE);
        tv_valid_consumer1.setVisibility(View.GONE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        progressWheel1.setVisibility(View.GONE);
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // On SUCCESS, the first element of the "result" array supplies both
                            // user_message and the otp kept in otp_varification.
                            if (jObj.getString("responsestatus").equals("SUCCESS")) {

                                tv_upload_mobile_phone_msg.setVisibility(View.VISIBLE);
                                et_verificationCode.setVisibility(View.VISIBLE);
                                tv_valid_consumer1.setVisibility(View.VISIBLE);
                                tv_valid_consumer1.setText("Valid");
                                tv_valid_consumer1.setTextColor(getResources().getColor(R.color.green_temp));
                                JSONArray resultJson = jObj.getJSONArray("result");
                                JSONObject resultJson1 = resultJson.getJSONObject(0);
                                String user_message = resultJson1.getString("user_message");
                                otp_varification = resultJson1.getString("otp");
                                Util.showSuccess(GenerateServiceRequest.this, user_message);

                            } else {
                                // In this method the failure branch also reads "result" as an
                                // array, unlike the submit methods, which read an object there.
                                tv_upload_mobile_phone_msg.setVisibility(View.GONE);
                                et_verificationCode.setVisibility(View.GONE);
                                tv_valid_consumer1.setVisibility(View.VISIBLE);
                                tv_valid_consumer1.setText("Invalid");
                                tv_valid_consumer1.setTextColor(getResources().getColor(R.color.red_btn_bg_color));
                                JSONArray resultJson = jObj.getJSONArray("result");
                                JSONObject errorObj = resultJson.getJSONObject(0);
                                String USER_MESSAGE = errorObj.getString("user_message");
                                Util.showError(GenerateServiceRequest.this, USER_MESSAGE);
                            }
                        } catch (Exception jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The timeout message is shown on any Volley error before the wheel is
                        // hidden.
                        Util.showError(GenerateServiceRequest.this,
                                getString(R.string.volly_timeout));
                        progressWheel1.setVisibility(View.GONE);
                    }
                }) {

            protected Map<String, String> getParams() {

                Map<String, String> params = new LinkedHashMap<String, String>();
                params.put("datacontent", Util.make_Web_request(paramMap));
                return params;
            }
        };

        RequestQueue requestQueue = AppController.getRequestQueue(this);
        stringRequest
                .setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Reports the mobile change status for a consumer with service_status fixed at "1", showing
     * the server's success or error message without leaving the screen.
     */
    private void Update_Mobile__Status(String inputconsumerNo) {
        Util.showProDialog(GenerateServiceRequest.this);
        final Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("act", "bpcl_updatemobilestatus");
        paramMap.put("user_token", PrefUtil.getString("user_token"));
        paramMap.put("consumer_no", inputconsumerNo);
        paramMap.put("service_status", "1");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Util.dimissProDialog();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // The raw response is printed to standard output before the status
                            // check.
                            System.out.println("response++" + response.toString());
                            if (jObj.getString("responsestatus").equals("SUCCESS")) {
                                JSONArray resultJson = jObj.getJSONArray("result");
                                JSONObject resultJson1 = resultJson.getJSONObject(0);
                                String user_message = resultJson1.getString("user_message");
                                Util.showSuccess(GenerateServiceRequest.this, user_message);
                            } else {
                                // Failure responses are read as a single "result" object, as in
                                // the refill and general request methods.
                                JSONObject errorObj = jObj.getJSONObject("result");
                                String USER_MESSAGE = errorObj.getString("user_message");

                                Util.showError(GenerateServiceRequest.this, USER_MESSAGE);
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
                        Util.showError(GenerateServiceRequest.this, getString(R.string.volly_timeout));
                    }
                }) {

            protected Map<String, String> getParams() {

                Map<String, String> params = new LinkedHashMap<String, String>();
                params.put("datacontent", Util.make_Web_request(paramMap));
                return params;
            }
        };

        RequestQueue requestQueue = AppController.getRequestQueue(this);
        stringRequest
                .setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}

/*
 * Runs the screen where a delivery is confirmed for the cash memo passed in by intent: it shows
 * the amount, captures a signature, requires two confirmation checkboxes and then routes by the
 * checked payment option. The mPOS option fetches a message from the server and opens the payment
 * SDK, whose outcome returns through the PaymentStatusListener methods; on success, the delivery
 * is posted with mode "3" through proceedToPaymentTask. The CUG option checks a mobile number and
 * asks the server to start the flow that continues in CUGpaymentOTPActivity. Any other option
 * posts an EDC confirmation, which either marks the memo delivered or hands off to an external
 * card app by deep link. When the device is offline, or a mode "1" request fails, the delivery is
 * saved locally as a PendingDelivery and the matching CashMemoModel row gets delivery status "1".
 * The paths share cashMemoModel, the signature view and the location fields.
 */
package com.prirerio.bpcldistributorapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.billdesk.sdk.PaymentOptions;
import com.prirerio.bpcldistributorapp.Utility.LocationUtils;
import com.prirerio.bpcldistributorapp.Utility.PermissionUtils;
import com.prirerio.bpcldistributorapp.Utility.PrefUtil;
import com.prirerio.bpcldistributorapp.Utility.Util;
import com.prirerio.bpcldistributorapp.Utility.ViewDialog;
import com.prirerio.bpcldistributorapp.model.CashMemoModel;
import com.prirerio.bpcldistributorapp.model.PendingDelivery;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.kyanogen.signatureview.SignatureView;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.orm.util.NamingHelper;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SampleCallBack.PaymentStatusListener so that, once startPaymentOnline registers a
 * SampleCallBack built on this activity, the payment SDK's outcome arrives at onSuccesspayment,
 * onpaymentCanclled or onError.
 */
public class MakeDeliveryActivity extends AppCompatActivity implements SampleCallBack.PaymentStatusListener {
    TextView tv_payble_amount;
    ScrollView scrolView;
    RadioGroup rgGroupEDC;
    RadioButton rb_wallet, rv_cash, cug_payment;
    RadioButton rb_mpos;
    RadioButton rb_card_payment;
    RadioButton rv_qr;
    CheckBox chk_cylinder, chkSuraksha;
    SignatureView signature_view;
    Bitmap bitmap;
    Button btn_proceedtoPay;
    SampleCallBack callbackObj;
    /**
     * Read from the "cashmemoObject" extra in onCreate and used by every request builder; onCreate
     * calls getCashMemoAmount on it at once, so the activity cannot start without that extra.
     */
    CashMemoModel cashMemoModel;
    RadioGroup radioGroup;
    private final static String IMAGE_DIRECTORY = "/signdemo";
    String path;
    TextView btnClearSign, tv_mpos_status, tv_cashless_discount_banner;
    private EditText et_mobile_no;
    LinearLayout ll_clear_save_action, llMposStatus, mobile_no_layout;
    private LocationRequest mLocationRequest;
    /**
     * Holds the label text of the checked radio button; the branch in the proceed handler is
     * chosen by comparing this text with string resources, not by the button id.
     */
    String selectedPaymentMode;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    /**
     * Copied from the "provider" intent extra in initializeView; initGoogleMapLocation asks for
     * high accuracy only when this equals "gps", ignoring case, and for balanced accuracy
     * otherwise.
     */
    private String provider;
    private String payMode;
    /**
     * Written by the LocationUtils listener or the fused location callback; proceedToPaymentTask's
     * offline branch prefers it and uses the stored preference coordinates while it is still null.
     */
    private Location mCurrentLocation;
    /**
     * Taken from the "flag" intent extra; the value "1" hides the wallet and CUG options and the
     * discount banner in initializeView.
     */
    private String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_delivery);
        // Must run before the listeners below, because it binds every view field they use and
        // reads the provider and flag extras.
        initializeView();
        ImageView img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Wallet payment is hidden when the device is offline at start; initializeView applies the
        // same rule, so either call alone hides it.
        if (!Util.isDeviceOnline(this)) {
            rb_wallet.setVisibility(View.GONE);
        }
        PrefUtil.getBoolean("is_mpos_enable");
        cashMemoModel = (CashMemoModel) getIntent().getSerializableExtra("cashmemoObject");
        tv_payble_amount.setText(cashMemoModel.getCashMemoAmount());
        // Exact string comparison: an amount of "0.00" hides the payment choices and shows the
        // R.string.pain_in_advance text, while "0" or "0.0" would not match and the amount would
        // stay visible.
        if (cashMemoModel.getCashMemoAmount().equals("0.00")) {
            radioGroup.setVisibility(View.GONE);
            tv_payble_amount.setText(R.string.pain_in_advance);
            radioGroup.setVisibility(View.GONE);
        }
        btnClearSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signature_view.clearCanvas();
            }
        });
        // Shows the mobile number field only while the checked button's label equals the
        // CUG_Payment string; every other choice hides it again.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioBttn;
                // The group can report an id that has no view in it, such as -1 after the check is
                // cleared, so the lookup is guarded before the text is read.
                if (group.findViewById(checkedId) != null) {
                    radioBttn = group.findViewById(checkedId);
                    radioBttn.isChecked();
                    if (radioBttn.getText().equals(getResources().getString(R.string.CUG_Payment))) {
                        mobile_no_layout.setVisibility(View.VISIBLE);
                    } else {
                        mobile_no_layout.setVisibility(View.GONE);
                    }
                }

            }
        });
        // Checking the box clears its error and enables the proceed button; unchecking it does
        // nothing, so the button stays enabled and the check happens again on tap.
        chk_cylinder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    chk_cylinder.setError(null);
                    btn_proceedtoPay.setEnabled(true);
                    btn_proceedtoPay.setActivated(true);
                }
            }
        });
        chkSuraksha.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    chkSuraksha.setError(null);
                    btn_proceedtoPay.setEnabled(true);
                    btn_proceedtoPay.setActivated(true);
                }
            }
        });
        // On tap, the signature is encoded, both checkboxes are validated, and then exactly one
        // branch runs by payment label: mPOS, CUG, offline queueing, or the online EDC post.
        btn_proceedtoPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                signature_view.getSignatureBitmap().compress(Bitmap.CompressFormat.JPEG, 40, stream);
                byte[] imageBytes = stream.toByteArray();
                bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                //Convert bitmap to String
                String strImage = getStringImage(bitmap);
                int selectedID = radioGroup.getCheckedRadioButtonId();
                findViewById(selectedID);
                Log.d("radioButton", chk_cylinder.isChecked() + "   " + chkSuraksha.isChecked());
                // Both boxes must be checked to go on; otherwise only the first unchecked one,
                // cylinder before Suraksha, gets an error, a toast and focus on this tap.
                if (chk_cylinder.isChecked() && chkSuraksha.isChecked()) {
                    String imgSignature = getSignature();
                    selectedPaymentMode = ((RadioButton) findViewById(radioGroup.getCheckedRadioButtonId())).getText().toString();
                    // Online-only options first check connectivity through
                    // Util.isConnectedToInternet with true; when it fails, no request is built and
                    // the dialog is not shown.
                    if (selectedPaymentMode.equals(getString(R.string.mpos))) {
                        if (Util.isConnectedToInternet(MakeDeliveryActivity.this, true)) {
                            startPaymentOnline();
                        }
                    } else if (selectedPaymentMode.equals(getString(R.string.CUG_Payment))) {
                        if (Util.isConnectedToInternet(MakeDeliveryActivity.this, true)) {
                            // For example, "98765" has 5 characters and gets the invalid-number
                            // error and message, an empty field gets the no-number error, and any
                            // text of 10 or more characters is sent.
                            if (et_mobile_no.getText().length() == 0) {
                                et_mobile_no.setError(getString(R.string.no_mobile_no_msg));
                            } else if (et_mobile_no.getText().toString().length() < 10) {
                                et_mobile_no.setError(getString(R.string.invalid_mobile_no));
                                Util.showMessage(MakeDeliveryActivity.this, getString(R.string.invalid_mobile_no));
                            } else {
                                // Mode "8" is the payment_mode value sent for the CUG flow,
                                // together with the typed mobile number.
                                startPaymentOnlineCUG(imgSignature, "8");
                            }
                        }
                    } else {
                        // Offline with any non-mPOS, non-CUG option: the delivery is recorded
                        // locally with mode "1" instead of being posted, and the user is sent back
                        // to DeliveryListActivity through the dialog.
                        if (!Util.isDeviceOnline(MakeDeliveryActivity.this)) {
                            Util.dimissProDialog();
                            // NamingHelper turns the field name into the database column name, so
                            // the query matches the same cash memo row that the list screens read.
                            String cashMemoNoColumn = NamingHelper.toSQLNameDefault("cashMemoNo");

                            List<CashMemoModel> tempList = CashMemoModel.find(CashMemoModel.class, cashMemoNoColumn + "=?",
                                    cashMemoModel.getCashMemoNo());
                            // Only the first matching row is updated; when no row exists for this
                            // cash memo number, the status change is skipped but the pending
                            // record below is still saved.
                            if (tempList.size() > 0) {
                                CashMemoModel temp = tempList.get(0);
                                temp.setDeliveryStatus("1");
                                temp.save();
                            }
                            // Saves the action name, cash memo number, mode "1", distributor code,
                            // encoded signature, user token and stored coordinates, which are what
                            // a later post of this delivery would need.
                            new PendingDelivery(cashMemoModel.getConsumerName(), cashMemoModel.getConsumerAddress(), cashMemoModel.getCid(),
                                    "bpcl_confirmDelivery", cashMemoModel.getCashMemoNo(), "1", PrefUtil.getString("dist_code"),
                                    strImage, PrefUtil.getString("user_token"), "", false, cashMemoModel.getDeliverymanAreacode(),
                                    PrefUtil.getString("latitude"), PrefUtil.getString("longitude")).save();
                            PendingDelivery.listAll(PendingDelivery.class);
                            Snackbar.make(scrolView, getResources().getString(R.string.local_update_message), Snackbar.LENGTH_LONG).show();
                            Intent intent = new Intent(MakeDeliveryActivity.this, DeliveryListActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ViewDialog alert = new ViewDialog();
                            alert.showDialog(MakeDeliveryActivity.this, getResources().getString(R.string.local_update_message), intent);

                        } else {
                            // Online path for the remaining options: proceedToPaymentTaskEDC with
                            // mode "1", whose response decides between local completion and the
                            // external card app.
                            if (Util.isConnectedToInternet(MakeDeliveryActivity.this, true)) {
                                proceedToPaymentTaskEDC(imgSignature, "1");
                            }
                        }
                    }

                } else if (!chk_cylinder.isChecked()) {
                    chk_cylinder.setError("Please Confirm the checkbox");
                    Toast.makeText(MakeDeliveryActivity.this, "Please confirm if PDI Done", Toast.LENGTH_SHORT).show();
                    chk_cylinder.requestFocus();
                } else if (!chkSuraksha.isChecked()) {
                    chkSuraksha.setError("Please Confirm the checkbox");
                    Toast.makeText(MakeDeliveryActivity.this, "Please confirm if Suraksha Check Done", Toast.LENGTH_SHORT).show();
                    chkSuraksha.requestFocus();
                }
            }
        });
        // On API 21 and above, the translucent status bar flag is replaced by drawing the bar
        // background, so the primary dark color set below takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));

        }
        // Plays the opening transition; onPause sets the reverse pair for leaving.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }

    /**
     * Compresses the drawn signature to JPEG at quality 40, decodes those bytes back to a bitmap
     * and returns it in the form produced by getStringImage, so the lower-quality image is what
     * gets sent.
     */
    private String getSignature() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        signature_view.getSignatureBitmap().compress(Bitmap.CompressFormat.JPEG, 40, stream);
        byte[] imageBytes = stream.toByteArray();
        bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        return getStringImage(bitmap);
    }

    /**
     * Hands the payment to an external app, found by package name, through a "deeplink" extra
     * carrying the order reference, the amount, the memo cid, the server's refill id and a
     * callback package and link.
     */
    private void startPaytmCallbackCardPayment(String refill_id, String paymentRefNo) {
        try {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.paytm.pos");
            // When the package is not installed, the launch intent is null and the method returns
            // quietly, without a message and without finishing.
            if (launchIntent != null) {
                // The amount is sent in hundredths as a whole number: "350.50" becomes 35050.0 and
                // Math.round gives 35050.
                Float amount = Float.valueOf(cashMemoModel.getCashMemoAmount()) * 100;

                // orderId carries the locally built paymentRefNo and paymentRefNo carries the
                // server's refill_id, so each value reaches the external app under those parameter
                // names.
                launchIntent.putExtra(
                        "deeplink", "paytmedc://paymentAll?orderId=" + paymentRefNo + "&amount=" +
                                Math.round(amount) + "&invoiceId=" + cashMemoModel.getCid() + "&paymentRefNo=" + refill_id +
                                "&stackClear=true&callbackPkg=" + getApplicationContext().getPackageName() + "&callbackDl=ebharatgas://success");
                startActivity(launchIntent);
                // The activity finishes right after launching, so the outcome comes back through
                // the callback deep link and not to this screen.
                finish();
            }
        } catch (Exception e) {
            Toast.makeText(this, "No application can handle this request." + " Please install a webbrowser", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Asks LocationUtils for a fix and stores it in mCurrentLocation, with a toast when it
     * arrives; the stored value is what the offline branch of proceedToPaymentTask reads.
     */
    private void getCurrentLocation() {
        LocationUtils.getInstance(this).showCurrentLocation(new LocationUtils.onLocationChangeListener() {
            @Override
            public void onLocationChanged(Location location) {
                Toast.makeText(MakeDeliveryActivity.this, "Location found", Toast.LENGTH_SHORT).show();
                mCurrentLocation = location;
            }
        });
    }

    /**
     * Location starts only from the else branch; when permission is missing, the request result
     * goes to onRequestPermissionsResult, which does not start location on a grant.
     */
    private void checkMyPermissionLocation() {
        // access location
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.requestPermission(this);
        } else {
            initGoogleMapLocation();
        }
    }

    @SuppressLint("RestrictedApi")
    private void initGoogleMapLocation() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        SettingsClient mSettingsClient = LocationServices.getSettingsClient(this);
        // Each result keeps only the first location in the batch and then removes the updates, so
        // one delivered result ends the request even though up to three were asked for.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                mCurrentLocation = locationResult.getLocations().get(0);
                if (mCurrentLocation != null) {
                    Log.e("Location(Lat)==", mCurrentLocation.getLatitude() + "");
                    Log.e("Location(Long)==", mCurrentLocation.getLongitude() + "");
                }
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
            }
        };
        // Updates every 5000 ms at most, capped at three, with accuracy chosen from the provider
        // extra.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(5000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setNumUpdates(3);
        if (provider.equalsIgnoreCase("gps")) {
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        } else {
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        }
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        LocationSettingsRequest mLocationSettingsRequest = builder.build();
        // The device's location settings are checked against this request first; updates are
        // requested only in the success listener.
        Task<LocationSettingsResponse> locationResponse = mSettingsClient.checkLocationSettings(mLocationSettingsRequest);
        locationResponse.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Log.e("Response", "Successful acquisition of location information!!");
                // Permission is checked again here because it can change between the request and
                // this callback; without it, no updates are requested and mCurrentLocation keeps
                // its old value.
                if (ActivityCompat.checkSelfPermission(MakeDeliveryActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Delivers updates on the looper of the calling thread, so the callback runs on
                // that thread.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
            }
        });
        // Failures are only logged by status code, 6 when resolution is required and 8502 when
        // settings cannot change; no resolution dialog is shown and no location is requested.
        locationResponse.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED: //6
                        Log.e("onFailure", "Location environment check");
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE: //8502
                        String errorMessage = "Check location setting";
                        Log.e("onFailure", errorMessage);
                        break;
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the closing transition so that leaving this screen reverses the opening animation.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    /**
     * Binds every view field, reads the provider and flag extras, and applies the visibility
     * rules: CUG hidden always, wallet hidden offline, and more hidden when flag is "1".
     */
    public void initializeView() {
        radioGroup = findViewById(R.id.rgGroup);
        ll_clear_save_action = findViewById(R.id.ll_clear_save_action);
        mobile_no_layout = findViewById(R.id.mobile_no_layout);
        scrolView = findViewById(R.id.scrollView);
        rv_cash = findViewById(R.id.rv_cash);
        rb_wallet = findViewById(R.id.rb_wallet);
        rb_mpos = findViewById(R.id.rb_mpos);
        cug_payment = findViewById(R.id.cug_payment);
        tv_payble_amount = findViewById(R.id.tv_payble_amount);
        rgGroupEDC = findViewById(R.id.rgGroupEDC);
        rb_card_payment = findViewById(R.id.rb_card_payment);
        rv_qr = findViewById(R.id.rv_qr);
        et_mobile_no = findViewById(R.id.et_mobile_no);
        chk_cylinder = findViewById(R.id.chkBoxcylinder);
        chkSuraksha = findViewById(R.id.chkBoxsuraksha);
        btnClearSign = findViewById(R.id.btnClearSign);
        btn_proceedtoPay = findViewById(R.id.btn_proceedtoPay);
        signature_view = findViewById(R.id.signature_view);
        llMposStatus = findViewById(R.id.ll_mpos_transaction);
        tv_mpos_status = findViewById(R.id.tv_transaction_status);
        tv_cashless_discount_banner = findViewById(R.id.tv_cashless_discount_banner);
        if (!PrefUtil.getString("").equals("")) {
            tv_cashless_discount_banner.setText("* " + PrefUtil.getString(""));
        }
        Intent intent = getIntent();
        provider = intent.getStringExtra("provider");
        if (!Util.isDeviceOnline(MakeDeliveryActivity.this)) {
            rb_wallet.setVisibility(View.GONE);
        }
        // The CUG option starts hidden in every case; nothing in this file makes it visible again.
        cug_payment.setVisibility(View.GONE);
        try {
            // When the "flag" extra is missing, flag stays null, the call on it throws, and the
            // catch leaves the earlier visibility as it is.
            flag = getIntent().getStringExtra("flag");
            Log.e("flag", flag);
            if (flag.equals("1")) {
                rb_wallet.setVisibility(View.GONE);
                cug_payment.setVisibility(View.GONE);
                tv_cashless_discount_banner.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();

        }

        // Lets signing inside the ScrollView work: while the finger is down or moving, the
        // ScrollView is told not to intercept, so strokes draw instead of scrolling.
        signature_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    // Returning false on down and move leaves those events for the SignatureView's
                    // own handler, which draws the stroke.
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        scrolView.requestDisallowInterceptTouchEvent(true);
                        return false;

                    // Returning true on up and on every other action consumes the event here,
                    // after scrolling is allowed again.
                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        scrolView.requestDisallowInterceptTouchEvent(false);
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        scrolView.requestDisallowInterceptTouchEvent(true);
                        return false;

                    default:
                        return true;
                }
            }
        });
    }

    /**
     * Encodes the bitmap as JPEG at quality 100, then Base64 with the DEFAULT flags, which insert
     * line breaks, and finally percent-escapes the text with Uri.encode so that characters such as
     * '+', '/', '=' and newlines survive being sent as a form value.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return Uri.encode(encodedImage);
    }

    /**
     * Posts the delivery as "bpcl_confirmDeliveryEDC" with the signature, memo ids, stored
     * coordinates and a unique reference, then acts on the reply: mode "1" marks the memo
     * delivered locally, any other mode opens the external card app.
     */
    private void proceedToPaymentTaskEDC(final String strImage, final String payMode) {
        Util.showProDialog(MakeDeliveryActivity.this);
        Date date = new Date();
        long timeMilli = date.getTime();
        // The reference is a fixed prefix plus the current epoch milliseconds; the same value goes
        // to the server as uniqueRefId and to the external app as orderId, which links the two
        // records.
        String paymentRefNo = "BPCLPAYTMEDC" + timeMilli;
        final Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("act", "bpcl_confirmDeliveryEDC");
        paramMap.put("user_token", PrefUtil.getString("user_token"));
        paramMap.put("consumer_sign", strImage);
        paramMap.put("dist_code", PrefUtil.getString("dist_code"));
        paramMap.put("payment_mode", payMode);
        paramMap.put("uniqueRefId", paymentRefNo);
        paramMap.put("id", cashMemoModel.getCid());
        paramMap.put("sales_area_code", cashMemoModel.getDeliverymanAreacode());
        paramMap.put("cash_memo_no", cashMemoModel.getCashMemoNo());
        paramMap.put("latitude", PrefUtil.getString("latitude"));
        paramMap.put("longitude", PrefUtil.getString("longitude"));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Util.dimissProDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Success replies here carry "result" as an object whose first entry sits
                    // under the key "0", unlike proceedToPaymentTask, where "result" is an array.
                    if (jObj.getString("responsestatus").equals("SUCCESS")) {
                        JSONObject resultObj = jObj.getJSONObject("result");
                        JSONObject messageObj = resultObj.getJSONObject("0");
                        // Uses the payMode parameter captured at the call, not the field with the
                        // same name, which is never assigned in this file.
                        if (payMode.equalsIgnoreCase("1")) {

                            String cashMemoNoColumn = NamingHelper.toSQLNameDefault("cashMemoNo");

                            List<CashMemoModel> tempList = CashMemoModel.find(CashMemoModel.class, cashMemoNoColumn + "=?",
                                    cashMemoModel.getCashMemoNo());
                            if (tempList.size() > 0) {
                                CashMemoModel temp = tempList.get(0);
                                temp.setDeliveryStatus("1");
                                temp.save();
                            }
                            Snackbar.make(scrolView, messageObj.getString("user_message"), Snackbar.LENGTH_LONG).show();
                            Util.showCustomError(MakeDeliveryActivity.this, messageObj.getString("user_message"), DeliveryListActivity.class,
                                    SweetAlertDialog.SUCCESS_TYPE, "Success");

                        } else if (payMode.equalsIgnoreCase("5")) {
                            String refill_id = resultObj.getString("refill_id");
                            startPaytmCallbackCardPayment(refill_id, paymentRefNo);
                        } else {
                            String refill_id = resultObj.getString("refill_id");
                            startPaytmCallbackCardPayment(refill_id, paymentRefNo);
                        }

                    } else {
                        // Error replies carry "result" as an object holding "user_message"; a
                        // reply that fails to parse is only logged, and the progress dialog has
                        // already been dismissed.
                        JSONObject errorObj = jObj.getJSONObject("result");
                        String USER_MESSAGE = errorObj.getString("user_message");
                        Util.showError(MakeDeliveryActivity.this, USER_MESSAGE);
                    }
                } catch (
                        Exception jsonException) {
                    jsonException.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Util.dimissProDialog();
                // For mode "1", a network error or timeout falls back to local saving as in the
                // offline branch, using the plain "bpcl_confirmDelivery" action; other modes show
                // the timeout message.
                if (paramMap.get("payment_mode").equalsIgnoreCase("1")) {
                    String cashMemoNoColumn = NamingHelper.toSQLNameDefault("cashMemoNo");

                    List<CashMemoModel> tempList = CashMemoModel.find(CashMemoModel.class, cashMemoNoColumn + "=?",
                            cashMemoModel.getCashMemoNo());
                    if (tempList.size() > 0) {
                        CashMemoModel temp = tempList.get(0);
                        temp.setDeliveryStatus("1");
                        temp.save();
                    }
                    new PendingDelivery(cashMemoModel.getConsumerName(), cashMemoModel.getConsumerAddress(), cashMemoModel.getCid(),
                            "bpcl_confirmDelivery", cashMemoModel.getCashMemoNo(), paramMap.get("payment_mode"), PrefUtil.getString("dist_code"),
                            strImage, PrefUtil.getString("user_token"), "", false, cashMemoModel.getDeliverymanAreacode(),
                            PrefUtil.getString("latitude"), PrefUtil.getString("longitude")).save();
                    PendingDelivery.listAll(PendingDelivery.class);
                    Snackbar.make(scrolView, getResources().getString(R.string.local_update_message), Snackbar.LENGTH_LONG).show();
                    Intent intent = new Intent(MakeDeliveryActivity.this, DeliveryListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ViewDialog alert = new ViewDialog();
                    // The dialog uses the low-network message, so the user can tell a failed post
                    // from the device having been offline at the start.
                    alert.showDialog(MakeDeliveryActivity.this, getResources().getString(R.string.local_update_message_low_network), intent);
                } else {
                    Util.showError(MakeDeliveryActivity.this, getString(R.string.volly_timeout));
                }
            }
        }) {
            // Volley reads the form body from getParams; the whole paramMap is passed to
            // Util.make_Web_request, and its result is sent as the single "datacontent" field.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("datacontent", Util.make_Web_request(paramMap));
                return params;
            }
        };
        RequestQueue requestQueue = AppController.getRequestQueue(this);
        // A 20000 ms timeout with 0 retries, so each request is sent once and a timeout goes
        // straight to the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Confirms a delivery through "bpcl_confirmDelivery"; onSuccesspayment calls it with mode "3".
     * Offline, it saves the delivery locally instead of posting.
     */
    private void proceedToPaymentTask(final String strImage, final String payMode) {
        Util.showProDialog(MakeDeliveryActivity.this);
        final Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("act", "bpcl_confirmDelivery");
        paramMap.put("user_token", PrefUtil.getString("user_token"));
        paramMap.put("consumer_sign", strImage);
        paramMap.put("dist_code", PrefUtil.getString("dist_code"));
        paramMap.put("payment_mode", payMode);
        paramMap.put("id", cashMemoModel.getCid());
        paramMap.put("sales_area_code", cashMemoModel.getDeliverymanAreacode());
        paramMap.put("cash_memo_no", cashMemoModel.getCashMemoNo());
        paramMap.put("latitude", PrefUtil.getString("latitude"));
        paramMap.put("longitude", PrefUtil.getString("longitude"));
        // Offline check made at the time of the call: the memo row is marked delivered and a
        // PendingDelivery is saved before the progress dialog is dismissed.
        if (!Util.isDeviceOnline(MakeDeliveryActivity.this)) {
            String cashMemoNoColumn = NamingHelper.toSQLNameDefault("cashMemoNo");

            List<CashMemoModel> tempList = CashMemoModel.find(CashMemoModel.class, cashMemoNoColumn + "=?",
                    cashMemoModel.getCashMemoNo());
            if (tempList.size() > 0) {
                CashMemoModel temp = tempList.get(0);
                temp.setDeliveryStatus("1");
                temp.save();
            }
            // Fall back to the stored coordinates when no location fix is available
            String latitude = mCurrentLocation != null ? "" + mCurrentLocation.getLatitude() : PrefUtil.getString("latitude");
            String longitude = mCurrentLocation != null ? "" + mCurrentLocation.getLongitude() : PrefUtil.getString("longitude");
            new PendingDelivery(cashMemoModel.getConsumerName(), cashMemoModel.getConsumerAddress(), cashMemoModel.getCid(),
                    "bpcl_confirmDelivery", cashMemoModel.getCashMemoNo(), paramMap.get("payment_mode"), PrefUtil.getString("dist_code"),
                    strImage, PrefUtil.getString("user_token"), "", false, cashMemoModel.getDeliverymanAreacode(),
                    latitude, longitude).save();
            PendingDelivery.listAll(PendingDelivery.class);
            Util.dimissProDialog();
            Snackbar.make(scrolView, getResources().getString(R.string.local_update_message), Snackbar.LENGTH_LONG).show();
            Intent intent = new Intent(MakeDeliveryActivity.this, DeliveryListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ViewDialog alert = new ViewDialog();
            alert.showDialog(MakeDeliveryActivity.this, getResources().getString(R.string.local_update_message), intent);
        } else {
            // Online: on success, the memo row is marked delivered before the reply message is
            // shown, and the success dialog returns to DeliveryListActivity.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Util.dimissProDialog();
                    try {
                        JSONObject jObj = new JSONObject(response);
                        if (jObj.getString("responsestatus").equals("SUCCESS")) {

                            String cashMemoNoColumn = NamingHelper.toSQLNameDefault("cashMemoNo");

                            List<CashMemoModel> tempList = CashMemoModel.find(CashMemoModel.class, cashMemoNoColumn + "=?",
                                    cashMemoModel.getCashMemoNo());
                            if (tempList.size() > 0) {
                                CashMemoModel temp = tempList.get(0);
                                temp.setDeliveryStatus("1");
                                temp.save();
                            }
                            // Success replies from this action carry "result" as an array, and the
                            // message is read from its first element.
                            JSONArray jsonArray = jObj.getJSONArray("result");
                            JSONObject resultObj = jsonArray.getJSONObject(0);
                            Snackbar.make(scrolView, resultObj.getString("user_message"), Snackbar.LENGTH_LONG).show();
                            Util.showCustomError(MakeDeliveryActivity.this, resultObj.getString("user_message"), DeliveryListActivity.class,
                                    SweetAlertDialog.SUCCESS_TYPE, "Success");

                        } else {
                            JSONObject errorObj = jObj.getJSONObject("result");
                            String USER_MESSAGE = errorObj.getString("user_message");
                            Util.showError(MakeDeliveryActivity.this, USER_MESSAGE);

                        }
                    } catch (Exception jsonException) {
                        jsonException.printStackTrace();
                        // an answer that cannot be read is told as an unanswered one is
                        Util.showError(MakeDeliveryActivity.this, getString(R.string.volly_timeout));
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Util.dimissProDialog();
                    // Only mode "1" falls back to the offline queue; other modes show the timeout.
                    if (paramMap.get("payment_mode").equalsIgnoreCase("1")) {
                        String cashMemoNoColumn = NamingHelper.toSQLNameDefault("cashMemoNo");

                        List<CashMemoModel> tempList = CashMemoModel.find(CashMemoModel.class, cashMemoNoColumn + "=?",
                                cashMemoModel.getCashMemoNo());
                        if (tempList.size() > 0) {
                            CashMemoModel temp = tempList.get(0);
                            temp.setDeliveryStatus("1");
                            temp.save();
                        }
                        new PendingDelivery(cashMemoModel.getConsumerName(), cashMemoModel.getConsumerAddress(), cashMemoModel.getCid(),
                                "bpcl_confirmDelivery", cashMemoModel.getCashMemoNo(), paramMap.get("payment_mode"), PrefUtil.getString("dist_code"),
                                strImage, PrefUtil.getString("user_token"), "", false, cashMemoModel.getDeliverymanAreacode(),
                                PrefUtil.getString("latitude"), PrefUtil.getString("longitude")).save();
                        PendingDelivery.listAll(PendingDelivery.class);
                        Snackbar.make(scrolView, getResources().getString(R.string.local_update_message), Snackbar.LENGTH_LONG).show();
                        Intent intent = new Intent(MakeDeliveryActivity.this, DeliveryListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Re-enables the proceed button after the fallback save, although the
                        // dialog then leads away to the delivery list.
                        btn_proceedtoPay.setEnabled(true);
                        ViewDialog alert = new ViewDialog();
                        alert.showDialog(MakeDeliveryActivity.this, getResources().getString(R.string.local_update_message_low_network), intent);
                    } else {
                        Util.showError(MakeDeliveryActivity.this, getString(R.string.volly_timeout));

                    }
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
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Starts the CUG flow: posts the signature, memo ids, coordinates and typed mobile number as
     * "bpcl_OnlineMsgCUG"; the flow goes on in CUGpaymentOTPActivity.
     */
    private void startPaymentOnlineCUG(String strImage, String paymentMode) {
        Util.showProDialog(MakeDeliveryActivity.this);
        final Map<String, String> paramMap = new HashMap<>();
        paramMap.put("act", "bpcl_OnlineMsgCUG");
        paramMap.put("user_token", PrefUtil.getString("user_token"));
        paramMap.put("id", cashMemoModel.getCid());
        paramMap.put("consumer_sign", strImage);
        paramMap.put("dist_code", PrefUtil.getString("dist_code"));
        paramMap.put("payment_mode", paymentMode);
        paramMap.put("sales_area_code", cashMemoModel.getDeliverymanAreacode());
        paramMap.put("cash_memo_no", cashMemoModel.getCashMemoNo());
        paramMap.put("latitude", PrefUtil.getString("latitude"));
        paramMap.put("longitude", PrefUtil.getString("longitude"));
        paramMap.put("mobile_no", et_mobile_no.getText().toString());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response error", response.toString());
                Util.dimissProDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Only "ERROR" counts as failure; any other status opens the next screen with
                    // the first element of the "result" array as a string.
                    if (jObj.getString("responsestatus").equals("ERROR")) {
                        JSONObject errorObj = jObj.getJSONObject("result");
                        Util.showError(MakeDeliveryActivity.this, errorObj.getString("user_message"));
                        Snackbar.make(radioGroup, errorObj.getString("user_message"), Snackbar.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(MakeDeliveryActivity.this, CUGpaymentOTPActivity.class);
                        intent.putExtra("cashMemoModel", cashMemoModel);
                        // A reply whose "result" is not an array throws here; it is only logged
                        // and no screen opens.
                        intent.putExtra("responseData", jObj.getJSONArray("result").get(0).toString());
                        startActivity(intent);
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Util.dimissProDialog();
                Util.showError(MakeDeliveryActivity.this, getString(R.string.volly_timeout));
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
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Asks the server for a payment message for this memo's cid; only the action, user token and
     * id are sent, since the signature is encoded later in onSuccesspayment.
     */
    private void startPaymentOnline() {
        Util.showProDialog(MakeDeliveryActivity.this);
        final Map<String, String> paramMap = new HashMap<>();
        paramMap.put("act", "bpcl_GetBillDeskMsg");
        paramMap.put("user_token", PrefUtil.getString("user_token"));
        paramMap.put("id", cashMemoModel.getCid());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response error", response.toString());
                Util.dimissProDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.getString("responsestatus").equals("SUCCESS")) {
                        JSONObject jsonObject = jObj.getJSONObject("result");
                        // A "user_message" in a success reply means no payment message was issued:
                        // the wallet option is hidden and the text is shown in a dialog.
                        if (jsonObject.has("user_message")) {
                            rb_wallet.setVisibility(View.GONE);
                            new SweetAlertDialog(MakeDeliveryActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText("Message")
                                    .setContentText(jsonObject.getString("user_message"))
                                    .show();
                        } else {
                            // The callback must be built and registered before the SDK screen
                            // starts, because it is passed in the intent and carries the outcome
                            // back to this activity's listener methods.
                            callbackObj = new SampleCallBack(MakeDeliveryActivity.this);
                            callbackObj.registerCallback();

                            String strMsg = jsonObject.getString("billDeskMsg");
                            String strEmail = cashMemoModel.getCashMemoEmail();
                            String strMobile = cashMemoModel.getBookingMobileNo();
                            System.out.println("msg:- " + strMsg);
                            Intent intent = new Intent(MakeDeliveryActivity.this, PaymentOptions.class);
                            intent.putExtra("msg", strMsg);
                            intent.putExtra("token", "NA");
                            intent.putExtra("user-email", strEmail);
                            intent.putExtra("user-mobile", strMobile);
                            intent.putExtra("callback", callbackObj);
                            startActivity(intent);
                        }
                    } else {
                        // On an error status, the wallet option is hidden and the error dialog
                        // leads back to DeliveryListActivity.
                        rb_wallet.setVisibility(View.GONE);
                        JSONObject errorObj = jObj.getJSONObject("result");
                        Util.showCustomError(MakeDeliveryActivity.this, errorObj.getString("user_message"), DeliveryListActivity.class,
                                SweetAlertDialog.ERROR_TYPE, "Error");
                        Snackbar.make(radioGroup, errorObj.getString("user_message"), Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Util.dimissProDialog();
                Util.showError(MakeDeliveryActivity.this, getString(R.string.volly_timeout));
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
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Called by the payment SDK on success; it encodes the signature again from the view, so the
     * view must still hold the drawing when the payment screen returns.
     */
    @Override
    public void onSuccesspayment(boolean status, String message) {
        Log.d("Tag", "Payment Successful");
        Toast.makeText(this, "Payment Successfull", Toast.LENGTH_SHORT).show();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        signature_view.getSignatureBitmap().compress(Bitmap.CompressFormat.JPEG, 40, stream);
        byte[] imageBytes = stream.toByteArray();
        bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        //Convert bitmap to String
        String strImage = getStringImage(bitmap);
        // Mode "3" marks this delivery as paid through the SDK when it is posted.
        proceedToPaymentTask(strImage, "3");
    }

    @Override
    public void onpaymentCanclled(boolean status, String message) {
        // The cancel and error callbacks show the message they are given.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the message both as a toast and as an error dialog; confirming the dialog finishes the
     * activity, so the user leaves this screen.
     */
    @Override
    public void onError(boolean status, String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Failed")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        finish();
                    }
                })
                .setContentText(message)
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            // This handles the location request started through PermissionUtils. When permission
            // is denied it only shows a toast, and location is not started.
            case PermissionUtils.LOCATION_PERMISSION_REQUEST_CODE:
                if (!PermissionUtils.isPermissionGranted(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        grantResults)) {
                    Toast.makeText(this, "Stop apps without permission to use location information", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stops fused updates if initGoogleMapLocation created the client; when it never ran, the
     * client is null and nothing is removed.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }
}

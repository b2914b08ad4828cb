/*
 * Collects a finished service job's evidence: up to three camera photos, the consumer's drawn
 * signature and a payment mode. It then submits them together with the parameters handed over by
 * the previous screen. onCreate reads the intent extras, picks the amount to show, and hides the
 * image or payment sections for some service types. The proceed button turns the signature into
 * Base64 JPEG text and hands it to proceedToPaymentTask. That method merges every value into one
 * map, then either saves it as a pending local record when offline or POSTs it with Volley when
 * online. Choosing the MPOS radio button opens a card payment screen, and onActivityResult keeps
 * its status and response in fields that the payment task later sends.
 */
package com.prirerio.bpcldistributorapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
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
import com.prirerio.bpcldistributorapp.Ezytap.MposPaymentForService;
import com.prirerio.bpcldistributorapp.Utility.PrefUtil;
import com.prirerio.bpcldistributorapp.Utility.Util;
import com.prirerio.bpcldistributorapp.Utility.ViewDialog;
import com.prirerio.bpcldistributorapp.model.PendingServiceModel;
import com.prirerio.bpcldistributorapp.model.ServiceModel;
import com.kyanogen.signatureview.SignatureView;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.orm.util.NamingHelper;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.enums.EPickType;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServicePaymentActivity extends AppCompatActivity {

    /**
     * Values from the launching intent. extra_charge is parsed as a double in onCreate, so it must
     * be a numeric string, and final_summed_price is shown as-is when that charge is positive.
     */
    String serviceType, extra_charge, extra_charge_description, final_summed_price;
    LinkedHashMap<String, Integer> priceMap;
    ImageView serviceImageOne, serviceImageTwo, serviceImageThree;
    /**
     * Base64 JPEG text of each photo. Each stays null until its photo is taken and is put into the
     * request map unchanged.
     */
    String str_service_imageOne, str_service_imageTwo, str_service_imageThree;
    CardView card_image_one, card_image_two, card_image_three, card_payment,card_paymentOption;
    Bitmap bitmap;
    Button btn_proceedtoPay;
    TextView tv_payble_amount;
    ServiceModel serviceModel;
    /**
     * Request parameters from the earlier screen. It is read for "total_paid_price" when there is
     * no extra charge, and copied wholesale into every request.
     */
    HashMap<String, String> backparamMap;
    String selectedPaymentMode;
    RadioGroup radioGroup;
    RadioButton rv_cash, rb_wallet;
    /**
     * Gate for the proceed button. It is set only by the first photo's picker or by the "ES"
     * service type; the second and third photos never set it.
     */
    private boolean IS_IMAGE_UPLOADED = false;
    SignatureView signature_view;
    TextView btnClearSign, tv_capture_Image;
    LinearLayout ll_clear_save_action, ll_image, ll_total_price;
    LinearLayout ll_regulator_replacement, ll_ser_price_surksha_tube,
            ll_ser_price_visiting_charge, ll_ser_price_admin_charge, ll_ser_price_no_of_burner;
    TextView tv_regulator_replacement_charge,
            tv_suraksha_tube_ammount,
            tv_visiting_charge, tv_admin_amount, tv_no_of_burner_charge;
    private static final String IMAGE_DIRECTORY = "/signdemo";
    private static final int CAMERA_REQUEST = 1888;
    ScrollView scrolView;
    RadioButton rb_mpos;
    LinearLayout llMposStatus;
    TextView tv_mpos_status;

    /**
     * MPOS result values. They stay empty until onActivityResult fills them, and are sent only
     * when the chosen mode falls to payment_mode 3.
     */
    private String strMposSTATUS = "", strMposRESPONSE = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_payment);
        initializeView();
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ll_total_price.setVisibility(View.VISIBLE);
        // Both extras are cast straight from Serializable, so the sender must put a HashMap and a
        // ServiceModel under these keys.
        backparamMap = (HashMap<String, String>) getIntent().getSerializableExtra("paramMap");
        serviceModel = (ServiceModel) getIntent().getSerializableExtra("serviceObject");
        extra_charge = getIntent().getStringExtra("extra_charge");
        extra_charge_description = getIntent().getStringExtra("extra_charge_description");
        final_summed_price = getIntent().getStringExtra("final_summed_price");
        // Picks the amount label. For example, extra_charge "50" shows final_summed_price, while
        // "0" or "-5" shows backparamMap's total_paid_price. A null or non-numeric extra_charge
        // makes parseDouble throw before any view is wired.
        if (Double.parseDouble(extra_charge) > 0) {


            tv_payble_amount.setText(final_summed_price);

        } else {
            tv_payble_amount.setText(backparamMap.get("total_paid_price").toString());

        }

        serviceType = getIntent().getStringExtra("serviceType");
        // "ES" counts as having images and hides the capture prompt, photo area, payment card and
        // amount. "NC" and "TV" hide only payment and amount, so a photo is still required. Any
        // other type shows everything.
        if (serviceType.equals("ES")) {

            IS_IMAGE_UPLOADED = true;
            tv_capture_Image.setVisibility(View.GONE);
            card_payment.setVisibility(View.GONE);
            tv_payble_amount.setVisibility(View.GONE);
            ll_image.setVisibility(View.GONE);
        } else if (serviceType.equals("NC")) {
            card_payment.setVisibility(View.GONE);
            tv_payble_amount.setVisibility(View.GONE);

        } else if (serviceType.equals("TV")) {
            card_payment.setVisibility(View.GONE);
            tv_payble_amount.setVisibility(View.GONE);

        }

        btnClearSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signature_view.clearCanvas();
            }
        });
        btn_proceedtoPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The signature is captured and the pad locked before the image check. If the
                // missing-image dialog appears, the pad stays disabled and its clear/save row
                // stays hidden.
                bitmap = signature_view.getSignatureBitmap();
                signature_view.setEnableSignature(false);
                ll_clear_save_action.setVisibility(View.GONE);
                String strImage = getStringImage(bitmap);
                if (!IS_IMAGE_UPLOADED) {

                    new SweetAlertDialog(ServicePaymentActivity.this, SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("Oops...")
                            .showContentText(true)
                            .setContentText(" Image missing! Please Click Service Image")

                            .show();

                } else {
                    // The checked button's label becomes the pay mode, which proceedToPaymentTask
                    // maps to a numeric code. A button must be checked, since the id is looked up
                    // and dereferenced directly.
                    int selectedID = radioGroup.getCheckedRadioButtonId();
                    RadioButton rb = (RadioButton) findViewById(selectedID);
                    selectedPaymentMode = rb.getText().toString();
                    proceedToPaymentTask(strImage, selectedPaymentMode, strMposSTATUS, strMposRESPONSE);
                }

            }
        });
        serviceImageOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Camera-only picker. The photo is compressed to JPEG at quality 65 and decoded
                // back, so the preview shows the reduced image; getStringImage then recompresses
                // it at 70 for upload.
                PickImageDialog.build(new PickSetup().setPickTypes(EPickType.CAMERA)).setOnPickResult(new IPickResult() {
                    @Override
                    public void onPickResult(PickResult pickResult) {
                        if (pickResult.getError() == null) {
                            // Only this first photo satisfies the upload gate.
                            IS_IMAGE_UPLOADED = true;
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            pickResult.getBitmap().compress(Bitmap.CompressFormat.JPEG, 65, out);
                            byte[] byteArray = out.toByteArray();
                            Bitmap photo = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                            serviceImageOne.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            serviceImageOne.setImageBitmap(photo);
                            str_service_imageOne = getStringImage(photo);
                            // The second photo slot appears only after a first photo succeeds.
                            card_image_two.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(ServicePaymentActivity.this, pickResult.getError().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }).show(ServicePaymentActivity.this);
            }
        });
        serviceImageTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same camera flow as the first slot, but it neither sets the upload gate nor
                // reveals another card.
                PickImageDialog.build(new PickSetup().setPickTypes(EPickType.CAMERA)).setOnPickResult(new IPickResult() {
                    @Override
                    public void onPickResult(PickResult pickResult) {
                        if (pickResult.getError() == null) {

                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            pickResult.getBitmap().compress(Bitmap.CompressFormat.JPEG, 65, out);
                            byte[] byteArray = out.toByteArray();
                            Bitmap photo = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                            serviceImageTwo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            serviceImageTwo.setImageBitmap(photo);
                            str_service_imageTwo = getStringImage(photo);
                        } else {
                            Toast.makeText(ServicePaymentActivity.this, pickResult.getError().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }).show(ServicePaymentActivity.this);
            }
        });
        serviceImageThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same flow for the third slot; its result only fills str_service_imageThree.
                PickImageDialog.build(new PickSetup().setPickTypes(EPickType.CAMERA)).setOnPickResult(new IPickResult() {
                    @Override
                    public void onPickResult(PickResult pickResult) {
                        if (pickResult.getError() == null) {

                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            pickResult.getBitmap().compress(Bitmap.CompressFormat.JPEG, 65, out);
                            byte[] byteArray = out.toByteArray();
                            Bitmap photo = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                            serviceImageThree.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            serviceImageThree.setImageBitmap(photo);
                            str_service_imageThree = getStringImage(photo);
                        } else {
                            Toast.makeText(ServicePaymentActivity.this, pickResult.getError().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }).show(ServicePaymentActivity.this);
            }
        });

        // Status bar styling and the opening transition run after all listeners are set.
        Util.setStatusbar(ServicePaymentActivity.this);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }

    public void initializeView() {
        serviceImageOne = (ImageView) findViewById(R.id.serviceImageOne);
        serviceImageTwo = (ImageView) findViewById(R.id.serviceImageTwo);
        serviceImageThree = (ImageView) findViewById(R.id.serviceImageThree);
        card_image_one = (CardView) findViewById(R.id.card_image_one);
        card_image_two = (CardView) findViewById(R.id.card_image_two);
        card_image_three = (CardView) findViewById(R.id.card_image_three);
        card_payment = (CardView) findViewById(R.id.card_payment);
        ll_image = (LinearLayout) findViewById(R.id.ll_image);
        llMposStatus = findViewById(R.id.ll_mpos_transaction);
        tv_mpos_status = findViewById(R.id.tv_transaction_status);
        ll_total_price = (LinearLayout) findViewById(R.id.ll_total_price);
        tv_capture_Image = (TextView) findViewById(R.id.tv_capture_Image);
        tv_payble_amount = (TextView) findViewById(R.id.tv_total_price);
        rv_cash = (RadioButton) findViewById(R.id.rv_cash);
        rb_wallet = findViewById(R.id.rb_wallet);
        rb_mpos = findViewById(R.id.rb_mpos);
        radioGroup = (RadioGroup) findViewById(R.id.rgGroup);
        // MPOS is offered only when the stored flag is on; it is checked again when the button is
        // chosen.
        if (!PrefUtil.getBoolean("is_mpos_enable")) {
            rb_mpos.setVisibility(View.GONE);
        }

        // Only the MPOS label triggers anything. It needs a connection and the flag, then starts
        // the card screen with the displayed amount text and the service model. Request code 2003
        // must match onActivityResult; if either check fails, the MPOS button is hidden instead.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
                boolean isChecked = checkedRadioButton.isChecked();
                if (isChecked) {
                    if (checkedRadioButton.getText().equals(getResources().getString(R.string.mpos))) {
                        if (Util.isConnectedToInternet(ServicePaymentActivity.this, true)) {
                            if (PrefUtil.getBoolean("is_mpos_enable")) {

                                Intent intent = new Intent(ServicePaymentActivity.this, MposPaymentForService.class);

                                intent.putExtra("price", tv_payble_amount.getText().toString());
                                intent.putExtra("cashMemoModel", serviceModel);
                                startActivityForResult(intent, 2003);

                            } else {
                                Util.showMessage(ServicePaymentActivity.this, "MPOS service is not activated on this distributor");
                                rb_mpos.setVisibility(View.GONE);

                            }
                        } else {
                            rb_mpos.setVisibility(View.GONE);

                        }

                    }
                }

            }
        });

        ll_clear_save_action = (LinearLayout) findViewById(R.id.ll_clear_save_action);

        scrolView = (ScrollView) findViewById(R.id.scrollView);

        // This is checked once while the views are built, so connectivity gained later does not
        // bring the button back.
        if (!Util.isDeviceOnline(this))  //because if not connected to internet we can not mpos also
        {
            rb_mpos.setVisibility(View.GONE);
        }
        btnClearSign = (TextView) findViewById(R.id.btnClearSign);
        btn_proceedtoPay = (Button) findViewById(R.id.btn_proceedtoPay);
        signature_view = (SignatureView) findViewById(R.id.signature_view);
        // Keep the scroll view from stealing touches while signing
        signature_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false on DOWN and MOVE lets the pad's own touch handling draw the
                // stroke while the parent scroll is held off. UP re-allows scrolling and returns
                // true, so the pad's handler does not receive the lift event.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        scrolView.requestDisallowInterceptTouchEvent(true);
                        return false;
                    case MotionEvent.ACTION_UP:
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
     * Shared encoder for the signature and all three photos. It produces JPEG at quality 70 as
     * Base64 text; Base64.DEFAULT wraps lines every 76 characters.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    @Override
    protected void onResume() {
        super.onResume();


    }


    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onStop() {
        super.onStop();


    }


    @Override
    protected void onPause() {
        super.onPause();
        // Plays the closing transition pair, the reverse of the one set in onCreate.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    /**
     * Builds the full request from the earlier screen's map, session prefs, images, charges and
     * pay mode. It then takes the offline-save path or the online POST path, and the progress
     * dialog shown here is dismissed on each path.
     */
    private void proceedToPaymentTask(final String strImage, final String payMode, final String strMposSTATUS, final String strMposRESPONSE) {
        Util.showProDialog(this);
        Map<String, String> paramMap = new HashMap<String, String>();
        // The earlier screen's parameters are copied first, so keys put below replace any of the
        // same name. The map must be non-null because putAll rejects null.
        paramMap.putAll(backparamMap == null ? null : backparamMap);

        paramMap.put("user_token", PrefUtil.getString("user_token"));
        paramMap.put("service_order_no", serviceModel.getServiceOrderNo());
        paramMap.put("consumer_no", serviceModel.getConsumerNo());

        paramMap.put("user_token", PrefUtil.getString("user_token"));
        paramMap.put("latitude", PrefUtil.getString("latitude"));
        paramMap.put("longitude", PrefUtil.getString("longitude"));
        // Photos two and three are optional, so these values can be null when those slots were
        // never used.
        paramMap.put("service_image_one", str_service_imageOne);
        paramMap.put("service_image_two", str_service_imageTwo);
        paramMap.put("service_image_three", str_service_imageThree);
        paramMap.put("extra_charge", extra_charge);
        paramMap.put("extra_charge_description", extra_charge_description);
        paramMap.put("consumer_sign", strImage);
        // Label-to-code mapping: "Cash" gives 1 and "QR Code" gives 2. Any other label gives 3 and
        // adds the MPOS status and response, for example 3 with mpos_status "SUCCESS" after a
        // completed card payment.
        if (payMode.equals("Cash")) {
            paramMap.put("payment_mode", "1");

        } else if (payMode.equals("QR Code")) {

            paramMap.put("payment_mode", "2");
        } else {
            paramMap.put("payment_mode", "3");
            paramMap.put("mpos_status", strMposSTATUS);
            paramMap.put("mpos_response", strMposRESPONSE);
        }

        if (!Util.isDeviceOnline(this)) {
            // Offline: keep the request locally so it can be sent later
            try {

                // The pending record stores the already-encoded request text. If saving throws,
                // the error is only printed, and the local service record below is still deleted.
                PendingServiceModel pmodel = new PendingServiceModel(Util.make_Web_request(paramMap));
                pmodel.save();


                Log.d("Local Services", PendingServiceModel.count(PendingServiceModel.class) + "");


            } catch (Exception e) {
                e.printStackTrace();
            }

            // The query uses the ORM's own column name for the serviceOrderNo field, so it matches
            // how that field was stored.
            String orderNoColumn= NamingHelper.toSQLNameDefault("serviceOrderNo");
            List<ServiceModel> storedServices = ServiceModel.find(ServiceModel.class, orderNoColumn+"=?", serviceModel.getServiceOrderNo());
            // Only the first matching local record is removed; any further rows with the same
            // order number remain.
            if (storedServices.size() > 0) {

                ServiceModel storedService = storedServices.get(0);
                storedService.delete();
            }
            Util.dimissProDialog();
            // The confirm button opens the mechanic dashboard and closes the dialog.
            new SweetAlertDialog(ServicePaymentActivity.this, SweetAlertDialog.NORMAL_TYPE)

                    .setContentText(" Uploaded on Local server.App will update it on server after network is connected..")
                    .setTitleText("message")

                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            startActivity(new Intent(ServicePaymentActivity.this,MechanicDashBoard.class));
                            sweetAlertDialog.dismissWithAnimation();
                        }


                    })


                    .show();
        } else {


            int local_serviceCount = (int) ServiceModel.count(ServiceModel.class);

            // The whole map goes to the base URL as one POST form field built in getParams below.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Dismissed before parsing, so a malformed reply still clears the
                            // progress dialog. Parse errors are only printed and show nothing to
                            // the user.
                            Util.dimissProDialog();
                            try {
                                JSONObject jObj = new JSONObject(response);
                                // On SUCCESS, "result" is read as an array and its first element's
                                // user_message is shown. Otherwise "result" is read as a single
                                // object carrying the error message.
                                if (jObj.getString("responsestatus").equals("SUCCESS")) {
                                    JSONArray jsonArray = jObj.getJSONArray("result");
                                    // The local copy of the service is removed only after the
                                    // server confirms, so a failed or rejected upload keeps it.
                                    String orderNoColumn= NamingHelper.toSQLNameDefault("serviceOrderNo");
                                    List<ServiceModel> storedServices = ServiceModel.find(ServiceModel.class, orderNoColumn+"=?", serviceModel.getServiceOrderNo());
                                    if (storedServices.size() > 0) {

                                        ServiceModel storedService = storedServices.get(0);
                                        storedService.delete();
                                    }
                                    JSONObject resultObj = jsonArray.getJSONObject(0);

                                    Snackbar.make(signature_view, resultObj.getString("user_message"), Snackbar.LENGTH_LONG).show();
                                    ViewDialog alert = new ViewDialog();

                                    Intent intent = new Intent(ServicePaymentActivity.this, MechanicDashBoard.class);

                                    // The dialog starts this intent when dismissed. CLEAR_TOP
                                    // removes activities above an existing dashboard instance.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    alert.showDialog(ServicePaymentActivity.this, resultObj.getString("user_message"), intent);

                                } else {
                                    JSONObject errorObj = jObj.getJSONObject("result");
                                    Snackbar.make(signature_view, errorObj.getString("user_message"), Snackbar.LENGTH_LONG).show();
                                    new SweetAlertDialog(ServicePaymentActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("Error")
                                            .setContentText(errorObj.getString("user_message"))
                                            .setConfirmText("OK")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    Intent intent = new Intent(ServicePaymentActivity.this, MechanicDashBoard.class);
                                                    startActivity(intent);
                                                }
                                            })
                                            .show();
                                }

                            } catch (Exception jsonException) {
                                jsonException.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Every Volley failure, not only timeouts, shows the timeout message,
                            // and the local service record is kept.
                            Util.dimissProDialog();

                            Util.showError(ServicePaymentActivity.this, getString(R.string.volly_timeout));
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

            // A 20000 ms timeout with zero retries means a slow server gets one attempt before the
            // error listener runs.
            stringRequest.setRetryPolicy(
                    new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
            // Results without data, such as leaving the card screen without setting one, leave the
            // MPOS fields unchanged.
            if (data != null)
            {
                if (requestCode == 2003) {


                    strMposRESPONSE = data.getStringExtra("RESPONSE");
                    strMposSTATUS = data.getStringExtra("STATUS");
                    llMposStatus.setVisibility(View.VISIBLE);
                    // On success the MPOS button is hidden and the status is shown in green; the
                    // stored status and response are sent with the next submission.
                    if (strMposSTATUS.equals("SUCCESS")) {
                        radioGroup.setEnabled(false);
                        rb_mpos.setVisibility(View.GONE);
                        tv_mpos_status.setText(strMposSTATUS);
                        tv_mpos_status.setTextColor(getResources().getColor(R.color.green_temp));
                        Util.showMessage(ServicePaymentActivity.this, "Mpos transaction completed");

                    } else {
                        // A failed status is shown in red and passed on with its response. The
                        // fields keep these values, so a later submit in mode 3 sends the failed
                        // status.
                        tv_mpos_status.setText(strMposSTATUS);
                        tv_mpos_status.setTextColor(getResources().getColor(R.color.text_color_red));
                        callWebservicetosavefailedTransaction(strMposRESPONSE, strMposSTATUS);

                    }
                }
            }
    }

    private void callWebservicetosavefailedTransaction(String strMposRESPONSE, String mposStatus) {
    }


}

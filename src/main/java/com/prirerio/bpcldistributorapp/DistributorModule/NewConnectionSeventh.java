/*
 * Collects three document images and an SMS one-time code on the last step of a new-connection
 * form, then submits the whole application to the server. Earlier answers are read back from
 * PrefUtil by key. The images are picked here, JPEG-compressed and Base64-encoded into string
 * fields. Generating the code posts the stored mobile number and email through Volley and keeps
 * the returned mobile_otp in a field. Proceeding checks the terms box, the photo and the identity
 * image, compares the typed code with that field, and only then runs an AsyncTask that posts the
 * form through WebRequester and reports the status.
 */
package com.prirerio.bpcldistributorapp.DistributorModule;

import com.prirerio.bpcldistributorapp.AppController;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prirerio.bpcldistributorapp.DistributorDashBoard;
import com.prirerio.bpcldistributorapp.R;
import com.prirerio.bpcldistributorapp.Utility.PrefUtil;
import com.prirerio.bpcldistributorapp.Utility.Util;
import com.prirerio.bpcldistributorapp.Utility.ViewDialog;
import com.prirerio.bpcldistributorapp.Utility.WebRequester;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewConnectionSeventh  extends AppCompatActivity {

    /**
     * Base64 JPEG text of the consumer photo. It stays null until a pick succeeds, and
     * isValidateInputs relies on that null to detect a missing photo.
     */
    String stringImagePhoto;
    /**
     * isValidateInputs does not require this image, so the submission map can carry it as null.
     */
    String stringImageAddress;
    String stringImageIdentity;
    private CheckBox cb_agree;
    /**
     * Code returned by the server in genrateOtp. Until that request succeeds it is null, and
     * String.equals(null) is false, so no typed text can match it.
     */
    String mobile_otp;
    private ImageView cardview_img_photo;
    private ImageView cardview_image_adress;
    private ImageView cardview_image_identity;
    private Button btnUploadPhoto;
    private Button btn_upload_addressimage;
    private Button btn_uploadimage_identity;
    private Button btnproceed;
    Button generateotp;
    EditText ed_sms_otp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_connection_seventh);
        // The widget fields must be bound here, before any of the listeners below dereference
        // them.
        initView();
        btnproceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValidateInputs()) {
                    // Exact string comparison of the typed code with the stored one. Leading or
                    // trailing spaces in the input make it fail.
                    if(ed_sms_otp.getText().toString().equals(mobile_otp)){
                    sendFormDataToCloudServer();
                    }
                    else{
                        new SweetAlertDialog(NewConnectionSeventh.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("OTP does not match!")
                                .show();
                    }
                }
            }
        });
        generateotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is only built when Util reports a connection.
                if (Util.isConnectedToInternet(NewConnectionSeventh.this, true)) {

                    genrateOtp();
                }
            }
        });

        // Each of the three upload buttons opens the same picker. On a result with no error, the
        // bitmap is encoded into its own field and previewed in its own ImageView. A pick that
        // reports an error leaves the earlier value and preview unchanged.
        btnUploadPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickImageDialog.build(new PickSetup()).setOnPickResult(new IPickResult() {
                    @Override
                    public void onPickResult(PickResult pickResult) {
                        if (pickResult.getError() == null) {
                            Bitmap photo = pickResult.getBitmap();
                            stringImagePhoto = getStringImage(photo);
                            cardview_img_photo.setImageBitmap(pickResult.getBitmap());
                        }
                    }
                }).show(NewConnectionSeventh.this);
            }
        });
        btn_upload_addressimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickImageDialog.build(new PickSetup()).setOnPickResult(new IPickResult() {
                    @Override
                    public void onPickResult(PickResult pickResult) {
                        if (pickResult.getError() == null) {
                            Bitmap photo = pickResult.getBitmap();
                            stringImageAddress = getStringImage(photo);
                            cardview_image_adress.setImageBitmap(pickResult.getBitmap());
                        }
                    }
                }).show(NewConnectionSeventh.this);
            }
        });
        btn_uploadimage_identity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickImageDialog.build(new PickSetup()).setOnPickResult(new IPickResult() {
                    @Override
                    public void onPickResult(PickResult pickResult) {
                        if (pickResult.getError() == null) {
                            Bitmap photo = pickResult.getBitmap();
                            stringImageIdentity = getStringImage(photo);
                            cardview_image_identity.setImageBitmap(pickResult.getBitmap());
                        }
                    }
                }).show(NewConnectionSeventh.this);
            }
        });

        cardview_img_photo = findViewById(R.id.cardview_img_photo);
        ImageView img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Entry animation pair; onPause applies the reverse pair so the page closes with the
        // matching motion.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }

    /**
     * Checks run in a fixed order (terms box, then photo, then identity proof), and only the first
     * failure is reported. Returns true only when all three pass.
     */
    private boolean isValidateInputs() {
        boolean result = false;

        if(!cb_agree.isChecked()){
            // Marks the checkbox itself as well as showing the dialog, so the error stays visible
            // after the dialog closes.
            cb_agree.setError("You Must agree with BPCL Terms");
            new SweetAlertDialog( this)
                    .setTitleText("You must agree with BPCL Terms")
                    .show();
        }
        else if(stringImagePhoto==null){

            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Consumer's Photo missing!")
                    .show();
        }
        else if(stringImageIdentity==null){

            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Consumer's Id Proof missing!")
                    .show();
        }
        else {
            result = true;
        }
        return result;
    }

    /**
     * Binds every widget field used by the listeners and by validation. onCreate calls it before
     * attaching any click listener.
     */
    private void initView() {

        btnproceed = findViewById(R.id.btn_procceed);
        btnUploadPhoto=findViewById(R.id.btnUploadPhoto);
        btn_uploadimage_identity=findViewById(R.id.btn_uploadimage_identity);
        btn_upload_addressimage=findViewById(R.id.btn_upload_addressimage);
        cardview_img_photo=findViewById(R.id.cardview_img_photo);
        cardview_image_adress=findViewById(R.id.cardview_image_adress);
        cardview_image_identity=findViewById(R.id.cardview_image_identity);
        generateotp=findViewById(R.id.generateotp);
        ed_sms_otp=findViewById(R.id.ed_sms_otp);
        cb_agree=findViewById(R.id.cb_agree);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }


    /**
     * Compresses at JPEG quality 100 into memory, then Base64-encodes with DEFAULT flags. Those
     * flags insert line breaks into long output, so the returned text is multi-line.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }
    /**
     * Builds the submission map from fixed act and is_consumer values, applicant fields read from
     * PrefUtil, and the three image strings. Most PrefUtil keys match the parameter names, but the
     * pincode comes from poa_pin, the title from salutationTitle and the codes from statecode,
     * ppacCode and distCode.
     */
    private void sendFormDataToCloudServer() {

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("act", "bpcl_NCRequest");
        paramMap.put("is_consumer", "1");
        paramMap.put("state_code", PrefUtil.getString("statecode"));
        paramMap.put("ppac_code", PrefUtil.getString("ppacCode"));
        paramMap.put("dist_code", PrefUtil.getString("distCode"));
        paramMap.put("titile_name", PrefUtil.getString("salutationTitle"));
        paramMap.put("first_name", PrefUtil.getString("first_name"));
        paramMap.put("middle_name",  PrefUtil.getString("middle_name"));
        paramMap.put("last_name", PrefUtil.getString("last_name"));
        paramMap.put("dob", PrefUtil.getString("dob"));
        paramMap.put("father_name",PrefUtil.getString("father_name"));
        paramMap.put("spouse_name",PrefUtil.getString("spouse_name"));
        paramMap.put("mother_name", PrefUtil.getString("mother_name"));
        paramMap.put("poa_type", PrefUtil.getString("poa_type"));
        paramMap.put("poa_detail",PrefUtil.getString("poa_detail"));
        paramMap.put("poa_house", PrefUtil.getString("poa_house"));
        paramMap.put("poa_floor_no", PrefUtil.getString("poa_floor_no"));
        paramMap.put("poa_building", PrefUtil.getString("poa_building"));
        paramMap.put("poa_street", PrefUtil.getString("poa_street"));
        paramMap.put("poa_land_mark", PrefUtil.getString("poa_land_mark"));
        paramMap.put("poa_city", PrefUtil.getString("poa_city"));
        paramMap.put("poa_pincode", PrefUtil.getString("poa_pin"));
        paramMap.put("poa_mobile", PrefUtil.getString("poa_mobile"));
        paramMap.put("poa_email",  PrefUtil.getString("poa_email"));
        paramMap.put("poi_type", PrefUtil.getString("poi_type"));
        paramMap.put("poi_card_number", PrefUtil.getString("poi_card_number"));
        paramMap.put("ration_card_state", PrefUtil.getString("ration_card_state"));
        paramMap.put("ration_card_number", PrefUtil.getString("ration_card_number"));
        paramMap.put("give_up_subsidy",  PrefUtil.getString("give_up_subsidy"));
        paramMap.put("aadhaar_no", PrefUtil.getString("aadhaar_no"));
        paramMap.put("bank_name", PrefUtil.getString("bank_name"));
        paramMap.put("bank_ifsc_micr",PrefUtil.getString("bank_ifsc_micr"));
        paramMap.put("bank_account_type", PrefUtil.getString("bank_account_type"));
        paramMap.put("bank_account_no", PrefUtil.getString("bank_account_no"));
        paramMap.put("bank_account_name", PrefUtil.getString("bank_account_name"));
        paramMap.put("photo_image", stringImagePhoto);
        paramMap.put("address_proof_image", stringImageAddress);
        paramMap.put("id_proof_image", stringImageIdentity);
        ArrayList<String> temp_param = new ArrayList<>();
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {

            temp_param.add(entry.getKey());
            temp_param.add(entry.getValue());
        }
        // The task reads the map passed to its constructor; doInBackground ignores the execute
        // argument.
        new sendFormDataToCloudServerTask(paramMap).execute(paramMap);
    }

    /**
     * Blocking POST through a new DefaultHttpClient, so it belongs off the main thread.
     * BasicResponseHandler returns the body only for success statuses and throws otherwise. Every
     * caught exception ends in a null return; a body is returned trimmed.
     */
    public String send_web_request(HttpPost post) {

        String response = null;
        HttpClient http_client = new DefaultHttpClient();

        try {
            ResponseHandler<String> response_handler = new BasicResponseHandler();
            response = http_client.execute(post, response_handler);
            if (response != null) {
                response = response.trim();
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }


    /**
     * onPreExecute shows the progress dialog on the UI thread. doInBackground sends and parses the
     * request in the background, and onPostExecute dismisses the dialog and reports the status.
     */
    public class sendFormDataToCloudServerTask extends AsyncTask<Map<String, String>, Void, String> {

        private HashMap<String, String> paramMap;
        public sendFormDataToCloudServerTask(HashMap<String, String> paramMap) {

            this.paramMap = paramMap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Util.showProDialog(NewConnectionSeventh.this);
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {

            String[] response = null;
            WebRequester wr = new WebRequester(NewConnectionSeventh.this);
            // Util.make_Web_request turns the map into the request body, and WebRequester sends it
            // as multipart.
            String res = wr.send_web_request_multipart(Util.make_Web_request(paramMap));

            // A reply of zero or one character is treated as no reply and is not parsed.
            if (res != null && res.length() > 1) {

                response = parse_json_response(res);
            }

            if (response != null && "SUCCESS".equalsIgnoreCase(response[0])) {

                try {
                    if (response[1].contains("user_message")) {

                        JSONArray jarr = new JSONArray(response[1]);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (response != null && "ERROR".equalsIgnoreCase(response[0])) {
                try {
                    JSONObject jobj = new JSONObject(response[1]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // parse_json_response always returns two slots, so any parsed reply yields its status.
            // When responsestatus was absent that status is null, and onPostExecute then shows
            // nothing.
            if (response != null && response.length >= 2) {
                return response[0];
            }

            return null;
        }


        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            // The dialog is dismissed before the result is checked, so it closes even when result
            // is null.
            Util.dimissProDialog();
            // A null result (no reply, a one-character reply, or an unreadable status) shows
            // neither success nor error.
            if (result != null) {
                if (result.equals("SUCCESS")) {
                    ViewDialog alert = new ViewDialog();
                    Intent i = new Intent(NewConnectionSeventh.this, DistributorDashBoard.class);

                   // ViewDialog receives the dashboard intent along with the message; the
                   // navigation, if any, is left to ViewDialog.
                   alert.showDialog(NewConnectionSeventh.this, "New Connection Request Generated Successfully",i);


                } else {
                    Util.showError(NewConnectionSeventh.this,"Oops! Something went wrong, please Try again " );
                }
            }
        }

        @Override
        protected void onCancelled() {

        }
    }

    /**
     * Returns responsestatus and result as strings, with a nested object or array kept as its JSON
     * text. For {"responsestatus":"SUCCESS","result":{"user_message":"ok"}} it gives ["SUCCESS",
     * "{\"user_message\":\"ok\"}"]. A missing responsestatus throws before either slot is filled,
     * leaving both null; a missing result leaves only slot 1 null.
     */
    String[] parse_json_response(String res) {

        String response[] = new String[2];

        try {
            JSONObject jobj = new JSONObject(res);

            response[0] = jobj.getString("responsestatus");
            response[1] = jobj.getString("result");


            Object result = jobj.get("result");
            if (result instanceof JSONObject) {

            } else if (result instanceof JSONArray) {


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }


    /**
     * Shows the progress dialog, then posts the stored mobile number and email to Util.BASEURL as
     * a single datacontent form field. Each listener dismisses the dialog. On a SUCCESS status the
     * code is stored and the masked number is shown; otherwise the server's user_message appears
     * in a Snackbar.
     */
    public void genrateOtp() {
        Util.showProDialog(NewConnectionSeventh.this);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("act", "bpcl_NCRequestValidate");
        paramMap.put("mobile_no",  PrefUtil.getString("poa_mobile"));
        paramMap.put("email_id", PrefUtil.getString("poa_email"));

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Util.dimissProDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Unlike the submission task, this comparison is case-sensitive, so only the
                    // exact text SUCCESS counts.
                    if (jObj.getString("responsestatus").equals("SUCCESS")) {

                        JSONObject successobj=jObj.getJSONObject("result");
                        String number=PrefUtil.getString("poa_mobile");
                        // substring(6,10) shows characters seven to ten and needs a number of at
                        // least ten characters. For 9876543210 the message ends in ******3210.
                        Util.showMessage(NewConnectionSeventh.this, "Otp Sended Successfully on ******"+number.substring(6,10));
                        // Overwrites any earlier code, so only the most recently generated code
                        // can match on proceed.
                        mobile_otp=successobj.getString("mobile_otp");

                    } else {
                        JSONObject errorObj=jObj.getJSONObject("result");
                        Snackbar.make(generateotp, errorObj.getString("user_message"), Snackbar.LENGTH_LONG).show();

                    }
                } catch (JSONException jsonException) {
                    // A malformed reply is only printed; the progress dialog was already dismissed
                    // above, so the screen stays usable.
                    jsonException.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Util.dimissProDialog();
                // Network and HTTP failures surface as the raw VolleyError text.
                Toast.makeText(NewConnectionSeventh.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("datacontent", Util.make_Web_request(paramMap));
                return params;
            }
        };
        RequestQueue requestQueue;
        requestQueue = AppController.getRequestQueue(this);
        // 20000 ms initial timeout with zero retries, so each tap makes exactly one attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }


}

/*
 * Shows the cash memo passed in the launching intent (its number and amount) and collects payment
 * for it through the EzeAPI SDK, either as a card sale or as a wallet payment. onCreate wires the
 * buttons and starts SDK initialization straight away. Initialization, device preparation, card
 * sale and wallet payment each open an SDK screen under their own request code, and
 * onActivityResult routes each reply by that code. Initialization and preparation replies only
 * restyle and disable their buttons. Sale and wallet replies go back to the caller as a STATUS and
 * RESPONSE pair under result code 2, and the screen closes itself only when a successful reply
 * parses as JSON.
 */
package com.prirerio.bpcldistributorapp.Ezytap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirerio.bpcldistributorapp.R;
import com.prirerio.bpcldistributorapp.Utility.PrefUtil;
import com.prirerio.bpcldistributorapp.Utility.Util;
import com.prirerio.bpcldistributorapp.model.CashMemoModel;
import com.eze.api.EzeAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class MPOSActivity extends Activity {
    /**
     * Each SDK call is matched to its branch in onActivityResult by this request code, so all four
     * values must stay distinct; a shared value would send one call's reply into another call's
     * branch.
     */
    private final int REQUESTCODE_INIT = 10001;
    private final int REQUESTCODE_PREP = 10002;
    private final int REQUESTCODE_SALE = 10006;
    private final int REQUESTCODE_WALLET =10003;

    /**
     * Set once in onCreate from the intent extra and read by both payment requests; it stays null
     * when the extra is missing.
     */
    private CashMemoModel cashMemoModel;

    /**
     * Text of the toast shown when isMandatoryParamsValid rejects a payment request.
     */
    private String mandatoryErrMsg="";

    TextView mpos_cashmemo_no,mpos_price;
    Button btnInitialize, btnPrepare, btnSale, payNowButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpos);

        ImageView img_back = findViewById(R.id.img_back);
        // Pressing Yes goes through onBackPressed, so the activity closes with the last result
        // set. That is a FAILURE intent under code 2 if a sale or wallet attempt has failed, and
        // otherwise the platform default of cancelled.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertbox = new AlertDialog.Builder(MPOSActivity.this);
                alertbox.setMessage(R.string.cancle_transaction_mpos);
                alertbox.setTitle(getString(R.string.mpos_transaction));
                alertbox.setIcon(R.mipmap.ic_launcher);
                alertbox.setCancelable(true);

                alertbox.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                alertbox.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                onBackPressed();

                            }
                        });
                alertbox.show();
            }
        });

        mpos_cashmemo_no = findViewById(R.id.mpos_cashmemo_no);
        mpos_price = findViewById(R.id.mpos_price);
        payNowButton = findViewById(R.id.btnWalletTxn);

        btnInitialize = findViewById(R.id.btnInitialize);
        btnPrepare = findViewById(R.id.btnPrepare);
        btnSale = findViewById(R.id.btnSale);

        // The model may be absent. In that case the labels stay blank and the wallet and sale
        // buttons do nothing.
        cashMemoModel = (CashMemoModel) getIntent().getSerializableExtra("cashMemoModel");
        if (cashMemoModel!=null){
            mpos_cashmemo_no.setText(cashMemoModel.getCashMemoNo());
            mpos_price.setText(cashMemoModel.getCashMemoAmount());
        }

        // Initialize and Prepare work without a memo; only the two payment buttons below check it.
        btnInitialize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initEzetap();
            }
        });
        btnPrepare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prepareEzetap();
            }
        });
        payNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (cashMemoModel!=null){
                    doWalletTxn(cashMemoModel);
                }
            }
        });
        btnSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cashMemoModel!=null){
                    doSaleTxn();
                }
            }
        });
        // Runs on every onCreate, so the SDK initialization screen opens as soon as this activity
        // appears, including when the activity is recreated.
        initEzetap();
    }

    /**
     * Builds a wallet request from the memo: the memo's amount, shown on screen, and the
     * consumer's mobile number.
     */
    private void doWalletTxn(CashMemoModel cModel) {
        // If the check passes, the nested request (customer inside references inside options) is
        // built and handed to the SDK; otherwise only the toast is shown.
        if (isMandatoryParamsValid()) {
            JSONObject jsonRequest = new JSONObject();
            JSONObject jsonOptionalParams = new JSONObject();
            JSONObject jsonReferences = new JSONObject();
            JSONObject jsonCustomer = new JSONObject();
            try {
                jsonCustomer.put("name", cModel.getConsumerName());
                jsonCustomer.put("mobileNo", cModel.getBookingMobileNo());
                jsonCustomer.put("email", "");
                // The reference comes from Util.GetTransactionIdentifier and is trimmed here,
                // while the card sale sends it untrimmed.
                jsonReferences.put("reference1",Util.GetTransactionIdentifier().trim());
                jsonOptionalParams.put("references", jsonReferences);
                jsonOptionalParams.put("customer", jsonCustomer);
                jsonRequest.put("amount", cModel.getCashMemoAmount());
                jsonRequest.put("options", jsonOptionalParams);

                // The SDK reply comes back to onActivityResult under REQUESTCODE_WALLET.
                EzeAPI.walletTransaction(this, REQUESTCODE_WALLET, jsonRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            displayToast(mandatoryErrMsg);
        }

    }

    /**
     * Builds the SDK configuration and opens the initialization screen, whose reply arrives under
     * REQUESTCODE_INIT. The production key is read from preferences on each call, so a token
     * stored after this screen opened is used on the next Initialize press.
     */
    private void initEzetap() {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("demoAppKey", "YOUR_DEMO_APP_KEY");
            jsonRequest.put("prodAppKey", PrefUtil.getString("mpos_token"));
             jsonRequest.put("merchantName", "PROD");
            jsonRequest.put("userName", "9000000000");
            jsonRequest.put("currencyCode", "INR");
            jsonRequest.put("appMode", "PROD");
            jsonRequest.put("captureSignature", "false");
            // With device preparation off here, preparation is requested separately, by the
            // Prepare button or at the start of doSaleTxn.
            jsonRequest.put("prepareDevice", "false");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EzeAPI.initialize(this, REQUESTCODE_INIT, jsonRequest);
    }

    private void prepareEzetap() {

        // The reply arrives in onActivityResult under REQUESTCODE_PREP.
        EzeAPI.prepareDevice(this, REQUESTCODE_PREP);
    }

    /**
     * Device preparation is launched first. The card sale is then built and launched in the same
     * call, without waiting for the preparation reply.
     */
    private void doSaleTxn() {

        prepareEzetap();



        if (isMandatoryParamsValid()) {
            JSONObject jsonRequest = new JSONObject();
            JSONObject jsonOptionalParams = new JSONObject();
            JSONObject jsonReferences = new JSONObject();
            JSONObject jsonCustomer = new JSONObject();
            try {
                jsonCustomer.put("name", cashMemoModel.getConsumerName());
                jsonCustomer.put("mobileNo", cashMemoModel.getBookingMobileNo());
                jsonCustomer.put("email", "");
                jsonReferences.put("reference1",Util.GetTransactionIdentifier());
                // Cashback and tip are both sent as 0.0, next to the memo amount.
                jsonOptionalParams.put("amountCashback", 0.0);
                jsonOptionalParams.put("amountTip", 0.0);
                jsonOptionalParams.put("references", jsonReferences);
                jsonOptionalParams.put("customer", jsonCustomer);
                jsonRequest.put("amount", cashMemoModel.getCashMemoAmount());
                jsonRequest.put("mode", "SALE");
                jsonRequest.put("options", jsonOptionalParams);

                EzeAPI.cardTransaction(this, REQUESTCODE_SALE, jsonRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            displayToast(mandatoryErrMsg);
        }
    }

    /**
     * This gate is checked by both payment requests before they build anything.
     */
    private boolean isMandatoryParamsValid() {

        return true;
    }

    private void displayToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Dispatches on the request code that launched the SDK screen; any other code is ignored.
        switch (requestCode) {
            case REQUESTCODE_INIT:
                if (resultCode == RESULT_OK) {
                    // The reply text is shown and logged only when the extra is present; the
                    // button below is restyled either way.
                    if (data != null && data.hasExtra("response")) {
                        Toast.makeText(this, data.getStringExtra("response"), Toast.LENGTH_SHORT).show();
                        Log.i("SampleAppLogs", data.getStringExtra("response"));
                    }
                    // Disabling the button means initialization cannot be started again from this
                    // screen instance.
                    btnInitialize.setBackgroundColor(getResources().getColor(R.color.text_color_green));
                    btnInitialize.setAlpha(0.7f);
                    btnInitialize.setTextColor(getResources().getColor(R.color.white));
                    btnInitialize.setEnabled(false);
                    try {
                        new JSONObject(data.getStringExtra("response"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case REQUESTCODE_PREP:
                // A successful preparation disables Prepare. The sale path still calls
                // prepareEzetap itself on each attempt.
                if (resultCode == RESULT_OK) {
                    if (data != null && data.hasExtra("response")) {
                        Log.i("SampleAppLogs", data.getStringExtra("response"));
                    }
                    btnPrepare.setBackgroundColor(getResources().getColor(R.color.text_color_green));
                    btnPrepare.setAlpha(0.7f);
                    btnInitialize.setTextColor(getResources().getColor(R.color.white));
                    btnPrepare.setEnabled(false);
                    try {
                        new JSONObject(data.getStringExtra("response"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case REQUESTCODE_SALE:
                // The raw reply is logged whatever the result code.
                if (data != null && data.hasExtra("response")) {
                    Log.i("SampleAppLogs", data.getStringExtra("response"));
                }
                if (resultCode == RESULT_OK) {
                    try {

                        // The reply is parsed and re-serialised before it is returned, so a
                        // non-JSON or missing reply throws before any result is set.
                        JSONObject response = new JSONObject(data.getStringExtra("response"));
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("RESPONSE", response.toString());
                        returnIntent.putExtra("STATUS", "SUCCESS");
                        // the caller reads the outcome under result code 2
                        setResult(2, returnIntent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // On failure the result is set with a single-space RESPONSE but the activity
                    // stays open, so the user can retry. A later success replaces this result;
                    // otherwise it is returned when the screen closes.
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("RESPONSE", " ");
                    returnIntent.putExtra("STATUS", "FAILURE");
                    setResult(2, returnIntent);
                }
                break;
            // Same contract as the sale branch, except that a failed wallet payment returns an
            // empty RESPONSE instead of a single space.
            case REQUESTCODE_WALLET:

                if (data != null && data.hasExtra("response")) {
                    Log.i("SampleAppLogs", data.getStringExtra("response"));
                }
                if (resultCode == RESULT_OK) {
                    try {
                        JSONObject response = new JSONObject(data.getStringExtra("response"));
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("RESPONSE", response.toString());
                        returnIntent.putExtra("STATUS", "SUCCESS");
                        setResult(2, returnIntent);
                finish();

                // finish() only schedules the close, so these reads still run. A missing key
                // throws into the catch below after the SUCCESS result has already been set.
                JSONObject resultJsobject = response.getJSONObject("result");
                JSONObject txnObject = response.getJSONObject("txn");
                String txnId = txnObject.getString("txnId");
                String emiId = txnObject.getString("emiId");

                String receiptURL = response.getJSONObject("receipt").getString("receiptUrl");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("RESPONSE", "");
                    returnIntent.putExtra("STATUS", "FAILURE");
                    setResult(2, returnIntent);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}

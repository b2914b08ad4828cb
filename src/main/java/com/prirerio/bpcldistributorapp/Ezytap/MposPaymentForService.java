/*
 * Collects payment for a service order through the EzeAPI SDK, by card sale or wallet, on the same
 * layout as the cash-memo payment screen. onCreate reads a ServiceModel from the "cashMemoModel"
 * extra and the amount from a separate "price" extra, retitles the labels for a service order and
 * wires the buttons. Nothing reaches the SDK until a button is pressed. Each SDK call opens a
 * screen under its own request code, and onActivityResult routes the reply by that code. Sale and
 * wallet outcomes return to the caller as STATUS and RESPONSE under result code 2, and the screen
 * closes only after a successful reply parses as JSON.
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
import com.prirerio.bpcldistributorapp.Utility.Util;
import com.prirerio.bpcldistributorapp.model.ServiceModel;
import com.eze.api.EzeAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class MposPaymentForService extends Activity {
    /**
     * Request codes that match each SDK call to its branch in onActivityResult; they must stay
     * distinct from one another.
     */
    private final int REQUESTCODE_INIT = 10001;
    private final int REQUESTCODE_PREP = 10002;
    private final int REQUESTCODE_SALE = 10006;
    private final int REQUESTCODE_WALLET =10003;

    /**
     * The service being paid for, read from the "cashMemoModel" extra.
     */
    private ServiceModel serviceModel;
    /**
     * The two title views are shared with the cash-memo layout and are relabelled in onCreate.
     */
    TextView mpos_cashmemo_no,mpos_price,tv_cash_memo_no_title,str_service_title;
    Button btnInitialize, btnPrepare, btnSale, payNowButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reuses the cash-memo layout, which is why the two titles are overwritten below.
        setContentView(R.layout.activity_mpos);

        ImageView img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertbox = new AlertDialog.Builder(MposPaymentForService.this);
                alertbox.setMessage(R.string.cancle_transaction_mpos);
                alertbox.setTitle(R.string.mpos_transaction);
                alertbox.setIcon(R.mipmap.ic_launcher);
                alertbox.setCancelable(true);

                alertbox.setNegativeButton(getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                alertbox.setPositiveButton(getString(R.string.yes),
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
        tv_cash_memo_no_title = findViewById(R.id.tv_cash_memo_no_title);
        str_service_title= findViewById(R.id.str_service_title);
        str_service_title.setText(R.string.service_order_detail);
        tv_cash_memo_no_title.setText(R.string.service_order_number);
        payNowButton = findViewById(R.id.btnWalletTxn);

        btnInitialize = findViewById(R.id.btnInitialize);
        btnPrepare = findViewById(R.id.btnPrepare);
        btnSale = findViewById(R.id.btnSale);

        // The service order arrives under the same extra key the cash-memo screen uses, so a
        // caller must put it under "cashMemoModel".
        serviceModel = (ServiceModel) getIntent().getSerializableExtra("cashMemoModel");
        if (serviceModel!=null){
            mpos_cashmemo_no.setText(serviceModel.getServiceOrderNo());
            // The amount comes from its own string extra rather than from the model. Both payment
            // requests read it again from the intent at send time, so the label and the charged
            // amount come from the same extra.
            mpos_price.setText(getIntent().getStringExtra("price"));
        }

        // Initialization runs only from this button; onCreate does not start it.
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
                if (serviceModel!=null){
                    doWalletTxn(serviceModel);
                }
            }
        });
        // This calls doSaleTxn whether or not a model was passed.
        btnSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSaleTxn();
            }
        });

    }

    /**
     * Wallet request built from the service order: the consumer's name, a trimmed phone number and
     * the "price" extra as the amount. There is no else branch, so a failed check shows nothing.
     */
    private void doWalletTxn(ServiceModel cModel) {
        if (isMandatoryParamsValid()) {
            JSONObject jsonRequest = new JSONObject();
            JSONObject jsonOptionalParams = new JSONObject();
            JSONObject jsonReferences = new JSONObject();
            JSONObject jsonCustomer = new JSONObject();
            try {
                jsonCustomer.put("name", cModel.getConsumerName());
                jsonCustomer.put("mobileNo", cModel.getConsumerPhoneNo().trim());
                jsonCustomer.put("email", "");
                // The reference comes from Util.GetTransactionIdentifier, trimmed here and sent
                // untrimmed by doSaleTxn.
                jsonReferences.put("reference1",Util.GetTransactionIdentifier().trim());
                jsonOptionalParams.put("references", jsonReferences);
                jsonOptionalParams.put("customer", jsonCustomer);
                jsonRequest.put("amount", getIntent().getStringExtra("price"));
                jsonRequest.put("options", jsonOptionalParams);


                // The reply returns to onActivityResult under REQUESTCODE_WALLET.
                EzeAPI.walletTransaction(this, REQUESTCODE_WALLET, jsonRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds the SDK configuration and opens initialization, whose reply comes back under
     * REQUESTCODE_INIT. This screen runs in DEMO mode with prepareDevice set to true.
     */
    private void initEzetap() {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("demoAppKey", "YOUR_DEMO_APP_KEY");
            jsonRequest.put("prodAppKey", "Enter your prod app key");
            jsonRequest.put("merchantName", "Demo");
            jsonRequest.put("userName", "9000000000");
            jsonRequest.put("currencyCode", "INR");
            jsonRequest.put("appMode", "DEMO");
            jsonRequest.put("captureSignature", "false");
            jsonRequest.put("prepareDevice", "true");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EzeAPI.initialize(this, REQUESTCODE_INIT, jsonRequest);
    }


    private void prepareEzetap() {
        // The reply arrives under REQUESTCODE_PREP and disables the Prepare button on success.
        EzeAPI.prepareDevice(this, REQUESTCODE_PREP);

    }

    /**
     * Unlike wallet payment, the card sale adds mode SALE together with zero cashback and tip. It
     * does not request device preparation itself; that is left to initialization's prepareDevice
     * flag or to the Prepare button.
     */
    private void doSaleTxn() {

        if (isMandatoryParamsValid()) {
            JSONObject jsonRequest = new JSONObject();
            JSONObject jsonOptionalParams = new JSONObject();
            JSONObject jsonReferences = new JSONObject();
            JSONObject jsonCustomer = new JSONObject();
            try {
                jsonCustomer.put("name", serviceModel.getConsumerName());
                // The phone number is sent untrimmed here, while the wallet request trims it.
                jsonCustomer.put("mobileNo", serviceModel.getConsumerPhoneNo());
                jsonCustomer.put("email", "");
                jsonReferences.put("reference1",Util.GetTransactionIdentifier());
                jsonOptionalParams.put("amountCashback", 0.0);
                jsonOptionalParams.put("amountTip", 0.0);
                jsonOptionalParams.put("references", jsonReferences);
                jsonOptionalParams.put("customer", jsonCustomer);
                // The amount is the raw "price" extra string, the same value shown in mpos_price.
                jsonRequest.put("amount", getIntent().getStringExtra("price"));
                jsonRequest.put("mode", "SALE");
                jsonRequest.put("options", jsonOptionalParams);

                EzeAPI.cardTransaction(this, REQUESTCODE_SALE, jsonRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isMandatoryParamsValid() {

        return true;
    }

    private void displayToast(String message) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the launching request code; any other code is ignored.
        switch (requestCode) {
            case REQUESTCODE_INIT:
                if (resultCode == RESULT_OK) {
                    // The initialization reply is logged but not shown as a toast, whereas
                    // preparation, sale and wallet replies are both shown and logged.
                    if (data != null && data.hasExtra("response")) {
                        Log.i("SampleAppLogs", data.getStringExtra("response"));
                    }
                    // The button is disabled only on RESULT_OK, so a failed initialization can be
                    // retried.
                    btnInitialize.setBackgroundColor(getResources().getColor(R.color.text_color_green));
                    btnInitialize.setAlpha(0.7f);
                    btnInitialize.setEnabled(false);

                    try {
                        new JSONObject(data.getStringExtra("response"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case REQUESTCODE_PREP:
                if (resultCode == RESULT_OK) {
                    if (data != null && data.hasExtra("response")) {
                        Toast.makeText(this, data.getStringExtra("response"), Toast.LENGTH_SHORT).show();
                        Log.i("SampleAppLogs", data.getStringExtra("response"));
                    }
                    // Successful preparation turns Prepare green, translucent and disabled for the
                    // rest of this screen's life.
                    btnPrepare.setBackgroundColor(getResources().getColor(R.color.text_color_green));
                    btnPrepare.setAlpha(0.7f);
                    btnPrepare.setTextColor(getResources().getColor(R.color.white));
                    btnPrepare.setEnabled(false);
                    try {
                        new JSONObject(data.getStringExtra("response"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case REQUESTCODE_SALE:
                // The reply is shown and logged whatever the result code.
                if (data != null && data.hasExtra("response")) {
                    Toast.makeText(this, data.getStringExtra("response"), Toast.LENGTH_SHORT).show();
                    Log.i("SampleAppLogs", data.getStringExtra("response"));
                }
                if (resultCode == RESULT_OK) {
                    try {
                        // Parsing before building the return intent means a missing or non-JSON
                        // reply throws, and the activity stays open with no result set.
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
                    // On failure the SDK's reply text (or "" when there is no data) is passed back
                    // with FAILURE, but the activity does not finish. The user can retry, and the
                    // result is delivered when the screen later closes unless a success replaces
                    // it.
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("RESPONSE", data != null ? data.getStringExtra("response") : "");
                    returnIntent.putExtra("STATUS", "FAILURE");
                    setResult(2, returnIntent);
                }
                break;
            // Same contract as the sale branch: SUCCESS closes the screen, while FAILURE records a
            // result and keeps it open.
            case REQUESTCODE_WALLET:
                if (data != null && data.hasExtra("response")) {
                     Toast.makeText(this, data.getStringExtra("response"), Toast.LENGTH_SHORT).show();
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

                        // finish() does not end this method, so these reads still run. A missing
                        // key is caught below after the SUCCESS result was already set.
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
                    returnIntent.putExtra("RESPONSE", data != null ? data.getStringExtra("response") : "");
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

/*
 * Checks a customer code before a delivery. The expected code, the cash memo and the provider
 * arrive in the launching intent, and submit compares the typed code with the expected one. A
 * match forwards the same cash memo and provider, plus flag "1", to MakeDeliveryActivity and
 * closes this screen. A mismatch marks the field invalid, and since no resend is offered, the
 * resend area is hidden.
 */
package com.prirerio.bpcldistributorapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerio.bpcldistributorapp.Utility.Util;
import com.prirerio.bpcldistributorapp.model.CashMemoModel;

public class PMYU_Customer_OTP_Varification extends AppCompatActivity implements View.OnClickListener {

    private EditText et_verificationCode;
    private Button btn_submit;
    private TextView txtresendtime;

    LinearLayout layout_resend;

    /**
     * Both are set from the launching intent in onCreate; otp is the expected code, read from the
     * pmuy_pin extra.
     */
    private String otp,provider;
    private   CashMemoModel cashMemoModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pmuy_otp_layout);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        layout_resend = (LinearLayout) findViewById(R.id.layout_resend);

        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        // The back arrow is hidden; the system back key keeps its default behaviour, since
        // onBackPressed is not overridden.
        img_back.setVisibility(View.GONE);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



        Intent intent = getIntent();
        otp = intent.getStringExtra("pmuy_pin");
        // The cash memo is only carried through to the next screen and is not read here.
        cashMemoModel = (CashMemoModel) intent.getSerializableExtra("cashmemoObject");
        provider = intent.getStringExtra("provider");
        String  user_message =       intent.getStringExtra("user_message");

        et_verificationCode = (EditText) findViewById(R.id.et_verificationCode);
        txtresendtime = (TextView) findViewById(R.id.txtresendtime);
        btn_submit.setOnClickListener(this);
        et_verificationCode.requestFocus();



        layout_resend.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btn_submit.getId()) {
            // eTextValidation returns true on empty input, so the comparison runs only when
            // something was typed.
            if (!eTextValidation()) {

                // Exact, case-sensitive comparison of the expected code with the typed text.
                if (otp.equals(et_verificationCode.getText().toString())) {

                    Intent intent =  new Intent(PMYU_Customer_OTP_Varification.this, MakeDeliveryActivity.class);
                    intent.putExtra("cashmemoObject",cashMemoModel);
                    intent.putExtra("provider",provider);
                    intent.putExtra("flag","1");
                    startActivity(intent);
                    // finish() removes this screen, so back from the delivery screen does not
                    // return to code entry.
                    finish();

                } else {
                    et_verificationCode.setError(getString(R.string.invalid_otp));

                }
            }
        }
        }


    /**
     * Returns true and shows a centered toast when the trimmed field is empty.
     */
    private boolean eTextValidation() {
        boolean isEmpty = false;

        if (et_verificationCode.getText().toString().trim().length() < 1) {
            isEmpty = true;
            Util.showCenteredToast(PMYU_Customer_OTP_Varification.this, getString(R.string.Enter_OTP_code));
        }
        return isEmpty;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

 }

/*
 * Gates app use behind a stored PIN and offers a reset that logs the user out. The typed PIN is
 * checked against the stored value both after every edit and when submit is pressed. On a match it
 * either opens the dashboard for the stored user type, when launched with isFirstTime, or finishes
 * to reveal the screen underneath. Reset clears pending deliveries, cancels scheduled jobs,
 * removes the stored login and PIN values and opens LoginActivity. The activity finishes itself in
 * onPause, and back opens the quit popup instead of navigating.
 */
package com.prirerio.bpcldistributorapp;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirerio.bpcldistributorapp.Utility.PrefUtil;
import com.prirerio.bpcldistributorapp.Utility.Util;
import com.prirerio.bpcldistributorapp.model.PendingDelivery;

public class AskSecurePIN extends AppCompatActivity {

    PinEntryEditText txt_pin_entry;
    String secure_pin;
    Button btn_pin_submit;
    SharedPreferences pref;
    TextView tv_reset_pin;
    /**
     * Builds a launch intent with no extras, so isFirstTime stays false and a correct PIN simply
     * finishes this screen.
     */
    public static Intent createIntent(Context ctx) {
        return new Intent(ctx, AskSecurePIN.class);
    }
    /**
     * True only when the launching intent carries isFirstTime; it decides whether a correct PIN
     * opens the dashboard or just closes this screen.
     */
    boolean isFirstTime=false;

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on every pause means this screen is not kept once the user leaves it, so it
        // must be launched again to ask for the PIN.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_secure_pin);
        ImageView img_back =(ImageView)findViewById(R.id.img_back);
        // An exit extra of true closes the activity; finish() does not return early, so the setup
        // below still runs once.
        if(getIntent().getBooleanExtra("exit",false)){
            finish();
        }
        tv_reset_pin = (TextView)findViewById(R.id.tv_reset_pin);
        img_back.setVisibility(View.GONE);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.quitFromAppPopup(AskSecurePIN.this);
            }
        });
        isFirstTime=getIntent().getBooleanExtra("isFirstTime",false);
        Util.applyRippleEffect(AskSecurePIN.this,tv_reset_pin);
        tv_reset_pin.setOnClickListener(new View.OnClickListener() {
            // JobScheduler, used below, is available only from API 21.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Pending deliveries are deleted only when the model is a persisted entity and at
                // least one row exists.
                if(PendingDelivery.isSugarEntity(PendingDelivery.class)) {
                    if(PendingDelivery.count(PendingDelivery.class)>0)
                        PendingDelivery.deleteAll(PendingDelivery.class);
                }
                JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
                jobScheduler.cancelAll();

                // Removing the user type, token, authentication flag and PIN together logs the
                // user out before the login screen is started and this one finished.
                PrefUtil.removeValue("user_type");
                PrefUtil.removeValue("user_token");
                PrefUtil.removeValue("IS_AUTHENTICATED_USER");
                PrefUtil.removeValue("secure_pin");
                Intent i = new Intent(AskSecurePIN.this, LoginActivity.class);
                startActivity(i);
                finish();
            }
        });
        final PinEntryEditText  txtPinEntry = (PinEntryEditText) findViewById(R.id.txt_pin_entry);
        // HideReturnsTransformationMethod shows the digits as typed rather than masked.
        txtPinEntry.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        txtPinEntry.requestFocus();
        InputMethodManager inputMethodManager =
                (InputMethodManager)   getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focusing the field and requesting SHOW_IMPLICIT brings up the soft keyboard so the PIN
        // can be typed at once.
        inputMethodManager.showSoftInput(txtPinEntry, InputMethodManager.SHOW_IMPLICIT);
        txtPinEntry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Because this check runs after every edit, a correct PIN is accepted as soon as
                // its last digit is typed, without pressing submit.
                if(s.toString().equals(PrefUtil.getString("secure_pin"))){

                    if(isFirstTime){
                        startActivity(Util.displayDeshBoard(AskSecurePIN.this,  PrefUtil.getString("user_type")));
                    }else {
                        finish();
                    }
                }else if(s.length() == 4){
                    Toast.makeText(AskSecurePIN.this,R.string.incorrect,Toast.LENGTH_SHORT).show();
                    txtPinEntry.setText(null);
                }

            }
        });

        btn_pin_submit = (Button) findViewById(R.id.btn_submit_pin);
        btn_pin_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String inputPin = txtPinEntry.getText().toString();
                // Same comparison as the watcher, used when the user taps submit; a mismatch shows
                // a centered toast and leaves the typed text in place.
                if (PrefUtil.getString("secure_pin").equals(inputPin)) {

                    if(isFirstTime){
                        startActivity(Util.displayDeshBoard(AskSecurePIN.this,  PrefUtil.getString("user_type")));
                    }else {
                        finish();
                    }
                } else {

                    Util.showCenteredToast(AskSecurePIN.this, getResources().getString(R.string.prompt_wrong_security_pin));
                }
            }
        });
        Util.setStatusbar(this);

        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }

    @Override
    public void onBackPressed() {
        Util.quitFromAppPopup(AskSecurePIN.this);
    }
}

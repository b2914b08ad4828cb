/*
 * Collects a new PIN twice and, once both entries match, stores it in preferences under
 * "secure_pin", sets "isLocked" to true and opens the dashboard that Util.displayDeshBoard returns
 * for the saved "user_type". The keyboard Done action on the confirm field and the create button
 * run the same checks in the same order: empty PIN, empty confirmation, then equality. pin and
 * confirmPin are re-read and trimmed from the two inputs on each attempt, so "1234 " and "1234"
 * count as the same PIN.
 */
package com.prirerio.bpcldistributorapp;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerio.bpcldistributorapp.Utility.PrefUtil;
import com.prirerio.bpcldistributorapp.Utility.Util;

public class CreatePinActivity extends AppCompatActivity {

    String  pin, confirmPin;
    EditText ed_recreate_pin, ed_create_pin;
    Button btn_create_pin;
    TextView tv_reset_pin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_pin);

        // The back arrow is hidden here, so its click handler runs only if something shows the
        // view again; until then the system back key is the way out.
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setVisibility(View.GONE);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn_create_pin = (Button) findViewById(R.id.btn_create_pin);

        ed_recreate_pin = (EditText) findViewById(R.id.ed_recreate_pin);
        ed_create_pin = (EditText) findViewById(R.id.ed_create_pin);

        ed_recreate_pin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only Done is handled and consumed by returning true; any other action returns
                // false so the keyboard's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    pin = ed_create_pin.getText().toString().trim();
                    confirmPin = ed_recreate_pin.getText().toString().trim();

                    if (pin.equals("")) {
                        ed_create_pin.setError(getString(R.string.empty_pin_msg));
                    }

                    else if (confirmPin.equals("")) {
                        ed_recreate_pin.setError(getString(R.string.should_be_same));
                    }

                    else if (pin != null && confirmPin != null && pin.equals(confirmPin)){

                        // PIN and lock flag are both written before the dashboard starts, so the
                        // next screen already sees the app as locked.
                        PrefUtil.putString("secure_pin", pin);
                        PrefUtil.putBoolean("isLocked", true);
                        Intent intent = Util.displayDeshBoard(CreatePinActivity.this, PrefUtil.getString("user_type"));
                        // CLEAR_TOP removes activities above an existing dashboard in the task
                        // instead of stacking a second copy; finish then drops this screen so back
                        // does not return to it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        // A mismatch from the keyboard clears only the confirmation, while the
                        // button path below clears both inputs.
                        ed_recreate_pin.setError(getString(R.string.should_be_same));
                        ed_recreate_pin.setText("");
                    }
                    return true;
                }
                return false;
            }
        });

        btn_create_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pin = ed_create_pin.getText().toString().trim();
                confirmPin = ed_recreate_pin.getText().toString().trim();

                if (pin.equals("")) {
                    // This path shows pin_empty_error, while the keyboard path shows empty_pin_msg
                    // for the same empty case.
                    ed_create_pin.setError(getString(R.string.pin_empty_error));

                } else if (confirmPin.equals("")) {
                    ed_recreate_pin.setError(getString(R.string.should_be_same));

                }else if (pin.equals(confirmPin)) {

                    PrefUtil.putString("secure_pin", pin);
                    PrefUtil.putBoolean("isLocked", true);
                    Intent intent = Util.displayDeshBoard(CreatePinActivity.this, PrefUtil.getString("user_type"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                } else {
                    ed_recreate_pin.setError(getString(R.string.should_be_same));
                    ed_create_pin.setText("");
                    ed_recreate_pin.setText("");

                }

            }
        });

        // The status bar colour can only be set from Lollipop on; translucency is cleared and
        // system-bar drawing enabled first so the colour shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
        // Any pause, including the dashboard starting or the app going to the background, finishes
        // this screen, so typed digits are lost and returning needs a fresh launch.
        finish();
    }
}

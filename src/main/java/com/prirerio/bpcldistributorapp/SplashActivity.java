package com.prirerio.bpcldistributorapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.prirerio.bpcldistributorapp.Utility.PrefUtil;

/**
 * The launcher: login on a fresh install, PIN creation for a logged-in user without a PIN, and
 * the PIN check when a PIN is stored.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        // Authentication is checked before the PIN, so a stored PIN alone never skips login.
        if (!PrefUtil.getBoolean(Constants.IS_AUTHENTICATED_USER)) {
            intent = new Intent(this, LoginActivity.class);
        } else if (PrefUtil.getString(Constants.SECURE_PIN).equals("")) {
            intent = new Intent(this, CreatePinActivity.class);
        } else {
            intent = new Intent(this, AskSecurePIN.class);
            // The PIN screen is told that this is the check at app start.
            intent.putExtra("isFirstTime", true);
        }
        startActivity(intent);
        // finish() keeps back from returning to this screen.
        finish();
    }
}

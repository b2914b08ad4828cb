/*
 * A settings screen with a back arrow and a language row. The language row opens ChooseLanguege
 * with "isFromSetting" set to true. This screen is not finished, so going back from the chooser
 * returns here.
 */
package com.prirerio.bpcldistributorapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The settings: the app's language.
 */
public class Setting extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.tv_language).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Setting.this, ChooseLanguege.class);
                intent.putExtra("isFromSetting", true);
                startActivity(intent);
            }
        });
    }
}

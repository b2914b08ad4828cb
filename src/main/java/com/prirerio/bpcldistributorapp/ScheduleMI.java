/*
 * Screen that only shows the activity_schedule_mi layout and adds no further behaviour.
 */
package com.prirerio.bpcldistributorapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ScheduleMI extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_mi);
    }
}

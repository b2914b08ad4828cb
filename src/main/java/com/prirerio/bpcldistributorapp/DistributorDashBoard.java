/*
 * Greets the logged-in user by a name that depends on the stored user type, and routes four
 * buttons. The name defaults to the distributor name and is replaced by the staff name for type
 * "7" or the manager name for type "8". For example, type "6" or any other value shows the
 * distributor name. The new-connection button stores the distributor code under the enrollment key
 * before opening NewConnectionThird, so the later steps can read it from PrefUtil. Back and log
 * out both raise the quit popup.
 */
package com.prirerio.bpcldistributorapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.prirerio.bpcldistributorapp.DistributorModule.NewConnectionThird;
import com.prirerio.bpcldistributorapp.Reciever.TimerBroadcastReceiver;
import com.prirerio.bpcldistributorapp.Utility.PrefUtil;
import com.prirerio.bpcldistributorapp.Utility.Util;

/**
 * Home screen of the distributor (user type 6), its staff (7) and its manager (8).
 */
public class DistributorDashBoard extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributor_dashboard);
        // As on the delivery man's home screen, location tracking is scheduled on every creation.
        TimerBroadcastReceiver.scheduleLocationTracking(this);
        String userType = PrefUtil.getString(Constants.USER_TYPE);
        String name = PrefUtil.getString(Constants.DISTRIBUTOR_NAME);
        // Only the welcome line changes with the role; the second line always shows the
        // distributor name.
        if (userType.equals("7")) {
            name = PrefUtil.getString(Constants.STAFF_NAME);
        } else if (userType.equals("8")) {
            name = PrefUtil.getString(Constants.MANAGER_NAME);
        }
        ((TextView) findViewById(R.id.tv_user_name)).setText(getString(R.string.welcome) + name);
        ((TextView) findViewById(R.id.tv_dist_name)).setText(PrefUtil.getString(Constants.DISTRIBUTOR_NAME));
        findViewById(R.id.btn_new_connection).setOnClickListener(this);
        findViewById(R.id.btn_notification).setOnClickListener(this);
        findViewById(R.id.btn_setting).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
        Util.setStatusBarColor(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_new_connection) {
            // the enrollment is made for the logged-in distributor
            PrefUtil.putString(Constants.NC_ENROLL_DISTRIBUTOR_CODE, PrefUtil.getString(Constants.DISTRIBUTOR_CODE));
            startActivity(new Intent(this, NewConnectionThird.class));
        } else if (id == R.id.btn_notification) {
            startActivity(new Intent(this, NotificationActivity.class));
        } else if (id == R.id.btn_setting) {
            startActivity(new Intent(this, Setting.class));
        } else if (id == R.id.btn_logout) {
            Util.quitFromAppPopup(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves this screen directly; it always goes through the quit popup, the same
        // as the log-out button.
        Util.quitFromAppPopup(this);
    }
}

/*
 * Builds the delivery man's home screen from values stored in PrefUtil and routes each tile and
 * drawer item to its screen. onCreate schedules location tracking and fills the drawer header and
 * the page header with the delivery man's name and "distributor name (code)". It then registers
 * this activity as the listener for the drawer button, the six tiles and the navigation menu.
 * onClick and onNavigationItemSelected dispatch on the view or menu id. They share the drawer
 * field with onBackPressed.
 */
package com.prirerio.bpcldistributorapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.prirerio.bpcldistributorapp.Reciever.TimerBroadcastReceiver;
import com.prirerio.bpcldistributorapp.Utility.PrefUtil;
import com.prirerio.bpcldistributorapp.Utility.Util;

/**
 * Home screen of the delivery man (user type 10): tiles for the day's deliveries, the queued
 * offline deliveries, commercial refills, safety risks, the dormant customer survey and the daily
 * summary; the drawer, as the mechanic's, holds notifications, settings, service requests and log
 * out.
 */
public class DeliveryManDashboard extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Set in onCreate and used by the click, navigation and back handlers, which therefore rely on
     * onCreate having run.
     */
    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_man_dashboard);
        // Location tracking is scheduled every time this screen is created, before any view is
        // looked up.
        TimerBroadcastReceiver.scheduleLocationTracking(this);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        findViewById(R.id.drawerbtn).setOnClickListener(this);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The header is inflated at runtime, so its TextViews are looked up inside the returned
        // header view.
        View headerView = navigationView.inflateHeaderView(R.layout.nav_header_delivery_man);
        ((TextView) headerView.findViewById(R.id.textView_name_inHeader)).setText(PrefUtil.getString(Constants.DELIVERYMAN_NAME));
        ((TextView) headerView.findViewById(R.id.textView_dist_name_inHeader)).setText(PrefUtil.getString(Constants.DISTRIBUTOR_NAME) + " (" + PrefUtil.getString(Constants.DISTRIBUTOR_CODE) + ")");
        navigationView.setNavigationItemSelectedListener(this);

        ((TextView) findViewById(R.id.textView_name)).setText(getString(R.string.welcome) + PrefUtil.getString(Constants.DELIVERYMAN_NAME));
        ((TextView) findViewById(R.id.textView_dist_name)).setText(PrefUtil.getString(Constants.DISTRIBUTOR_NAME) + " (" + PrefUtil.getString(Constants.DISTRIBUTOR_CODE) + ")");
        // All six tiles and the drawer button go to the one onClick below, which tells them apart
        // by view id.
        findViewById(R.id.tile_delivery_list).setOnClickListener(this);
        findViewById(R.id.tile_offline_deliveries).setOnClickListener(this);
        findViewById(R.id.tile_commercial_refill).setOnClickListener(this);
        findViewById(R.id.tile_safety_risk).setOnClickListener(this);
        findViewById(R.id.tile_dormant_survey).setOnClickListener(this);
        findViewById(R.id.tile_daily_summary).setOnClickListener(this);
        Util.setStatusBarColor(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The same button both opens and closes the drawer, depending on its current state.
        if (id == R.id.drawerbtn) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                drawer.openDrawer(GravityCompat.START);
            }
        } else if (id == R.id.tile_delivery_list) {
            startActivity(new Intent(this, DeliveryListActivity.class));
        } else if (id == R.id.tile_offline_deliveries) {
            startActivity(new Intent(this, OfflineDeliveries.class));
        } else if (id == R.id.tile_commercial_refill) {
            startActivity(new Intent(this, ComercialRefill.class));
        } else if (id == R.id.tile_safety_risk) {
            startActivity(new Intent(this, ReportSafetyRisk.class));
        } else if (id == R.id.tile_dormant_survey) {
            // Only the dormant-survey tile adds an extra: "fromIntent" set to "deliveryman".
            Intent intent = new Intent(this, DormantCustomersDeliveryMan.class);
            intent.putExtra("fromIntent", "deliveryman");
            startActivity(intent);
        } else if (id == R.id.tile_daily_summary) {
            startActivity(new Intent(this, DailySummeryDM.class));
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_notification) {
            startActivity(new Intent(this, NotificationActivity.class));
        } else if (id == R.id.nav_settings) {
            startActivity(new Intent(this, Setting.class));
        } else if (id == R.id.nav_GenarateService) {
            startActivity(new Intent(this, GenerateServiceRequest.class));
        } else if (id == R.id.nav_log_out) {
            // Log out uses the same quit popup as the back button.
            Util.quitFromAppPopup(this);
        }
        // The drawer closes after any item, log out included, and returning true marks the item as
        // selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first; with the drawer closed it offers to quit or log out.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Util.quitFromAppPopup(this);
        }
    }
}

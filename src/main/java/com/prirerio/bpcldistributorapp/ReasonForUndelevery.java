/*
 * Shows the memo passed in the intent and, on submit, stores the reason selected in the spinner in
 * two places: on the local CashMemoModel row and in a newly saved PendingDelivery. The local row
 * is found again by its cash memo number and that row is updated. The screen then returns to
 * DeliveryListActivity and finishes.
 */
package com.prirerio.bpcldistributorapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.orm.util.NamingHelper;
import com.prirerio.bpcldistributorapp.Utility.PrefUtil;
import com.prirerio.bpcldistributorapp.Utility.Util;
import com.prirerio.bpcldistributorapp.model.CashMemoModel;
import com.prirerio.bpcldistributorapp.model.PendingDelivery;

import java.util.List;

/**
 * Records why the cash memo of the "cashmemoObject" extra could not be delivered: the local memo
 * is marked undelivered (status "2") with the reason, so it leaves the delivery list, and a
 * PendingDelivery of act bpcl_cancelDelivery carries the reason to the server through
 * PendingDeliveryUpdateService, which the reopened delivery list starts when the device is online.
 */
public class ReasonForUndelevery extends AppCompatActivity {

    private CashMemoModel cashMemoModel;
    private Spinner spinner_reason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reason_for_undelevery);
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The "cashmemoObject" extra is required; the next lines read it without checking for
        // null.
        cashMemoModel = (CashMemoModel) getIntent().getSerializableExtra("cashmemoObject");
        ((TextView) findViewById(R.id.tv_consumer_name)).setText(cashMemoModel.getConsumerName() + " (" + cashMemoModel.getConsumerNo() + ")");
        ((TextView) findViewById(R.id.tv_consumer_address)).setText(cashMemoModel.getConsumerAddress());
        ((TextView) findViewById(R.id.tv_cashmemo_no)).setText(cashMemoModel.getCashMemoNo());
        ((TextView) findViewById(R.id.tv_cashmemo_amount)).setText(cashMemoModel.getCashMemoAmount());
        spinner_reason = (Spinner) findViewById(R.id.spinner_reason);
        findViewById(R.id.btn_submit_reason).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever reason the spinner currently shows is submitted; no choice is forced.
                saveUndelivery(spinner_reason.getSelectedItem().toString());
            }
        });
        Util.setStatusBarColor(this);
    }

    private void saveUndelivery(String reason) {
        // NamingHelper turns the field name into the column name Sugar uses, so the query matches
        // the table Sugar created.
        String cashMemoNoColumn = NamingHelper.toSQLNameDefault("cashMemoNo");
        List<CashMemoModel> tempList = CashMemoModel.find(CashMemoModel.class, cashMemoNoColumn + "=?", cashMemoModel.getCashMemoNo());
        // When no row matches, the local memo stays as it was, but the PendingDelivery below is
        // still queued.
        if (tempList.size() > 0) {
            // Only the first matching row is updated.
            CashMemoModel temp = tempList.get(0);
            temp.setDeliveryStatus("2");
            temp.setDeliveryCancelReason(reason);
            temp.save();
        }
        // The distributor code, user token and last latitude and longitude are read from PrefUtil
        // at the moment of submission, using the literal keys shown.
        new PendingDelivery(cashMemoModel.getConsumerName(), cashMemoModel.getConsumerAddress(), cashMemoModel.getCid(),
                "bpcl_cancelDelivery", cashMemoModel.getCashMemoNo(), "", PrefUtil.getString("dist_code"),
                "", PrefUtil.getString("user_token"), reason, false, cashMemoModel.getDeliverymanAreacode(),
                PrefUtil.getString("latitude"), PrefUtil.getString("longitude")).save();
        Intent intent = new Intent(this, DeliveryListActivity.class);
        // CLEAR_TOP brings back an existing delivery list and removes the screens above it instead
        // of stacking a second list; finish also covers the case where no list was open.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}

/*
 * Lists the deliveries saved on the device while offline and lets the user push all pending work
 * to the server. onCreate reads the stored PendingDelivery records. If there are any it shows them
 * in a list; otherwise it shows an empty message and greys the upload icon. Tapping the upload
 * icon checks connectivity and the delivery count again. It then counts the pending records of
 * four stored types and starts PendingDeliveryUpdateService when there is anything to send.
 */
package com.prirerio.bpcldistributorapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirerio.bpcldistributorapp.Services.PendingDeliveryUpdateService;
import com.prirerio.bpcldistributorapp.Utility.Util;
import com.prirerio.bpcldistributorapp.adapter.OfflineDeliveryAdapter;
import com.prirerio.bpcldistributorapp.model.PendingDelivery;
import com.prirerio.bpcldistributorapp.model.PendingSefetyRisk;
import com.prirerio.bpcldistributorapp.model.PendingServiceGenrateRequest;
import com.prirerio.bpcldistributorapp.model.SurveyOfDormantCustomer;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.List;

public class OfflineDeliveries extends AppCompatActivity {

    private RecyclerView.Adapter<OfflineDeliveryAdapter.ViewHolder> mAdapter;
    RecyclerView rc_offline_delivery;
    private TextView tv_empty;
    private ImageView img_uploadtoserver;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_deliveries);
        img_uploadtoserver = (ImageView) findViewById(R.id.img_refresh);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        Util.setStatusBarColor(this);

        // Any stored delivery selects the list view, and zero selects the empty state. The list is
        // read once here.
        if(PendingDelivery.count(PendingDelivery.class) > 0){

            List<PendingDelivery> myPendingList = PendingDelivery.listAll(PendingDelivery.class);

            rc_offline_delivery = (RecyclerView) findViewById(R.id.rc_offlineDelivery);
            rc_offline_delivery.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager;
            mLayoutManager = new LinearLayoutManager(OfflineDeliveries.this);
            rc_offline_delivery.setLayoutManager(mLayoutManager);
            mAdapter = new OfflineDeliveryAdapter(OfflineDeliveries.this, myPendingList);
            rc_offline_delivery.setAdapter(mAdapter);
        }else{
            rc_offline_delivery = (RecyclerView) findViewById(R.id.rc_offlineDelivery);
            rc_offline_delivery.setVisibility(View.GONE);
            tv_empty.setVisibility(View.VISIBLE);
            // Only the icon's background is greyed; its click listener is still attached and
            // checks the count itself.
            img_uploadtoserver.setBackgroundColor(getResources().getColor(R.color.grey_500));


        }



        img_uploadtoserver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Util.isConnectedToInternet(OfflineDeliveries.this,true)) {
                    if (PendingDelivery.count(PendingDelivery.class) > 0) {

                        // This information dialog appears before the online check below, so it
                        // shows even when that check fails.
                        new SweetAlertDialog(OfflineDeliveries.this, SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText(getString(R.string.msg))
                                .setContentText(getString(R.string.updation_msg))
                                .show();
                        // A second online check from Util; both it and isConnectedToInternet must
                        // pass before syncing starts.
                        if (Util.isDeviceOnline(OfflineDeliveries.this)) {

                            Toast.makeText(OfflineDeliveries.this, R.string.internet_connection, Toast.LENGTH_LONG).show();

//                            get the data of all pending api  caller service
                            List<PendingDelivery> pList = PendingDelivery.listAll(PendingDelivery.class);
                            List<PendingServiceGenrateRequest> pSGRList = PendingServiceGenrateRequest.listAll(PendingServiceGenrateRequest.class);
                            List<PendingSefetyRisk> pSRList = PendingSefetyRisk.listAll(PendingSefetyRisk.class);
                            List<SurveyOfDormantCustomer> pSRDormantList = SurveyOfDormantCustomer.listAll(SurveyOfDormantCustomer.class);


                            // Sum of all four pending tables. For example, 2 PendingDelivery, 1
                            // PendingServiceGenrateRequest, 0 PendingSefetyRisk and 3
                            // SurveyOfDormantCustomer records give 6, which the toast reports.
                            int totalpendingService = pList.size() + pSGRList.size() + pSRList.size() + pSRDormantList.size();

                            if (totalpendingService > 0) {
                                Toast.makeText(OfflineDeliveries.this, getString(R.string.number_of) + String.valueOf(totalpendingService) + getString(R.string.sync_service), Toast.LENGTH_LONG).show();
                                // Started with a plain intent once per tap; nothing here waits for
                                // it or refreshes the list afterwards.
                                Intent serviceIntent = new Intent(OfflineDeliveries.this, PendingDeliveryUpdateService.class);
                                startService(serviceIntent);
                            }
                        }
                    }
                }

            }
        });

        // Applies this screen's custom open and close animations to the transition.
        overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);
    }

}

/*
 * Reacts to a broadcast by checking whether the device is online and showing a toast either way.
 * When online it reads every stored row of five local pending-record types. If their total count
 * is above zero, it starts PendingDeliveryUpdateService to sync them in the background.
 */
package com.prirerio.bpcldistributorapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.widget.Toast;

import com.prirerio.bpcldistributorapp.Services.PendingDeliveryUpdateService;
import com.prirerio.bpcldistributorapp.Utility.Util;
import com.prirerio.bpcldistributorapp.model.PendingDelivery;
import com.prirerio.bpcldistributorapp.model.PendingSefetyRisk;
import com.prirerio.bpcldistributorapp.model.PendingServiceGenrateRequest;
import com.prirerio.bpcldistributorapp.model.RealTimeLatLngUser;
import com.prirerio.bpcldistributorapp.model.SurveyOfDormantCustomer;

import java.util.List;

public class ConnectionBroadcastReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Util.isDeviceOnline(context)) {
            Toast.makeText(context, "connected to the internet", Toast.LENGTH_LONG).show();

            try {
                List<PendingDelivery> pList = PendingDelivery.listAll(PendingDelivery.class);
                List<PendingServiceGenrateRequest> pSGRList = PendingServiceGenrateRequest.listAll(PendingServiceGenrateRequest.class);
                List<PendingSefetyRisk> pSRList = PendingSefetyRisk.listAll(PendingSefetyRisk.class);
                List<SurveyOfDormantCustomer> pSRDormantList = SurveyOfDormantCustomer.listAll(SurveyOfDormantCustomer.class);
                List<RealTimeLatLngUser> realTimeLatLngUsers = RealTimeLatLngUser.listAll(RealTimeLatLngUser.class);
                // Sum of all five lists; for example, 2 pending deliveries and 1 safety risk with
                // the rest empty gives 3, which is shown in the toast before the service starts.
                int totalpendingService=pList.size()+pSGRList.size()+pSRList.size()+pSRDormantList.size()+realTimeLatLngUsers.size();
                // With zero pending rows only the connected toast appears and no service is
                // started.
                if(totalpendingService>0){
                    Toast.makeText(context, "Pending confirmation requests are "+String.valueOf(totalpendingService)+" .Syncing service running in background. ", Toast.LENGTH_LONG).show();
                    Intent serviceIntent = new Intent(context, PendingDeliveryUpdateService.class);
                    context.startService(serviceIntent);

                }


            } catch (SQLiteException e) {
                // Database or other failures while reading the lists are logged and swallowed, so
                // no service is started on that broadcast.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "Connection lost", Toast.LENGTH_LONG).show();


        }
    }
}

/*
 * Uploads locally stored pending service records to the server, one POST per record, from the
 * worker thread of an IntentService. onHandleIntent loads every PendingServiceModel, updates a
 * progress notification for each record that has content, and calls updatePendingServiceserver,
 * which queues a Volley request. The requests finish asynchronously on the shared queue from
 * AppController. Each success callback deletes its own record, so a record whose request fails
 * stays stored for a later run. The notification is removed once the last record has been queued.
 */
package com.prirerio.bpcldistributorapp.Services;

import com.prirerio.bpcldistributorapp.AppController;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prirerio.bpcldistributorapp.MechanicDashBoard;
import com.prirerio.bpcldistributorapp.R;
import com.prirerio.bpcldistributorapp.Utility.FileUploadNotification;
import com.prirerio.bpcldistributorapp.Utility.Util;
import com.prirerio.bpcldistributorapp.model.PendingServiceModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service sync all Mechanical service local data all saved  on device to a server.
 */
public class MechanicalServiceSyncService extends IntentService {
    /**
     * Used only as a tag; the log calls here pass their own literal tags.
     */
    private static final String TAG = "MechanicalServiceSyncService";
    NotificationManager notificationManager;
    FileUploadNotification fileUploadNotification;
    /**
     * Status to show service is running
     */
    public static final int STATUS_RUNNING = 0;
    /**
     * Status to show service is complete
     */
    public static final int STATUS_FINISHED = 1;
    /**
     * Status to show some error is encountered
     */
    public static final int STATUS_ERROR = 2;

    /**
     * Creates the mechanical service sync service
     */
    public MechanicalServiceSyncService() {
        // IntentService uses this name for its worker thread.
        super(MechanicalServiceSyncService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("UpdateService", "Service Started!");
        /*Initialize a notification helper for uploading notification*/
        fileUploadNotification = new FileUploadNotification(getApplicationContext());
        // Loads all stored pending records at once, including those without content.
        List<PendingServiceModel> pList = PendingServiceModel.listAll(PendingServiceModel.class);
        int totalServices = pList.size();
        /*if List is Empty then no server to sync*/
        if (totalServices == 0) {
            Log.d("Service","No Pending Service");
        } else {

            for (int i=0;i<pList.size();i++) {
                // Integer division turns the 1-based position into a whole percentage; with 3
                // records this gives 33, 66 and 100.
                String percentage = String.valueOf((i+1) * 100 / pList.size());
                // A record with null content gets neither a notification update nor a request, and
                // it stays stored.
                if (pList.get(i).getDatacontent() != null) {
                    /*Display notification before making server call*/
                    fileUploadNotification.updateNotification(percentage,
                            "Local Service Uploading",
                            "Service  is being uploaded");
                    updatePendingServiceserver(pList.get(i), pList.size(), (i+1));
                    // The notification is removed only when the last record has content; otherwise
                    // this branch is never reached.
                    if (pList.size() == (i+1)) {
                                    /*Delete notifications when task is complete*/
                        fileUploadNotification.deleteNotification();
                    }
                }
            }
        }
        Log.d("UpdateService", "Service Stopping!");
        this.stopSelf();
    }

    /**
     * Displays a notification in notification bar when data is being synced to server
     */
    private void displayNotification() {
        notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = getNotificationBuilder()
                    .setProgress(0, 0, true)
                    .build();
        }
        notificationManager.notify(0, notification);
    }

    @SuppressWarnings("deprecation")
    private Notification.Builder getNotificationBuilder() {
        Notification.Builder builder = null;
        Intent intent = new Intent(this, MechanicDashBoard.class);
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder = new Notification.Builder(this)
                    .setContentTitle("Service running to Confirm Local Service on Cloud server" )
                    .setContentText("BPCL Lastmile")
                    .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                    .setContentIntent(pIntent)
                    .setAutoCancel(true)
                    .addAction(R.drawable.ic_resfresh, "Retry", pIntent)
                    .addAction(R.drawable.ic_resfresh, "Close", pIntent);
        }
        return builder;
    }
    /**
     * Posts one pending service's data to the server and deletes the local entry on success
     */
    private boolean updatePendingServiceserver( final PendingServiceModel pendingService, final int totalServices, final int currentService) {
        // Form-encoded POST to the single base URL; the server tells the operation apart only by
        // the posted field.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                            try {
                                // here response is the string response of web
                                // make JSONObect of it after tryCatch it
                                JSONObject jObj = new JSONObject(response);

                                // getString throws JSONException if the key is missing, which the
                                // catch below absorbs, so the record is kept.
                                String res=jObj.getString("responsestatus");
                                // The comparison is exact and case-sensitive; any other status
                                // leaves the record stored.
                                if (res.equals("SUCCESS"))
                                {
                                    // The value is discarded, but the call still requires a
                                    // non-empty "result" array; if it is missing or empty a
                                    // JSONException is thrown before the delete, and the record
                                    // stays stored.
                                    jObj.getJSONArray("result").getJSONObject(0);
                                    /*Update completed so now delete entry from SQLLite*/
                                    PendingServiceModel.delete(pendingService);
                                }
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                            }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }){
            @Override
             protected Map<String, String> getParams()  {

                Map<String, String> params = new HashMap<String, String>();
                // The stored content is sent unchanged as the only form field.
                params.put("datacontent",pendingService.getDatacontent());
                return params;
            }
        };
        // Shares the app-wide queue, so requests run on Volley's threads after onHandleIntent has
        // returned.
        RequestQueue requestQueue = AppController.getRequestQueue(this);
        // Waits up to 20 seconds and makes no retries, so one timeout leaves the record for the
        // next run.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
        // Returns as soon as the request is queued, not after it finishes, so the result says
        // nothing about whether the upload succeeded.
        return true;
    }
}

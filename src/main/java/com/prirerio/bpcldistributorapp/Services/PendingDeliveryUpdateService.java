/*
 * Uploads records that were saved on the device while offline to the server, then removes each one
 * locally once the server accepts it. Each intent reads every stored record of five kinds:
 * deliveries, service requests, safety risks, dormant-customer surveys and location samples. It
 * handles them kind by kind, and each update method builds a parameter map for one record. The map
 * goes out as one POST, and the record is deleted in the response callback. Requests are only
 * queued on the shared Volley queue from AppController, so onHandleIntent returns before any
 * answer arrives. Records that fail or time out stay stored and are sent again on the next run.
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
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prirerio.bpcldistributorapp.DeliveryManDashboard;
import com.prirerio.bpcldistributorapp.R;
import com.prirerio.bpcldistributorapp.Utility.FileUploadNotification;
import com.prirerio.bpcldistributorapp.Utility.PrefUtil;
import com.prirerio.bpcldistributorapp.Utility.Util;
import com.prirerio.bpcldistributorapp.model.PendingDelivery;
import com.prirerio.bpcldistributorapp.model.PendingSefetyRisk;
import com.prirerio.bpcldistributorapp.model.PendingServiceGenrateRequest;
import com.prirerio.bpcldistributorapp.model.RealTimeLatLngUser;
import com.prirerio.bpcldistributorapp.model.SurveyOfDormantCustomer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As an IntentService, intents are handled one at a time on a worker thread through
 * onHandleIntent.
 */
public class PendingDeliveryUpdateService extends IntentService {

    public static final int STATUS_RUNNING = 0;
    public static final int STATUS_FINISHED = 1;
    public static final int STATUS_ERROR = 2;
    private static final String TAG = "PendingDeliveryUpdateService";
    /**
     * Recreated at the start of every onHandleIntent call and used only for the delivery upload
     * progress.
     */
    FileUploadNotification fileUploadNotification;
    /**
     * Assigned only inside displayNotification, which keeps it for posting the indeterminate
     * notification.
     */
    NotificationManager notificationManager;

    public PendingDeliveryUpdateService() {
        super(PendingDeliveryUpdateService.class.getName());
    }

    /**
     * Takes a snapshot of all five stored lists up front, so records saved while this run is going
     * are left for a later run.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("UpdateService", "Service Started!");

        fileUploadNotification = new FileUploadNotification(getApplicationContext());
        final Bundle bundle = new Bundle();
        List<PendingDelivery> pList = PendingDelivery.listAll(PendingDelivery.class);
        List<PendingServiceGenrateRequest> pGSRList = PendingServiceGenrateRequest.listAll(PendingServiceGenrateRequest.class);
        List<PendingSefetyRisk> pSRList = PendingSefetyRisk.listAll(PendingSefetyRisk.class);
        List<SurveyOfDormantCustomer> pSRDormantList = SurveyOfDormantCustomer.listAll(SurveyOfDormantCustomer.class);
        List<RealTimeLatLngUser> realTimeLatLngUsers = RealTimeLatLngUser.listAll(RealTimeLatLngUser.class);
        // Sums the five list sizes; with 0 nothing is queued and only the log lines run.
        int totalServices = pList.size() + pGSRList.size() + pSRList.size()+pSRDormantList.size()+realTimeLatLngUsers.size();
        if (totalServices == 0)
            Log.d("Service", "No Pending Service");
        else {
            // Each update method returns true as soon as its request is queued, so this flag never
            // reflects the server result.
            boolean results = false;
            for (int i = 0; i < pList.size(); i++) {
                // Shows progress through the queue by position, using integer division: with 3
                // deliveries the steps are 33, 66 and 100.
                String percentage = String.valueOf((i + 1) * 100 / pList.size());
                fileUploadNotification.updateNotification(percentage, "Local Cashmemo Uploading", "Cashmemo " + pList.get(i).getCash_memo_no() + " is being uploaded");

                results = updatePendingTaskToserver(pList.get(i), pList.size(), i + 1);
                // Removed once the last delivery is queued, which can be before any upload has
                // finished.
                if (pList.size() == i + 1)
                    fileUploadNotification.deleteNotification();
                if (results)
                    Log.d("Service", "Running");
            }

            // Service requests, safety risks, dormant surveys and location samples are queued
            // without any progress notification.
            for (int j = 0; j < pGSRList.size(); j++) {
                results = updatePendingServiceGenrateRequest(pGSRList.get(j));
                if (results) {
                    Log.d("Service", "Running");
                }
            }

            for (int k = 0; k < pSRList.size(); k++) {
                results = updatePendingSEFETYRISKRequest(pSRList.get(k));
                if (results) {
                    Log.d("Service", "Running");
                }
            }

            for (int k = 0; k < pSRDormantList.size(); k++) {
                results = updatePendingServiceDormantCustomer(pSRDormantList.get(k));
                if (results) {
                    Log.d("Service", "Running");
                }
            }

            for (int k = 0; k < realTimeLatLngUsers.size(); k++) {
                results = updateRealTimeUserLatLng(realTimeLatLngUsers.get(k));
                if (results) {
                    Log.d("Service", "Running");
                }
            }

        }
        Log.d("UpdateService", "Service Stopping!");
        stopSelf();
    }

    /**
     * Sends one stored safety-risk report, using the action name saved with the record. On a
     * SUCCESS answer, the record is removed from local storage.
     */
    private boolean updatePendingSEFETYRISKRequest(final PendingSefetyRisk pendingSefetyRisk) {
        final Map<String, String> stringStringMap = new HashMap<>();

        stringStringMap.put("act", pendingSefetyRisk.getAct());
        stringStringMap.put("user_token", PrefUtil.getString("user_token"));
        stringStringMap.put("dist_code", PrefUtil.getString("dist_code"));
        stringStringMap.put("consumer_no", pendingSefetyRisk.getConsumer_no());
        // Coordinates are read from preferences when the upload runs, not from the record, so they
        // reflect the last saved location rather than the place of capture.
        stringStringMap.put("latitude", PrefUtil.getString("latitude"));
        stringStringMap.put("longitude", PrefUtil.getString("longitude"));
        stringStringMap.put("user_token", PrefUtil.getString("user_token"));
        stringStringMap.put("safety_risk_type",pendingSefetyRisk.getSafety_risk_type());
        stringStringMap.put("img_safety_risk", pendingSefetyRisk.getImgStr());
        stringStringMap.put("comment", pendingSefetyRisk.getComment());

        // The listener parses the answer as JSON with a "responsestatus" field; any other status
        // leaves the record stored for the next run.
        StringRequest request = new StringRequest(Request.Method.POST,
                Util.BASEURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    String status = jObj.getString("responsestatus");

                    if (status.equals("SUCCESS")) {
                        JSONArray jsonArray = jObj.getJSONArray("result");
                        Log.d("Service", "Completed SUCCESS  " + pendingSefetyRisk.getConsumer_no());

                        // Throws if "result" is empty, which skips the delete below and keeps the
                        // record.
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                        pendingSefetyRisk.delete(pendingSefetyRisk);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The record is kept on a network error or timeout; only the error text is shown.
                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            // Volley asks for the body when it sends the request. The whole map passes through
            // Util.make_Web_request and goes out as a single form field named "datacontent".
            protected Map<String, String> getParams() throws
                    AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("datacontent", Util.make_Web_request(stringStringMap));

                return params;
            }
        };

        RequestQueue requestQueue = AppController.getRequestQueue(this);
        // Allows one attempt with a 20000 ms timeout and 0 retries; a failed record waits for the
        // next run of the service.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
        // Returns true once the request is queued; the record is deleted when the answer arrives.
        return true;
    }


    /**
     * Posts an indeterminate progress notification with id 0, so a later post with the same id
     * replaces it.
     */
    private void displayNotification() {
        notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = null;

        // Below Jelly Bean no notification is built and n stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            n = getNotificationBuilder().setProgress(0, 0, true).build();
        }

        notificationManager.notify(0, n);
    }

    /**
     * Tapping the notification, and both of its actions, open DeliveryManDashboard through the
     * same PendingIntent. On versions below Jelly Bean the method returns null.
     */
    private Notification.Builder getNotificationBuilder() {
        Intent intent = new Intent(this, DeliveryManDashboard.class);
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return new Notification.Builder(this)
                    .setContentTitle("Service running to Confirm Local Delivery on Cloud server")
                    .setContentText("BPCL Lastmile")
                    .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                    .setContentIntent(pIntent)
                    .setAutoCancel(true).addAction(R.drawable.ic_resfresh, "Retry", pIntent)
                    .addAction(R.drawable.ic_resfresh, "Close", pIntent);
        } else
            return null;
    }

    /**
     * Always sends the fixed action bpcl_generateservicerequest with the stored consumer number
     * and service type, plus the location and user data from preferences. The record is deleted on
     * SUCCESS.
     */
    private boolean updatePendingServiceGenrateRequest(final PendingServiceGenrateRequest pendingServiceGenrateRequest) {
        final Map<String, String> stringStringMap = new HashMap<>();

        stringStringMap.put("act", "bpcl_generateservicerequest");
        stringStringMap.put("user_token", PrefUtil.getString("user_token"));
        stringStringMap.put("dist_code", PrefUtil.getString("dist_code"));
        stringStringMap.put("consumer_no", pendingServiceGenrateRequest.getConsumerNo());
        stringStringMap.put("service_type", pendingServiceGenrateRequest.getServiceType());
        stringStringMap.put("latitude", PrefUtil.getString("latitude"));
        stringStringMap.put("longitude", PrefUtil.getString("longitude"));

        StringRequest request = new StringRequest(Request.Method.POST,
                Util.BASEURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    String status = jObj.getString("responsestatus");

                    if (status.equals("SUCCESS")) {
                        JSONArray jsonArray = jObj.getJSONArray("result");
                        Log.d("Service", "Completed SUCCESS  " + pendingServiceGenrateRequest.getConsumerNo());

                        // An empty "result" array throws here, so the record is not deleted and
                        // will be queued again.
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);

                        pendingServiceGenrateRequest.delete(pendingServiceGenrateRequest);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Shows a fixed timeout message from resources, whatever the kind of Volley error.
                Toast.makeText(getApplicationContext(), getString(R.string.volly_timeout), Toast.LENGTH_LONG).show();
            }
        }) {
            protected Map<String, String> getParams() throws
                    AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("datacontent", Util.make_Web_request(stringStringMap));

                return params;
            }
        };

        RequestQueue requestQueue = AppController.getRequestQueue(this);
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
        return true;
    }

    /**
     * Sends one offline delivery confirmation or cancellation, with the coordinates stored in the
     * record. Unlike the other kinds, the record is deleted for any status the server returns, as
     * long as the JSON parses.
     */
    private boolean updatePendingTaskToserver(final PendingDelivery pendingDelivery, final int totalServices, final int currentService) {
        final Map<String, String> stringStringMap = new HashMap<>();

        stringStringMap.put("act", pendingDelivery.getAct());
        stringStringMap.put("user_token", PrefUtil.getString("user_token"));
        stringStringMap.put("consumer_sign", pendingDelivery.getConsumer_sign());
        stringStringMap.put("dist_code", PrefUtil.getString("dist_code"));
        // Only the exact action bpcl_confirmDelivery, after trimming, sends payment_mode; any
        // other action is treated as a cancellation and sends cancel_reason instead.
        if (pendingDelivery.getAct().trim().equals("bpcl_confirmDelivery"))
            stringStringMap.put("payment_mode", pendingDelivery.getPayment_mode());
        else
            stringStringMap.put("cancel_reason", pendingDelivery.getCancel_reason());

        stringStringMap.put("id", pendingDelivery.getCid());
        stringStringMap.put("sales_area_code", pendingDelivery.getSales_area_code());
        // Sent as the constant "1" for every delivery queued by this service.
        stringStringMap.put("offline_cashmemo", "1");
        stringStringMap.put("cash_memo_no", pendingDelivery.getCash_memo_no());
        stringStringMap.put("latitude", pendingDelivery.getLatitute());
        stringStringMap.put("longitude", pendingDelivery.getLongitude());


        StringRequest request = new StringRequest(Request.Method.POST,
                Util.BASEURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    String status = jObj.getString("responsestatus");

                    // On SUCCESS, a missing or empty "result" array throws before the delete and
                    // keeps the record. A non-SUCCESS status removes it right away, so it is not
                    // sent again.
                    if (status.equals("SUCCESS")) {
                        JSONArray jsonArray = jObj.getJSONArray("result");
                        Log.d("Service", "Completed SUCCESS  " + pendingDelivery.getCash_memo_no());

                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);

                        pendingDelivery.delete(pendingDelivery);
                    } else {
                        pendingDelivery.delete(pendingDelivery);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            // On a network error or timeout nothing happens, and the delivery stays stored for the
            // next run.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            protected Map<String, String> getParams() throws
                    AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("datacontent", Util.make_Web_request(stringStringMap));

                return params;
            }
        };

        RequestQueue requestQueue = AppController.getRequestQueue(this);
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
        return true;
    }




    /**
     * Sends one stored dormant-customer survey under the fixed action
     * bpcl_GetSurveyDormantCustomer, with its image, comment and mobile number. Unlike the other
     * kinds, it sends no distributor code or location. The record is deleted only on a SUCCESS
     * answer with a non-empty "result".
     */
    private boolean updatePendingServiceDormantCustomer(final SurveyOfDormantCustomer dormantCustomerSurvey) {
        final Map<String, String> stringStringMap = new HashMap<>();

        stringStringMap.put("act", "bpcl_GetSurveyDormantCustomer");
        stringStringMap.put("user_token", PrefUtil.getString("user_token"));
        stringStringMap.put("consumer_no", dormantCustomerSurvey.getConsumer_no());
        stringStringMap.put("img_dormant", dormantCustomerSurvey.getImgStr());
        stringStringMap.put("comment", dormantCustomerSurvey.getComment());
        // The stored service type is the 1-based reason sent as pmu_value, as the online survey does.
        stringStringMap.put("pmu_value", dormantCustomerSurvey.getService_type());
        // The pmu and pmuContent values are sent exactly as stored with the survey.
        stringStringMap.put("pmu", dormantCustomerSurvey.getPmu());
        stringStringMap.put("pmuContent", dormantCustomerSurvey.getPmuContent());
        stringStringMap.put("customer_mob_no", dormantCustomerSurvey.getCustomer_mob_no());


        StringRequest request = new StringRequest(Request.Method.POST,
                Util.BASEURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    String status = jObj.getString("responsestatus");

                    if (status.equals("SUCCESS")) {
                        JSONArray jsonArray = jObj.getJSONArray("result");
                        Log.d("Service", "Completed SUCCESS  " + dormantCustomerSurvey.getConsumer_no());

                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                        dormantCustomerSurvey.delete(dormantCustomerSurvey);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            protected Map<String, String> getParams() throws
                    AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("datacontent", Util.make_Web_request(stringStringMap));

                return params;
            }
        };

        RequestQueue requestQueue = AppController.getRequestQueue(this);
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
        return true;
    }


    /**
     * Sends one stored location sample with its own latitude, longitude and time under the fixed
     * action bpcl_GetRealTimeLatLngUser. Each sample is a separate request, so ten stored samples
     * make ten POSTs.
     */
    private boolean updateRealTimeUserLatLng(final RealTimeLatLngUser realTimeLatLngUser) {
        final Map<String, String> stringStringMap = new HashMap<>();

        stringStringMap.put("act", "bpcl_GetRealTimeLatLngUser");
        stringStringMap.put("user_token", PrefUtil.getString("user_token"));
        stringStringMap.put("latitude", realTimeLatLngUser.getLatitude());
        stringStringMap.put("longitude", realTimeLatLngUser.getLongitude());
        stringStringMap.put("time", realTimeLatLngUser.getTime());


        StringRequest request = new StringRequest(Request.Method.POST,
                Util.BASEURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    String status = jObj.getString("responsestatus");

                    // Only needs "result" to be an array; it never reads an element, so an empty
                    // array still lets the sample be deleted.
                    if (status.equals("SUCCESS")) {
                        JSONArray jsonArray = jObj.getJSONArray("result");

                        RealTimeLatLngUser.delete(realTimeLatLngUser);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A failed sample stays stored and is retried on the next run, so samples can
                // reach the server out of order.
                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            protected Map<String, String> getParams() throws
                    AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("datacontent", Util.make_Web_request(stringStringMap));

                return params;
            }
        };

        RequestQueue requestQueue = AppController.getRequestQueue(this);
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
        return true;
    }



}

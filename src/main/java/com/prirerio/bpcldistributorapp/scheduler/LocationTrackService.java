/*
 * Each intent sent to this service asks LocationUtils for the current position, and the fix is
 * recorded inside the location callback. The callback stores the coordinates in preferences,
 * stamps the current time and then checks connectivity to pick a path. Offline, the point is saved
 * locally as a RealTimeLatLngUser row. Online, it is posted to the server through the shared
 * Volley request queue.
 */
package com.prirerio.bpcldistributorapp.scheduler;

import com.prirerio.bpcldistributorapp.AppController;
import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prirerio.bpcldistributorapp.R;
import com.prirerio.bpcldistributorapp.Utility.LocationUtils;
import com.prirerio.bpcldistributorapp.Utility.PrefUtil;
import com.prirerio.bpcldistributorapp.Utility.Util;
import com.prirerio.bpcldistributorapp.model.RealTimeLatLngUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationTrackService extends IntentService {

    public LocationTrackService()
    {
        // The class name becomes the name of the IntentService worker thread, and the system
        // creates services through this no-argument constructor.
        super(LocationTrackService.class.getName());
    }
    public LocationTrackService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Recording happens only in the listener passed below, not directly in this method.
        getCurrentLocation();
    }

    private void getCurrentLocation() {
        LocationUtils.getInstance(getApplicationContext()).showCurrentLocation(new LocationUtils.onLocationChangeListener() {
            @Override
            public void onLocationChanged(Location location) {
                Toast.makeText(getApplicationContext(), "Location found", Toast.LENGTH_SHORT).show();
                Log.d("servicecheck", "true");
                // The latest coordinates are kept in preferences before either path runs, so they
                // are stored even if saving or uploading fails.
                PrefUtil.putString("latitude", String.valueOf(location.getLatitude()));
                PrefUtil.putString("longitude", String.valueOf(location.getLongitude()));

                // The pattern gives day/month/year with a 24-hour clock, such as "05/03/2024
                // 14:07:09", and it uses the device locale.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
                String currentDateandTime = sdf.format(Calendar.getInstance().getTime());

                // The same timestamp string goes to both paths, so offline rows and uploaded
                // points share one time format.
                if (!Util.isDeviceOnline(getApplicationContext())) {
                    setDataOffline(location, currentDateandTime);
                } else {
                    sendLocationToServer(location, currentDateandTime);
                }
            }
        });
    }

    private void setDataOffline(Location mCurrentLocation, String currentDateandTime) {
        // The single point is wrapped in a list because saveInTx takes a collection, so each fix
        // saves one row.
        ArrayList<RealTimeLatLngUser> realTimeLatLngUsers = new ArrayList<>();
        RealTimeLatLngUser realTimeLatLngUser = new RealTimeLatLngUser();
        realTimeLatLngUser.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
        realTimeLatLngUser.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));
        realTimeLatLngUser.setTime(currentDateandTime);
        realTimeLatLngUsers.add(realTimeLatLngUser);
        RealTimeLatLngUser.saveInTx(realTimeLatLngUsers);
    }

    private void sendLocationToServer(Location mCurrentLocation, String currentDateandTime) {

        // LinkedHashMap keeps insertion order, so make_Web_request receives act, user_token,
        // latitude, longitude and time in that order.
        final Map<String, String> paramMap = new LinkedHashMap<>();

        paramMap.put("act", "bpcl_GetRealTimeLatLngUser");
        paramMap.put("user_token", PrefUtil.getString("user_token"));
        // Concatenating with "" gives the same text as the String.valueOf calls used for
        // preferences.
        paramMap.put("latitude", "" + mCurrentLocation.getLatitude());
        paramMap.put("longitude", "" + mCurrentLocation.getLongitude());
        paramMap.put("time", currentDateandTime);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL, new Response.Listener<String>() {


            @Override
            public void onResponse(String result) {
                Log.d("response", result);
                if (result != null) {
                    JSONObject res = null;
                    try {
                        // The response is only parsed; its content is not used further
                        res = new JSONObject(result);
                        res.getJSONObject("result");
                        res.getString("responsestatus").equals("SUCCESS");
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any Volley error, not only a timeout, is shown to the user with the timeout
                // message.
                Util.dimissProDialog();
                Util.showError(LocationTrackService.this, getString(R.string.volly_timeout));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The server gets one form field, datacontent, which holds whatever
                // make_Web_request builds from paramMap; the individual values are not sent as
                // separate fields.
                Map<String, String> params = new LinkedHashMap<>();
                params.put("datacontent", Util.make_Web_request(paramMap));
                return params;
            }
        };

        RequestQueue requestQueue = AppController.getRequestQueue(this);
        // The 20000 ms timeout with 0 retries means a slow server fails the request once after 20
        // seconds, and that point is not then saved offline.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}

package com.prirerio.bpcldistributorapp.Utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

/**
 * Single shared instance per process; it keeps the Context it was first created with, so later
 * getInstance calls with another Context still use the first one.
 */
public class LocationUtils {
    private static LocationUtils instance;
    private Context mContext;
    private onLocationChangeListener listener;
    LocationManager locationManager;
    LocationListener locationListener;
    private static final String TAG = "LocationUtils";

    private LocationUtils(Context context){
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Log.i(TAG, "onLocationChanged: longitude: " + location.getLongitude() + ",latitude: " + location.getLatitude() + ",accuracy:" + location.getAccuracy());
                updateLocation(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                Log.i(TAG, "onStatusChanged: status = " + status);
            }

            @Override
            public void onProviderEnabled(String provider) {
                Log.i(TAG, "onProviderEnabled: provider = " + provider);
            }

            @Override
            public void onProviderDisabled(String provider) {
                Log.i(TAG, "onProviderDisabled: provider = " + provider);
            }
        };
        this.mContext = context;
        initLocation();
    }

    /**
     * Creates the instance on first call only; the context argument is ignored while an instance
     * exists, that is until removeLocationListener clears it.
     */
    public static synchronized LocationUtils getInstance(Context context){
        if(instance == null) {
            init(context);
        }
        return instance;
    }

    private static synchronized void init(Context context){

        if(instance == null){
            instance = new LocationUtils(context);
        }
    }

    /**
     * Initialize location client and location provider
     */
    private void initLocation(){
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        //Here we want to find out which provider is enabled, so we get only  enabled the providers
        List<String> providers = locationManager.getProviders(true);
        Log.d(TAG, "initLocation: only enable providers size = " + providers.size());
        for(String provider : providers){
            Log.d(TAG, "initLocation: provider:" + provider);
        }
    }

    /**
     * check permission and get location
     */
    private void getLocation(){
        // Bails out only when both coarse and fine are denied; holding either one is enough to
        // continue.
        if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "getLocation: no permission");
            // The toast is shown only when a listener was supplied, so a call without any listener
            // fails silently apart from the log.
            if(listener!= null){
                Toast.makeText(mContext, "Please enable locate permission", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        String locationProvider = null;
        Location location = null;
        //we assume GPS first, then network. If both of them are disabled, the user is asked to enable gps.
        if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            Log.d(TAG, "initLocation: gps provider");
            //As soon as possible to get the last known location
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            locationProvider = LocationManager.GPS_PROVIDER;
            Log.d(TAG, "initLocation: gps location:" + location);
            // A null last-known fix is not forwarded; the listener then waits for the first
            // callback from the registered updates.
            if(location!=null){
                updateLocation(location);
            }
        }else if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
            locationProvider = LocationManager.NETWORK_PROVIDER;
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            Log.d(TAG, "initLocation: network location  :" + location);
            if(location!=null){
                updateLocation(location);
            }
        }else {
            Log.d(TAG, "no provider");
            Toast.makeText(mContext, "Please enable gps", Toast.LENGTH_SHORT).show();
        }
        Log.d(TAG, "initLocation: locationProvider:" + locationProvider);
        // With no enabled provider, updates are still registered on GPS so that fixes arrive once
        // the user turns it on; the null update above never reaches the listener.
        if(locationProvider == null){
            location = null;
            updateLocation(location);
            // request gps updates if no provider is available at the beginning.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, locationListener);
        }else{
            // request location updates every 2 seconds
            locationManager.requestLocationUpdates(locationProvider, 2000, 0, locationListener);
        }
    }

    /**
     * pass the location info to the listener
     * @param location the location info
     */
    private void updateLocation(Location location){

        // Fixes are dropped while no listener is set, and null locations are never passed on.
        if(listener!=null){
            if(location!=null){
                Log.d(TAG, "updateLocation: longitude: " + location.getLongitude() + ",latitude: " + location.getLatitude() + ",accuracy:" + location.getAccuracy());
                listener.onLocationChanged(location);
            }
        }
    }

    /**
     * show the location
     * @param locationChangeListener the location listener
     */
    public void showCurrentLocation(onLocationChangeListener locationChangeListener){
        // A null argument keeps the previously set listener instead of clearing it.
        if(locationChangeListener!=null){
            listener = locationChangeListener;
        }
        getLocation();
    }

    /**
     * If we don't need to request updates, we need to remove request
     */
    public void removeLocationListener(){
        // Clears the singleton only when updates were removed, so the next getInstance builds a
        // fresh instance with a new Context. The old listener is not carried over.
        if(locationManager!=null) {
            locationManager.removeUpdates(locationListener);
            instance = null;
        }
    }

    /**
     * listener to change the location to UI
     */
    public interface onLocationChangeListener{
        void onLocationChanged(Location location);
    }
}

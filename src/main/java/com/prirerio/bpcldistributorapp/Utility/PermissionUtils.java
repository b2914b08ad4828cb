/*
 * Static helpers for Android runtime permissions, plus a dialog fragment that opens the location
 * settings. checkPermission and requestPermission only start the system request, which runs
 * asynchronously. Its answer arrives in the activity's onRequestPermissionsResult under the
 * request code, where isPermissionGranted can check the result arrays. requestPermission always
 * asks for fine location with code 400.
 */
package com.prirerio.bpcldistributorapp.Utility;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks and the dialog that sends the user to the location settings.
 */
public class PermissionUtils {

    public static final int LOCATION_PERMISSION_REQUEST_CODE = 400;

    public static boolean hasPermissions(Context context, String... permissions) {
        // Stops at the first permission that is not granted; an empty list of permissions gives
        // true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when every permission is granted; otherwise asks for them with the request code and
     * answers false.
     */
    public static boolean checkPermission(Activity activity, int requestCode, String... permissions) {
        if (hasPermissions(activity, permissions)) {
            return true;
        }
        // The request returns at once, so false here means "not granted yet", not "denied".
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return false;
    }

    public static void requestPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                LOCATION_PERMISSION_REQUEST_CODE);
    }

    /** True when the request answered every one of the permissions as granted. */
    public static boolean isPermissionGranted(String[] permissions, int[] grantResults) {
        // A request that is interrupted can deliver empty result arrays. For example, one
        // permission with no results gives false, while empty permissions and empty results give
        // true.
        if (grantResults.length < permissions.length) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static class LocationSettingDialog extends DialogFragment {

        /**
         * Takes no arguments; the dialog's text and buttons are fixed in onCreateDialog.
         */
        public static LocationSettingDialog newInstance() {
            return new LocationSettingDialog();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setMessage("Turn on the location to go on")
                    .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the system location settings over the dialog's activity;
                            // Cancel has no listener and only dismisses the dialog.
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .create();
        }
    }
}

package com.prirerio.bpcldistributorapp.Reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prirerio.bpcldistributorapp.scheduler.LocationTrackService;

/**
 * Named broadcasted receiver which listen for events set using AlarmManager
 */

public class TimerBroadcastReceiver extends BroadcastReceiver {

    /**
     * Runs on each alarm broadcast and starts the tracking service every time; a service already
     * running receives another start request rather than a second instance.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // start service when event is fired
        Intent tracker = new Intent(context, LocationTrackService.class);
        context.startService(tracker);
    }
}

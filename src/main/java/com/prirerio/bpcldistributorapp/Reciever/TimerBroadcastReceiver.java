package com.prirerio.bpcldistributorapp.Reciever;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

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

    /**
     * Schedules the repeating alarm that fires this receiver every fifteen minutes; the home
     * screens call it once a logged-in user reaches them. Scheduling again replaces the alarm.
     */
    public static void scheduleLocationTracking(Context context) {
        Intent intent = new Intent(context, TimerBroadcastReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarmIntent);
    }
}

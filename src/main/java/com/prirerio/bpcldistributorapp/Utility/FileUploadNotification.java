/*
 * Wraps one ongoing progress notification under a fixed id, so each update replaces the
 * notification already shown instead of adding another. A single builder is reused, so the icon
 * and the ongoing flag carry over to every update. On API 26 and later, the low-importance
 * "upload" channel is created first, because notifications there need a channel to be shown.
 */
package com.prirerio.bpcldistributorapp.Utility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.prirerio.bpcldistributorapp.R;

/**
 * The progress notification that the upload services show while queued work is sent.
 */
public class FileUploadNotification {

    /**
     * The id is fixed, so every instance of this class posts to, and cancels, the same
     * notification.
     */
    private static final int NOTIFICATION_ID = 200;
    private static final String CHANNEL_ID = "upload";
    private final NotificationManager manager;
    private final NotificationCompat.Builder builder;

    public FileUploadNotification(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Upload", NotificationManager.IMPORTANCE_LOW));
        }
        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setOngoing(true);
    }

    public void updateNotification(String percent, String title, String message) {
        // The percent must be a decimal integer string: "45" fills 45 of 100, while "45.5" makes
        // parseInt throw NumberFormatException.
        builder.setContentTitle(title).setContentText(message).setProgress(100, Integer.parseInt(percent), false);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public void deleteNotification() {
        // Removes the notification by its id alone; the builder keeps its last title and text.
        manager.cancel(NOTIFICATION_ID);
    }
}

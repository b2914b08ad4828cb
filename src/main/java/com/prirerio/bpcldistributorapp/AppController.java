/*
 * Sets up process-wide services when the app process starts, and hands out one lazily created
 * Volley request queue kept on the Application object. onCreate starts Sugar ORM and PrefUtil
 * first, because the stored language is read from PrefUtil right after. It then registers
 * OneSignal with an open handler that launches NotificationActivity, passing the push title and
 * body as "title" and "msg". onTerminate closes the Sugar context that onCreate opened.
 */
package com.prirerio.bpcldistributorapp;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.orm.SugarContext;
import com.prirerio.bpcldistributorapp.Utility.PrefUtil;
import com.prirerio.bpcldistributorapp.Utility.Util;

/**
 * Starts the local database, the preferences, the chosen language and the push notifications,
 * whose opening shows NotificationActivity.
 */
public class AppController extends Application {

    private RequestQueue requestQueue;

    /** The app's one request queue, whose threads serve every screen and service. */
    public static RequestQueue getRequestQueue(Context context) {
        // The queue is stored on the Application instance, so every caller gets the same one; it
        // is built from the application context on the first call.
        AppController app = (AppController) context.getApplicationContext();
        if (app.requestQueue == null) {
            app.requestQueue = Volley.newRequestQueue(app);
        }
        return app.requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SugarContext.init(this);
        PrefUtil.init(this);
        // An empty stored language means none has been chosen yet, and then no language is applied
        // here.
        if (!PrefUtil.getString(Constants.LANGUAGE_PREFERENCE).equals("")) {
            Util.setLangofApp(this, PrefUtil.getString(Constants.LANGUAGE_PREFERENCE));
        }
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new OneSignal.NotificationOpenedHandler() {
                    @Override
                    public void notificationOpened(OSNotificationOpenResult result) {
                        Intent intent = new Intent(AppController.this, NotificationActivity.class);
                        intent.putExtra("title", result.notification.payload.title);
                        intent.putExtra("msg", result.notification.payload.body);
                        // The handler starts an activity from the application context rather than
                        // from an activity, which Android only allows with FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .init();
    }

    @Override
    public void onTerminate() {
        SugarContext.terminate();
        super.onTerminate();
    }
}

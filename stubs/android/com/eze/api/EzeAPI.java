// Stand-in for the Ezetap card reader SDK's EzeAPI (com.eze.api): the card reader is a device
// that cannot be had here, and no registry serves the SDK. Each call answers the calling
// Activity through its onActivityResult (posted to the main looper) with the request code it
// was given and a "response" extra holding a JSON string:
//  - initialize, prepareDevice: RESULT_OK, {"status":"SUCCESS","result":{"message":...}};
//  - cardTransaction, walletTransaction: never approved: RESULT_CANCELED,
//    {"status":"FAILURE","error":{"code":"DEVICE_UNAVAILABLE","message":...}};
//    only when a test has set approveNextPaymentForTest does the next one answer RESULT_OK,
//    {"status":"SUCCESS","result":{...},"txn":{"txnId","emiId",...},"receipt":{"receiptUrl"}}.
package com.eze.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.UUID;

public final class EzeAPI {

    private static final String TAG = "EzeAPI";

    /**
     * For tests only (app code never sets it): when true, the next cardTransaction or
     * walletTransaction is approved, and the switch goes back to false.
     */
    public static volatile boolean approveNextPaymentForTest = false;

    private EzeAPI() {
    }

    public static void initialize(Activity activity, int requestCode, JSONObject request) {
        answer(activity, requestCode, Activity.RESULT_OK, success("Ezetap stand-in initialised"));
    }

    public static void prepareDevice(Activity activity, int requestCode) {
        answer(activity, requestCode, Activity.RESULT_OK, success("Ezetap stand-in device prepared"));
    }

    public static void cardTransaction(Activity activity, int requestCode, JSONObject request) {
        pay(activity, requestCode, request, "CARD");
    }

    public static void walletTransaction(Activity activity, int requestCode, JSONObject request) {
        pay(activity, requestCode, request, "WALLET");
    }

    private static void pay(Activity activity, int requestCode, JSONObject request, String mode) {
        boolean approve;
        synchronized (EzeAPI.class) {
            approve = approveNextPaymentForTest;
            approveNextPaymentForTest = false;
        }
        if (approve) {
            answer(activity, requestCode, Activity.RESULT_OK, approved(request, mode));
        } else {
            answer(activity, requestCode, Activity.RESULT_CANCELED, failure("DEVICE_UNAVAILABLE",
                    "Payment not approved: no Ezetap card reader is available"));
        }
    }

    private static String success(String message) {
        try {
            return new JSONObject().put("status", "SUCCESS")
                    .put("result", new JSONObject().put("message", message)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String failure(String code, String message) {
        try {
            return new JSONObject().put("status", "FAILURE")
                    .put("error", new JSONObject().put("code", code).put("message", message)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String approved(JSONObject request, String mode) {
        try {
            String amount = request != null ? request.optString("amount", "") : "";
            String txnId = "TEST" + UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
            JSONObject txn = new JSONObject().put("txnId", txnId).put("emiId", "")
                    .put("amount", amount).put("paymentMode", mode);
            return new JSONObject().put("status", "SUCCESS")
                    .put("result", new JSONObject().put("message", "Approved (test)").put("amount", amount))
                    .put("txn", txn)
                    .put("receipt", new JSONObject().put("receiptUrl", ""))
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls the activity's (protected) onActivityResult on the main looper, as the SDK screen would. */
    private static void answer(final Activity activity, final int requestCode, final int resultCode, String response) {
        final Intent data = new Intent().putExtra("response", response);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity.isDestroyed()) return;
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, requestCode, resultCode, data);
                } catch (ReflectiveOperationException e) {
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                    if (cause instanceof Error) throw (Error) cause;
                    Log.e(TAG, "Could not answer " + activity, cause);
                }
            }
        });
    }
}

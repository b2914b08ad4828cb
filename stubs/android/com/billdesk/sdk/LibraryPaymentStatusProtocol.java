// Stand-in for the BillDesk SDK's LibraryPaymentStatusProtocol (com.billdesk.sdk), which no
// registry serves: the callback that PaymentOptions answers through. paymentStatus receives
// BillDesk's pipe-delimited response message, whose 15th field (index 14) is the auth status:
// "0300" paid, "0399" cancelled/failed, "0001" error.
package com.billdesk.sdk;

import android.app.Activity;

public interface LibraryPaymentStatusProtocol {

    void paymentStatus(String status, Activity context);

    void tryAgain();

    void onError(Exception e);

    void cancelTransaction();
}

/*
 * Callback contract that reports whether a payment succeeded, along with its transaction id.
 */
package com.prirerio.bpcldistributorapp.interfaces;

public interface PaymentStatusListener {

    public void onSuccesspayment(boolean success,String txnId);
}

/*
 * Receives payment outcomes from the BillDesk SDK through LibraryPaymentStatusProtocol and passes
 * them to one PaymentStatusListener held in a static field. The listener constructor sets that
 * field, so every instance, including ones rebuilt from a Parcel, reports to the most recently
 * supplied listener. paymentStatus turns a status code into a success, cancel or error callback,
 * while onError and cancelTransaction forward directly.
 */
package com.prirerio.bpcldistributorapp;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.billdesk.sdk.LibraryPaymentStatusProtocol;

public class SampleCallBack implements LibraryPaymentStatusProtocol, Parcelable{

    /**
     * Static, so it is shared by all instances, and each listener constructor replaces it.
     */
    public static PaymentStatusListener paymentStatusListener;
    String TAG="Callback ::: > ";
    Context con;

    public SampleCallBack(Parcel in){
        Log.v(TAG,"CallBack(Parcel in)....");
    }

    public SampleCallBack(PaymentStatusListener listener){
          this.paymentStatusListener = listener;
        Log.v(TAG,"CallBack()....");
    }


    PaymentStatusListener registerCallback(){

        return paymentStatusListener;
    }


    @Override
    public void paymentStatus(String status,Activity context) {
        Log.v(TAG,"paymentStatus(String status, Activity context)....::::status:::::"+status);

        // The status code is the 15th field of the pipe-delimited response
        String[] mStatus =status.split("\\|");
        // The split must yield at least 15 fields; codes other than these three reach no listener,
        // but the activity is still finished below.
        if (mStatus[14].equals("0300")) {
            if(paymentStatusListener!=null)
                paymentStatusListener.onSuccesspayment(true,status);
        } else if(mStatus[14].equals("0399")){
            if(paymentStatusListener!=null)
                paymentStatusListener.onpaymentCanclled(true,status);

        }else if(mStatus[14].equals("0001")){
            if(paymentStatusListener!=null)
                paymentStatusListener.onError(true,"Error at billdesk");

        }
        // Runs for every status, so the activity passed in is finished whichever branch was taken.
        context.finish();
    }

    @Override
    public void tryAgain() {

    }

    @Override
    public void onError(Exception e) {
        if(paymentStatusListener!=null)
            paymentStatusListener.onError(true,e.toString());
        Log.v(TAG, "paymentStatus(String status, Activity context)....::::status:::::"+e.toString());
    }

    @Override
    public void cancelTransaction() {

        if(paymentStatusListener!=null)
            paymentStatusListener.onpaymentCanclled(true,"Payment canclled by consumer");
        Log.v(TAG,"Payment canclled by consumer");
    }

    @Override
    public int describeContents() {
        Log.v(TAG,"describeContents()....");
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Log.v(TAG,"writeToParcel(Parcel dest, int flags)....");

    }

    /**
     * Builds instances through the Parcel constructor, which reads nothing from the parcel; they
     * reach the listener only through the static field.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        String TAG="Callback";

        @Override
        public SampleCallBack createFromParcel(Parcel in) {
            Log.v(TAG,"CallBackActivity createFromParcel(Parcel in)....");
            return new SampleCallBack(in);
        }

        @Override
        public Object[] newArray(int size) {
            Log.v(TAG,"Object[] newArray(int size)....");
            return new SampleCallBack[size];        }
    };


    /**
     * Every call in this class passes true as the status argument.
     */
    public interface PaymentStatusListener{

        void onSuccesspayment(boolean status, String message);
        void onpaymentCanclled(boolean status, String message);
        void onError(boolean status, String message);

    }



}

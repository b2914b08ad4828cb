/*
 * Shows a success-styled alert with the given message and an OK button; pressing OK optionally
 * starts an activity from the given context and then closes the alert.
 */
package com.prirerio.bpcldistributorapp.Utility;

import android.content.Context;
import android.content.Intent;

import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

public class ViewDialog {

    private Context activity;
    private String msg;



    public void showDialog(final Context activity, String msg, final Intent intent){
        this.activity = activity;
        this.msg = msg;

        // The type is fixed to success, so every call shows the same success icon and "Success"
        // title whatever the message says.
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE);
        sweetAlertDialog.setTitleText("Success")
                        .setContentText(msg)
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                     @Override
                                                     public void onClick(SweetAlertDialog sDialog) {
                                                         // A null intent is allowed; OK then only dismisses
                                                         // the dialog.
                                                         if(intent != null)
                                                             activity.startActivity(intent);
                                                         sDialog.dismissWithAnimation();
                                                     }
                                                 }).show();
    }


}

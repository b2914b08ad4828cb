// Stand-in for the BillDesk SDK's PaymentOptions screen (com.billdesk.sdk): BillDesk is a
// billing service that cannot be reached here, and no registry serves the SDK. Started with
// the extras "msg" (BillDesk's pipe-delimited request message), "token", "user-email",
// "user-mobile" and "callback" (a LibraryPaymentStatusProtocol, Parcelable). The screen, built
// in code, shows the message and amount and a Cancel button; Cancel (or Back) answers unpaid
// through callback.paymentStatus(message, this) with auth status "0399" (cancelled) in field 15
// of a pipe-delimited response message. Only a test may make it answer paid ("0300"), by
// setting approveNextPaymentForTest before the screen is created.
package com.billdesk.sdk;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PaymentOptions extends Activity {

    /** Auth status (field index 14 of the response message) of a paid transaction. */
    private static final String PAID = "0300";
    /** Auth status of a transaction the user cancelled or that failed. */
    private static final String CANCELLED = "0399";

    /**
     * For tests only (app code never sets it): when true, the next PaymentOptions screen answers
     * paid as soon as it is created, and the switch goes back to false.
     */
    public static volatile boolean approveNextPaymentForTest = false;

    private LibraryPaymentStatusProtocol callback;
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Parcelable extra = getIntent().getParcelableExtra("callback");
        callback = extra instanceof LibraryPaymentStatusProtocol ? (LibraryPaymentStatusProtocol) extra : null;
        final String msg = getIntent().getStringExtra("msg");

        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setGravity(Gravity.CENTER_HORIZONTAL);
        screen.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText("BillDesk payment");
        title.setTextSize(20);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        screen.addView(title);

        TextView amount = new TextView(this);
        amount.setText("Amount: " + field(msg, 3, "NA"));
        amount.setTextSize(18);
        amount.setPadding(0, pad, 0, pad / 2);
        screen.addView(amount);

        TextView message = new TextView(this);
        message.setText("Online payment is not available in this build.\n\n" + (msg != null ? msg : ""));
        message.setPadding(0, 0, 0, pad);
        screen.addView(message);

        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(msg, CANCELLED, "Transaction cancelled by user");
            }
        });
        screen.addView(cancel);
        setContentView(screen);

        boolean approve;
        synchronized (PaymentOptions.class) {
            approve = approveNextPaymentForTest;
            approveNextPaymentForTest = false;
        }
        if (approve) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    answer(msg, PAID, "NA");
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        answer(getIntent().getStringExtra("msg"), CANCELLED, "Transaction cancelled by user");
    }

    private void answer(String msg, String authStatus, String errorDescription) {
        if (answered || isFinishing()) return;
        answered = true;
        if (callback == null) {
            finish();
            return;
        }
        callback.paymentStatus(response(msg, authStatus, errorDescription), this);
        if (!isFinishing()) finish();
    }

    /**
     * A BillDesk-style response message: MerchantID|CustomerID|TxnReferenceNo|BankReferenceNo|
     * TxnAmount|BankID|BankMerchantID|TxnType|CurrencyName|ItemCode|SecurityType|SecurityID|
     * SecurityPassword|TxnDate|AuthStatus|SettlementType|AdditionalInfo1..7|ErrorStatus|
     * ErrorDescription|CheckSum, merchant, customer and amount taken from the request message.
     */
    private static String response(String msg, String authStatus, String errorDescription) {
        boolean paid = PAID.equals(authStatus);
        String date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(new Date());
        String[] fields = {
                field(msg, 0, "NA"), field(msg, 1, "NA"),
                paid ? "TEST" + System.currentTimeMillis() : "NA", "NA",
                field(msg, 3, "0.00"), "NA", "NA", "NA", field(msg, 7, "INR"), "NA", "NA",
                field(msg, 10, "NA"), "NA", date, authStatus, "NA",
                "NA", "NA", "NA", "NA", "NA", "NA", "NA",
                paid ? "NA" : "ERR", errorDescription, "NA"
        };
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) out.append('|');
            out.append(fields[i].replace("|", " "));
        }
        return out.toString();
    }

    private static String field(String msg, int index, String fallback) {
        if (msg == null) return fallback;
        String[] parts = msg.split("\\|", -1);
        return index < parts.length && !parts[index].trim().isEmpty() ? parts[index].trim() : fallback;
    }
}

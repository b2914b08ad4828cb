/*
 * Stand-in for the SweetAlert dialog library (com.ontbee.legacyforks.cn.pedant.SweetAlert), which no
 * registry here serves: a plain dialog built in code with a coloured mark for its type, a title, a
 * text and a confirm button. Only the members that the app calls.
 */
package com.ontbee.legacyforks.cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog {

    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int CUSTOM_IMAGE_TYPE = 4;

    private static final int[] TYPE_COLOURS = {Color.rgb(0x15, 0x65, 0xC0), Color.rgb(0xE5, 0x39, 0x35),
            Color.rgb(0x43, 0xA0, 0x47), Color.rgb(0xFB, 0x8C, 0x00), Color.TRANSPARENT};

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private final ImageView mark;
    private final TextView title;
    private final TextView content;
    private final Button confirm;
    private OnSweetClickListener confirmListener;

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        mark = new ImageView(context);
        root.addView(mark, new LinearLayout.LayoutParams(pad * 3, pad * 3));
        title = new TextView(context);
        title.setTextSize(20);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        content = new TextView(context);
        content.setTextColor(Color.DKGRAY);
        content.setGravity(Gravity.CENTER);
        content.setVisibility(View.GONE);
        root.addView(content);
        confirm = new Button(context);
        confirm.setText("OK");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(SweetAlertDialog.this);
                } else {
                    dismissWithAnimation();
                }
            }
        });
        root.addView(confirm);
        setContentView(root);
        changeAlertType(alertType);
    }

    public void changeAlertType(int alertType) {
        if (alertType != CUSTOM_IMAGE_TYPE) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            // Every type but the custom one gets a coloured oval here, the normal type a blue one,
            // whereas the library shows no mark for the normal type; a type outside 0 to 4, such
            // as the library's progress type, throws ArrayIndexOutOfBoundsException, as the array
            // has five entries.
            shape.setColor(TYPE_COLOURS[alertType]);
            mark.setImageDrawable(shape);
        }
    }

    public SweetAlertDialog setTitleText(String text) {
        title.setText(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        content.setText(text);
        showContentText(text != null);
        return this;
    }

    public SweetAlertDialog showContentText(boolean show) {
        content.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setCustomImage(int resourceId) {
        mark.setImageResource(resourceId);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirm.setText(text);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    /**
     * Dismisses at once, unlike the library, which plays an exit animation first.
     */
    public void dismissWithAnimation() {
        dismiss();
    }
}

// Stand-in for the TableView library's SimpleTableHeaderAdapter
// (de.codecrafters.tableview.toolkit), which no registry serves. One TextView per header
// title, with the text colour, size (sp) and paddings (px) set on it.
package de.codecrafters.tableview.toolkit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SimpleTableHeaderAdapter {

    private final Context context;
    private final String[] headers;
    private int textColor = Color.BLACK;
    private int textSize = 18;
    private int paddingLeft = 20, paddingTop = 30, paddingRight = 20, paddingBottom = 30;

    public SimpleTableHeaderAdapter(Context context, String... headers) {
        this.context = context;
        this.headers = headers != null ? headers : new String[0];
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setPaddings(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /** The number of header titles; read by the table. */
    public int getColumnCount() {
        return headers.length;
    }

    /** The header cell of a column; built by the table. */
    public View getHeaderView(int columnIndex, ViewGroup parentView) {
        TextView textView = new TextView(context);
        textView.setText(headers[columnIndex]);
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(false);
        return textView;
    }
}

// Stand-in for the TableView library's TableColumnDpWidthModel
// (de.codecrafters.tableview.model), which no registry serves: a fixed number of columns, each
// a default width in dp unless set otherwise; the table reads the widths in pixels.
package de.codecrafters.tableview.model;

import android.content.Context;

import java.util.Arrays;

public class TableColumnDpWidthModel {

    private final float density;
    private final int[] widthsDp;

    public TableColumnDpWidthModel(Context context, int columnCount, int defaultColumnWidthDp) {
        density = context.getResources().getDisplayMetrics().density;
        widthsDp = new int[columnCount];
        Arrays.fill(widthsDp, defaultColumnWidthDp);
    }

    public void setColumnWidth(int columnIndex, int widthDp) {
        widthsDp[columnIndex] = widthDp;
    }

    /** The number of columns; read by the table. */
    public int getColumnCount() {
        return widthsDp.length;
    }

    /** A column's width in pixels; read by the table. */
    public int getColumnWidth(int columnIndex) {
        return Math.round(widthsDp[columnIndex] * density);
    }
}

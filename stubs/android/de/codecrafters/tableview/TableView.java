// Stand-in for the TableView library's TableView (de.codecrafters.tableview), which no registry
// serves. A vertical LinearLayout: a header row built by the SimpleTableHeaderAdapter, then
// (in a ScrollView) one row per data item whose cells the data adapter builds, sized by the
// column model and coloured by the row-background provider. A long press on a row shows that
// row's long-press cells; another long press shows its default cells again.
package de.codecrafters.tableview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import de.codecrafters.tableview.model.TableColumnDpWidthModel;
import de.codecrafters.tableview.toolkit.LongPressAwareTableDataAdapter;
import de.codecrafters.tableview.toolkit.SimpleTableHeaderAdapter;
import de.codecrafters.tableview.toolkit.TableDataRowBackgroundProviders;

public class TableView<T> extends LinearLayout {

    private final LinearLayout headerRow;
    private final LinearLayout body;
    private SimpleTableHeaderAdapter headerAdapter;
    private LongPressAwareTableDataAdapter<T> dataAdapter;
    private TableDataRowBackgroundProviders.RowBackgroundProvider rowBackgrounds;
    private TableColumnDpWidthModel columnModel;
    private int longPressedRow = -1;

    public TableView(Context context, AttributeSet attributes, int styleAttributes) {
        super(context, attributes, styleAttributes);
        setOrientation(VERTICAL);
        headerRow = new LinearLayout(context);
        headerRow.setOrientation(HORIZONTAL);
        addView(headerRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        body = new LinearLayout(context);
        body.setOrientation(VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(body, new ScrollView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(scroll, new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1f));
    }

    public void setHeaderAdapter(SimpleTableHeaderAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
        refresh();
    }

    public void setDataRowBackgroundProvider(TableDataRowBackgroundProviders.RowBackgroundProvider provider) {
        this.rowBackgrounds = provider;
        refresh();
    }

    public void setColumnModel(TableColumnDpWidthModel columnModel) {
        this.columnModel = columnModel;
        refresh();
    }

    /** Called by the data adapter's constructor: the table shows the adapter built for it. */
    public void setDataAdapter(LongPressAwareTableDataAdapter<T> dataAdapter) {
        this.dataAdapter = dataAdapter;
        longPressedRow = -1;
        refresh();
    }

    final int columnCount() {
        if (headerAdapter != null) return headerAdapter.getColumnCount();
        return columnModel != null ? columnModel.getColumnCount() : 0;
    }

    final LongPressAwareTableDataAdapter<T> dataAdapter() {
        return dataAdapter;
    }

    /** The header cell of a column; SortableTableView adds its sort state. */
    View headerCell(int column) {
        return headerAdapter.getHeaderView(column, headerRow);
    }

    /** The data indexes in display order; SortableTableView sorts them. */
    int[] rowOrder(int rowCount) {
        int[] order = new int[rowCount];
        for (int i = 0; i < rowCount; i++) order[i] = i;
        return order;
    }

    private LayoutParams cellParams(int column) {
        if (columnModel != null && column < columnModel.getColumnCount()) {
            return new LayoutParams(columnModel.getColumnWidth(column), LayoutParams.WRAP_CONTENT);
        }
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Every row and cell view is rebuilt on each refresh and none is recycled, unlike the
     * library's list-backed table. A long list costs one view per cell, and a sort or long press
     * rebuilds them all.
     */
    final void refresh() {
        int columns = columnCount();
        headerRow.removeAllViews();
        if (headerAdapter != null) {
            for (int c = 0; c < columns; c++) {
                headerRow.addView(headerCell(c), cellParams(c));
            }
        }
        body.removeAllViews();
        if (dataAdapter == null) return;
        int[] order = rowOrder(dataAdapter.getCount());
        for (int position = 0; position < order.length; position++) {
            final int rowIndex = order[position];
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            if (rowBackgrounds != null) {
                Drawable background = rowBackgrounds.getRowBackground(position);
                if (background != null) row.setBackground(background);
            }
            for (int c = 0; c < columns; c++) {
                View cell = rowIndex == longPressedRow
                        ? dataAdapter.getLongPressCellView(rowIndex, c, row)
                        : dataAdapter.getDefaultCellView(rowIndex, c, row);
                row.addView(cell != null ? cell : new View(getContext()), cellParams(c));
            }
            row.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    longPressedRow = longPressedRow == rowIndex ? -1 : rowIndex;
                    refresh();
                    return true;
                }
            });
            body.addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** The text a cell view shows, for sorting. */
    static String cellText(View cell) {
        if (cell instanceof android.widget.TextView) {
            CharSequence text = ((android.widget.TextView) cell).getText();
            return text != null ? text.toString() : "";
        }
        return "";
    }
}

// Stand-in for the TableView library's LongPressAwareTableDataAdapter
// (de.codecrafters.tableview.toolkit), which no registry serves. Holds the rows' data and
// builds each cell: getDefaultCellView normally, getLongPressCellView for a long-pressed row.
// Constructing it hands it to the given table, which then shows its rows.
package de.codecrafters.tableview.toolkit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.codecrafters.tableview.TableView;

import java.util.List;

public abstract class LongPressAwareTableDataAdapter<T> {

    private final Context context;
    private final List<T> data;

    public LongPressAwareTableDataAdapter(Context context, List<T> data, TableView<T> tableView) {
        this.context = context;
        this.data = data;
        if (tableView != null) {
            tableView.setDataAdapter(this);
        }
    }

    public abstract View getDefaultCellView(int rowIndex, int columnIndex, ViewGroup parentView);

    public abstract View getLongPressCellView(int rowIndex, int columnIndex, ViewGroup parentView);

    public T getRowData(int rowIndex) {
        return data.get(rowIndex);
    }

    public Context getContext() {
        return context;
    }

    /** The number of rows; read by the table. */
    public int getCount() {
        return data != null ? data.size() : 0;
    }
}

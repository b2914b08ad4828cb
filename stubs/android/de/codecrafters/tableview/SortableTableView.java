// Stand-in for the TableView library's SortableTableView (de.codecrafters.tableview), which no
// registry serves. A TableView whose header cells sort the rows when tapped (again: reverse
// order), by the text of the column's cells (numerically when both are numbers); the sort-state
// provider draws the sorted column's arrow next to its header.
package de.codecrafters.tableview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.codecrafters.tableview.toolkit.SortStateViewProviders;

import java.util.Arrays;
import java.util.Comparator;

public class SortableTableView<T> extends TableView<T> {

    private SortStateViewProviders.SortStateViewProvider sortStateViewProvider;
    private int sortedColumn = -1;
    private boolean ascending = true;

    public SortableTableView(Context context, AttributeSet attributes, int styleAttributes) {
        super(context, attributes, styleAttributes);
    }

    public void setHeaderSortStateViewProvider(SortStateViewProviders.SortStateViewProvider provider) {
        this.sortStateViewProvider = provider;
        refresh();
    }

    @Override
    View headerCell(final int column) {
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(HORIZONTAL);
        cell.setGravity(Gravity.CENTER_VERTICAL);
        cell.addView(super.headerCell(column), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        Drawable arrow = sortStateViewProvider == null ? null
                : sortStateViewProvider.getSortStateDrawable(column == sortedColumn ? (ascending ? 1 : -1) : 0);
        if (arrow != null) {
            ImageView arrowView = new ImageView(getContext());
            arrowView.setImageDrawable(arrow);
            cell.addView(arrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ascending = column != sortedColumn || !ascending;
                sortedColumn = column;
                refresh();
            }
        });
        return cell;
    }

    @Override
    int[] rowOrder(int rowCount) {
        int[] identity = super.rowOrder(rowCount);
        if (sortedColumn < 0 || sortedColumn >= columnCount() || dataAdapter() == null) return identity;
        final String[] keys = new String[rowCount];
        LinearLayout scratch = new LinearLayout(getContext());
        for (int r = 0; r < rowCount; r++) {
            keys[r] = cellText(dataAdapter().getDefaultCellView(r, sortedColumn, scratch)).trim();
        }
        Integer[] order = new Integer[rowCount];
        for (int r = 0; r < rowCount; r++) order[r] = r;
        // Every column sorts here by its cells' shown text, with numbers compared as numbers,
        // while the library sorts only columns given a comparator through setColumnComparator, and
        // compares the data items themselves.
        Arrays.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                int result = compareKeys(keys[a], keys[b]);
                return ascending ? result : -result;
            }
        });
        for (int r = 0; r < rowCount; r++) identity[r] = order[r];
        return identity;
    }

    private static int compareKeys(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a.replace(",", "")), Double.parseDouble(b.replace(",", "")));
        } catch (NumberFormatException notNumbers) {
            return a.compareToIgnoreCase(b);
        }
    }
}

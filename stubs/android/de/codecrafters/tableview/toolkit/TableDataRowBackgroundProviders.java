// Stand-in for the TableView library's TableDataRowBackgroundProviders
// (de.codecrafters.tableview.toolkit), which no registry serves: row backgrounds that
// alternate between two colours (even rows, odd rows).
package de.codecrafters.tableview.toolkit;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public final class TableDataRowBackgroundProviders {

    /** Gives the background of the row shown at a position. */
    public interface RowBackgroundProvider {
        Drawable getRowBackground(int rowPosition);
    }

    private TableDataRowBackgroundProviders() {
    }

    public static RowBackgroundProvider alternatingRowColors(final int colorEvenRows, final int colorOddRows) {
        return new RowBackgroundProvider() {
            @Override
            public Drawable getRowBackground(int rowPosition) {
                return new ColorDrawable(rowPosition % 2 == 0 ? colorEvenRows : colorOddRows);
            }
        };
    }
}

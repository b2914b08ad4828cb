package com.prirerio.bpcldistributorapp.model.DistributorModule;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.prirerio.bpcldistributorapp.R;

import de.codecrafters.tableview.SortableTableView;
import de.codecrafters.tableview.model.TableColumnDpWidthModel;
import de.codecrafters.tableview.toolkit.SimpleTableHeaderAdapter;
import de.codecrafters.tableview.toolkit.SortStateViewProviders;
import de.codecrafters.tableview.toolkit.TableDataRowBackgroundProviders;

/**
 * A sortable table of DailyReportRow. Its look and column sizing are set in code, and it manages
 * touch interception so a scrolling parent does not steal vertical drags.
 */
public class SortableReportTableView extends SortableTableView<DailyReportRow> {

    public SortableReportTableView(Context context) {
        this(context, null);
    }

    public SortableReportTableView(Context context, AttributeSet attributes) {
        // Passing listViewStyle as the default style makes the XML-inflated and code-created forms
        // end up in the same three-argument constructor.
        this(context, attributes, android.R.attr.listViewStyle);
    }

    public SortableReportTableView(final Context context, AttributeSet attributes, int styleAttributes) {
        super(context, attributes, styleAttributes);

        // There are 11 header titles. The column model below is also built for 11 columns. Adding
        // or removing a title means changing that count, and whatever renders the row cells, to
        // match.
        final SimpleTableHeaderAdapter simpleTableHeaderAdapter = new SimpleTableHeaderAdapter(context, "DeliveryMan", "Total Del",
                "Pending", "DLY", "UnDLY", "LPGNext", "Except.", "Net Amount", "Cash", "Wallet", "MPOS");
        simpleTableHeaderAdapter.setTextColor(ContextCompat.getColor(context, R.color.table_header_text));
        // The paddings are given in pixels to the header adapter: 2 on the sides and 15 above and
        // below.
        simpleTableHeaderAdapter.setPaddings(2, 15, 2, 15);
        simpleTableHeaderAdapter.setTextSize(12);
        setHeaderAdapter(simpleTableHeaderAdapter);

        int rowColorEven = ContextCompat.getColor(context, R.color.table_data_row_even);
        int rowColorOdd = ContextCompat.getColor(context, R.color.table_data_row_odd);

        setDataRowBackgroundProvider(TableDataRowBackgroundProviders.alternatingRowColors(rowColorEven, rowColorOdd));
        setHeaderSortStateViewProvider(SortStateViewProviders.brightArrows());

        // The model has 11 columns, each 80dp wide by default. Column 0 is widened to 150dp for
        // the delivery man name, so the total width is 150 + 10 × 80 = 950dp.
        TableColumnDpWidthModel columnModel = new TableColumnDpWidthModel(context,11, 80);
        columnModel.setColumnWidth(0, 150);

        setColumnModel(columnModel);
    }

    /**
     * Last raw touch position, used to tell horizontal from vertical dragging
     */
    float mLastMotionX, mLastMotionY ;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {

            /**
             * Just when start dragging, we set to disallow scrollParent to intercept touch event
             */

            case MotionEvent.ACTION_DOWN: {
                // The parent is blocked from intercepting at the start of a gesture, so it cannot
                // claim the drag before the first move is judged against this touch-down position.
                getParent().requestDisallowInterceptTouchEvent(true);
                mLastMotionX = ev.getRawX();
                mLastMotionY = ev.getRawY();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                /**
                 * If the motion along X is greater than along Y, the parent may intercept
                 * the event; otherwise it is disallowed.
                 */

                if (mLastMotionX != 0 && mLastMotionY != 0
                        && Math.abs(mLastMotionX - ev.getRawX()) > Math.abs(mLastMotionY - ev.getRawY())) {
                    // The movement is mainly horizontal, for example dx = 30 against dy = 10. The
                    // parent may then take over the event stream.
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                // The raw screen coordinates are saved after the comparison. Each later move is
                // then judged against the previous move event.
                mLastMotionX = ev.getRawX();
                mLastMotionY = ev.getRawY();

                break;
            }
            case MotionEvent.ACTION_UP:{
                // On ACTION_UP the parent is blocked again rather than released, so the next
                // gesture starts in the same state as after ACTION_DOWN.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }

        }

        // The base class still receives every event. The code above only changes whether the
        // parent may intercept, and never consumes anything itself.
        return super.dispatchTouchEvent(ev);
    }
}

/*
 * Builds the cells of a TableView of DailyReportRow records. The table asks getDefaultCellView for
 * each cell, which picks a render helper by column index 0 to 10. Each helper creates a fresh
 * TextView holding one row field, with 20/10 padding and text size 14. getLongPressCellView serves
 * long-pressed rows through the same dispatch, except that column 1 is routed to the delivered-by
 * name. Views are never reused, so every call allocates a new TextView.
 */
package com.prirerio.bpcldistributorapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirerio.bpcldistributorapp.model.DistributorModule.DailyReportRow;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.toolkit.LongPressAwareTableDataAdapter;

import java.text.NumberFormat;
import java.util.List;

public class ReportTableDataAdapter extends LongPressAwareTableDataAdapter<DailyReportRow> {

    /**
     * Passed to setTextSize(float), which Android reads as scaled pixels, so the text follows the
     * user's font scale.
     */
    private static final int TEXT_SIZE = 14;
    private static final NumberFormat PRICE_FORMATTER = NumberFormat.getNumberInstance();

    public ReportTableDataAdapter(final Context context, final List<DailyReportRow> data, final TableView<DailyReportRow> tableView) {
        super(context, data, tableView);
    }

    @Override
    public View getDefaultCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        // Row data comes from the list handed to the superclass constructor, indexed by rowIndex.
        final DailyReportRow dailyReportRow = getRowData(rowIndex);
        View renderedView = null;

        // Column order is 0 delivered-by, 1 total, 2 pending, 3 delivered, 4 undelivered, 5
        // updated_from_lpgNext, 6 so_area, 7 and 8 the cash value, 9 wallet and 10 mpos.
        switch (columnIndex) {
            case 0:
                renderedView = renderDistributorName(dailyReportRow, parentView);
                break;
            case 1:
                renderedView = renderTotalCashMamo(dailyReportRow, parentView);
                break;
            case 2:
                renderedView = renderPendingCashMamo(dailyReportRow, parentView);
                break;
            case 3:
                renderedView = renderDeliveredCashMamo(dailyReportRow, parentView);
                break;
            case 4:
                renderedView = renderUNDeliveredCashMamo(dailyReportRow, parentView);
                break;
            case 5:
                renderedView = renderlpgNextName(dailyReportRow);
                break;
            case 6:
                renderedView = renderExpCounting(dailyReportRow, parentView);
                break;
            case 7:
                renderedView = renderTotalAmountRecieved(dailyReportRow, parentView);
                break;
            case 8:
                renderedView = renderTotalCashRecieved(dailyReportRow, parentView);
                break;
            case 9:
                renderedView = renderWalletRecieved(dailyReportRow, parentView);
                break;
            case 10:
                renderedView = renderMPOSRecieved(dailyReportRow, parentView);
                break;

        }
        // A column index outside 0 to 10 matches no case, so null is returned.
        return renderedView;
    }

    @Override
    public View getLongPressCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        final DailyReportRow dailyReportRow = getRowData(rowIndex);
        View renderedView;
        // Every column but 1 shows the same view as an ordinary press. Column 1 swaps the total
        // count for the delivered-by name.
        if (columnIndex != 1) {
            renderedView = getDefaultCellView(rowIndex, columnIndex, parentView);
        } else {
            renderedView = renderDistributorName(dailyReportRow, parentView);
        }
        return renderedView;
    }

    private View renderTotalCashMamo(DailyReportRow dailyReportRow, ViewGroup parentView) {
        final TextView textView = new TextView(getContext());
        // setWidth takes pixels, so this column is a fixed 150 px whatever the screen density, and
        // the padding values are pixels too.
        textView.setWidth(150);
        textView.setText(dailyReportRow.getTotal_cash_mamo());
        textView.setPadding(20, 10, 20, 10);
        textView.setTextSize(TEXT_SIZE);
        return textView;
    }

    private View renderPendingCashMamo(DailyReportRow dailyReportRow, ViewGroup parentView) {
        final TextView textView = new TextView(getContext());
        textView.setWidth(150);
        textView.setText(dailyReportRow.getPending());
        textView.setPadding(20, 10, 20, 10);
        textView.setTextSize(TEXT_SIZE);
        return textView;
    }

    private View renderDeliveredCashMamo(DailyReportRow dailyReportRow, ViewGroup parentView) {
        final TextView textView = new TextView(getContext());
        textView.setWidth(150);
        textView.setText(dailyReportRow.getDelivered());
        textView.setPadding(20, 10, 20, 10);
        textView.setTextSize(TEXT_SIZE);
        return textView;
    }

    private View renderUNDeliveredCashMamo(DailyReportRow dailyReportRow, ViewGroup parentView) {
        final TextView textView = new TextView(getContext());
        textView.setWidth(150);
        textView.setText(dailyReportRow.getUnDelivered());
        textView.setPadding(20, 10, 20, 10);
        textView.setTextSize(TEXT_SIZE);
        return textView;
    }

    private View renderTotalAmountRecieved(DailyReportRow dailyReportRow, ViewGroup parentView) {
        final TextView textView = new TextView(getContext());
        textView.setWidth(150);
        textView.setText(dailyReportRow.getCash());
        textView.setPadding(20, 10, 20, 10);
        textView.setTextSize(TEXT_SIZE);
        return textView;
    }

    private View renderTotalCashRecieved(DailyReportRow dailyReportRow, ViewGroup parentView) {
        final TextView textView = new TextView(getContext());
        textView.setWidth(150);
        textView.setText(dailyReportRow.getCash());
        textView.setPadding(20, 10, 20, 10);
        textView.setTextSize(TEXT_SIZE);
        return textView;
    }

    private View renderWalletRecieved(DailyReportRow dailyReportRow, ViewGroup parentView) {
        final TextView textView = new TextView(getContext());
        textView.setWidth(150);
        textView.setText(dailyReportRow.getWallet());
        textView.setPadding(20, 10, 20, 10);
        textView.setTextSize(TEXT_SIZE);
        return textView;
    }

    private View renderMPOSRecieved(DailyReportRow dailyReportRow, ViewGroup parentView) {
        final TextView textView = new TextView(getContext());
        textView.setWidth(150);
        textView.setText(dailyReportRow.getMpos());
        textView.setPadding(20, 10, 20, 10);
        textView.setTextSize(TEXT_SIZE);
        return textView;
    }


    /**
     * No width is set here or in renderExpCounting, so columns 5 and 6 size to their text rather
     * than to a fixed width.
     */
    private View renderlpgNextName(DailyReportRow dailyReportRow) {
        final TextView textView = new TextView(getContext());
        textView.setText(dailyReportRow.getUpdated_from_lpgNext());
        textView.setPadding(20, 10, 20, 10);
        textView.setTextSize(TEXT_SIZE);
        return textView;
    }

    /**
     * The name column is the widest at 200 px. It backs column 0 and the long-press view of column
     * 1.
     */
    private View renderDistributorName(DailyReportRow dailyReportRow, ViewGroup parentView) {
        final TextView textView = new TextView(getContext());
        textView.setText(dailyReportRow.getDelivered_by());
        textView.setWidth(200);
        textView.setPadding(20, 10, 20, 10);
        textView.setTextSize(TEXT_SIZE);
        return textView;
    }

    private View renderExpCounting(DailyReportRow dailyReportRow, ViewGroup parentView) {
        final TextView textView = new TextView(getContext());
        textView.setText(dailyReportRow.getSo_area());
        textView.setPadding(20, 10, 20, 10);
        textView.setTextSize(TEXT_SIZE);
        return textView;
    }

    /**
     * Renders an arbitrary string with the same padding and text size as the other cells but no
     * fixed width.
     */
    private View renderString(final String value) {
        final TextView textView = new TextView(getContext());
        textView.setText(value);
        textView.setPadding(20, 10, 20, 10);
        textView.setTextSize(TEXT_SIZE);
        return textView;
    }
}

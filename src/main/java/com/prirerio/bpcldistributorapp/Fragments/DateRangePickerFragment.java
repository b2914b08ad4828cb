/*
 * A dialog fragment that shows two date pickers and, when its button is pressed, passes both dates
 * to the listener and then dismisses itself. newInstance stores the listener and the calendar flag
 * in plain fields rather than in arguments, so the fragment has to be made through newInstance. A
 * copy that the framework recreates with the no-argument constructor has neither the listener nor
 * the flag. For example, a start date in March arrives with startMonth 2.
 */
package com.prirerio.bpcldistributorapp.Fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.prirerio.bpcldistributorapp.R;

/**
 * A dialog that picks a start and an end date and hands both to its listener, months zero-based
 * as DatePicker and Calendar count them.
 */
public class DateRangePickerFragment extends DialogFragment {

    private OnDateRangeSelectedListener onDateRangeSelectedListener;
    private boolean showCalendarView;

    public interface OnDateRangeSelectedListener {
        void onDateRangeSelected(int startDay, int startMonth, int startYear, int endDay, int endMonth, int endYear);
    }

    /**
     * The picker for the given listener; showCalendarView adds a month calendar beside each date's
     * spinners.
     */
    public static DateRangePickerFragment newInstance(OnDateRangeSelectedListener callback, boolean showCalendarView) {
        DateRangePickerFragment dateRangePickerFragment = new DateRangePickerFragment();
        dateRangePickerFragment.onDateRangeSelectedListener = callback;
        dateRangePickerFragment.showCalendarView = showCalendarView;
        return dateRangePickerFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.date_range_picker, container, false);
        // Declared final so the click listener can read both pickers when the button is pressed.
        final DatePicker startDatePicker = (DatePicker) root.findViewById(R.id.startDatePicker);
        final DatePicker endDatePicker = (DatePicker) root.findViewById(R.id.endDatePicker);
        startDatePicker.setCalendarViewShown(showCalendarView);
        endDatePicker.setCalendarViewShown(showCalendarView);
        root.findViewById(R.id.btn_set_date_range).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two dates are passed on exactly as picked; they are not compared with each
                // other.
                onDateRangeSelectedListener.onDateRangeSelected(startDatePicker.getDayOfMonth(), startDatePicker.getMonth(),
                        startDatePicker.getYear(), endDatePicker.getDayOfMonth(), endDatePicker.getMonth(), endDatePicker.getYear());
                // The listener runs before dismiss, while the dialog is still attached.
                dismiss();
            }
        });
        return root;
    }
}

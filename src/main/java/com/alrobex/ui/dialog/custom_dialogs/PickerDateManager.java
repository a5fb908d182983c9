/*
 * A date picker whose earliest selectable day is the moment of construction, with no upper bound.
 * It opens on the given date and exposes the chosen year, month and day.
 */
package com.alrobex.ui.dialog.custom_dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.DatePicker;

import com.dating.justshe.R;

import java.util.Calendar;

public class PickerDateManager extends DialogViewManagerBase {

    private View mView = getRootView(R.layout.dialog_date);
    private DatePicker mDatePicker;

    public PickerDateManager(Activity activity, int year, int month, int dayOfMonth) {
        super(activity);
        initDatePicker(year, month, dayOfMonth);
    }

    @Override
    public View getCustomView() {
        return mView;
    }

    private void initDatePicker(int year, int month, int dayOfMonth) {
        mDatePicker = mView.findViewById(R.id.date_picker);
        // Calendar.getInstance() gives the current time, so days before today cannot be picked.
        mDatePicker.setMinDate(Calendar.getInstance().getTimeInMillis());
        mDatePicker.updateDate(year, month, dayOfMonth);
    }

    public int getYear() {
        return mDatePicker.getYear();
    }

    /**
     * Zero-based month, with 0 for January, as DatePicker returns it.
     */
    public int getMonth() {
        return mDatePicker.getMonth();
    }

    public int getDayOfMonth() {
        return mDatePicker.getDayOfMonth();
    }

}

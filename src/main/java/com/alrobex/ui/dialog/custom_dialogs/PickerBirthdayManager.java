/*
 * A date picker for a birthday. Selection is limited to the window returned by DateFormatter's min
 * and max birthday dates. It opens on the given date and exposes year, month and day for the
 * caller to read after the dialog closes.
 */
package com.alrobex.ui.dialog.custom_dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.DatePicker;

import com.dating.justshe.R;
import com.alrobex.utils.DateFormatter;

public class PickerBirthdayManager extends DialogViewManagerBase {

    /**
     * Initialized after super(), so it is ready before initDatePicker runs in the constructor.
     */
    private View mView = getRootView(R.layout.dialog_date);
    private DatePicker mDatePicker;

    public PickerBirthdayManager(Activity activity, int year, int month, int dayOfMonth) {
        super(activity);
        initDatePicker(year, month, dayOfMonth);
    }

    @Override
    public View getCustomView() {
        return mView;
    }

    private void initDatePicker(int year, int month, int dayOfMonth) {
        mDatePicker = mView.findViewById(R.id.date_picker);
        // The bounds are set before updateDate, so the preselected date is placed within the
        // birthday window already in force.
        mDatePicker.setMinDate(DateFormatter.getMinDateBirthday().getTimeInMillis());
        mDatePicker.setMaxDate(DateFormatter.getMaxDateBirthday().getTimeInMillis());
        mDatePicker.updateDate(year, month, dayOfMonth);
    }

    public int getYear() {
        return mDatePicker.getYear();
    }

    /**
     * DatePicker months are zero-based, with 0 for January, the same as the month argument of the
     * constructor.
     */
    public int getMonth() {
        return mDatePicker.getMonth();
    }

    public int getDayOfMonth() {
        return mDatePicker.getDayOfMonth();
    }

}

/*
 * Lets the user edit the shared events filter: the start date, the end date, the city or area, and
 * a free-only switch. Each editable value is kept as the tag of the TextView that displays it, so
 * the tags hold the working state and the text is only its rendering. Date and city pickers write
 * new tags and then call the matching update method to refresh the text. Nothing reaches
 * EventsManager's filter until the footer button runs saveFilter, so leaving any other way
 * discards the edits.
 */
package com.alrobex.fragments.main.events;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dating.justshe.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.FrSearchCity;
import com.alrobex.managers.EventsManager;
import com.alrobex.models.City;
import com.alrobex.ui.dialog.custom_dialogs.PickerDateManager;

import java.util.Calendar;
import java.util.Date;

public class FrEventsFilter extends FrBase {

    /**
     * Tells saveDate which of the two date tags the picked day belongs to.
     */
    private enum DatePicker {
        FROM, TO
    }

    /**
     * Its tag holds the selected City; updateCity reads the tag back, so the tag must be set
     * before that call.
     */
    private TextView mCityValue;
    /**
     * Its tag holds the start as epoch milliseconds (a long), normalised by setDateFrom to local
     * midnight.
     */
    private TextView mDateFromValue;
    /**
     * Its tag holds the end as epoch milliseconds, where 0 means no end date and is shown as the
     * all-time label.
     */
    private TextView mDateToValue;
    private SwitchCompat mSwitcher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container, R.layout.fr_events_filter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDateFrom(view);
        initDateTo(view);
        initCity(view);
        initFree(view);
        initFooterButton(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the code initCity uses to open FrSearchCity; every other code goes to
        // the base class.
        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    City city = data.getParcelableExtra("city");
                    // A missing city or a city without a name leaves the previous tag and text in
                    // place.
                    if (city != null && city.getName() != null) {
                        mCityValue.setTag(city);
                        updateCity();
                    }
                    hideKeyboard();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initDateFrom(View view) {
        ViewGroup viewGroup = view.findViewById(R.id.parameter_date_from);
        // The tag is read when the row is tapped, not when the listener is created, so the dialog
        // opens on the latest chosen start date.
        viewGroup.setOnClickListener(v -> showPickerDialog(DatePicker.FROM, (long) mDateFromValue.getTag()));

        TextView header = viewGroup.findViewById(R.id.header);
        header.setText(R.string.events_filter_header_date_from);
        mDateFromValue = viewGroup.findViewById(R.id.value);
        mDateFromValue.setTag(EventsManager.getEventsFilter().getStartDt());

        updateDateFrom();
    }

    private void initDateTo(View view) {
        ViewGroup viewGroup = view.findViewById(R.id.parameter_date_to);
        viewGroup.setOnClickListener(v -> showPickerDialog(DatePicker.TO, (long) mDateToValue.getTag()));

        TextView header = viewGroup.findViewById(R.id.header);
        header.setText(R.string.events_filter_header_date_to);
        mDateToValue = viewGroup.findViewById(R.id.value);
        mDateToValue.setTag(EventsManager.getEventsFilter().getEndDt());

        updateDateTo();
    }

    private void initCity(View view) {
        ViewGroup viewGroup = view.findViewById(R.id.parameter_city);
        viewGroup.setOnClickListener(v -> openFragmentForResult(new FrSearchCity(), 2));

        TextView header = viewGroup.findViewById(R.id.header);
        // The header says area instead of city when the profile's getRwExp flag is set.
        int string = !Data.PROFILE.getRwExp() ? R.string.events_filter_header_city : R.string.events_filter_header_area;
        header.setText(string);
        mCityValue = viewGroup.findViewById(R.id.value);
        mCityValue.setTag(EventsManager.getEventsFilter().getCity());

        updateCity();
    }

    private void initFree(View view) {
        mSwitcher = view.findViewById(R.id.switcher);
        mSwitcher.setChecked(EventsManager.getEventsFilter().getFreeOnly());

        ViewGroup viewGroup = view.findViewById(R.id.parameter_free);
        // Tapping anywhere on the row flips the switch, just as tapping the switch itself does.
        viewGroup.setOnClickListener(v -> mSwitcher.setChecked(!mSwitcher.isChecked()));
    }

    private void initFooterButton(View view) {
        Button button = view.findViewById(R.id.footer_button);
        button.setOnClickListener(v -> {
            // The filter is written before the result is set, so the caller sees the new values
            // when it handles RESULT_OK.
            saveFilter();
            setResult(Activity.RESULT_OK, null);
            close();
        });
    }

    private void updateDateFrom() {
        long dateTime = (long) mDateFromValue.getTag();
        String text;
        // A start on the current day shows the today label instead of a date; any other day uses
        // the device's medium date format.
        if (!DateUtils.isToday(dateTime)) {
            text = DateFormat.getMediumDateFormat(getActivity()).format(new Date(dateTime));
        } else {
            text = getString(R.string.events_filter_today);
        }

        mDateFromValue.setText(text);
    }

    private void updateDateTo() {
        long dateTime = (long) mDateToValue.getTag();
        String text;
        // A zero end time is the no-limit case; any other value is formatted as a date.
        if (dateTime != 0) {
            text = DateFormat.getMediumDateFormat(getActivity()).format(new Date(dateTime));
        } else {
            text = getString(R.string.events_filter_all_time);
        }

        mDateToValue.setText(text);
    }

    private void updateCity() {
        City city = (City) mCityValue.getTag();
        mCityValue.setText(city.getName());
    }

    private void showPickerDialog(DatePicker datePicker, long dateTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateTime);

        // The Calendar is seeded from the current tag, so the picker opens on that day, and
        // saveDate later reuses the same instance.
        PickerDateManager pickerBirthdayManager = new PickerDateManager(getActivity(),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        getDialogBuilder()
                .setTitle(R.string.dialog_title_select_date)
                .setView(pickerBirthdayManager.getCustomView())
                .setPositiveButton(R.string.dialog_button_set, (dialog, which) -> saveDate(pickerBirthdayManager, calendar, datePicker))
                .setNegativeButton(R.string.dialog_button_cancel)
                .showDialog();
    }

    private void saveDate(PickerDateManager pickerBirthdayManager, Calendar calendar, DatePicker datePicker) {
        // Only the date fields change here; setDateFrom and setDateTo then fix the time of day.
        calendar.set(pickerBirthdayManager.getYear(), pickerBirthdayManager.getMonth(), pickerBirthdayManager.getDayOfMonth());
        switch (datePicker) {
            case FROM:
                setDateFrom(calendar);

                long dateFrom = (long) mDateFromValue.getTag();
                long dateTo = (long) mDateToValue.getTag();
                // A later start pulls a set end forward to the same day; with no end date (0)
                // nothing is clamped. Example: end on the 10th, start picked as the 12th, so the
                // end becomes the 12th at 23:59:59.999.
                if (dateTo != 0 && dateFrom > dateTo) {
                    setDateTo(calendar);
                }
                break;
            case TO:
                setDateTo(calendar);

                dateFrom = (long) mDateFromValue.getTag();
                dateTo = (long) mDateToValue.getTag();
                // An end before the start pulls the start back to the picked day. This reuses the
                // Calendar that setDateTo just moved to 23:59:59.999, and setDateFrom resets it to
                // midnight of the same day.
                if (dateTo < dateFrom) {
                    setDateFrom(calendar);
                }
                break;
        }
    }

    private void setDateFrom(Calendar calendar) {
        // Clearing the time to 00:00:00.000 makes the start include the whole chosen day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        mDateFromValue.setTag(calendar.getTimeInMillis());

        updateDateFrom();
    }

    private void setDateTo(Calendar calendar) {
        // Setting the last millisecond of the day makes the end include the whole chosen day.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        long time = calendar.getTimeInMillis();
        mDateToValue.setTag(time);

        updateDateTo();
    }

    private void saveFilter() {
        EventsManager.getEventsFilter().setCity((City) mCityValue.getTag());
        EventsManager.getEventsFilter().setStartDt((long) mDateFromValue.getTag());
        EventsManager.getEventsFilter().setEndDt((long) mDateToValue.getTag());
        EventsManager.getEventsFilter().setFreeOnly(mSwitcher.isChecked());
    }
}

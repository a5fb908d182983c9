/*
 * Two height pickers for a range, sharing one label array built from the app config's
 * duplicate-free height list. Each picker's maximum is the label count. Listeners keep from at or
 * below to, as in the age-range picker. Zero in the constructor means "unset" and selects the full
 * range.
 */
package com.alrobex.ui.dialog.custom_dialogs;

import android.app.Activity;
import android.view.View;

import com.dating.justshe.R;
import com.alrobex.constants.Data;
import com.alrobex.models.SocialInfoType;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.List;

public class PickerHeightRangeManager extends DialogViewManagerBase {

    /**
     * Inflated by the field initializer right after super() has set mActivity, before the
     * constructor body uses it.
     */
    private View mView = getRootView(R.layout.dialog_picker_height_range);

    private NumberPicker mNumberPickerFrom;
    private NumberPicker mNumberPickerTo;

    private String[] mDisplayedValues;

    public PickerHeightRangeManager(Activity activity, int from, int to) {
        super(activity);

        // The labels are built first because initNumberPickers reads their count, and the pickers
        // must exist before the setValue calls below.
        initDisplayedValues();
        initNumberPickers();

        // Zero means no bound. Example: with 40 heights and from = 0, to = 0, the pickers open at
        // 1 and 40, the first and last positions.
        from = from == 0 ? 1 : from;
        to = to == 0 ? mDisplayedValues.length : to;

        mNumberPickerFrom.setValue(from);
        mNumberPickerTo.setValue(to);
    }

    /**
     * Copies each height's value string into the array in list order; count tracks the next index.
     */
    private void initDisplayedValues() {
        List<SocialInfoType> heightSet = Data.APP_CONFIG.getSocialInfoMeta().getHeightWithoutDuplicates();
        mDisplayedValues = new String[heightSet.size()];
        int count = 0;
        for (SocialInfoType socialInfoType : heightSet) {
            mDisplayedValues[count] = socialInfoType.getValue();
            count++;
        }
    }

    @Override
    public View getCustomView() {
        return mView;
    }

    private void initNumberPickers() {
        mNumberPickerFrom = mView.findViewById(R.id.number_picker_height_from);
        mNumberPickerFrom.setDisplayedValues(mDisplayedValues);
        // The maximum is the label count, which matches the default that a "to" of 0 gets in the
        // constructor.
        mNumberPickerFrom.setMaxValue(mDisplayedValues.length);
        mNumberPickerFrom.setWrapSelectorWheel(false);
        // Keeps the range ordered: moving from past to drags to along with it.
        mNumberPickerFrom.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (mNumberPickerTo.getValue() < newVal)
                mNumberPickerTo.setValue(newVal);
        });

        mNumberPickerTo = mView.findViewById(R.id.number_picker_height_to);
        mNumberPickerTo.setDisplayedValues(mDisplayedValues);
        mNumberPickerTo.setMaxValue(mDisplayedValues.length);
        mNumberPickerTo.setWrapSelectorWheel(false);
        // The mirror rule: moving to below from lowers from to the same position.
        mNumberPickerTo.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (mNumberPickerFrom.getValue() > newVal)
                mNumberPickerFrom.setValue(newVal);
        });
    }

    /**
     * Returns the picker position, not the height label; callers map it through the same height
     * list.
     */
    public int getFrom() {
        return mNumberPickerFrom.getValue();
    }

    public int getTo() {
        return mNumberPickerTo.getValue();
    }

}

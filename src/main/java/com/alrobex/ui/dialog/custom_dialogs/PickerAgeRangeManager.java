/*
 * Two number pickers for an age range that stay ordered. Raising "from" above "to" pulls "to" up,
 * and lowering "to" below "from" pulls "from" down. The constructor sets the starting values and
 * getFrom and getTo read the current ones.
 */
package com.alrobex.ui.dialog.custom_dialogs;

import android.app.Activity;
import android.view.View;

import com.dating.justshe.R;
import com.shawnlin.numberpicker.NumberPicker;

public class PickerAgeRangeManager extends DialogViewManagerBase {

    /**
     * Field initializers run after super() has stored the activity and before the constructor
     * body, so the view already exists when initNumberPickers runs.
     */
    private View mView = getRootView(R.layout.dialog_picker_age_range);

    private NumberPicker mNumberPickerFrom;
    private NumberPicker mNumberPickerTo;

    public PickerAgeRangeManager(Activity activity, int ageFrom, int ageTo) {
        super(activity);

        initNumberPickers(ageFrom ,ageTo);
    }

    @Override
    public View getCustomView() {
        return mView;
    }

    /**
     * Both pickers are found and given listeners before any value is set, so a listener never sees
     * an unassigned field.
     */
    private void initNumberPickers(int ageFrom, int ageTo) {
        mNumberPickerFrom = mView.findViewById(R.id.number_picker_age_from);
        // Example: with from at 25 and to at 30, moving from to 35 also sets to to 35.
        mNumberPickerFrom.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (mNumberPickerTo.getValue() < newVal)
                mNumberPickerTo.setValue(newVal);
        });
        mNumberPickerTo = mView.findViewById(R.id.number_picker_age_to);
        mNumberPickerTo.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (mNumberPickerFrom.getValue() > newVal)
                mNumberPickerFrom.setValue(newVal);
        });

        // The initial values are not checked against each other here. Min and max are not set in
        // this code.
        mNumberPickerFrom.setValue(ageFrom);
        mNumberPickerTo.setValue(ageTo);
    }

    public int getFrom() {
        return mNumberPickerFrom.getValue();
    }

    public int getTo() {
        return mNumberPickerTo.getValue();
    }

}

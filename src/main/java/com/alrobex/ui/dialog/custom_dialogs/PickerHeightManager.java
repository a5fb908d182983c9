/*
 * A single picker over height labels taken from the app config's duplicate-free height list.
 * Touches anywhere on the root view are forwarded to the picker. Callers get the NumberPicker
 * itself to set or read its position.
 */
package com.alrobex.ui.dialog.custom_dialogs;

import android.app.Activity;
import android.view.View;

import com.dating.justshe.R;
import com.alrobex.constants.Data;
import com.alrobex.models.SocialInfoType;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.List;

public class PickerHeightManager extends DialogViewManagerBase {

    /**
     * Assigned in initCustomView, not in an initializer like the other managers.
     */
    private View mView;

    private NumberPicker mNumberPicker;

    private String[] mDisplayedValues;

    public PickerHeightManager(Activity activity) {
        super(activity);
        initCustomView();
    }

    @Override
    public View getCustomView() {
        return mView;
    }

    private void initCustomView() {
        mView = getRootView(R.layout.dialog_picker_height);

        // The lambda reads mNumberPicker only when a touch arrives, after initNumberPicker has
        // assigned it. It returns the picker's dispatch result, so the root consumes a touch when
        // the picker does.
        mView.setOnTouchListener((v, event) -> mNumberPicker.dispatchTouchEvent(event));

        // Labels must exist before initNumberPicker, which reads mDisplayedValues and its length.
        initDisplayedValues();
        initNumberPicker();
    }

    /**
     * One label per height entry, in list order. An empty list gives an empty array.
     */
    private void initDisplayedValues() {
        List<SocialInfoType> heightSet = Data.APP_CONFIG.getSocialInfoMeta().getHeightWithoutDuplicates();

        mDisplayedValues = new String[heightSet.size()];
        for (int i=0; i<heightSet.size(); i++) {
            SocialInfoType socialInfoType = heightSet.get(i);
            mDisplayedValues[i] = socialInfoType.getValue();
        }
    }

    private void initNumberPicker() {
        mNumberPicker = mView.findViewById(R.id.number_picker);
        mNumberPicker.setDisplayedValues(mDisplayedValues);
        // The maximum equals the number of labels. The minimum is left as the layout or widget
        // default.
        mNumberPicker.setMaxValue(mDisplayedValues.length);
        // With no wrap, scrolling stops at the first and last height instead of cycling.
        mNumberPicker.setWrapSelectorWheel(false);
    }

    public NumberPicker getNumberPicker() {
        return mNumberPicker;
    }

}

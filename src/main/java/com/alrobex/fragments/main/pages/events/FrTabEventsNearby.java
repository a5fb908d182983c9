/*
 * Events tab for the NEARBY type, grouped by city, country and other countries, with its own
 * empty-state text and image.
 */
package com.alrobex.fragments.main.pages.events;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dating.justshe.R;
import com.alrobex.constants.Constants;

public class FrTabEventsNearby extends FrTabEventsBase {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Both fields are assigned before super.onCreate, which builds the empty view from them.
        mResIdTextEmptyView = R.string.empty_view_description_events_newarby;
        mResIdImageEmptyView = R.drawable.ic_no_result_events_nearby_112dp;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Constants.EventArgTypeEnum getEventsType() {
        return Constants.EventArgTypeEnum.NEARBY;
    }
}

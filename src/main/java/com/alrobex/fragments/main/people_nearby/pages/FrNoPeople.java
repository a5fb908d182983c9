/*
 * Shows the people-nearby empty state. It inflates the no-people page, fills its empty view with
 * an icon and a description, and turns the footer button into a shortcut to the search filter
 * screen.
 */
package com.alrobex.fragments.main.people_nearby.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dating.justshe.R;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.FrFilter;
import com.alrobex.utils.UiUtils;

public class FrNoPeople extends FrBase {
    /** -------------------------------------------------------------------------------------------
     ** Default methods
     */

    public FrNoPeople() { /* Required empty public constructor */ }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = initView(inflater, container, R.layout.fr_page_no_people);
        initNoResultLayout(parent);
        return parent;
    }

    /** -------------------------------------------------------------------------------------------
     ** Main methods
     */


    private void initNoResultLayout(View parent) {
        // The empty layout is stretched to fill its parent and moved up by the
        // status-bar-plus-toolbar height through a negative top margin, so its content sits that
        // much higher than the page's own top edge.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, -getDimensionPixelOffset(R.dimen.status_bar_with_toolbar_height), 0, 0);

        ViewGroup noResultLayout = (ViewGroup) parent.findViewById(R.id.no_result_layout);
        noResultLayout.setLayoutParams(layoutParams);

        UiUtils.initEmptyView(noResultLayout, R.drawable.ic_no_result_people_nearby_112dp, R.string.empty_view_description_people_nearby);

        Button buttonSearchSettings = (Button) parent.findViewById(R.id.footer_button);
        buttonSearchSettings.setText(R.string.footer_button_change_search_settings);
        // On every tap the filter screen is opened for a result with request code 15, and
        // checkDrawerItemFilter is called right after the open.
        buttonSearchSettings.setOnClickListener(v -> {
            openFragmentForResult(new FrFilter(), 15);
            checkDrawerItemFilter();
        });
    }


}

package com.alrobex.adapters.base.recycler;

import com.dating.justshe.R;

/**
 * A row of an AdRecyclerBase list. The view type is the layout resource the row inflates.
 * Implemented by both Java and Kotlin classes, so the optional members are Java default methods:
 * Java implementors then need only getItemViewType(int).
 */
public interface Item {

    /**
     * @param viewType a screen's view type constant, for items shown by several screens (see
     *                 PeopleAroundProfile, PhotosEdge). Items with a single layout ignore it.
     * @return the layout id of this row
     */
    int getItemViewType(int viewType);

    /**
     * The view type asked for when the screen passes none (AdRecyclerBase.getItemView).
     */
    default int getItemViewType() {
        return getItemViewType(0);
    }

    /**
     * The layout of the loader row shown after this item while the next page loads.
     */
    default int getLoaderViewType() {
        return R.layout.item_footer_progress_linear_gray;
    }
}

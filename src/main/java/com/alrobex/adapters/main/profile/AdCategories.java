/*
 * Shows interest categories on the profile screen as title rows. Only view type 1 gets a holder,
 * and each row carries the base class's type 1 click listener. Binding sets the row's tag to its
 * category, so a click handler holding only the view can read the chosen category.
 */
package com.alrobex.adapters.main.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dating.justshe.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.InterestCategory;

import java.util.List;

public class AdCategories extends AdRecyclerBase {


    public AdCategories(List<AdapterItem> items) {
        super(items);
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {

        // items
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_category, parent, false);
            view.setOnClickListener(mOnClickListeners.get(1));
            return new ItemViewHolder(view);
        }

        // Any other view type gets no holder.
        return null;
    }


    private class ItemViewHolder extends ViewHolder<InterestCategory> {
        private TextView mCategory;


        ItemViewHolder(final View view) {
            super(view);
            mCategory = (TextView) view.findViewById(R.id.category);
        }


        @Override
        public void fillData(InterestCategory interestCategory, int listPosition) {
            itemView.setTag(interestCategory);

            String title = interestCategory.getTitle();
            mCategory.setText(title);
        }
    }
}

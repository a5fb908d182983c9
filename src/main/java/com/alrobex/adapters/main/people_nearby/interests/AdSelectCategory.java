/*
 * Supplies the rows of an interest-category picker. Each view type 1 item becomes a row showing
 * the category title, wired to the base class's click listener for that type. Binding tags the row
 * with its category, so code handed only the clicked view can tell which category it was.
 */
package com.alrobex.adapters.main.people_nearby.interests;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dating.justshe.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.InterestCategory;

import java.util.List;

public class AdSelectCategory extends AdRecyclerBase {


    public AdSelectCategory(List<AdapterItem> items) {
        super(items);
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 1, and that null is what the method returns.
        ItemViewHolder viewHolder = null;

        // items
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_select_category, parent, false);
            view.setOnClickListener(mOnClickListeners.get(1));
            viewHolder = new ItemViewHolder(view);
        }

        return viewHolder;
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

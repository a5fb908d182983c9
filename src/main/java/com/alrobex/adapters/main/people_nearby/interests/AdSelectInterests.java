/*
 * Lists selectable interests as rows with a check box and a title, binding each Interest from the
 * item list and tagging the row with it. It also exposes the height of the most recently created
 * row.
 */
package com.alrobex.adapters.main.people_nearby.interests;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dating.justshe.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.Interest;

import java.util.List;

public class AdSelectInterests extends AdRecyclerBase {

    /**
     * Overwritten by each new row holder, so it ends up pointing at whichever row was inflated
     * last.
     */
    private ViewHolder mHolder;

    public AdSelectInterests(List<AdapterItem> items) {
        super(items);
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {

        // items
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_select_interests, parent, false);
            view.setOnClickListener(mOnClickListeners.get(1));
            mHolder = new ItemViewHolder(view);
        }

        return mHolder;
    }

    /**
     * All rows use the same layout, so one row's height stands for any row. It is 0 until that row
     * has been laid out, and it fails if no row holder has been created yet.
     */
    public int getItemViewHeight() {
        return mHolder.itemView.getHeight();
    }

    private class ItemViewHolder extends ViewHolder<Interest> {
        private CheckBox mCheckBox;
        private TextView mInterest;


        ItemViewHolder(final View view) {
            super(view);
            mCheckBox = (CheckBox) view.findViewById(R.id.check_box);
            mInterest = (TextView) view.findViewById(R.id.interest);
        }


        @Override
        public void fillData(Interest interest, int listPosition) {
            itemView.setTag(interest);

            // Set on every bind, because a recycled row would otherwise keep the previous
            // interest's check state.
            boolean checked = interest.isChecked();
            mCheckBox.setChecked(checked);

            String title = interest.getTitle();
            mInterest.setText(title);
        }
    }
}

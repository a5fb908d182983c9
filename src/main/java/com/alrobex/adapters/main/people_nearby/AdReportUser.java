/*
 * Shows report reasons as single-text rows for view type 1, with only the row root wired to the
 * base class's click listener for key 1. The trailing icon marks each reason: an arrow when the
 * reason has no id, a green check when it is checked, and nothing otherwise.
 */
package com.alrobex.adapters.main.people_nearby;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dating.justshe.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.UserReason;

import java.util.List;

public class AdReportUser extends AdRecyclerBase {

    public AdReportUser(List<AdapterItem> items) {
        super(items);
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_user, parent, false);
            view.setOnClickListener(mOnClickListeners.get(1));
            viewHolder = new ItemViewHolder(view);
        }
        return viewHolder;
    }

    private class ItemViewHolder extends ViewHolder<UserReason> {
        private TextView mItem;

        ItemViewHolder(final View itemView) {
            super(itemView);

            // The row layout's root must be the TextView itself, or this cast throws
            // ClassCastException.
            mItem = (TextView) itemView;
        }

        @Override
        public void fillData(UserReason userReason, int position) {
            itemView.setTag(userReason);

            mItem.setText(userReason.getValue());
            // The id test comes first, so a reason without an id shows the arrow even when it is
            // checked.
            if (userReason.getId() == null) {
                mItem.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_more_24dp, 0);
            } else if (userReason.getChecked() != null && userReason.getChecked()) {
                mItem.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_checked_green_24dp, 0);
            } else {
                mItem.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }
}

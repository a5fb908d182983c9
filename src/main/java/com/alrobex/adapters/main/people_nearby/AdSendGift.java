/*
 * Lists gifts for view type 1 and ties each row root to the base class's click listener for key 1.
 * Each row shows a checked marker, the gift image and the gift message, and is tagged with its
 * gift.
 */
package com.alrobex.adapters.main.people_nearby;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dating.justshe.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.Gift;
import com.alrobex.utils.ImageUtils;

import java.util.List;

public class AdSendGift extends AdRecyclerBase {

    public AdSendGift(List<AdapterItem> items) {
        super(items);
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_send_gift, parent, false);
            view.setOnClickListener(mOnClickListeners.get(1));
            viewHolder = new ItemViewHolder(view);
        }
        return viewHolder;
    }

    private class ItemViewHolder extends ViewHolder<Gift> {

        private ImageView mChecked;
        private ImageView mIcon;
        private TextView mMessage;


        ItemViewHolder(final View itemView) {
            super(itemView);

            // The views are found by the ids checked, icon and message, referenced through library
            // R classes rather than the app's own R.
            mChecked = itemView.findViewById(androidx.appcompat.R.id.checked);
            mIcon = itemView.findViewById(androidx.room.R.id.icon);
            mMessage = itemView.findViewById(com.airbnb.lottie.R.id.message);
        }

        @Override
        public void fillData(Gift gift, int position) {
            itemView.setTag(gift);

            boolean isChecked = gift.isChecked();

            // INVISIBLE rather than GONE keeps the marker's space, so checked and unchecked rows
            // keep the same layout.
            mChecked.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
            // The gift picture is loaded through ImageUtils' good-quality variant.
            ImageUtils.setImageByUrlInGoodQuality(gift.getImgUrl(), mIcon);
            String message = gift.getMessage();
            mMessage.setText(message);
        }
    }
}

/*
 * Shows GIF results in rows of one fixed height. Each type 1 row takes its width from the image's
 * aspect ratio and is tagged with its Image, so the listener registered under key 1 receives the
 * tapped image. The GIF itself is loaded through ImageUtils with the fragment.
 */
package com.alrobex.adapters.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dating.justshe.R;
import com.giphy.sdk.core.models.Image;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.utils.ImageUtils;

public class AdGiphy extends AdRecyclerBase {

    private Fragment mFragment;
    /**
     * Written straight into the layout params, so it is in pixels.
     */
    private final int mItemViewHeight;

    public AdGiphy(Fragment fragment, int itemViewHeight) {
        mItemViewHeight = itemViewHeight;
        mFragment = fragment;
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_giphy, parent, false);
            // With no listener registered under key 1, the row gets no click handler.
            view.setOnClickListener(mOnClickListeners.get(1));
            viewHolder = new ItemViewHolder(view);
        }
        return viewHolder;
    }

    private class ItemViewHolder extends ViewHolder<Image> {

        private ImageView mGiphy;

        ItemViewHolder(final View view) {
            super(view);
            mGiphy = view.findViewById(R.id.giphy);
        }

        @Override
        public void fillData(Image image, int position) {
            itemView.setTag(image);

            // The float division keeps the fraction of the ratio. Example: a 200×100 image with a
            // 150 px row height gives a ratio of 2.0, so the width is 300. The cast to int then
            // truncates any fractional pixels.
            float aspectRatio = (float) image.getWidth() / (float) image.getHeight();
            // Inflating with the RecyclerView as parent gives the row RecyclerView.LayoutParams,
            // so the cast holds.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            layoutParams.width = (int) (mItemViewHeight * aspectRatio);
            layoutParams.height = mItemViewHeight;

            ImageUtils.setGifByUrl(mFragment, image.getGifUrl(), mGiphy, 0, null);
        }
    }

}

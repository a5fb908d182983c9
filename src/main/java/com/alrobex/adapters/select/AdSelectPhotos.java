/*
 * Shows a grid of selectable photos, with a progress footer row for loading more. Binding stores
 * the photo as the row's tag, shows its selected state, then loads the image. A photo whose image
 * cannot be shown is removed from the adapter by reference. The selected state can also be
 * switched from outside through setSelected.
 */
package com.alrobex.adapters.select;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dating.justshe.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.Photo;
import com.alrobex.utils.ImageUtils;

import java.util.List;

public class AdSelectPhotos extends AdRecyclerBase {

    public AdSelectPhotos() {
        super();
    }

    public AdSelectPhotos(List<AdapterItem> data) {
        super(data);
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;

        View view;
        // View type 1 is a clickable photo cell and type 2 is the footer, which gets no click
        // listener; any other type returns null.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_photos, parent, false);
            view.setOnClickListener(mOnClickListeners.get(1));
            viewHolder = new ItemViewHolder(view);
        } else if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer_progress_grid_gray, parent, false);
            viewHolder = new AdRecyclerBase.ProgressViewHolder(view);
        }

        return viewHolder;
    }

    public class ItemViewHolder extends AdRecyclerBase.ViewHolder<Photo> {

        private ImageView mPhotoImage;
        private ImageView mPhotoChecked;
        private ImageView mPhotoUnchecked;

        ItemViewHolder(final View view) {
            super(view);

            mPhotoImage = view.findViewById(R.id.photo_image);
            mPhotoChecked = view.findViewById(R.id.photo_checked);
            mPhotoUnchecked = view.findViewById(R.id.photo_unchecked);
        }

        @Override
        public void fillData(final Photo photo, int position) {
            itemView.setTag(photo);

            // Set on every bind because a recycled holder may still show the previous photo's
            // state.
            setSelected(photo.isSelected());

            // Drops the photo from the list when it cannot be shown
            ImageUtils.setPhotoInSelectableScreen(
                    photo.getPath(),
                    mPhotoImage,
                    () -> remove(photo)
            );
        }

        /**
         * Selected shrinks the image to 83 percent and shows the check icon, while unselected
         * scales it back to full size. INVISIBLE keeps the hidden icon's space, so the cell layout
         * stays the same either way.
         */
        public void setSelected(boolean selected) {
            if (selected) {
                mPhotoImage.animate().scaleX(0.83f).scaleY(0.83f).start();
                mPhotoChecked.setVisibility(View.VISIBLE);
                mPhotoUnchecked.setVisibility(View.INVISIBLE);
            } else {
                mPhotoImage.animate().scaleX(1f).scaleY(1f).start();
                mPhotoChecked.setVisibility(View.INVISIBLE);
                mPhotoUnchecked.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Runs from the failure callback, so it works on the outer adapter; a match is by
         * reference, and only the first one is removed.
         */
        private void remove(Photo photo) {
            for (int i = 0; i < AdSelectPhotos.this.getItemCount(); i++) {
                if (AdSelectPhotos.this.getItem(i).getValue() == photo) {
                    AdSelectPhotos.this.removeItems(i, i + 1);
                    break;
                }
            }
        }
    }
}

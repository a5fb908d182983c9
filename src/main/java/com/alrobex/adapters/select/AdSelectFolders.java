/*
 * Shows a list of photo folders, each with its cover image, name and photo count, for a selection
 * screen. Each bound folder is stored as its row's tag so the shared click listener can reach it.
 * If a folder's cover fails to load, the folder is found by reference and removed from the
 * adapter.
 */
package com.alrobex.adapters.select;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dating.justshe.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.models.Folder;
import com.alrobex.utils.ImageUtils;

public class AdSelectFolders extends AdRecyclerBase {

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        // Only view type 1 builds a holder; any other type returns null.
        ViewHolder viewHolder = null;

        View view;
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_folder, parent, false);
            view.setOnClickListener(mOnClickListeners.get(1));
            viewHolder = new ItemViewHolder(view);

        }
        return viewHolder;
    }

    /**
     * Compares by reference, so a distinct but equal Folder is not matched; only the first match
     * is removed and the scan stops.
     */
    private void remove(Folder folder) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).getValue() == folder) {
                removeItems(i, i + 1);
                break;
            }
        }
    }

    public class ItemViewHolder extends AdRecyclerBase.ViewHolder<Folder> {

        private ImageView mFilderImage;
        private TextView mFolderName;
        private TextView mPhotosCount;

        ItemViewHolder(final View view) {
            super(view);
            mFilderImage = view.findViewById(R.id.select_folder_image);
            mFolderName = view.findViewById(R.id.select_folder_name);
            mPhotosCount = view.findViewById(R.id.select_folder_photos_count);

        }

        @Override
        public void fillData(Folder folder, int position) {
            // Lets the click listener taken from the base class find this folder through the
            // clicked view.
            itemView.setTag(folder);

            // Drops the folder from the list when its cover cannot be shown
            ImageUtils.setPhotoInSelectableScreen(
                    folder.mCover.getPath(),
                    mFilderImage,
                    () -> AdSelectFolders.this.remove(folder)
            );

            mFolderName.setText(folder.mName);
            mPhotosCount.setText(String.valueOf(folder.mSize));
        }
    }
}

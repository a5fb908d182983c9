/*
 * Binds a grid of a partner's photos, loading each large image with Glide tied to the hosting
 * fragment, plus a progress footer for view type 2. Tapping a tile fires click listener 1 from the
 * base class, with the tile's position as the view tag. Once an image finishes loading, a lock
 * overlay appears on private photos unless the current user is VIP.
 */
package com.alrobex.adapters.main.people_nearby;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dating.justshe.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.constants.Data;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.PhotoBig;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.PhotosNode;
import com.alrobex.modules.GlideApp;

import java.util.List;

public class AdPartnerPhotosTiles extends AdRecyclerBase {
    /**
     * Scopes Glide requests to this fragment, and is checked before touching views after a load.
     */
    private Fragment mFragment;

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int type) {
        ViewHolder holder = null;
        View v;
        if (type == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_partner_photos_tiles, parent, false);
            v.setOnClickListener(mOnClickListeners.get(1));
            holder = new ItemViewHolder(v);
        } else if (type == 2) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer_progress_grid_white, parent, false);
            holder = new ProgressViewHolder(v);
        }
        return holder;
    }

    public class ItemViewHolder extends ViewHolder<PhotosEdge> {
        private ImageView mPhoto;
        private ViewGroup mLockContainer;


        ItemViewHolder(final View itemView) {
            super(itemView);
            mPhoto = itemView.findViewById(R.id.photo);
            mLockContainer = itemView.findViewById(R.id.lock_container);
        }

        @Override
        public void fillData(PhotosEdge item, int position) {
            // Lets the shared tile click listener find the tapped position.
            itemView.setTag(position);
            // Reset first because a recycled tile may still show the lock from a private photo.
            mLockContainer.setVisibility(View.GONE);

            final PhotosNode photosNode = item.getNode();
            PhotoBig photoBig = photosNode.getPhotoBig();
            GlideApp
                    .with(mFragment)
                    .load(photoBig.getUrl())
                    .into(new DrawableImageViewTarget(mPhoto) {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            super.onResourceReady(resource, transition);
                            // The load finishes asynchronously, so nothing more is done if the
                            // fragment has been detached meanwhile.
                            if (!mFragment.isAdded())
                                return;
                            boolean isPrivate = photosNode.getPrivate();
                            // VIP users see private photos without the lock.
                            if(isPrivate && !Data.PROFILE.getIsVip()){
                                mLockContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }
    }

    public AdPartnerPhotosTiles(List<AdapterItem> data, Fragment fragment) {
        super(data);
        mFragment = fragment;
    }
}

/*
 * Shows a horizontal row of secondary photo slots during registration upload. A slot holding a
 * PhotoPath displays the image with a delete button. An empty (null) slot shows a stub that opens
 * the add-photos dialog. On binding, the first slot gets an extra left margin and, when there are
 * more than two items, the last slot gets an extra right margin. The baseline margins are captured
 * from the first bind of position 0. Deleting calls back into FrUploadPhotos to remove the path
 * and redraw.
 */
package com.alrobex.adapters.registration;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.dating.justshe.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.fragments.registration.FrUploadPhotos;
import com.alrobex.models.PhotoPath;
import com.alrobex.utils.FlavorUtils;
import com.alrobex.utils.ImageUtils;

public class AdSecondaryPhotosUpload extends AdRecyclerBase
{
	/**
	 * Attached only to empty slots, so tapping a filled photo does not reopen the dialog.
	 */
	private View.OnClickListener mShowAddPhotosDialogListener;

	private boolean mIsStepSkipping;
	private FrUploadPhotos mFrUploadPhotos;

	public AdSecondaryPhotosUpload(View.OnClickListener showAddPhotosDialogListener,
								   FrUploadPhotos frUploadPhotos, boolean isStepSkipping)
	{
		super();

		mShowAddPhotosDialogListener = showAddPhotosDialogListener;
		mFrUploadPhotos = frUploadPhotos;
		mIsStepSkipping = isStepSkipping;
	}

	@Override
	protected ViewHolder generateViewHolder(ViewGroup parent, int viewType)
	{
		ViewHolder viewHolder = null;

		switch(viewType)
		{
			case 1:
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upload_photo_secondary, parent, false);
				view.setOnClickListener(mOnClickListeners.get(1));
				viewHolder = new ItemViewHolder(view);
				break;
		}

		return viewHolder;
	}

	/**
	 * Both extra margins must be set through setAdditionalMargin before position 0 is first bound,
	 * because that bind subtracts the inner right margin from mAdditionalMarginRight once.
	 */
	private int mAdditionalMarginLeft;
	private int mAdditionalMarginRight;
	private int mPhotoWidth;
	/**
	 * One-shot flag: the baseline margins and right-margin adjustment are taken from the first
	 * position 0 bind only.
	 */
	private boolean mInit = true;
	private int mInitialRightMargin;
	private int mInitialLeftMargin;

	public void setAdditionalMargin(int additionalMargin)
	{
		mAdditionalMarginLeft = additionalMargin;
		mAdditionalMarginRight = additionalMargin;
	}

	public void setPhotoWidth(int photoWidth)
	{
		mPhotoWidth = photoWidth;
	}

	public class ItemViewHolder extends AdRecyclerBase.ViewHolder<PhotoPath>
	{
		private ImageView mPhoto;
		private View mPhotoCard;
		private View mPhotoStub;
		private View mPhotoDelete;
		private ProgressBar mPhotoProgress;
		private View mPhotoContainer;
		private View mPhotoContainerInner;

		ItemViewHolder(View viewItem)
		{
			super(viewItem);

			mPhoto = viewItem.findViewById(R.id.item_upload_photo_secondary_photo);
			mPhotoCard = viewItem.findViewById(R.id.item_upload_photo_secondary_card);
			mPhotoStub = viewItem.findViewById(R.id.item_upload_photo_secondary_stub);
			// The stub drawable is chosen once per holder, when the holder is created, from the
			// skipping flag and the flavor.
			mPhotoStub.setBackgroundResource(mIsStepSkipping && FlavorUtils.isAlrobexFlavor() ?
					R.drawable.ic_add_photo_new_88x72dp : R.drawable.ic_add_photo_88x72dp);
			mPhotoDelete = viewItem.findViewById(R.id.item_upload_photo_secondary_delete);
			mPhotoProgress = viewItem.findViewById(R.id.item_upload_photo_secondary_progress);
			mPhotoContainer = viewItem.findViewById(R.id.item_upload_photo_secondary_container);
			mPhotoContainerInner = viewItem.findViewById(R.id.item_upload_photo_secondary_container_inner);
		}

		@Override
		public void fillData(final PhotoPath photoPath, final int position)
		{
			itemView.setTag(photoPath);

			// A null PhotoPath marks an empty slot waiting for an upload.
			if(photoPath != null)
			{
				ImageUtils.setImageByUrl(photoPath.getPath(), mPhoto);

				mPhotoStub.setVisibility(View.GONE);
				mPhotoProgress.setVisibility(View.VISIBLE);
				mPhotoCard.setVisibility(View.VISIBLE);
				mPhotoDelete.setVisibility(View.VISIBLE);
				// Recycled holders may carry the add-photo listener from an earlier empty bind, so
				// it is cleared here.
				mPhotoContainer.setOnClickListener(null);
			}
			else
			{
				mPhotoStub.setVisibility(View.VISIBLE);
				mPhotoProgress.setVisibility(View.GONE);
				mPhotoCard.setVisibility(View.GONE);
				mPhotoDelete.setVisibility(View.GONE);
				mPhotoContainer.setOnClickListener(mShowAddPhotosDialogListener);
			}

			// The cast needs mPhotoContainer to be the item's root view, the direct child of the
			// RecyclerView.
			RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) mPhotoContainer.getLayoutParams();

			if(position == 0)
			{
				if(mInit)
				{
					FrameLayout.LayoutParams photoContainerInnerParams = (FrameLayout.LayoutParams) mPhotoContainerInner.getLayoutParams();

					// For example, an additional margin of 24 and an inner right margin of 8 leave
					// the last slot a right margin of 16.
					mAdditionalMarginRight -= photoContainerInnerParams.rightMargin;

					mInitialRightMargin = layoutParams.rightMargin;
					mInitialLeftMargin = layoutParams.leftMargin;

					mInit = false;
				}

				layoutParams.leftMargin = mAdditionalMarginLeft;
				layoutParams.rightMargin = mInitialRightMargin;
			}
			else if(position == getItemCount() - 1 && getItemCount() > 2)
			{
				layoutParams.leftMargin = mInitialLeftMargin;
				layoutParams.rightMargin = mAdditionalMarginRight;
			}
			else
			{
				layoutParams.leftMargin = mInitialLeftMargin;
				layoutParams.rightMargin = mInitialRightMargin;
			}

			// Every slot uses the width set by setPhotoWidth; if that was never called it stays 0.
			layoutParams.width = mPhotoWidth;
			mPhotoContainer.setLayoutParams(layoutParams);

			// The index is captured at bind time and passed as position plus one. The fragment
			// then redraws all photo views itself.
			mPhotoDelete.setOnClickListener(v ->
			{
				mFrUploadPhotos.removePhotoPath(position + 1);
				mFrUploadPhotos.updatePhotoViews();
			});
		}
	}
}

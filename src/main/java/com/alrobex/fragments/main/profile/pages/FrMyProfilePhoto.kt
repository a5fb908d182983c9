/*
 * Base for one page of the profile photo pager. A subclass passes in its photo and private-badge
 * ImageViews, and loadPhotoIntoImageViews slices Data.PROFILE's photo list for this page, loads
 * each photo with Glide and wires taps. Holders beyond the slice get an empty icon and open the
 * add-photo flow, while filled holders report their position in the whole list to the parent
 * FrMyProfile. update reuses the saved holders, so it needs loadPhotoIntoImageViews to have run
 * first.
 */
package com.alrobex.fragments.main.profile.pages

import android.graphics.Color
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.dating.justshe.R
import com.alrobex.constants.Data
import com.alrobex.fragments.FrBase
import com.alrobex.fragments.main.profile.FrMyProfile
import com.alrobex.models.PhotosEdge
import com.alrobex.modules.GlideApp
import com.alrobex.utils.UiUtils
import jp.wasabeef.glide.transformations.CropSquareTransformation

abstract class FrMyProfilePhoto : FrBase(), Updatable {

	private lateinit var photoEdges: List<PhotosEdge>
	private lateinit var photoHolders: SparseArray<ImageView>
	private lateinit var privateHolders: SparseArray<ImageView>
	/**
	 * Zero-based page number; it drives both the slicing and getPhotoPosition.
	 */
	private val pageIndex by lazy { arguments!!.getInt("NUM_OF_PAGE_EXTRA") }

	protected fun loadPhotoIntoImageViews(photoHolders: SparseArray<ImageView>, privateHolders: SparseArray<ImageView>) {
		this.photoHolders = photoHolders
		this.privateHolders = privateHolders
		photoEdges = Data.PROFILE.photos.edges
		if (photoEdges.isNotEmpty()) {
			// The first page holds 5 photos, every following page holds 8
			photoEdges = if (pageIndex == 0) {
				photoEdges.chunked(5)[pageIndex]
			} else {
				// Example: with 20 photos, drop(5) leaves indices 5 to 19, chunked(8) gives 5 to
				// 12 and 13 to 19, and page 2 takes chunk 1, so photos 13 to 19.
				photoEdges.drop(5).chunked(8)[pageIndex - 1]
			}
			setPhotos(photoEdges)
		} else {
			// With no photos at all, only the first holder gets a stub, which is chosen by the
			// profile's sex and fitted rather than centered.
			photoHolders[0].setImageResource(mainPhotoStub)
			photoHolders[0].scaleType = ImageView.ScaleType.FIT_CENTER
		}
		setGalleryClickListeners()
	}

	private val mainPhotoStub: Int
		@DrawableRes
		get() = if (Data.PROFILE.sex == "male") {
			R.drawable.ic_empty_photo_male_286dp
		} else {
			R.drawable.ic_empty_photo_female_286dp
		}

	private fun setPhotos(photosEdge: List<PhotosEdge>) {
		for (i in 0 until photoHolders.size() - 1) {
			val view = photoHolders[i]
			val privateView = privateHolders[i]
			// Holders past the page's photo count have any pending Glide load cleared before the
			// empty icon is set, so a late load cannot overwrite it. Their private badge is
			// hidden.
			if (i > photosEdge.size - 1) {
				GlideApp.with(this).clear(view)
				view.setImageResource(R.drawable.ic_photo_empty)
				privateView.visibility = View.GONE
				continue
			}
			view.scaleType = ImageView.ScaleType.CENTER
			loadImage(photosEdge[i], view, privateView)
		}
	}

	private fun loadImage(photosEdge: PhotosEdge, photo: ImageView, privateView: ImageView) {
		// The load is tied to the parent fragment's lifecycle. A grey spinner 24dp across is the
		// placeholder, and ALL caches both the source and the transformed image on disk.
		GlideApp.with(parentFragment!!)
				.load(photosEdge.getNode()!!.getPhotoBig()!!.getUrl())
				.transform(CropSquareTransformation())
				.placeholder(CircularProgressDrawable(context!!).apply {
					centerRadius = UiUtils.convertDpToPx(24F) / 2F
					setColorSchemeColors(Color.parseColor("#9A9A9A"))
					start()
				})
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(photo)

		// Only an explicit true shows the private badge; false or null hides it.
		privateView.visibility = if (photosEdge.getNode()!!.getPrivate() == true) {
			View.VISIBLE
		} else {
			View.GONE
		}
	}


	override fun update() {
		loadPhotoIntoImageViews(photoHolders, privateHolders)
	}


	private fun setGalleryClickListeners() {
		for (i in 0 until photoHolders.size()) {
			val view = photoHolders[i]
			// An empty list, or an index beyond this page's chunk, makes the holder act as an
			// add-photo button.
			if (photoEdges.isEmpty() || i > getChunkPhotosForPage().size - 1) {
				view.setOnClickListener {
					(parentFragment as? FrMyProfile)?.onAddPhotoClicked()
				}
				continue
			}
			view.setOnClickListener {
				(parentFragment as? FrMyProfile)?.onPhotoClicked(getPhotoPosition(i))
			}
		}
	}

	private fun getPhotoPosition(imageViewPosition: Int): Int {
		return if (pageIndex == 0) {
			imageViewPosition
		} else {
			// Maps a holder index to the full list: on page 2, holder 3 gives 3 + (1 * 8 + 5) =
			// 16.
			imageViewPosition + ((pageIndex - 1) * 8 + 5)
		}
	}

	private fun getChunkPhotosForPage(): List<PhotosEdge> {
		return if (pageIndex == 0) {
			Data.PROFILE.photos!!.edges!!.chunked(5).first()
		} else {
			Data.PROFILE.photos!!.edges!!.drop(5).chunked(8)[pageIndex - 1]
		}
	}
}

/*
 * A larger profile photo page built the same way as the main page. Its layout is inflated through
 * the inherited initView. Eight photo views, the add-photo view and eight private-marker views are
 * then stored in integer-keyed SparseArrays and passed to the inherited loadPhotoIntoImageViews.
 * The view lookups rely on requireView(), so they only work after onCreateView has returned the
 * view.
 */
package com.alrobex.fragments.main.profile.pages

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.alrobex.dating.R

class FrMyProfilePhotoSecondary : FrMyProfilePhoto() {

    companion object {
        val TAG = FrMyProfilePhotoSecondary::class.java.canonicalName

        /**
         * Uses the same argument key as FrMyProfilePhotoMain.newInstance, so both page types carry
         * their page number the same way.
         */
        fun newInstance(numOfPage: Int): FrMyProfilePhotoSecondary {
            return FrMyProfilePhotoSecondary().apply {
                arguments = Bundle().apply {
                    putInt("NUM_OF_PAGE_EXTRA", numOfPage)
                }
            }
        }
    }

    /**
     * Keys 0 to 7 hold eight photo slots, and the add-photo view sits at key 8.
     */
    private val photoHolders = SparseArray<ImageView>()
    private val privateHolders = SparseArray<ImageView>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return initView(inflater, container, com.dating.justshe.R.layout.fr_my_profile_photo_secondary)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // SparseArray.put replaces an existing key, so when the view is recreated the old entries
        // are overwritten rather than kept alongside the new ones.
        photoHolders.put(0, requireView().findViewById(R.id.photo1))
        photoHolders.put(1, requireView().findViewById(R.id.photo2))
        photoHolders.put(2, requireView().findViewById(R.id.photo3))
        photoHolders.put(3, requireView().findViewById(R.id.photo4))
        photoHolders.put(4, requireView().findViewById(R.id.photo5))
        photoHolders.put(5, requireView().findViewById(R.id.photo6))
        photoHolders.put(6, requireView().findViewById(R.id.photo7))
        photoHolders.put(7, requireView().findViewById(R.id.photo8))
        photoHolders.put(8, requireView().findViewById(R.id.addPhoto))

        // Keys 0 to 7 pair with photo keys 0 to 7, and key 8 (add photo) has no private marker.
        privateHolders.put(0, requireView().findViewById(R.id.private1))
        privateHolders.put(1, requireView().findViewById(R.id.private2))
        privateHolders.put(2, requireView().findViewById(R.id.private3))
        privateHolders.put(3, requireView().findViewById(R.id.private4))
        privateHolders.put(4, requireView().findViewById(R.id.private5))
        privateHolders.put(5, requireView().findViewById(R.id.private6))
        privateHolders.put(6, requireView().findViewById(R.id.private7))
        privateHolders.put(7, requireView().findViewById(R.id.private8))

        // Runs only after both maps are complete, since the two maps are handed over together.
        loadPhotoIntoImageViews(photoHolders, privateHolders)
    }
}

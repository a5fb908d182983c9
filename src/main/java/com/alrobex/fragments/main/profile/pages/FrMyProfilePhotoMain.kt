/*
 * A profile photo page that inflates its layout through the inherited initView, then collects its
 * photo views and private-marker views into two integer-keyed SparseArrays and passes both to the
 * inherited loadPhotoIntoImageViews. The lookups go through requireView(), so they only work once
 * onCreateView has returned the view.
 */
package com.alrobex.fragments.main.profile.pages

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.alrobex.dating.R

class FrMyProfilePhotoMain : FrMyProfilePhoto() {

    companion object {
        val TAG = FrMyProfilePhotoMain::class.java.canonicalName

        /**
         * Stores the page number in the arguments bundle under NUM_OF_PAGE_EXTRA, so it comes back
         * when the fragment is recreated from its arguments.
         */
        fun newInstance(numOfPage: Int): FrMyProfilePhotoMain {
            return FrMyProfilePhotoMain().apply {
                arguments = Bundle().apply {
                    putInt("NUM_OF_PAGE_EXTRA", numOfPage)
                }
            }
        }
    }

    /**
     * Keys 0 to 5 hold five photo slots and then the add-photo view, so this map has one entry
     * more than privateHolders.
     */
    private val photoHolders = SparseArray<ImageView>()
    private val privateHolders = SparseArray<ImageView>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return initView(inflater, container, com.dating.justshe.R.layout.fr_my_profile_photo_main)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // SparseArray.put replaces an existing key, so a recreated view overwrites the old entries
        // instead of adding to them.
        photoHolders.put(0, requireView().findViewById(R.id.photoMain))
        photoHolders.put(1, requireView().findViewById(R.id.photo2))
        photoHolders.put(2, requireView().findViewById(R.id.photo3))
        photoHolders.put(3, requireView().findViewById(R.id.photo4))
        photoHolders.put(4, requireView().findViewById(R.id.photo5))
        photoHolders.put(5, requireView().findViewById(R.id.addPhoto))

        // Keys 0 to 4 pair with the first five photo keys, and the add-photo slot at key 5 has no
        // private marker.
        privateHolders.put(0, requireView().findViewById(R.id.private1))
        privateHolders.put(1, requireView().findViewById(R.id.private2))
        privateHolders.put(2, requireView().findViewById(R.id.private3))
        privateHolders.put(3, requireView().findViewById(R.id.private4))
        privateHolders.put(4, requireView().findViewById(R.id.private5))
        loadPhotoIntoImageViews(photoHolders, privateHolders)
    }
}

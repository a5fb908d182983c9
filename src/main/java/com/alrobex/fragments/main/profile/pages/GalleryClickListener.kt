package com.alrobex.fragments.main.profile.pages

/**
 * Taps on the photo grid pages. The pages call it on their parent fragment.
 */
interface GalleryClickListener {
    fun onPhotoClicked(photoPosition: Int)

    fun onAddPhotoClicked()
}

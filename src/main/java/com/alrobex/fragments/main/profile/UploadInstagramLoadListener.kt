package com.alrobex.fragments.main.profile

import com.alrobex.services.UploadInstagramPhotosService

/**
 * Called by the Instagram upload service once the photos are stored on the profile. The
 * Instagram section of the profile is rebuilt from them, if the profile is still on screen.
 */
internal class UploadInstagramLoadListener(
    private val connection: UploadInstagramConnection
) : UploadInstagramPhotosService.OnLoadListener {

    override fun onLoad() {
        val profile = connection.profile
        if (profile.isAdded && profile.view != null) {
            profile.hideProgress()
            profile.initMyInstagramPhotos(profile.requireView())
        }
    }
}

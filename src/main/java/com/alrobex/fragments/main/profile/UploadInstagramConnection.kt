/*
 * Links FrMyProfile to the Instagram photo upload service. On connect it casts the binder to
 * LoadBinder, stores the service on the profile and registers a load listener built on this
 * connection. On disconnect it clears that listener.
 */
package com.alrobex.fragments.main.profile

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.alrobex.services.UploadInstagramPhotosService

class UploadInstagramConnection(internal val profile: FrMyProfile) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName, binder: IBinder) {
        profile.mUploadInstagramPhotosService =
            (binder as UploadInstagramPhotosService.LoadBinder).service
        profile.mUploadInstagramPhotosService?.setOnLoadListener(
            UploadInstagramLoadListener(
                this
            )
        )
    }

    override fun onServiceDisconnected(name: ComponentName) {
        profile.mUploadInstagramPhotosService?.setOnLoadListener(null)
    }
}

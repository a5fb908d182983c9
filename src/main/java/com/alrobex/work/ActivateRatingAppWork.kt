/*
 * A WorkManager worker that, when run, turns on the show-rating-app flag for the Data.PROFILE id
 * and then returns success.
 */
package com.alrobex.work

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.alrobex.DefaultPreferences
import com.alrobex.constants.Data

class ActivateRatingAppWork(
    context: Context,
    params: WorkerParameters
) : Worker(context, params) {

    override fun doWork(): Result {
        DefaultPreferences().let {
            it.setShowRatingApp(true, Data.PROFILE.id)
        }
        return Result.success()
    }

    companion object {
        /**
         * The class's canonical name, kept as a string tag for this work.
         */
        val TAG = ActivateRatingAppWork::class.java.canonicalName
    }
}

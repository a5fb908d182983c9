/*
 * Builds the styled text for the profile dashboard's Instagram-photos and upload-photos entries,
 * and reads the stored subscription-activation unread count. Each span method resolves a font, an
 * sp text size, a color and a string from the given Context, and nests them as font around size
 * around color around the text. Titles use roboto_medium at 16sp and subtitles use
 * noto_sans_regular at 14sp. The class keeps no state of its own, so the methods can be called in
 * any order.
 */
package com.alrobex.presenters.for_fragments.main.profile.dashboard

import android.content.Context
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.dating.justshe.R
import com.alrobex.constants.Data
import com.alrobex.fragments.main.profile.dashboard.FrMyProfileDashboard
import com.alrobex.presenters.PresenterBase
import com.alrobex.utils.color
import com.alrobex.utils.font
import com.alrobex.utils.sizeAbsolute
import com.alrobex.utils.spannable

class PresenterFrMyProfileDashboard(fragment: FrMyProfileDashboard) : PresenterBase(fragment.activity!!) {

    /**
     * The 16sp size is scaled by the display metrics and truncated to whole pixels, so a text
     * scale of 3.0 gives 48px; the !! throws if the font resource cannot be loaded.
     */
    fun spanInstagramTitle(context: Context) = spannable {
        font(ResourcesCompat.getFont(context, R.font.roboto_medium)!!,
                sizeAbsolute(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f,
                        context.resources.displayMetrics).toInt(),
                        color(ContextCompat.getColor(context, R.color.razzmatazz),
                                context.getString(R.string.compound_button_title_instagram_photos))))
    }

    fun spanInstagramSubtitle(context: Context) = spannable {
        font(ResourcesCompat.getFont(context, R.font.noto_sans_regular)!!,
                sizeAbsolute(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f,
                        context.resources.displayMetrics).toInt(),
                        color(ContextCompat.getColor(context, R.color.taupe_gray),
                                context.getString(R.string.compound_button_subtitle_instagram_photos_viewer))))
    }

    fun spanUploadPhotosTitle(context: Context) = spannable {
        font(ResourcesCompat.getFont(context, R.font.roboto_medium)!!,
                sizeAbsolute(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f,
                        context.resources.displayMetrics).toInt(),
                        color(ContextCompat.getColor(context, R.color.app_base),
                                context.getString(R.string.toolbar_title_upload_profile_photo))))
    }

    fun spanUploadPhotosSubtitle(context: Context) = spannable {
        font(ResourcesCompat.getFont(context, R.font.noto_sans_regular)!!,
                sizeAbsolute(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f,
                        context.resources.displayMetrics).toInt(),
                        color(ContextCompat.getColor(context, R.color.taupe_gray),
                                context.getString(R.string.client_text_share_your_recently_photos))))
    }

    /**
     * Read from mDefPrefs on every access and keyed by the current profile's id, so the value is
     * never cached here.
     */
    val activateSubscriptionUnreadCount: Int
        get() = mDefPrefs.getActivateSubscriptionUnreadCount(Data.PROFILE.id)
}

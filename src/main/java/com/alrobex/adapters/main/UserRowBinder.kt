package com.alrobex.adapters.main

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dating.justshe.R
import com.alrobex.models.PeopleAroundProfile
import com.alrobex.ui.views.Badge
import com.alrobex.utils.ImageUtils

/**
 * Fills the views every people row shares (the daily matches, connections, liked, blocked and
 * hidden lists): avatar, name with age, city and the activity status badge.
 */
internal object UserRowBinder {

    fun bind(itemView: View, profile: PeopleAroundProfile, showActivityStatus: Boolean) {
        // Without photos the placeholder for the profile's sex is shown.
        val url = profile.photos?.mainPhotosEdge?.node?.photoPreview?.url
        ImageUtils.setCircleImageForUserFace(url, itemView.findViewById(R.id.avatar), profile.sex)

        // Example: "Anna, 25".
        itemView.findViewById<TextView>(R.id.name).text = profile.firstName + ", " + profile.fullYears
        // The chats row shows the last message instead and has no city view.
        itemView.findViewById<TextView?>(R.id.city)?.text = profile.city?.name

        val status = itemView.findViewById<ImageView>(R.id.status)
        if (showActivityStatus) {
            // A null status is treated as offline, which hides the badge.
            when (profile.status ?: PeopleAroundProfile.Status.OFFLINE) {
                PeopleAroundProfile.Status.ONLINE -> {
                    status.visibility = View.VISIBLE
                    status.setImageResource(R.drawable.user_status_bagel_online)
                }
                PeopleAroundProfile.Status.RECENTLY_ONLINE -> {
                    status.visibility = View.VISIBLE
                    status.setImageResource(R.drawable.user_status_bagel_recently_online)
                }
                else -> status.visibility = View.GONE
            }
        } else {
            status.visibility = View.GONE
        }
    }

    /**
     * Shows the count of unread events on the row. Badge hides itself for 0; null counts as 0.
     */
    fun bindBadge(itemView: View, unreadCount: Int?) {
        itemView.findViewById<Badge>(R.id.badge).updateBadge(unreadCount ?: 0)
    }
}

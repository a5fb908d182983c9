/*
 * Makes a click toggle a hidden-user row: a row swiped left is closed, and a row in any other
 * state is opened leftwards.
 */
package com.alrobex.adapters.main.profile.settings

import android.view.View
import com.alrobex.adapters.decorators.swipe.Swipable

internal class HiddenUsersToggleListener(private val users: AdHiddenUsers.VhHiddenUsers) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (users.state) {
            Swipable.State.LEFT_SWIPED -> users.close()
            else -> users.open(Swipable.MoveDirection.LEFT)
        }
    }
}

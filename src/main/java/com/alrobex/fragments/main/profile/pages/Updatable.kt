package com.alrobex.fragments.main.profile.pages

/**
 * A page that can reload what it shows, for example after the profile photos changed.
 */
interface Updatable {
    fun update()
}

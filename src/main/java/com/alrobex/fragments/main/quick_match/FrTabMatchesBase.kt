/*
 * Declares a fragment base whose open hooks for card likes, rewind, photo position, refresh and
 * filtering all default to doing nothing.
 */
package com.alrobex.fragments.main.quick_match

import com.alrobex.fragments.FrBase

abstract class FrTabMatchesBase: FrBase() {
    open fun likeCard() {}
    open fun likeDislikeUser(isLiked: Boolean) {}
    open fun rewind() {}
    open fun resetTopProfileDetails() {}
    open fun notifyDataSetChanged() {}
    open fun updatePhotoPosition(position: Int) {}
    open fun applyFilter() {}
}

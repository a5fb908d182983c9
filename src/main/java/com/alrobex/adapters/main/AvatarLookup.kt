/*
 * Acts as a no-argument function that finds the avatar ImageView inside the given item view on
 * each call.
 */
package com.alrobex.adapters.main

import android.view.View
import android.widget.ImageView

import com.dating.justshe.R

internal class AvatarLookup(private val itemView: View) : Function0<ImageView> {

    override fun invoke(): ImageView = itemView.findViewById(R.id.avatar)
}

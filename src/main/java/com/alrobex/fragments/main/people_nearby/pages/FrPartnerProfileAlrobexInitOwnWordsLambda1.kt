/*
 * Caps the ownWords text at five lines and shows the ownWordsMore button with the given arrow
 * drawable; a click on that button restores the full text with an animation. Every view is looked
 * up again through the fragment's view, so that view must exist both when run executes and when
 * the click arrives.
 */
package com.alrobex.fragments.main.people_nearby.pages

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.TransitionManager
import com.google.android.material.button.MaterialButton
import com.alrobex.dating.R

// Collapses long "own words" text to five lines and shows a button that expands it again.
internal class FrPartnerProfileAlrobexInitOwnWordsLambda1(
    private val arrowMore: Drawable,
    private val fragment: FrPartnerProfileAlrobex
) : Runnable {

    override fun run() {
        // lineCount stays zero until the TextView has been laid out. Once it has, an eight-line
        // text is collapsed here, while a five-line text is left as it is.
        if (fragment.view!!.findViewById<TextView>(R.id.ownWords).lineCount > 5) {
            fragment.view!!.findViewById<TextView>(R.id.ownWords).maxLines = 5
            fragment.view!!.findViewById<MaterialButton>(R.id.ownWordsMore).setCompoundDrawablesWithIntrinsicBounds(null, null, arrowMore, null)
            fragment.view!!.findViewById<MaterialButton>(R.id.ownWordsMore).visibility = View.VISIBLE
            fragment.view!!.findViewById<MaterialButton>(R.id.ownWordsMore).setOnClickListener {
                // Starting the transition before maxLines and visibility change lets the layout
                // change animate.
                TransitionManager.beginDelayedTransition(fragment.view!!.findViewById<ConstraintLayout>(R.id.constraintLayout))
                fragment.view!!.findViewById<TextView>(R.id.ownWords).maxLines = Int.MAX_VALUE
                fragment.view!!.findViewById<MaterialButton>(R.id.ownWordsMore).visibility = View.GONE
            }
        }
    }
}

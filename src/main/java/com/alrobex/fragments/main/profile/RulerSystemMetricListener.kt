/*
 * Switches the ruler and the perfect-match height back to metric units when the metric label is
 * tapped, mirroring RulerSystemImperialListener step for step. The presenter is told first, then
 * the perfect-match height is rebuilt and the selector container returns to its start. The metric
 * label takes the bold checked style while the imperial label becomes tappable again. The ruler
 * fades out, gets the metric system and the profile's height in centimetres, and fades back in.
 */
package com.alrobex.fragments.main.profile

import android.animation.Animator
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alrobex.constants.Constants
import com.alrobex.constants.Data
import com.alrobex.dating.R
import com.alrobex.listeners.AnimatorListener
import com.alrobex.ui.views.Ruler

internal class RulerSystemMetricListener (
        private val fragment: FrMyProfile,
        private val animationDurationSystem: Long,
        private val notoSansBold: Typeface?,
        private val notoSansRegular: Typeface?,
        private val animationDurationAlpha: Long
) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.presenter.setMeasuresSystem(Constants.MeasuresSystem.METRIC)
        fragment.initPerfectMatchHeight(Constants.MeasuresSystem.METRIC)
        // Translation 0 undoes the imperial listener's shift by the imperial label's width.
        fragment.requireView().findViewById<LinearLayout>(R.id.rulerSystemContainer).animate()
                .translationX(0.toFloat()).setDuration(animationDurationSystem).start()
        with(fragment.requireView().findViewById<TextView>(R.id.rulerSystemMetric)) {
            typeface = notoSansBold
            setTextColor(ContextCompat.getColor(fragment.requireContext(), com.dating.justshe.R.color.ruler_system_checked))
            // The active label stays disabled so only the other system can be chosen next.
            isEnabled = false
        }
        with(fragment.requireView().findViewById<TextView>(R.id.rulerSystemImperial)) {
            typeface = notoSansRegular
            setTextColor(ContextCompat.getColor(fragment.requireContext(), com.dating.justshe.R.color.old_lavender))
            isEnabled = true
        }
        // The scale change waits for the fade-out to end so the switch is never visible.
        fragment.requireView().findViewById<Ruler>(R.id.ruler).animate().alpha(0.toFloat()).setDuration(animationDurationAlpha).setListener(object : AnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                fragment.requireView().findViewById<Ruler>(R.id.ruler).setSystem(Constants.MeasuresSystem.METRIC)
                // falls back to 150 cm when no height is set
                fragment.requireView().findViewById<Ruler>(R.id.ruler).setCurrentValue(
                        Data.PROFILE.socialInfo.getCmHeight()?.toString() ?: "150")
                // The listener is removed before fading in; otherwise the retained listener would
                // run again at the end of the fade-in and loop.
                fragment.requireView().findViewById<Ruler>(R.id.ruler).animate().alpha(1.toFloat()).setDuration(animationDurationAlpha).setListener(null).start()
            }
        }).start()
    }
}

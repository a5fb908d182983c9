/*
 * Switches the ruler and the perfect-match height to imperial units when the imperial label is
 * tapped. It tells the presenter, rebuilds the perfect-match height, slides the selector
 * container, and swaps bold and regular styling between the two labels. The ruler is then
 * cross-faded so its unit system and value change while it is invisible. RulerSystemMetricListener
 * repeats these steps for metric.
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

internal class RulerSystemImperialListener(
        private val fragment: FrMyProfile,
        private val animationDurationSystem: Long,
        private val notoSansBold: Typeface?,
        private val notoSansRegular: Typeface?,
        private val animationDurationAlpha: Long) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.presenter.setMeasuresSystem(Constants.MeasuresSystem.IMPERIAL)
        fragment.initPerfectMatchHeight(Constants.MeasuresSystem.IMPERIAL)
        // The container slides right by the imperial label's width as measured at click time; the
        // metric listener moves it back to 0.
        fragment.requireView().findViewById<LinearLayout>(R.id.rulerSystemContainer).animate()
                .translationX(fragment.requireView().findViewById<TextView>(R.id.rulerSystemImperial).width.toFloat())
                .setDuration(animationDurationSystem)
                .start()
        with(fragment.requireView().findViewById<TextView>(R.id.rulerSystemImperial)) {
            typeface = notoSansBold
            setTextColor(ContextCompat.getColor(fragment.requireContext(), com.dating.justshe.R.color.ruler_system_checked))
            // Disabling the chosen label blocks repeat taps on the active system until the metric
            // label is used.
            isEnabled = false
        }
        with(fragment.requireView().findViewById<TextView>(R.id.rulerSystemMetric)) {
            typeface = notoSansRegular
            setTextColor(ContextCompat.getColor(fragment.requireContext(), com.dating.justshe.R.color.old_lavender))
            isEnabled = true
        }
        // The ruler is reconfigured only in onAnimationEnd, after it has faded to transparent, so
        // the change of scale is not seen.
        fragment.requireView().findViewById<Ruler>(R.id.ruler).animate().alpha(0.toFloat()).setDuration(animationDurationAlpha).setListener(object : AnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                fragment.requireView().findViewById<Ruler>(R.id.ruler).setSystem(Constants.MeasuresSystem.IMPERIAL)
                // falls back to 150 cm when no height is set
                fragment.requireView().findViewById<Ruler>(R.id.ruler).setCurrentValue(
                        Data.PROFILE.socialInfo.getCmHeight()?.toString() ?: "150")
                // Clearing the listener matters: a ViewPropertyAnimator keeps its listener across
                // animations, so without this the fade-in's end would call onAnimationEnd again
                // and start another fade-out, looping.
                fragment.requireView().findViewById<Ruler>(R.id.ruler).animate().alpha(1.toFloat()).setDuration(animationDurationAlpha).setListener(null).start()
            }
        }).start()
    }
}

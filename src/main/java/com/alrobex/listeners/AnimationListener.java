package com.alrobex.listeners;

import android.view.animation.Animation;

/**
 * Animation.AnimationListener with empty bodies, so users override only the callbacks they need.
 */
public abstract class AnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

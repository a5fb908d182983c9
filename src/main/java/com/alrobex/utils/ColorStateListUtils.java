/*
 * Builds a new ColorStateList on each call with one entry, the enabled state, mapped to the light
 * gray app color, read through the application context.
 */
package com.alrobex.utils;

import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

import com.dating.justshe.R;
import com.alrobex.App;

public final class ColorStateListUtils {

    public static ColorStateList getPasswordVisibilityToggle() {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled}
        };

        int[] colors = new int[]{
                ContextCompat.getColor(App.getContext(), R.color.app_base_gray_light)
        };

        return new ColorStateList(states, colors);
    }
}

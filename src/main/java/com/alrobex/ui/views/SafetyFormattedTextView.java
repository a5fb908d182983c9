package com.alrobex.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dating.justshe.R;

/**
 * Is used to replace the app name placeholder with its value.
 * <p>
 * To set text with the application name, put "%app name%" at the place where
 * you want it to be and the placeholder will be replaced with the application name.
 */
public class SafetyFormattedTextView extends AppCompatTextView {

    public SafetyFormattedTextView(Context context, AttributeSet attrs) {

        super(context, attrs);

        // Applies the replacement to text set from the layout attributes as well.
        setFormattedText(getText().toString());
    }

    public void setFormattedText(String text) {

        // replaceAll reads the app name as a regex replacement, so the name must not contain $ or
        // a backslash. Every occurrence is replaced.
        String out = text.replaceAll("%app name%", getContext().getString(R.string.app_name));

        setText(out);
    }
}

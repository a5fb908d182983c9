package com.alrobex.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Clickable link drawn in the TextView's link colour and without an underline. Subclasses only
 * supply onClick.
 */
public abstract class CustomClickableSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}

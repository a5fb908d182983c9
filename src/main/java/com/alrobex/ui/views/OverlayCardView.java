/*
 * A card that darkens the right-hand part of itself after its normal drawing by painting a
 * translucent black rectangle over it.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

public class OverlayCardView extends CardView {
    private Paint opacity = new Paint();

    public OverlayCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        opacity.setColor(ContextCompat.getColor(context, android.R.color.black));
        opacity.setAlpha(25);
        // SRC_ATOP limits the tint to pixels the card has already drawn, and the software layer
        // gives this blend its own layer.
        opacity.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The shade starts at 28/41 of the width: at 410 px wide it covers x from 280 to 410 over
        // the full height.
        float horizontalStartPosition = canvas.getWidth() * 28f / 41f;
        canvas.drawRect(horizontalStartPosition, 0, canvas.getWidth(), canvas.getHeight(), opacity);
    }
}

/*
 * Draws the image, then frames it with a green band just inside its edges and a white stroke whose
 * wider corner arcs paint over the image's corners.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.dating.justshe.R;
import com.alrobex.utils.UiUtils;

public class RoundedCornersGreenImageView extends AppCompatImageView {

    /**
     * Corner radii are 6dp for the green frame and 8dp for the white stroke; half is half of the
     * 4dp stroke width, 2dp.
     */
    private float inner;
    private float outer;
    private float half;

    private Paint transparent;
    private Paint green;
    private Paint white;

    public RoundedCornersGreenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final float STROKE_WIDTH = UiUtils.convertDpToPx(4f);

        inner = UiUtils.convertDpToPx(6f);
        outer = UiUtils.convertDpToPx(8f);
        half = STROKE_WIDTH / 2f;

        transparent = new Paint();
        transparent.setColor(0x0);
        transparent.setStyle(Paint.Style.FILL);

        green = new Paint();
        green.setStrokeWidth(STROKE_WIDTH);
        green.setColor(ContextCompat.getColor(context, R.color.app_base_green));
        green.setAntiAlias(true);
        green.setStyle(Paint.Style.STROKE);

        white = new Paint();
        white.setStrokeWidth(STROKE_WIDTH);
        white.setColor(0xFFFFFFFF);
        white.setAntiAlias(true);
        white.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The fill uses colour 0, so it leaves the image unchanged.
        canvas.drawRoundRect(0F, 0F, canvas.getWidth(),
                canvas.getHeight(), inner, inner, transparent);

        // A stroke is centred on its path, so only the inner 2dp of this 4dp green stroke lands
        // inside the canvas.
        canvas.drawRoundRect(0F, 0F, canvas.getWidth(),
                canvas.getHeight(), inner, inner, green);

        // Outset by 2dp, this stroke's straight sides fall outside the canvas, but its 8dp corner
        // arcs curve inside and cover the image corners and part of the green band there.
        canvas.drawRoundRect(-half, -half, canvas.getWidth() + half,
                canvas.getHeight() + half, outer, outer, white);

    }
}

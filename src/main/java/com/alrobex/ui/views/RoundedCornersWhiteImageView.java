/*
 * Draws the image and then two white 4dp strokes. The first lies on the bounds with 6dp corners,
 * and only its inner 2dp shows. The second is outset by 2dp with 8dp corners, and its arcs cover
 * the image corners, giving a white border with rounded corners.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.alrobex.utils.UiUtils;

public class RoundedCornersWhiteImageView extends AppCompatImageView {

    private float inner;
    private float outer;
    private float half;

    private Paint transparent;

    /**
     * frame and white are set up identically; frame draws the inner border and white draws the
     * outer corner stroke.
     */
    private Paint frame;

    private Paint white;

    public RoundedCornersWhiteImageView(Context context, AttributeSet attrs) {

        super(context, attrs);

        final float STROKE_WIDTH = UiUtils.convertDpToPx(4f);

        inner = UiUtils.convertDpToPx(6f);
        outer = UiUtils.convertDpToPx(8f);
        half = STROKE_WIDTH / 2f;

        transparent = new Paint();
        transparent.setColor(0x0);
        transparent.setStyle(Paint.Style.FILL);

        frame = new Paint();
        frame.setStrokeWidth(STROKE_WIDTH);
        frame.setColor(0xFFFFFFFF);
        frame.setAntiAlias(true);
        frame.setStyle(Paint.Style.STROKE);

        white = new Paint();
        white.setStrokeWidth(STROKE_WIDTH);
        white.setColor(0xFFFFFFFF);
        white.setAntiAlias(true);
        white.setStyle(Paint.Style.STROKE);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The colour 0 fill draws nothing visible over the image.
        canvas.drawRoundRect(0F, 0F, canvas.getWidth(),
                canvas.getHeight(), inner, inner, transparent);

        canvas.drawRoundRect(0F, 0F, canvas.getWidth(),
                canvas.getHeight(), inner, inner, frame);

        // The half-stroke outset puts this stroke's straight sides outside the canvas, so only its
        // corner arcs show.
        canvas.drawRoundRect(-half, -half, canvas.getWidth() + half,
                canvas.getHeight() + half, outer, outer, white);

    }
}

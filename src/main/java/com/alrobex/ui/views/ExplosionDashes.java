/*
 * Plays a one-shot burst of dashes set in a ring around the view's center, which slide outward and
 * fade out. startExplosion turns drawing on, and each onDraw advances one step and schedules the
 * next frame until the offset reaches zero, then stops and resets.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dating.justshe.R;
import com.alrobex.utils.UiUtils;

public class ExplosionDashes extends View {
    private Paint paint = new Paint();
    private Matrix matrix = new Matrix();
    private float[] points;
    private final float DASH_LENGTH;
    private final float OFFSET_MAX;
    /**
     * The x of each dash's outer end before rotation; it counts down from OFFSET_MAX to 0, so the
     * dashes move away from the center.
     */
    private float offset;
    private boolean isExplosionEnabled;

    public ExplosionDashes(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.app_base_green));
        DASH_LENGTH = UiUtils.convertDpToPx(8);
        OFFSET_MAX = UiUtils.convertDpToPx(24);
        offset = OFFSET_MAX;
        paint.setStrokeWidth(UiUtils.convertDpToPx(3));
        points = new float[4];
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isExplosionEnabled) {
            points[0] = offset;
            points[1] = (float) (canvas.getHeight() / 2);
            points[2] = DASH_LENGTH + offset;
            points[3] = points[1];
            // Opacity tracks the remaining offset: at half of OFFSET_MAX it is round(127.5) = 128.
            paint.setAlpha(Math.round(255 * offset / OFFSET_MAX));
            // Draw 24 dashes rotated in 15 degree steps around the center
            for(int i = 0; i < 24; i++) {
                matrix.setRotate(15, canvas.getWidth() / 2, canvas.getHeight() / 2);
                // mapPoints overwrites points, so each pass rotates the previous dash a further 15
                // degrees, and 24 passes bring it back to its start.
                matrix.mapPoints(points);
                canvas.drawLines(points, paint);
            }
            if (offset > 0) {
                // The offset drops 10 px per frame. If 24dp is 72 px, it goes 72, 62, ..., 2 and
                // is then clamped to 0 for a final transparent frame.
                offset -= 10;
                if (offset < 0) {
                    offset = 0;
                }
                postInvalidate();
            } else {
                isExplosionEnabled = false;
                offset = OFFSET_MAX;
            }
        }
    }

    public void startExplosion() {
        isExplosionEnabled = true;
        invalidate();
    }
}

/*
 * Draws an orange shape that fills the view from the top edge down to a diagonal line rising from
 * the bottom-left corner to the right edge, recomputing the path on every draw from the canvas
 * size.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dating.justshe.R;

public class Guillotine extends View {

    private Paint paint;
    private Path path;

    public Guillotine(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        path = new Path();
        paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, R.color.app_base_orange));
    }

    protected void onDraw(Canvas canvas) {
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(0, 0);
        path.lineTo(0, canvas.getHeight());
        // The right edge ends one width above the bottom, which gives a 45-degree cut: at 100 by
        // 300 px the lower corners are (0,300) and (100,200).
        path.lineTo(canvas.getWidth(), canvas.getHeight() - canvas.getWidth());
        path.lineTo(canvas.getWidth(), 0);
        path.lineTo(0, 0);
        path.close();

        canvas.drawPath(path, paint);
    }
}

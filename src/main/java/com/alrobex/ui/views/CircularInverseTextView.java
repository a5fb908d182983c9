package com.alrobex.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Title laid over the congrats circle. The part of the text inside the circle is drawn white and
 * the rest in the text colour. The circle is centred on this view and its radius is half the
 * view's width times the scale given to updateScale, which follows the circle's own scale as it
 * shrinks.
 */
public class CircularInverseTextView extends AppCompatTextView {

    private final Path mCircle = new Path();
    private float mScale = 1f;

    public CircularInverseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateScale(float scale) {
        mScale = scale;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        mCircle.reset();
        mCircle.addCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f * mScale, Path.Direction.CW);
        int color = getPaint().getColor();
        canvas.save();
        canvas.clipPath(mCircle);
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        // The same layout drawn again over itself, white inside the clip.
        getPaint().setColor(Color.WHITE);
        layout.draw(canvas);
        getPaint().setColor(color);
        canvas.restore();
    }
}

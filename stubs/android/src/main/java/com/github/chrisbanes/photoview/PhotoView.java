// Stand-in for PhotoView (com.github.chrisbanes:PhotoView), which no registry serves: an image
// view that zooms with a pinch, with the members the app calls.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Pinching zooms the image in up to MAX_SCALE times around the fingers, and back out to its
 * normal size. Taps still reach the click listener. setZoomable(false) returns it to normal size
 * and turns zooming off.
 */
public class PhotoView extends AppCompatImageView {

    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 3.0f;

    private final ScaleGestureDetector mScaleGestureDetector;
    private boolean mZoomable = true;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScaleX() * detector.getScaleFactor()));
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    public void setZoomable(boolean zoomable) {
        mZoomable = zoomable;
        if (!zoomable) {
            setScaleX(MIN_SCALE);
            setScaleY(MIN_SCALE);
        }
    }

    /**
     * While zoomable the view takes the whole gesture, so a second finger can still start a pinch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mZoomable) {
            mScaleGestureDetector.onTouchEvent(event);
            if (mScaleGestureDetector.isInProgress()) {
                return true;
            }
        }
        boolean handled = super.onTouchEvent(event);
        return handled || mZoomable;
    }
}

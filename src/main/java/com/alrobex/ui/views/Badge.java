/*
 * Shows a rounded count badge that can display the number, a collapsed marker instead of the
 * number, or nothing. updateBadge and setState both go through the stored count and state. Counts
 * of zero or less hide the badge. Counts above 99 are shown as "99+".
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alrobex.dating.R;
import com.alrobex.utils.UiUtils;

public class Badge extends FrameLayout {

    private TextView mTextView;
    private View mCollapseView;
    private int mBadgeColor;
    private int mCount;
    private State mState = State.EXPANDED;

    public Badge(Context context) {
        this(context, null);
    }

    public Badge(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Badge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Badge, 0, 0);
        try {
            // Reads the attribute at styleable index 1 as the fill colour, falling back to the
            // app's badge colour; the array is recycled even if reading fails.
            mBadgeColor = a.getColor(1, ContextCompat.getColor(context, com.dating.justshe.R.color.badge));
        } finally {
            a.recycle();
        }
        inflate(context, com.dating.justshe.R.layout.view_badge, this);
        // With a 22 dp minimum size and an 11 dp corner radius, a one-digit badge is drawn as a
        // circle.
        setMinimumHeight(UiUtils.convertDpToPx(22f));
        setMinimumWidth(UiUtils.convertDpToPx(22f));
        mTextView = (TextView) findViewById(com.dating.justshe.R.id.count);
        mCollapseView = findViewById(com.dating.justshe.R.id.collapse);


        setColors();
    }

    protected void setColors() {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(mBadgeColor);
        shape.setCornerRadius(UiUtils.convertDpToPx(11f));
        mTextView.setBackground(shape);
        setCountColor(Color.WHITE);
    }

    /**
     * The count is stored before any check, so a later setState can redraw with it. A count of 150
     * shows "99+". COLLAPSED shows the collapse view instead of the text, and HIDDEN hides the
     * whole badge.
     */
    public void updateBadge(int count) {
        mCount = count;
        if (count > 0) {
            if (count > 99)
                mTextView.setText("99+");
            else
                mTextView.setText(String.valueOf(count));

            if (getState() == State.COLLAPSED) {
                mTextView.setVisibility(GONE);
                mCollapseView.setVisibility(VISIBLE);
                setVisibility(VISIBLE);
            } else if (getState() == State.EXPANDED) {
                mTextView.setVisibility(VISIBLE);
                mCollapseView.setVisibility(GONE);
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
        } else {
            setVisibility(GONE);
        }
    }

    public State getState() {
        return mState;
    }

    /**
     * Re-applies the stored count so the new state is shown at once.
     */
    public void setState(State state) {
        mState = state;
        updateBadge(mCount);
    }

    public void setCountColor(int color) {
        mTextView.setTextColor(color);
    }

    /**
     * Casts the background installed by setColors, so the text view's background must still be a
     * GradientDrawable when this is called.
     */
    public void setCountBackgroundColor(int color) {
        GradientDrawable shape = (GradientDrawable) mTextView.getBackground();
        shape.setColor(color);
    }

    public void setCountBackgroundStroke(int width, int color) {
        GradientDrawable shape = (GradientDrawable) mTextView.getBackground();
        shape.setStroke(width, color);
    }

    public enum State {
        HIDDEN, COLLAPSED, EXPANDED
    }
}

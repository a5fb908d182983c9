/*
 * Draws a divider drawable over a RecyclerView's children after they are drawn, under each visible
 * child whose view type is in mDividableTypes, skipping the last visible child. The orientation of
 * the LinearLayoutManager picks the geometry. Vertical lists get a horizontal strip along each
 * child's bottom, inset by the parent padding and the two margins. Horizontal lists get a vertical
 * strip at each child's left edge, spanning the padded parent height. The margins come from the
 * setters and affect only vertical lists.
 */
package com.alrobex.ui.views.recycler_view.decorations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * View types that get a divider; the constructor fills it with type 1 only, and a null set
     * turns drawing off.
     */
    private Set<Integer> mDividableTypes;

    /**
     * Pixel insets, 0 by default, applied only to the left and right ends of dividers in vertical
     * lists.
     */
    private int mMarginLeft;
    private int mMarginRight;

    /**
     * ContextCompat.getDrawable can return null, and a null drawable makes onDrawOver draw
     * nothing.
     */
    private Drawable mDivider;

    public DividerItemDecoration(Context context, int drawableResId) {
        this.mDivider = ContextCompat.getDrawable(context, drawableResId);
        // Double-brace initialisation: an anonymous HashSet subclass holding the single type 1.
        this.mDividableTypes = new HashSet<Integer>() {{
            add(1);
        }};
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null || mDividableTypes == null) {
            super.onDrawOver(c, parent, state);
            return;
        }
        // Throws IllegalStateException for any layout manager that is not a LinearLayoutManager or
        // a subclass of it.
        int orientation = getOrientation(parent);
        int size;
        int topEdge, bottomEdge, leftEdge, rightEdge;
        // Vertical example: parent width 1080, side paddings 16, mMarginLeft 32, mMarginRight 0,
        // gives leftEdge 48 and rightEdge 1064 for every divider.
        if (orientation == LinearLayoutManager.VERTICAL) {
            size = mDivider.getIntrinsicHeight();
            leftEdge = parent.getPaddingLeft() + mMarginLeft;
            rightEdge = parent.getWidth() - parent.getPaddingRight() - mMarginRight;
            // These are placeholders; the loop sets them for each child.
            topEdge = bottomEdge = 0;
        } else {
            size = mDivider.getIntrinsicWidth();
            topEdge = parent.getPaddingTop();
            bottomEdge = parent.getHeight() - parent.getPaddingBottom();
            leftEdge = rightEdge = 0;
        }
        int childCount = parent.getChildCount();
        // Stops one short of childCount, so the last visible child never gets a divider.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            int dividerType = parent.getChildViewHolder(child).getItemViewType();
            if (!mDividableTypes.contains(dividerType)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Puts the divider inside the child's bottom edge and follows translationY
                // animations: top 100, topMargin 0, height 200, divider height 2, no translation
                // gives rows 298 to 300.
                topEdge = child.getTop() - params.topMargin + child.getHeight() - mDivider.getIntrinsicHeight() + Math.round(child.getTranslationY());
                bottomEdge = topEdge + size;
            } else {
                // The strip starts at the child's left edge less its left margin, shifted by
                // translationX, and is as wide as the drawable's intrinsic width.
                leftEdge = child.getLeft() - params.leftMargin + Math.round(child.getTranslationX());
                rightEdge = leftEdge + size;
            }
            mDivider.setBounds(leftEdge, topEdge, rightEdge, bottomEdge);
            mDivider.draw(c);
        }
    }

    private int getOrientation(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            return layoutManager.getOrientation();
        } else {
            throw new IllegalStateException(
                    "DividerItemDecoration can only be used with a LinearLayoutManager.");
        }
    }

    /**
     * The value is read on the next draw pass and is used only in vertical orientation.
     */
    public void setMarginLeft(int marginLeft) {
        mMarginLeft = marginLeft;
    }

    public void setMarginRight(int marginRight) {
        mMarginRight = marginRight;
    }
}

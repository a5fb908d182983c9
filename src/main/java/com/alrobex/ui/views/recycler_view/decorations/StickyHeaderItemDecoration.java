/*
 * Draws a copy of the current section's header pinned at the top of a RecyclerView and pushes it
 * up as the next header arrives. The adapter must also implement StickyHeaderListener, because
 * getStickyHeaderListener casts it. On each draw pass it takes the top child's adapter position
 * and asks the listener for that item's header. It then inflates and binds a fresh header view,
 * measures it and lays it out at the origin, recording its height in mStickyHeaderHeight. Next it
 * looks for a child overlapping the header's bottom: if that child is itself a header, the copy is
 * drawn shifted up against it, otherwise it is drawn at the top once the list has scrolled.
 */
package com.alrobex.ui.views.recycler_view.decorations;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.alrobex.adapters.AdRecyclerBase;

public class StickyHeaderItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Pixel offset added to the pushed header's translation and subtracted from the contact point
     * in the overlap test.
     */
    private int mMoveOffset;
    /**
     * Written by fixLayoutSize and read by getChildInContact, so each draw pass must measure the
     * header before searching for contact.
     */
    private int mStickyHeaderHeight;
    private AdRecyclerBase mAdapter;

    public interface StickyHeaderListener {

        boolean isHeader(int itemPosition);

        int getHeaderPositionForItem(int itemPosition);

        @LayoutRes
        int getHeaderLayout(int headerPosition);

        void bindHeaderData(View header, int headerPosition);
    }

    public StickyHeaderItemDecoration(AdRecyclerBase adapter, int moveOffset) {
        mAdapter = adapter;
        mMoveOffset = moveOffset;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        View topChild = parent.getChildAt(0);
        if (topChild == null) {
            return;
        }
        // A list that holds only the progress placeholder has no section to pin.
        if (mAdapter.getItemCount() == 1 && mAdapter.getItem(0).getValue() instanceof AdRecyclerBase.Progress) {
            return;
        }
        int topChildPosition = parent.getChildAdapterPosition(topChild);
        // The top child can have no adapter position, for example while it is being removed, and
        // then no header can be looked up.
        if (topChildPosition == RecyclerView.NO_POSITION) {
            return;
        }

        int headerPos = getStickyHeaderListener().getHeaderPositionForItem(topChildPosition);
        // The header is inflated anew on every draw and is not attached to the parent, so it has
        // no size until fixLayoutSize measures it; without that step getBottom would return 0.
        View currentHeader = getHeaderViewForItem(headerPos, parent);
        fixLayoutSize(parent, currentHeader);
        // The header is laid out at top 0, so its bottom equals its measured height.
        int contactPoint = currentHeader.getBottom();
        View childInContact = getChildInContact(parent, contactPoint, headerPos);

        // A following header touching the pinned one takes priority over the plain draw, so the
        // old header slides out.
        if (childInContact != null && getStickyHeaderListener().isHeader(parent.getChildAdapterPosition(childInContact))) {
            moveHeader(c, currentHeader, childInContact);
            return;
        }
        // A scroll offset of 0 means the list is at its very top, where the real header shows, so
        // no copy is drawn.
        if(parent.computeVerticalScrollOffset() != 0) {
            drawHeader(c, currentHeader);
        }
    }

    private View getHeaderViewForItem(int headerPosition, RecyclerView parent) {
        int layoutResId = getStickyHeaderListener().getHeaderLayout(headerPosition);
        View header = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        getStickyHeaderListener().bindHeaderData(header, headerPosition);
        return header;
    }

    private void drawHeader(Canvas c, View header) {
        c.save();
        c.translate(0, 0);
        header.draw(c);
        c.restore();
    }

    private void moveHeader(Canvas c, View currentHeader, View nextHeader) {
        c.save();
        // Aligns the pinned header's bottom with the next header's top: next top 40, header height
        // 100, offset 0 gives a shift of -60, and the copy rises as the next header rises.
        c.translate(0, nextHeader.getTop() - currentHeader.getHeight() + mMoveOffset);
        currentHeader.draw(c);
        c.restore();
    }

    private View getChildInContact(RecyclerView parent, int contactPoint, int currentHeaderPos) {
        View childInContact = null;
        int offsetTop;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            offsetTop = 0;
            // Other headers are treated as if they were as tall as the pinned one: sticky height
            // 100 and a child header of 60 gives offsetTop 40, so contact is detected earlier.
            if (currentHeaderPos != parent.getChildAdapterPosition(child) && getStickyHeaderListener().isHeader(parent.getChildAdapterPosition(child))) {
                offsetTop = mStickyHeaderHeight - child.getHeight();
            }
            int childBottomPosition;
            // The height adjustment applies only to children whose top lies below the parent's top
            // edge.
            if (child.getTop() > 0) {
                childBottomPosition = child.getBottom() + offsetTop;
            } else {
                childBottomPosition = child.getBottom();
            }
            // Returns the first child, in child index order, whose bottom passes the contact point
            // and whose top is at or above contactPoint minus mMoveOffset; it returns null when
            // none qualifies.
            if (childBottomPosition > contactPoint) {
                if (child.getTop() <= contactPoint - mMoveOffset) {
                    // This child overlaps the contactPoint
                    childInContact = child;
                    break;
                }
            }
        }
        return childInContact;
    }

    /**
     * Measures the header at exactly the parent's width, with its height unconstrained, minus the
     * parent padding and honouring the header's own layout params; the layout call also stores the
     * height.
     */
    private void fixLayoutSize(ViewGroup parent, View view) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(),
                view.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(),
                view.getLayoutParams().height);
        view.measure(childWidthSpec, childHeightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), mStickyHeaderHeight = view.getMeasuredHeight());
    }

    /**
     * The cast throws ClassCastException if the adapter does not implement StickyHeaderListener.
     */
    private StickyHeaderListener getStickyHeaderListener() {
        return (StickyHeaderListener) mAdapter;
    }

}

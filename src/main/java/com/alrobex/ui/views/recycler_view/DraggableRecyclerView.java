package com.alrobex.ui.views.recycler_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * RecyclerView that shows an empty view while its adapter holds no items. The empty view is
 * added next to the list, so it overlays the list when the parent is a FrameLayout.
 */
public class DraggableRecyclerView extends RecyclerView {

    private View mEmptyView;

    private final AdapterDataObserver mEmptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public DraggableRecyclerView(Context context) {
        super(context);
    }

    public DraggableRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DraggableRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The view is usually inflated without a parent. It is added to this list's parent, or, when
     * the list sits in a SwipeRefreshLayout (which lays out a single child), to that layout's
     * parent. Layout params the view already carries, such as margins, are kept.
     */
    public void setEmptyView(View emptyView) {
        View anchor = this;
        ViewParent parent = getParent();
        if (parent instanceof SwipeRefreshLayout) {
            anchor = (View) parent;
            parent = parent.getParent();
        }
        // A view kept by the fragment across view re-creations still sits in the old hierarchy.
        if (emptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(anchor) + 1;
            if (emptyView.getLayoutParams() != null) {
                group.addView(emptyView, index, emptyView.getLayoutParams());
            } else {
                group.addView(emptyView, index, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        mEmptyView = emptyView;
        updateEmptyView();
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(mEmptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mEmptyObserver);
        }
        updateEmptyView();
    }

    /**
     * Without an adapter nothing is known yet, so the empty view stays hidden.
     */
    private void updateEmptyView() {
        if (mEmptyView != null) {
            Adapter adapter = getAdapter();
            boolean isEmpty = adapter != null && adapter.getItemCount() == 0;
            mEmptyView.setVisibility(isEmpty ? VISIBLE : GONE);
        }
    }
}

/*
 * RecyclerView adapter base over a mutable list of AdapterItem entries. Each entry's type becomes
 * the view type, and its value is passed to the holder's fillData. Subclasses create holders in
 * generateViewHolder and may attach click listeners stored by an integer key in mOnClickListeners.
 * The add, remove, clear and set methods edit the list and then send the matching RecyclerView
 * notification, so list changes should go through them.
 */
package com.alrobex.adapters;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dating.justshe.R;
import com.alrobex.adapters.base.recycler.Item;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.PeopleAroundProfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AdRecyclerBase extends RecyclerView.Adapter<AdRecyclerBase.ViewHolder> {

    /**
     * The subclasses shown read key 1 while inflating rows. A listener registered after a row is
     * inflated therefore never reaches that row's view.
     */
    protected SparseArray<View.OnClickListener> mOnClickListeners;
    /**
     * The constructor stores the caller's list as it is. Edits the caller makes to it directly
     * skip the notifications and leave RecyclerView out of step.
     */
    private List<AdapterItem> mItems;

    public AdRecyclerBase() {
        this(new ArrayList<>());
    }

    public AdRecyclerBase(List<AdapterItem> items) {
        mItems = items;
        mOnClickListeners = new SparseArray<>();
    }

    @Override
    public AdRecyclerBase.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return generateViewHolder(parent, viewType);
    }

    protected abstract ViewHolder generateViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Object item = mItems.get(position).getValue();
        // The raw holder receives the value unchecked, so the holder built for a view type must
        // expect the value class stored under that type.
        holder.fillData(item, position);
    }

    @Override
    public int getItemViewType(int position) {
        AdapterItem item = mItems.get(position);
        // The stored type is returned as is, and generateViewHolder compares against it; the
        // events adapter, for example, uses 1 for rows, 7 for headers and 2 for progress.
        return item.getType();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public AdapterItem getItem(int position) {
        return mItems.get(position);
    }

    public void addItems(Collection<AdapterItem> items) {
        // The size is read before addAll so the notification starts at the first appended index.
        // With 10 items and 3 added, positions 10 to 12 are reported.
        int positionStart = mItems.size();
        int itemCount = items.size();
        mItems.addAll(items);

        notifyItemRangeInserted(positionStart, itemCount);
    }

    public void addItems(int start, Collection<AdapterItem> items) {
        int itemCount = items.size();
        mItems.addAll(start, items);

        notifyItemRangeInserted(start, itemCount);
    }

    public void removeItems(int startIndex, int endIndex) {
        // endIndex is exclusive: removeItems(2, 5) drops positions 2, 3 and 4 and reports 3
        // removed.
        mItems.subList(startIndex, endIndex).clear();
        notifyItemRangeRemoved(startIndex, endIndex - startIndex);
    }

    public void clearItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so edits made through it are not notified.
     */
    public List<AdapterItem> getItems() {
        return mItems;
    }

    public void setItems(Collection<AdapterItem> items) {
        // The contents are replaced in place, so the list object given to the constructor stays
        // the one in use.
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public int getItemPositionByValue(PeopleAroundProfile value) {
        for (int i = 0; i < mItems.size(); i++) {
            // Values that are not a PeopleAroundProfile, such as the footer, are skipped.
            // Returns -1 when there is no match.
            Object itemValue = mItems.get(i).getValue();
            if (itemValue instanceof PeopleAroundProfile && itemValue.equals(value)) {
                return i;
            }
        }
        return -1;
    }

    public boolean hasRecyclerFooterProgress() {
        int size = mItems.size();
        if (size == 0) return false;

        // Only the last entry is checked; a Progress value anywhere else does not count as the
        // footer.
        AdapterItem item = mItems.get(size - 1);
        return item.getValue() instanceof Progress;
    }

    public void setOnItemClickListener(int viewId, OnItemClickListener listener) {
        // The wrapper passes the view's tag to the listener unchecked as T. Row holders set that
        // tag to their bound value in fillData.
        mOnClickListeners.put(viewId, view -> {
            Object tag = view.getTag();
            //noinspection unchecked
            listener.onItemClick(tag, view);
        });
    }

    public static class Progress implements Item {

        @Override
        public int getItemViewType(int pos) {
            return R.layout.item_footer_progress_linear_gray;
        }
    }

    /**
     * The footer carries no data, so binding leaves the inflated view as it is.
     */
    public class ProgressViewHolder extends ViewHolder<Progress> {

        public ProgressViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void fillData(Progress progress, int position) {
            // do nothing
        }
    }

    /**
     * As an inner class, each holder can call adapter methods such as getItem and getItemCount,
     * which the event rows use to inspect their neighbours.
     */
    public abstract class ViewHolder<T> extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void fillData(T data, int position);
    }

    public interface OnItemClickListener<T> {

        void onItemClick(T item, View view);

    }

}

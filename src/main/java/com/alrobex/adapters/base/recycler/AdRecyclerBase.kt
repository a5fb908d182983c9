/*
 * Backs a RecyclerView with a mutable item list whose view types are layout resources supplied by
 * the items, plus an optional loader row after the last item. Setting isLoading shifts itemCount,
 * getItemViewType and onBindViewHolder together, and the mutators change the list and then send
 * the matching notification.
 */
package com.alrobex.adapters.base.recycler

import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import com.dating.justshe.R

abstract class AdRecyclerBase<I : Item> : RecyclerView.Adapter<VhBase>() {
    var items: MutableList<I> = mutableListOf()

    var isLoading: Boolean = false
        set(value) {
            // The notify is posted, so it runs after field is assigned and itemCount already
            // includes or excludes the loader; with 5 items, enabling loading notifies an insert
            // at position 5.
            if (value) {
                // Adding loading item
                Handler().post { notifyItemInserted(items.size) }
            } else {
                // Removing loading item
                Handler().post { notifyItemRemoved(items.size) }
            }
            field = value
        }

    open fun getLoaderView(): Int {
        // Takes the loader type from the last item; an empty list gets Item's default loader.
        return items.lastOrNull()?.getLoaderViewType() ?: R.layout.item_footer_progress_linear_gray
    }

    open fun getItemView(position: Int): Int {
        return items[position].getItemViewType()
    }

    override fun getItemViewType(position: Int): Int {
        // The loader is always the last position: with 3 items and loading on, itemCount is 4 and
        // position 3 gets the loader layout.
        return if (isLoading && position == itemCount - 1) getLoaderView() else getItemView(position)
    }

    override fun getItemCount(): Int {
        val size: Int
        return if (isLoading) {
            size = items.size + 1
            size
        } else {
            size = items.size
            size
        }
    }

    override fun onBindViewHolder(holder: VhBase, position: Int) {
        if (isLoading) {
            // The loader row has no backing item, so binding it would index past the end of items.
            if (position != itemCount - 1)
                holder.bind(items[position])
        } else {
            holder.bind(items[position])
        }
    }

    fun addItem(item: I) {
        items.add(item)
        notifyItemInserted(items.size - 1)
    }

    fun addItem(position: Int, item: I) {
        items.add(position, item)
        notifyItemInserted(position)
    }

    open fun addItems(items: List<I>) {
        // The start index is read before addAll, so adding 3 items to a list of 4 notifies
        // positions 4 to 6.
        val startIndex = this.items.size
        this.items.addAll(items)
        notifyItemRangeInserted(startIndex, items.size)
    }

    fun addItems(startPos: Int, items: List<I>) {
        this.items.addAll(startPos, items)
        notifyItemRangeInserted(startPos, items.size)
    }

    fun removeItem(pos: Int) {
        items.removeAt(pos)
        notifyItemRemoved(pos)
    }

    fun removeAll() {
        items.clear()
        notifyDataSetChanged()
    }

    fun swap(items: List<I>) {
        this.items.clear()
        this.items.addAll(items)
        this.notifyDataSetChanged()
    }

    /**
     * @return A flag indicating whether the last item of the Adapter is a [Progress] item
     */
    fun hasRecyclerFooterProgress(): Boolean {
        // Looks only at the stored list and not at isLoading, so the loader row shown by isLoading
        // is not counted.
        if (items.size == 0) {
            return false
        } else {
            return items[items.size - 1] is Progress
        }
    }

    /**
     * Gets position of specified item in internal data collection
     *
     * @param item Item
     * @return Index of item, or -1 if it is absent
     */
    fun getItemPositionByValue(item: I): Int {
        var index = 0
        // Compares with equals and returns the first matching index.
        items.forEach { currentItem ->
            if (currentItem == item) {
                return index
            }

            index++
        }

        return -1
    }
}

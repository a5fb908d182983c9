/*
 * Provides small view helpers: inflating a layout against a parent, wrapping clicks in
 * SafeClickListener, and showing a placeholder view beside a RecyclerView while its adapter has no
 * items. The empty-state helper needs the adapter set first. It checks once right away, then
 * repeats the check from an adapter observer on every data change.
 */
package com.alrobex.utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alrobex.listeners.SafeClickListener

/**
 * attachToRoot is false, so the view gets layout params from this parent but is not added to it;
 * the caller adds it.
 */
infix fun ViewGroup.inflate(id: Int): View =
    LayoutInflater.from(context).inflate(id, this, false)

/**
 * intervalMs, 1000 by default, goes to SafeClickListener together with the callback, and this
 * replaces any earlier click listener.
 */
fun View.setSafeOnClickListener(intervalMs: Long = 1000, onSafeClick: (View) -> Unit) {
    val safeClickListener = SafeClickListener(intervalMs) {
        onSafeClick(it)
    }
    setOnClickListener(safeClickListener)
}

/**
 * The observer is registered on the adapter present now. A later setAdapter leaves the new adapter
 * unwatched, and calling this twice registers two observers.
 */
fun RecyclerView.setEmptyResultLayout(view: View) {
    if (adapter == null) {
        throw IllegalStateException("First set RecyclerView.Adapter!")
    }

    // The placeholder goes into the RecyclerView's own parent, after that parent's other children;
    // if that parent is not a ViewGroup, nothing happens.
    fun checkIsEmpty() {
        (parent as? ViewGroup)?.let { parent ->
            when {
                adapter!!.itemCount == 0 -> {
                    // Checking the view's parent stops a second addView, which would throw because
                    // the view already has a parent.
                    if (view.parent == null) {
                        parent.addView(view)
                    }
                }
                else -> parent.removeView(view)
            }
        }
    }

    // Handles the state at setup time, because the observer only reports later changes.
    checkIsEmpty()
    adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
        // Every notification type rechecks, because any of them can follow a change in itemCount.
        override fun onChanged() {
            checkIsEmpty()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            checkIsEmpty()
        }

        override fun onItemRangeChanged(
            positionStart: Int,
            itemCount: Int,
            payload: Any?
        ) {
            checkIsEmpty()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            checkIsEmpty()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            checkIsEmpty()
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            checkIsEmpty()
        }
    })
}

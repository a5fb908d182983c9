/*
 * A zero-size, never-drawn placeholder that inflates a layout resource off the main thread and
 * then takes its own slot in the parent. inflate needs the stub to sit in a ViewGroup and needs a
 * non-zero layoutRes. When inflation finishes, the new view goes in at the stub's index, gets
 * inflatedId if one was set, and only then reaches the caller's callback.
 */
package com.alrobex.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.alrobex.dating.R
import java.lang.ref.WeakReference

class AsyncViewStub @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
  private lateinit var inflatedViewRef: WeakReference<View>

  private val inflater: AsyncLayoutInflater by lazy { AsyncLayoutInflater(context) }
  var inflatedId: Int = -1

  @LayoutRes
  var layoutRes: Int = 0

  init {
    with(context.obtainStyledAttributes(attrs, R.styleable.AsyncViewStub)) {
      // A missing attribute yields -1, and with -1 the inflated view keeps its own id.
      inflatedId = getResourceId(1, -1)
      layoutRes = getResourceId(0, 0)
      recycle()
    }

    visibility = GONE
    setWillNotDraw(true)
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    setMeasuredDimension(0, 0)
  }

  fun inflate(callback: AsyncLayoutInflater.OnInflateFinishedListener?) {
    (parent as? ViewGroup)?.let { parent ->
      require(layoutRes != 0) { "ViewStub must have a valid layoutResource" }

      inflater.inflate(
        layoutRes,
        parent,
        object : AsyncLayoutInflater.OnInflateFinishedListener {
          override fun onInflateFinished(view: View, resid: Int, group: ViewGroup?) {
            // The swap happens before the callback, so the callback sees the view already placed
            // where the stub was.
            replaceSelfWithView(view, parent)

            if (inflatedId != -1) {
              view.id = inflatedId
            }

            inflatedViewRef = WeakReference(view)
            callback?.onInflateFinished(view, resid, group)
          }
        }
      )
    } ?: throw IllegalStateException("ViewStub must have a non-null ViewGroup viewParent")
  }

  private fun replaceSelfWithView(view: View, parent: ViewGroup) {
    val index = parent.indexOfChild(this)
    parent.removeViewInLayout(this)

    // If the stub has no params, the parent generates default ones for the view.
    layoutParams?.let { parent.addView(view, index, it) } ?: parent.addView(view, index)
  }
}

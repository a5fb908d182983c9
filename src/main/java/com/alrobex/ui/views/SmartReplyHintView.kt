/*
 * Inflates the smart-reply hint layout into itself and fills its title and content text once, when
 * it is built. The content string is formatted with a random percentage, and its middle part is
 * shown in black. The close button reports clicks to whichever CloseListener was last assigned.
 */
package com.alrobex.ui.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dating.justshe.R
import com.alrobex.utils.color
import com.alrobex.utils.normal
import com.alrobex.utils.plus
import com.alrobex.utils.spannable
import kotlin.random.Random

class SmartReplyHintView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle) {

    private val root = LayoutInflater.from(context).inflate(R.layout.view_smart_reply_hint, this, true)

    init {
        root.run {
            findViewById<TextView>(com.alrobex.dating.R.id.hintTitle)
                .text = context.getString(R.string.smart_reply_hint_title)
            // The formatted text must split on "##" into at least three pieces, because indices 0
            // to 2 are read.
            context.getString(R.string.smart_reply_hint_content, getRandomPercent())
                .split("##")
                .let { phrases ->
                    findViewById<TextView>(com.alrobex.dating.R.id.hintContent).text = spannable {
                        normal(phrases[0]) + color(Color.BLACK, phrases[1]) + normal(phrases[2])
                    }
                }
        }
    }

    var closeListener: CloseListener? = null
        set(value) {
            root.findViewById<ImageView>(com.alrobex.dating.R.id.close).setOnClickListener {
                value?.onCloseClicked()
            }
            field = value
        }

    /**
     * The upper bounds are exclusive, so this yields 37 to 40, a comma, then 7 or 8, for example
     * "38,7".
     */
    private fun getRandomPercent(): String =
        "${Random.nextInt(37, 41)},${Random.nextInt(7, 9)}"

    interface CloseListener {
        fun onCloseClicked()
    }
}

/*
 * Keeps a card CVC field to digits only, capped at CardBrand.CVC_COUNT, and reports each change
 * and a completed code through the constructor callbacks.
 */
package com.alrobex.ui.textwatcher

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.google.android.material.textfield.TextInputLayout

class CardCvcTextWatcher(private val errorBlock: View,
                         private val inputLayout: TextInputLayout,
                         private val cvcCvvChanged: (cvc: String) -> Unit,
                         private val cardBrandEnded: () -> Unit) : TextWatcher {

    private var current = ""

    override fun afterTextChanged(s: Editable) {
        // Writing current back below fires this method again. The comparison makes that second
        // pass return at once.
        if (s.toString() != current) {
            errorBlock.visibility = View.GONE
            inputLayout.error = null
            inputLayout.isErrorEnabled = false

            val inputString = s.toString().replace("""[^\d]""".toRegex(), "")

            cvcCvvChanged(inputString)

            // Longer input leaves current unchanged, so the replace below restores the last
            // accepted value. For example, with CVC_COUNT 3, typing "1234" shows "123".
            if (inputString.length <= CardNumberTextWatcher.CardBrand.CVC_COUNT) {
                current = inputString + ""
                // Clearing the filters stops any InputFilter from rejecting or trimming the
                // replacement.
                s.filters = arrayOf()
            }

            s.replace(0, s.length, current, 0, current.length)

            if (inputString.length == CardNumberTextWatcher.CardBrand.CVC_COUNT) cardBrandEnded.invoke()
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
}

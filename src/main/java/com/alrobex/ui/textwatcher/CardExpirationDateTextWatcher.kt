/*
 * Formats a card expiry field as MM/YY from at most four digits and reports the month and year as
 * integers on every change. Each pass hides the error state, rebuilds the text from digits only
 * and then parses month and year back out of current. The replace that writes current fires this
 * method again, and the first check ends that second pass.
 */
package com.alrobex.ui.textwatcher

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.google.android.material.textfield.TextInputLayout

class CardExpirationDateTextWatcher(private val errorBlock: View,
                                    private val inputLayout: TextInputLayout,
                                    private val monthChanged: (month: Int) -> Unit,
                                    private val yearChanged: (year: Int) -> Unit,
                                    private val cardBrandEnded: () -> Unit) : TextWatcher {

    private var current = ""

    override fun afterTextChanged(s: Editable) {
        if (s.toString() != current) {
            errorBlock.visibility = View.GONE
            inputLayout.error = null
            inputLayout.isErrorEnabled = false

            //Убираем все символы кроме цифр
            var inputString = s.toString().replace("""[^\d]""".toRegex(), "")

            // A first digit from 2 to 9 can only be a one-digit month, so "5" becomes "05". A 0 or
            // 1 waits for a second digit.
            if (inputString.length == 1 &&
                    inputString != "0" &&
                    inputString != "1") {
                inputString = "0$inputString"
            }

            // More than four digits leaves current as it is, so the replace below puts the
            // previous text back.
            if (inputString.length <= 4) {
                val builder = StringBuilder()
                // The slash is inserted only before a third digit, so "05" stays "05" and "0525"
                // becomes "05/25". Deleting just the slash is undone, because the digits are
                // regrouped.
                inputString.forEachIndexed { index, item ->
                    if (index == 2 && index > 0) {
                        builder.append("/")
                    }
                    builder.append(item)
                }

                current = "$builder"
                // Removes input filters so that none of them can reject or cut the rewritten text.
                s.filters = arrayOf()
            }

            s.replace(0, s.length, current, 0, current.length)

            // For "05/25", monthChanged gets 5 and yearChanged gets 25. An empty part triggers no
            // callback.
            current.split("/")
                    .forEachIndexed { index, date ->
                        if (index == 0 && date.isNotEmpty()) {
                            monthChanged(date.toInt())
                        } else
                            if (index == 1 && date.isNotEmpty()) {
                                yearChanged(date.toInt())
                            }
                    }

            if (inputString.length == 4) cardBrandEnded.invoke()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}

/*
 * Formats a card number field into groups of four digits, at most 16 in total. On every edit it
 * clears the error state and reports the digits, then signals when all 16 are entered. The nested
 * CardBrand annotation limits strings to the listed brand names. Its companion holds CVC_COUNT, a
 * mutable count that CardCvcTextWatcher reads as its length limit.
 */
package com.alrobex.ui.textwatcher

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.annotation.StringDef
import com.google.android.material.textfield.TextInputLayout

class CardNumberTextWatcher(private val errorBlock: View,
                            private val inputLayout: TextInputLayout,
                            private val cardNumberChanged: (cardNumber: String) -> Unit,
                            private val cardBrandChanged: (drawableRes: Int) -> Unit,
                            private val cardBrandEnded: () -> Unit) : TextWatcher {

    private var currentNumber = ""
    @CardBrand
    private var cardBrand = CardBrand.UNKNOWN

    init {
        // Each new watcher resets the shared CVC length to DEFAULT_CVC_COUNT, whatever value an
        // earlier instance left in it.
        CardBrand.CVC_COUNT = CardBrand.DEFAULT_CVC_COUNT
    }

    @Retention(AnnotationRetention.SOURCE)
    @StringDef(CardBrand.VISA, CardBrand.MASTERCARD, CardBrand.AMERICAN_EXPRESS,
            CardBrand.JCB, CardBrand.DINERS_CLUB, CardBrand.DISCOVER, CardBrand.UNIONPAY, CardBrand.UNKNOWN)
    annotation class CardBrand {
        companion object {
            const val VISA = "Visa"
            const val MASTERCARD = "MasterCard"
            const val AMERICAN_EXPRESS = "American Express"
            const val JCB = "JCB"
            const val DINERS_CLUB = "Diners Club"
            const val DISCOVER = "Discover"
            const val UNIONPAY = "UnionPay"
            const val UNKNOWN = "Unknown"

            var DEFAULT_CVC_COUNT = 3
            /**
             * As a companion var, this value is shared by every watcher instance rather than kept
             * per field.
             */
            var CVC_COUNT = DEFAULT_CVC_COUNT
        }
    }

    /**
     * Returns true when str starts with any of the prefixes. A null str or an empty prefix list
     * gives false.
     */
    private fun hasAnyPrefix(str: String?, vararg prefixes: String): Boolean {
        for (prefix in prefixes) {
            if (str?.startsWith(prefix) == true) {
                return true
            }
        }
        return false
    }

    override fun afterTextChanged(s: Editable) {
        // The replace below calls this method again with currentNumber, and this check ends that
        // pass.
        if (s.toString() != currentNumber) {
            errorBlock.visibility = View.GONE
            inputLayout.error = null
            inputLayout.isErrorEnabled = false

            //Убираем все символы кроме цифр
            val inputString = s.toString().replace("""[^\d]""".toRegex(), "")

            // Past 16 digits, neither cardNumberChanged nor currentNumber changes, so the old text
            // is written back.
            if (inputString.length <= 16) {

                cardNumberChanged.invoke(inputString)

                val builder = StringBuilder()
                // A space goes before every fourth index, so "4111111111111111" becomes "4111 1111
                // 1111 1111".
                inputString.forEachIndexed { index, item ->
                    if (index % 4 == 0 && index > 0) builder.append(" ")
                    builder.append(item)
                }

                currentNumber = "$builder"
                // Clears input filters so that a length cap on the field cannot cut off the spaced
                // text.
                s.filters = arrayOf()
            }

            s.replace(0, s.length, currentNumber, 0, currentNumber.length)

            if (inputString.length == 16) cardBrandEnded.invoke()
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
}

/*
 * Shows the field's fixed prefix followed by the hint as real text in the hint colour, and enables
 * the submit button only while more than the bare prefix is present. Each edit either holds the
 * caret after the prefix, cuts the leftover hint once digits are typed, or restores the starting
 * text.
 */
package com.alrobex.ui.textwatcher

import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import com.alrobex.utils.color
import com.alrobex.utils.normal
import com.alrobex.utils.plus
import com.alrobex.utils.spannable

class VerifyPhoneTextWatcher(
  private val editText: EditText,
  private val prefix: String,
  private val submitButton: Button
) : TextWatcher {

  /**
   * This runs at construction, so the prefix and hint are shown before any edit arrives.
   */
  init {
    editText.setText(getInitialText())
    editText.setSelection(prefix.length)
  }

  override fun afterTextChanged(s: Editable?) {
    when {
      s.toString().startsWith(prefix) && s.toString().length != prefix.length -> {
        // The hint still follows the prefix directly, so nothing has been typed yet and the caret
        // stays right after the prefix.
        if (s.toString().startsWith(prefix) && s.toString().substring(prefix.length).startsWith(
            editText.hint
          )
        ) {
          Selection.setSelection(editText.text, prefix.length)
        } else if (s.toString().startsWith(prefix) && s.toString().contains(editText.hint)) {
          // Drop the hint that is still appended after the typed digits
          val clearTextPosition = s.toString().indexOf(
            editText.hint.toString()
          )
          // With prefix "+7" and hint "XXX", typing "9" gives "+79XXX". The hint is found at index
          // 3 and cut, which leaves "+79".
          editText.setText(s.toString().substring(0, clearTextPosition))
          Selection.setSelection(editText.text, editText.text.length)
        }
        submitButton.isEnabled = true
      }
      else -> {
        // This branch runs when the prefix itself was edited or only the prefix remains, for
        // example after deleting back to "+7".
        editText.setText(getInitialText())
        Selection.setSelection(editText.text, prefix.length)
        submitButton.isEnabled = false
      }
    }
  }

  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

  override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

  private fun getInitialText() = with(editText) {
    spannable {
      normal(prefix).plus(
        color(
          hintTextColors.defaultColor,
          hint
        )
      )
    }
  }
}

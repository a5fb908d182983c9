/*
 * Sets up a text field in two steps. preInitTextField finds an included layout by id and the
 * TextInputLayout inside it, then sets the hint. postInitTextField fills that layout's edit text
 * with a saved value, input type and a Next action key.
 */
package com.alrobex.utils;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.dating.justshe.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class TextInputLayoutHelper {

    public static TextInputLayout preInitTextField(View rootLayout, int id, String hint) {
        // Throws NullPointerException if either id is missing from the hierarchy.
        TextInputLayout textInputLayout = rootLayout.findViewById(id).findViewById(R.id.text_input_layout);
        textInputLayout.setHint(hint);
        return textInputLayout;
    }

    public static TextInputEditText postInitTextField(TextInputLayout rootLayout, int inputType, String savedValue) {
        // Returns null and skips setup when the layout has no edit text. The cast assumes the
        // child is a TextInputEditText.
        TextInputEditText editText = (TextInputEditText) rootLayout.getEditText();
        if (editText != null) {
            editText.setText(savedValue);
            editText.setInputType(inputType);
            editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }
        return editText;
    }

}

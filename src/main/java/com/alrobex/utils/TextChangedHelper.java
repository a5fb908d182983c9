/*
 * A small static helper that ties a material text field to its layout, so a validation error
 * disappears on the user's next edit; only the after-change callback does work.
 */
package com.alrobex.utils;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class TextChangedHelper {

    /**
     * Any edit of the field clears the error shown on its layout.
     */
    public static void addTextChangedListener(TextInputEditText editText, final TextInputLayout textInputLayout) {
        // Each call adds another watcher, so calling it twice on one field adds two.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                textInputLayout.setError(null);
                // Clearing the text alone leaves the error line's space reserved; turning errors
                // off also removes that line.
                textInputLayout.setErrorEnabled(false);
            }
        });
    }
}

/*
 * Collects a phone number in a "+ "-prefixed text field and drives a footer button from it. The
 * button and scroll view are looked up into fields first, because the text watcher, the IME action
 * and the layout listener all reach them through those fields. Pressing Done on the keyboard
 * routes through the same click handler as the button. That handler hides the keyboard, records a
 * PHONE result event and shows the verification-unavailable dialog.
 */
package com.alrobex.fragments.main.profile.verification;

import android.os.Bundle;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;

import com.dating.justshe.R;
import com.google.android.material.textfield.TextInputEditText;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.FrBase;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.textwatcher.VerifyPhoneTextWatcher;
import com.alrobex.ui.views.LockableScrollView;
import com.alrobex.utils.AnalyticsUtils;

public class FrVerificationPhoneNumber extends FrBase {

    /**
     * Set in initFooterButton; initEditText needs it already assigned, because it is passed to the
     * text watcher's constructor.
     */
    private Button mFooterButton;
    /**
     * Scrolled to its bottom on every global layout pass of the fragment's view.
     */
    private LockableScrollView lockableScrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.sendProfileVerificationView(Constants.VerificationPropertyValue.PHONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = initView(inflater, container, R.layout.fr_verification_phone_number);
        // Must run before initEditText; otherwise a null button would reach VerifyPhoneTextWatcher
        // and the Done action.
        initFooterButton(view);
        initLockableScrollView(view);
        initEditText(view);
        return view;
    }

    private void initLockableScrollView(View view) {
        lockableScrollView = view.findViewById(R.id.lockableScrollView);
    }

    private void initFooterButton(View view) {
        mFooterButton = view.findViewById(R.id.footer_button);
        mFooterButton.setOnClickListener(v -> {
            // The keyboard is hidden first so the dialog is not shown beneath the soft input.
            hideKeyboard();
            AnalyticsUtils.sendProfileVerificationResult(Constants.VerificationPropertyValue.PHONE);
            DialogShower.showVerificationUnavailableDialog(this);
        });
    }

    private void initEditText(View view) {
        final TextInputEditText editor = view.findViewById(R.id.editor);
        // The same "+ " prefix string is reused by the cursor logic below, so the two must stay
        // identical.
        editor.addTextChangedListener(new VerifyPhoneTextWatcher(editor, "+ ", mFooterButton));
        // Only IME_ACTION_DONE is consumed, by returning true; any other action returns false and
        // keeps its default behaviour.
        editor.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mFooterButton.callOnClick();
                handled = true;
            }
            return handled;
        });
        editor.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                // The default dispatch runs first, so the cursor adjustment only adds to normal
                // accessibility events.
                super.sendAccessibilityEvent(host, eventType);
                // keep the cursor after the "+ " prefix while only the hint is shown
                if (eventType == AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED && editor.getText().toString().contains(editor.getHint())) {
                    // "+ ".length() is 2, so the cursor goes to index 2, just after the plus sign
                    // and space.
                    Selection.setSelection(editor.getText(), ("+ ".length()));
                }
            }
        });
        // The listener is never removed, so every relayout, such as the keyboard opening, scrolls
        // the content to the bottom.
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> lockableScrollView.fullScroll(View.FOCUS_DOWN));
    }
}

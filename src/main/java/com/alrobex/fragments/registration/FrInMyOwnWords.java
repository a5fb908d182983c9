/*
 * Registration step where the user writes a free-text self-description. The save button switches
 * from the gray style to the base style once the editor holds non-blank text. Saving when online
 * trims the text, sends it through the presenter, logs analytics and advances the registration,
 * and when offline it shows the check-internet dialog. Skip logs analytics and advances without
 * sending anything. The examples button opens FrInMyOwnWordsModal, which can call back into
 * useExample to fill the editor.
 */
package com.alrobex.fragments.registration;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dating.justshe.R;
import com.alrobex.activities.AcBase;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.FrBase;
import com.alrobex.presenters.for_fragments.registration.PresenterFrInMyOwnWords;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.NetworkUtils;

public class FrInMyOwnWords extends FrBase {

    private PresenterFrInMyOwnWords mPresenter;

    private EditText mEditor;
    private Button mFooterButtonSave;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrInMyOwnWords(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container, R.layout.fr_in_my_own_words);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The save button is looked up after the editor's watcher is attached; the watcher only
        // reads it once text changes, by which point both are set.
        initSkip(view);
        initEditor(view);
        initFooterButtonExamples(view);
        initFooterButtonSave(view);

        // show keyboard
        showKeyboardPost(mEditor);
    }

    private void initSkip(View rootView) {
        TextView skip = rootView.findViewById(R.id.skip);
        skip.setOnClickListener(view -> {
            hideKeyboard();
            AnalyticsUtils.sendStepInOwnMyWords(Constants.InMyOwnWordsPropertyValue.SKIP);
            nextRegistrationStepByStep();
        });
    }

    private void initEditor(View rootView) {
        mEditor = rootView.findViewById(R.id.editor);
        mEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the background changes here. A blank editor still lets the button receive
                // clicks, and the hasEditorValue check in its listener ignores them.
                mFooterButtonSave.setBackgroundResource(hasEditorValue() ?
                        R.drawable.selector_footer_button_base : R.drawable.selector_footer_button_gray_dark);

            }
        });
    }

    private void initFooterButtonExamples(View rootView) {
        Button footerButton = rootView.findViewById(R.id.footer_button_examples);
        footerButton.setOnClickListener(view -> {
            AcBase acBase = (AcBase) getActivity();
            // The modal opens only while this fragment is the activity's current fragment and the
            // activity is not stopped. This avoids showing a dialog from a fragment that is no
            // longer on screen or after state may have been saved.
            if (acBase != null && acBase.getCurrentFragment().getClass() == getClass() && !acBase.isActivityStopped()) {
                hideKeyboard();
                FrInMyOwnWordsModal frInMyOwnWordsModal = new FrInMyOwnWordsModal();
                frInMyOwnWordsModal.setCurrentFragment(this);
                frInMyOwnWordsModal.show(acBase.getSupportFragmentManager(), null);
            }
        });
    }

    private void initFooterButtonSave(View rootView) {
        mFooterButtonSave = rootView.findViewById(R.id.footer_button_save);
        mFooterButtonSave.setOnClickListener(view -> {
            if (hasEditorValue()) {
                if (NetworkUtils.isNetworkAvailable()) {
                    hideKeyboard();
                    String inMyOwnWords = mEditor.getText().toString().trim();
                    mPresenter.sendInMyOwnWords(inMyOwnWords);
                    AnalyticsUtils.sendStepInOwnMyWords(Constants.InMyOwnWordsPropertyValue.SAVE);
                    nextRegistrationStepByStep();
                } else {
                    DialogShower.showCheckInternetDialog(getFragmentManager(), mFooterButtonSave);
                }
            }
        });
    }

    /**
     * Whitespace-only input such as "   " trims to empty and counts as no value.
     */
    private boolean hasEditorValue() {
        return !mEditor.getText().toString().trim().isEmpty();
    }

    /**
     * Package-private so the examples modal, which holds a reference to this fragment, can insert
     * the chosen text. The cursor is moved to the end of the new text before the keyboard is
     * toggled.
     */
    void useExample(String example) {
        mEditor.setText(example);
        mEditor.setSelection(mEditor.getText().length());
        toggleKeyboard();
    }
}

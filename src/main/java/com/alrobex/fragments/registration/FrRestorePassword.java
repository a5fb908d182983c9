/*
 * Collects an email, validates it, and asks the presenter to send a password reminder for it. The
 * "email" argument prefills the field. The footer button or the keyboard's Done action then
 * validates, checks the network, shows progress and calls remindPassword. successResetPassword and
 * errorResetPassword both hide that progress again. Leaving, whether by back or after success,
 * hands the trimmed field text back to the caller under the same "email" key, with a cancelled or
 * OK result.
 */
package com.alrobex.fragments.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.inputmethod.EditorInfo;

import com.dating.justshe.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.alrobex.fragments.FrBase;
import com.alrobex.presenters.for_fragments.registration.PresenterFrRestorePassword;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.FooterButtonProgressNew;
import com.alrobex.utils.NetworkUtils;
import com.alrobex.utils.TextChangedHelper;
import com.alrobex.utils.ValidationUtils;

public class FrRestorePassword extends FrBase {
    private PresenterFrRestorePassword mPresenter;
    private String mEmail;
    // layouts
    private TextInputLayout mInputLayoutEmail;
    // fields
    private TextInputEditText mEditorEmail;
    // buttons
    private FooterButtonProgressNew mFooterButtonProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrRestorePassword(this);
        // The argument must be present and non-null, because initEditorEmail calls length() on it
        // to place the cursor.
        mEmail = getArguments().getString("email");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container, R.layout.fr_restore_password);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The email editor is set up before the footer button. Its Done listener only reads
        // mFooterButtonProgress when pressed, and by then initFooterButtonHelper has assigned it.
        initEditorEmail(view);
        initFooterButtonHelper(view);
    }

    @Override
    public void onBackPressed() {
        // Back still sends the current field text along with RESULT_CANCELED, so the caller can
        // keep what was typed.
        setResult(Activity.RESULT_CANCELED, getIntentForResult());
    }

    // INIT
    private void initEditorEmail(final View view) {
        // init layout
        View layout_editor_email = view.findViewById(R.id.layout_editor_email);
        mInputLayoutEmail = layout_editor_email.findViewById(R.id.text_input_layout);
        mInputLayoutEmail.setHint(getString(R.string.hint_email));
        // init field
        mEditorEmail = (TextInputEditText) mInputLayoutEmail.getEditText();
        // getEditText can return null, in which case the whole field setup is skipped and
        // mEditorEmail stays null.
        if (mEditorEmail != null) {
            mEditorEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mEditorEmail.setOnEditorActionListener((v, actionId, event) -> {
                // Done goes through the button's own click path, so validation and the network
                // check apply to it too. Returning false leaves other actions to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mFooterButtonProgress.performClick();
                    return true;
                }
                return false;
            });
            mEditorEmail.setText(mEmail);
            // Puts the cursor after the prefilled text, for example at index 12 for a 12-character
            // address.
            mEditorEmail.setSelection(mEmail.length());
            showKeyboardPost(mEditorEmail);
            TextChangedHelper.addTextChangedListener(mEditorEmail, mInputLayoutEmail);
        }
    }
    // BUTTON
    private void initFooterButtonHelper(View view) {
        mFooterButtonProgress = view.findViewById(R.id.footer_button);
        mFooterButtonProgress.setOnClickListener(v -> {
            // On invalid input the only effect is the error shown by checkFieldValidation. Without
            // a network, a dialog tied to the button view appears instead of a request.
            if (checkFieldValidation()) {
                if (NetworkUtils.isNetworkAvailable()) {
                    // Progress stays visible until successResetPassword or errorResetPassword
                    // hides it.
                    mFooterButtonProgress.showProgressBar();
                    String email = getEmailFromField();
                    mPresenter.remindPassword(email);
                } else {
                    View buttonView = mFooterButtonProgress.getFooterButtonView();
                    DialogShower.showCheckInternetDialog(
                            getFragmentManager(),
                            buttonView
                    );
                }
            }
        });
    }
    // VALIDATE
    private boolean checkFieldValidation() {
        // With a single field, the result is false only when ValidationUtils returns a non-null
        // message for the trimmed email.
        boolean isValid = true;
        String email = getEmailFromField();
        String errorEmail = ValidationUtils.getEmailError(email);
        if (errorEmail != null) {
            showEmailError(errorEmail);
            isValid = false;
        }
        // Runs on every check and animates whenever the layout currently holds an error. This
        // method sets errors but never clears them.
        startErrorAnimation();
        return isValid;
    }
    private void startErrorAnimation() {
        AnimationSet animationSet = getErrorFieldAnimationSet();
        if (mInputLayoutEmail.getError() != null) {
            mInputLayoutEmail.startAnimation(animationSet);
        }
    }
    private void showEmailError(String errorEmail) {
        mInputLayoutEmail.setError(errorEmail);
    }

    private Intent getIntentForResult(){
        Intent intent = new Intent();
        intent.putExtra("email", getEmailFromField());
        return intent;
    }
    private String getEmailFromField() {
        String email = mEditorEmail.getText().toString();
        return email.trim();
    }

    public void successResetPassword() {
        mFooterButtonProgress.hideProgressBar();
        // The result must be set before close() so the caller receives RESULT_OK with the email.
        setResult(Activity.RESULT_OK, getIntentForResult());
        close();
    }
    public void errorResetPassword(Throwable t) {
        mFooterButtonProgress.hideProgressBar();
        // An error that has a cause is shown on the field. If the cause message is exactly
        // "account.deleted", the keyboard is also hidden, focus is cleared and the account-deleted
        // dialog opens.
        Throwable cause = t.getCause();
        if (cause != null) {
            String causeMessage = cause.getMessage();
            boolean isAccountDeleted = "account.deleted".equals(causeMessage);
            if (isAccountDeleted) {
                String message = t.getMessage();
                mInputLayoutEmail.setError(message);
                hideKeyboard();
                hideFocus(getView());
                DialogShower.showAccountDeletedDialog(this);
                return;
            } else {
                String message = t.getMessage();
                mInputLayoutEmail.setError(message);
                return;
            }
        }
        // Only errors without a cause reach the generic message dialog.
        showErrorMessageDialog(t.getMessage());
    }
}

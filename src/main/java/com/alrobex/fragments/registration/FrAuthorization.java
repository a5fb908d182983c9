/*
 * Runs the email-and-password sign-in screen. onCreateView wires both input layouts, the footer
 * button and the forgot-password link. A footer click validates both fields, checks the network
 * and hands the trimmed credentials to the presenter, which answers through successLogIn or
 * errorLogIn. The flag mIsIncorrectEmailPassErrorComing is set when a cause-bearing login error
 * marks both fields, and it is cleared on the next click; while it is set, editing either field
 * clears the other field's error. The forgot-password screen is opened for result with request
 * code 1, and the email it returns is copied back into the email field.
 */
package com.alrobex.fragments.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dating.justshe.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.alrobex.activities.AcBase;
import com.alrobex.fragments.FrBase;
import com.alrobex.presenters.for_fragments.registration.PresenterFrAuthorization;
import com.alrobex.ui.dialog.DialogBuilder;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.FooterButtonProgressNew;
import com.alrobex.utils.BuildTypeUtil;
import com.alrobex.utils.ColorStateListUtils;
import com.alrobex.utils.NetworkUtils;
import com.alrobex.utils.TextChangedHelper;
import com.alrobex.utils.ValidationUtils;

public class FrAuthorization extends FrBase {

    private FooterButtonProgressNew mFooterButtonProgress;
    private TextInputEditText mEditorEmail;
    private TextInputEditText mEditorPassword;
    private TextInputLayout mInputLayoutEmail;
    private TextInputLayout mInputLayoutPassword;

    /**
     * Created in onCreate, before onCreateView runs, so the footer and dialog handlers can call
     * it.
     */
    private PresenterFrAuthorization mPresenter;

    /**
     * True after errorLogIn marks both fields for a rejected email and password pair; reset to
     * false as soon as the footer is clicked again.
     */
    private boolean mIsIncorrectEmailPassErrorComing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrAuthorization(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The email and password layouts are set up before the footer, because the footer's click
        // handler and the text watchers use both layouts.
        View v = initView(inflater, container, R.layout.fr_authorization);
        initEditorEmail(v);
        initEditorPassword(v);
        initFooterButtonHelper(v);
        initForgotYourPassword(v);
        if (BuildTypeUtil.isDev()) {
            mEditorEmail.setText("");
            mEditorPassword.setText("");
        }
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            // Result of the forgot-password screen opened in initForgotYourPassword. Its intent
            // carries the email it was used with, which goes back into the field with the cursor
            // at its end. Only on RESULT_OK is the password cleared and the check-your-email
            // dialog shown for that address.
            case 1:
                String email = intent.getStringExtra("email");
                mEditorEmail.setText(email);
                mEditorEmail.setSelection(email.length());
                if (resultCode == Activity.RESULT_OK) {
                    mEditorPassword.setText(null);
                    mEditorPassword.requestFocus();
                    hideKeyboard();
                    showCheckYourEmailDialog(email);
                }
                break;
            case 29:
                // Only RESULT_OK closes this fragment; other results for this code are ignored.
                if (resultCode == Activity.RESULT_OK) {
                    close();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    private void initEditorEmail(View view) {
        mInputLayoutEmail = view.findViewById(R.id.layout_editor_email)
                .findViewById(R.id.text_input_layout);
        mInputLayoutEmail.setHint(getString(R.string.hint_email));
        // getEditText can return null, and in that case all editor setup below is skipped.
        mEditorEmail = (TextInputEditText) mInputLayoutEmail.getEditText();
        if (mEditorEmail != null) {
            mEditorEmail.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mEditorEmail.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            // The email field takes focus and the keyboard is toggled, so typing can start at
            // once.
            mEditorEmail.requestFocus();
            toggleKeyboard();
            TextChangedHelper.addTextChangedListener(mEditorEmail, mInputLayoutEmail);
            mEditorEmail.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (mIsIncorrectEmailPassErrorComing) {
                        mInputLayoutPassword.setError(null);
                        mInputLayoutPassword.setErrorEnabled(false);
                    }
                }
            });
        }
    }

    private void initEditorPassword(View view) {
        mInputLayoutPassword = view.findViewById(R.id.layout_editor_password)
                .findViewById(R.id.text_input_layout);
        mInputLayoutPassword.setHint(getString(R.string.hint_password));
        mInputLayoutPassword.setPasswordVisibilityToggleEnabled(true);
        mInputLayoutPassword.setPasswordVisibilityToggleTintList(ColorStateListUtils.getPasswordVisibilityToggle());
        mEditorPassword = (TextInputEditText) mInputLayoutPassword.getEditText();
        if (mEditorPassword != null) {
            mEditorPassword.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // The keyboard Done action runs the same path as tapping the footer button; returning
            // false for other actions leaves them to default handling.
            mEditorPassword.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mFooterButtonProgress.callOnClick();
                    return true;
                }
                return false;
            });
            TextChangedHelper.addTextChangedListener(mEditorPassword, mInputLayoutPassword);
            mEditorPassword.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (mIsIncorrectEmailPassErrorComing) {
                        mInputLayoutEmail.setError(null);
                        mInputLayoutEmail.setErrorEnabled(false);
                    }
                }
            });
        }
    }

    private void initFooterButtonHelper(View view) {
        mFooterButtonProgress = view.findViewById(R.id.footer_button);
        mFooterButtonProgress.setOnClickListener(v -> {
            // Reset before validation, so a new server error can set it again.
            mIsIncorrectEmailPassErrorComing = false;
            if (checkFieldsValidation()) {
                if (NetworkUtils.isNetworkAvailable()) {
                    mFooterButtonProgress.showProgressBar();
                    String email = getEmailFromField();
                    String password = getPasswordFromField();
                    mPresenter.logIn(email, password);
                } else {
                    DialogShower.showCheckInternetDialog(getFragmentManager(),
                            mFooterButtonProgress.getFooterButtonView());
                }
            }
        });
    }

    /**
     * Both validators always run, so the user sees every field error at once and not only the
     * first one.
     */
    private boolean checkFieldsValidation() {
        boolean valid = true;

        String emailError = ValidationUtils.getEmailError(getEmailFromField());
        if (emailError != null) {
            valid = false;
            showEmailError(emailError);
        }

        String passwordError = ValidationUtils.getPasswordError(getPasswordFromField());
        if (passwordError != null) {
            valid = false;
            showPasswordError(passwordError);
        }

        // Called even when both fields passed; it animates only the layouts whose error is
        // non-null.
        startErrorAnimation();

        return valid;
    }

    private void startErrorAnimation() {
        AnimationSet animationSet = getErrorFieldAnimationSet();
        if (mInputLayoutEmail.getError() != null) {
            mInputLayoutEmail.startAnimation(animationSet);
        }
        if (mInputLayoutPassword.getError() != null) {
            mInputLayoutPassword.startAnimation(animationSet);
        }
    }

    private void showEmailError(String error) {
        mInputLayoutEmail.setError(error);
    }

    private void showPasswordError(String error) {
        mInputLayoutPassword.setError(error);
    }

    private void initForgotYourPassword(View v) {
        TextView forgotYourPassword = v.findViewById(R.id.forgot_your_password);
        // The email typed so far is handed to the restore screen, and request code 1 routes its
        // result back to onActivityResult.
        forgotYourPassword.setOnClickListener(view ->
                openFragmentForResult(getFragmentRestorePassword(), 1));
    }

    private Fragment getFragmentRestorePassword() {
        Fragment fragment = new FrRestorePassword();
        Bundle args = new Bundle();
        args.putString("email", getEmailFromField());
        fragment.setArguments(args);
        return fragment;
    }

    private String getEmailFromField() {
        // Both getters trim, so leading or trailing spaces never reach validation or the
        // presenter; a password typed as "  abc " is sent as "abc".
        return mEditorEmail.getText().toString().trim();
    }

    private String getPasswordFromField() {
        return mEditorPassword.getText().toString().trim();
    }

    private void showCheckYourEmailDialog(String email) {
        // The returned address fills the placeholder in the string resource.
        String message = String.format(getString(R.string.dialog_message_check_your_email), email);
        getDialogBuilder().setMessage(message)
                .setPositiveButton(R.string.dialog_button_ok)
                .showDialog();
    }

    /**
     * Success callback for login: stops the spinner and passes openRegistrationSteps on to the
     * host activity, which is cast to AcBase. Nothing more happens when the fragment has no
     * activity.
     */
    public void successLogIn(boolean openRegistrationSteps) {
        mFooterButtonProgress.hideProgressBar();
        AcBase acBase = (AcBase) getActivity();
        if (acBase != null) {
            acBase.successLogIn(openRegistrationSteps);
        }
    }

    /**
     * Failure callback for login. The spinner is always hidden first, so the button can be used
     * again whatever the outcome.
     */
    public void errorLogIn(Throwable throwable) {
        mFooterButtonProgress.hideProgressBar();

        // Only errors with a cause are told apart by the cause message. The two deleted-account
        // messages open dialogs. Any other cause is shown as a field error. Errors with no cause
        // get a generic dialog.
        Throwable cause = throwable.getCause();
        if (cause != null) {
            String causeMessage = cause.getMessage();
            if ("account.deleted".equals(causeMessage) || "user.self.deleted".equals(causeMessage)) {
                // The keyboard and focus are dropped before either dialog opens.
                hideKeyboard();
                hideFocus(getView());

                if ("account.deleted".equals(causeMessage)) {
                    DialogShower.showAccountDeletedDialog(this);
                } else if ("user.self.deleted".equals(causeMessage)) {
                    showUserSelfDeletedDialog();
                }
            } else {
                // A single-space error puts the email layout into its error state with no visible
                // text, while the throwable's own message appears under the password field.
                mIsIncorrectEmailPassErrorComing = true;
                mInputLayoutEmail.setError(" ");

                String message = throwable.getMessage();
                mInputLayoutPassword.setError(message);
            }
        } else {
            showErrorMessageDialog(throwable.getMessage());
        }
    }

    /**
     * Offers Cancel or Restore. Restore reuses the values still in both fields with
     * mPresenter.restoreUser, after the same network check as login.
     */
    private void showUserSelfDeletedDialog() {
        DialogBuilder.getInstance(getFragmentManager())
                .setTitle(R.string.dialog_title_account_deleted)
                .setMessage(R.string.dialog_message_user_self_deleted)
                .setPositiveButton(R.string.dialog_button_cancel)
                .setNeutralButton(R.string.dialog_button_restore_account, (dialogInterface, i) -> {
                    if (NetworkUtils.isNetworkAvailable()) {
                        mFooterButtonProgress.showProgressBar();
                        String email = getEmailFromField();
                        String password = getPasswordFromField();
                        mPresenter.restoreUser(email, password);
                    } else {
                        DialogShower.showCheckInternetDialog(getFragmentManager(),
                                mFooterButtonProgress.getFooterButtonView());
                    }
                })
                .showDialog();
    }

    /**
     * Hides the spinner and replays the footer click, so validation, the network check and login
     * all run again with the current field values.
     */
    public void reclickFooterButtonProgress() {
        mFooterButtonProgress.hideProgressBar();
        mFooterButtonProgress.callOnClick();
    }

}

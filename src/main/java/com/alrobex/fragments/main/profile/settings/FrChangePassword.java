/*
 * Lets the user change their password with three fields: current, new and confirmation. All three
 * are checked locally before the presenter is called. The toolbar check button and the footer
 * button both run one validation pass. That pass clears old errors, sets at most one error per
 * field, puts the keyboard on the first field that failed, and shakes every field with an error.
 * When the presenter reports back, it can mark the current or new field directly, show a general
 * error dialog, or show a success dialog that closes the screen.
 */
package com.alrobex.fragments.main.profile.settings;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;

import androidx.core.widget.NestedScrollView;

import com.dating.justshe.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.alrobex.fragments.FrBase;
import com.alrobex.presenters.for_fragments.main.profile.settings.PresenterFrChangePassword;
import com.alrobex.ui.views.FooterButtonProgress;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.utils.ColorStateListUtils;
import com.alrobex.utils.TextInputLayoutHelper;
import com.alrobex.utils.ValidationUtils;

public class FrChangePassword extends FrBase {


    private TextInputLayout mCurPasswordLayout;
    private TextInputEditText mCurPassword;
    private TextInputLayout mNewPasswordLayout;
    private TextInputEditText mNewPassword;
    private TextInputLayout mConfirmPasswordLayout;
    private TextInputEditText mConfirmPassword;
    private FooterButtonProgress mFooterButtonProgress;

    /**
     * Created in onCreate with this fragment, before any of the views it is used with exist.
     */
    private PresenterFrChangePassword mPresenter;

    private NestedScrollView mScrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrChangePassword(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = initView(inflater, container, R.layout.fr_change_password);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        // The toolbar check icon and the footer button both run tryToChangePassword.
        toolbar.addButton(R.drawable.ic_check_24dp, (Toolbar.OnImageClickListener) () -> tryToChangePassword());

        mScrollView = rootView.findViewById(R.id.change_password_scroll);

        // Each of the three fields gets its own visibility toggle, a shared toggle tint and a
        // password input type; they differ only in id and hint.
        mCurPasswordLayout = TextInputLayoutHelper.preInitTextField(rootView, R.id.change_password_current, getString(R.string.hint_current_password));

        mCurPasswordLayout.setPasswordVisibilityToggleEnabled(true);
        mCurPasswordLayout.setPasswordVisibilityToggleTintList(ColorStateListUtils.getPasswordVisibilityToggle());
        mCurPassword = TextInputLayoutHelper.postInitTextField(mCurPasswordLayout, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, null);

        mNewPasswordLayout = TextInputLayoutHelper.preInitTextField(rootView, R.id.change_password_new, getString(R.string.hint_new_password));

        mNewPasswordLayout.setPasswordVisibilityToggleEnabled(true);
        mNewPasswordLayout.setPasswordVisibilityToggleTintList(ColorStateListUtils.getPasswordVisibilityToggle());
        mNewPassword = TextInputLayoutHelper.postInitTextField(mNewPasswordLayout, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, null);

        mConfirmPasswordLayout = TextInputLayoutHelper.preInitTextField(rootView, R.id.change_password_confirm, getString(R.string.hint_confirm_new_password));

        mConfirmPasswordLayout.setPasswordVisibilityToggleEnabled(true);

        mConfirmPasswordLayout.setPasswordVisibilityToggleTintList(ColorStateListUtils.getPasswordVisibilityToggle());
        mConfirmPassword = TextInputLayoutHelper.postInitTextField(mConfirmPasswordLayout, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, null);

        initFooterButton(rootView);

        return rootView;
    }

    private void initFooterButton(View rootView) {
        mFooterButtonProgress = rootView.findViewById(R.id.footer_button);
        mFooterButtonProgress.setOnClickListener(v -> tryToChangePassword());
    }

    /**
     * All errors are cleared first, so each pass reflects only the current input and
     * startErrorAnimation shakes only fields that failed this time.
     */
    private void tryToChangePassword() {
        boolean isValid = true;

        mCurPasswordLayout.setError(null);
        mNewPasswordLayout.setError(null);
        mConfirmPasswordLayout.setError(null);

        // The current password fails if it is empty or rejected by
        // ValidationUtils.isPasswordValid. Being first, it always gets the keyboard when it fails.
        if (TextUtils.isEmpty(mCurPassword.getText())) {
            isValid = false;
            mCurPasswordLayout.setError(getString(R.string.error_current_password_empty));
            showKeyboardPost(mCurPassword);
        } else if (!ValidationUtils.isPasswordValid(mCurPassword.getText().toString())) {
            isValid = false;
            mCurPasswordLayout.setError(getString(R.string.error_password_small));
            showKeyboardPost(mCurPassword);
        }

        // Only the first field with an error takes focus
        if (TextUtils.isEmpty(mNewPassword.getText())) {
            mNewPasswordLayout.setError(getString(R.string.error_new_password_empty));
            if (isValid) {
                showKeyboardPost(mNewPassword);
            }
            isValid = false;
        } else if (!ValidationUtils.isPasswordValid(mNewPassword.getText().toString())) {
            mNewPasswordLayout.setError(getString(R.string.error_password_small));
            if (isValid) {
                showKeyboardPost(mNewPassword);
            }
            isValid = false;
        } else if (mNewPassword.getText().toString().equals(mCurPassword.getText().toString())) {
            mNewPasswordLayout.setError(getString(R.string.error_new_password_the_same));
            if (isValid) {
                showKeyboardPost(mNewPassword);
            }
            isValid = false;
        }


        // The confirmation field scrolls the form to the bottom, and takes focus only if nothing
        // above it failed.
        if (TextUtils.isEmpty(mConfirmPassword.getText())) {
            mConfirmPasswordLayout.setError(getString(R.string.error_new_password_confirmation_empty));
            if (isValid) {
                showKeyboardPost(mConfirmPassword);
                mScrollView.fullScroll(View.FOCUS_DOWN);
            }
            isValid = false;
        } else if (!ValidationUtils.isPasswordValid(mConfirmPassword.getText().toString())) {
            mConfirmPasswordLayout.setError(getString(R.string.error_password_small));
            if (isValid) {
                showKeyboardPost(mConfirmPassword);
                mScrollView.fullScroll(View.FOCUS_DOWN);
            }
            isValid = false;
        } else if (isValid && !mNewPassword.getText().toString().equals(mConfirmPassword.getText().toString())) {
            isValid = false;
            mNewPasswordLayout.setError(" ");
            mConfirmPasswordLayout.setError(getString(R.string.error_password_confirmation));
            showKeyboardPost(mConfirmPassword);
            mScrollView.fullScroll(View.FOCUS_DOWN);
        } else if (!isValid) {
            mConfirmPasswordLayout.setError(null);
        }


        if (isValid) {
            mConfirmPasswordLayout.setError(null);
            mFooterButtonProgress.showProgressBar();
            // All three values go to the presenter untrimmed, the confirmation included, even
            // though it has already been compared with the new password.
            mPresenter.changePassword(mCurPassword.getText().toString(), mNewPassword.getText().toString(), mConfirmPassword.getText().toString());
        } else {
            startErrorAnimation();
        }
    }

    /**
     * Shakes each layout whose error is non-null, which includes the new-password field when it
     * holds the single-space mismatch error.
     */
    private void startErrorAnimation() {

        AnimationSet errorFieldAnimationSet = getErrorFieldAnimationSet();
        if (mCurPasswordLayout.getError() != null) {
            mCurPasswordLayout.startAnimation(errorFieldAnimationSet);
        }
        if (mNewPasswordLayout.getError() != null) {
            mNewPasswordLayout.startAnimation(errorFieldAnimationSet);
        }
        if (mConfirmPasswordLayout.getError() != null) {
            mConfirmPasswordLayout.startAnimation(errorFieldAnimationSet);
        }
    }


    /**
     * Empties all three fields and drops focus before the dialog; the fragment closes only when OK
     * is tapped.
     */
    public void noteSuccess() {
        hideKeyboard();
        mFooterButtonProgress.hideProgressBar();
        mCurPassword.setText(null);
        mNewPassword.setText(null);
        mConfirmPassword.setText(null);
        hideFocus(getView());

        getDialogBuilder()
                .setMessage(R.string.change_password_success)
                .setPositiveButton(R.string.dialog_button_ok, (dialog, which) -> {
                    close();
                })
                .showDialog();
    }

    /**
     * General failure: hides the keyboard and shows the message in a dialog, leaving the fields as
     * they were.
     */
    public void noteError(String error) {
        hideKeyboard();
        mFooterButtonProgress.hideProgressBar();
        showErrorMessageDialog(error);
    }

    /**
     * Puts a reported error on the current-password field and moves the keyboard there, without a
     * dialog; like the other callbacks it ends the footer progress.
     */
    public void noteErrorPassword(String error) {
        mCurPasswordLayout.setError(error);
        showKeyboardPost(mCurPassword);
        mFooterButtonProgress.hideProgressBar();
    }

    /**
     * Same as noteErrorPassword but for the new-password field.
     */
    public void noteErrorNewPassword(String error) {
        mNewPasswordLayout.setError(error);
        showKeyboardPost(mNewPassword);
        mFooterButtonProgress.hideProgressBar();
    }
}

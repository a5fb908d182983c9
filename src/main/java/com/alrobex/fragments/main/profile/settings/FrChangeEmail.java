/*
 * Lets the user replace the profile email, checking the new address and, unless the profile has an
 * auto email, the password before passing both to the presenter. The toolbar check button and the
 * footer button both run the same validation method. If a check fails, the field gets an error
 * message and shakes. If all checks pass, the footer shows progress and the presenter takes over.
 * The profile's auto-email flag picks the hints, shows or hides the password field, and turns the
 * password checks on or off. The public success and error callbacks end the progress state, and
 * success also updates the stored profile and clears that flag.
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
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.presenters.for_fragments.main.profile.settings.PresenterFrChangeEmail;
import com.alrobex.ui.views.FooterButtonProgress;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.utils.ColorStateListUtils;
import com.alrobex.utils.TextInputLayoutHelper;
import com.alrobex.utils.ValidationUtils;

public class FrChangeEmail extends FrBase {

    /**
     * Layout of the read-only current-email field; its hint is set again in noteSuccess.
     */
    private TextInputLayout mInputLayoutEditor;
    private TextInputEditText mCurEmail;
    private TextInputLayout mNewEmailLayout;
    private TextInputEditText mNewEmail;
    private TextInputLayout mPasswordLayout;
    private TextInputEditText mPassword;
    private FooterButtonProgress mFooterButtonProgress;
    /**
     * Created in onCreate with this fragment, so it exists before onCreateView wires up the
     * buttons that call it.
     */
    private PresenterFrChangeEmail mPresenter;
    private NestedScrollView mScrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrChangeEmail(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = initView(inflater, container, R.layout.fr_change_email);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        // The toolbar check icon and the footer button do the same thing: both run
        // tryToChangeEmail.
        toolbar.addButton(R.drawable.ic_check_24dp, (Toolbar.OnImageClickListener) () -> tryToChangeEmail());

        mScrollView = rootView.findViewById(R.id.change_email_scroll);

        initCurrentEmail(rootView);

        // With an auto email, the new-email field uses the "enter your email" hint instead of the
        // new-email hint, in step with the temporary-email hint set in initCurrentEmail.
        mNewEmailLayout = TextInputLayoutHelper.preInitTextField(rootView, R.id.change_email_new,
                !Data.PROFILE.getHaveAutoEmail() ?
                        getString(R.string.hint_new_email) :
                        getString(R.string.client_text_enter_your_email));
        mNewEmail = TextInputLayoutHelper.postInitTextField(mNewEmailLayout, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, null);

        mPasswordLayout = TextInputLayoutHelper.preInitTextField(rootView, R.id.change_email_password,
                getString(R.string.hint_enter_password));
        mPasswordLayout.setPasswordVisibilityToggleEnabled(true);
        mPasswordLayout.setPasswordVisibilityToggleTintList(ColorStateListUtils.getPasswordVisibilityToggle());

        // Hidden when the profile has an auto email; tryToChangeEmail skips the password checks in
        // that case, so an empty hidden field never blocks the change.
        mPasswordLayout.setVisibility(!Data.PROFILE.getHaveAutoEmail() ? View.VISIBLE : View.GONE);
        mPassword = TextInputLayoutHelper.postInitTextField(mPasswordLayout,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, null);

        initFooterButton(rootView);

        return rootView;
    }

    private void initCurrentEmail(View rootView) {

        View currentEmailView = rootView.findViewById(R.id.change_email_current);
        // The current email is shown through the layout nested inside the included view, not
        // through a layout found directly under rootView.
        mInputLayoutEditor = currentEmailView.findViewById(R.id.text_input_layout);

        int hintTextId = !Data.PROFILE.getHaveAutoEmail() ? R.string.hint_current_email : R.string.client_text_temporary_email;
        mInputLayoutEditor.setHint(getString(hintTextId));
        // Hint animation is off, so the label stays fixed above the address that is filled in just
        // below.
        mInputLayoutEditor.setHintAnimationEnabled(false);
        mCurEmail = (TextInputEditText) mInputLayoutEditor.getEditText();
        mCurEmail.setText(Data.PROFILE.getEmail());
        // Disabled and with no key listener, so the text cannot be typed over; it is single line
        // and cut with an ellipsis at the end when the address is long.
        mCurEmail.setEnabled(false);
        mCurEmail.setEllipsize(TextUtils.TruncateAt.END);
        mCurEmail.setSingleLine(true);

        mCurEmail.setKeyListener(null);
    }

    private void initFooterButton(View rootView) {
        mFooterButtonProgress = rootView.findViewById(R.id.footer_button);
        mFooterButtonProgress.setOnClickListener(v -> tryToChangeEmail());
    }

    private void tryToChangeEmail() {
        boolean isValid = true;

        if (TextUtils.isEmpty(mNewEmail.getText())) {
            isValid = false;
            mNewEmailLayout.setError(getString(R.string.error_new_email_empty));
            showKeyboardPost(mNewEmail);
        } else if (mNewEmail.getText().toString().trim().contains(" ")) {
            isValid = false;
            mNewEmailLayout.setError(getString(R.string.error_email_space));
            showKeyboardPost(mNewEmail);
        } else if (!ValidationUtils.isEmailValid(mNewEmail.getText().toString().trim())) {
            isValid = false;
            mNewEmailLayout.setError(getString(R.string.error_email_incorrect));
            showKeyboardPost(mNewEmail);
        } else {
            mNewEmailLayout.setError(null);
        }


        // The password field only takes focus when the email field has no error
        if (TextUtils.isEmpty(mPassword.getText()) && !Data.PROFILE.getHaveAutoEmail()) {
            mPasswordLayout.setError(getString(R.string.error_your_password_empty));
            if (isValid) {
                showKeyboardPost(mPassword);
                mScrollView.fullScroll(View.FOCUS_DOWN);
            }
            isValid = false;
        } else if (!ValidationUtils.isPasswordValid(mPassword.getText().toString()) && !Data.PROFILE.getHaveAutoEmail()) {
            mPasswordLayout.setError(getString(R.string.error_password_small));
            if (isValid) {
                showKeyboardPost(mPassword);
                mScrollView.fullScroll(View.FOCUS_DOWN);
            }
            isValid = false;
        } else {
            mPasswordLayout.setError(null);
        }

        // The trimmed email and the raw password are sent; the password is never trimmed, so
        // leading or trailing spaces stay part of it.
        if (isValid) {
            mFooterButtonProgress.showProgressBar();
            mPresenter.changeEmail(mNewEmail.getText().toString().trim(), mPassword.getText().toString());
        } else {
            startErrorAnimation();
        }
    }

    /**
     * Plays one shared animation set on every layout that still has an error after validation;
     * fields whose error was cleared stay still.
     */
    private void startErrorAnimation() {

        AnimationSet errorFieldAnimationSet = getErrorFieldAnimationSet();
        if (mNewEmailLayout.getError() != null) {
            mNewEmailLayout.startAnimation(errorFieldAnimationSet);
        }
        if (mPasswordLayout.getError() != null) {
            mPasswordLayout.startAnimation(errorFieldAnimationSet);
        }
    }


    /**
     * Keeps the entered text, so the user can retry after dismissing the dialog.
     */
    public void noteError(String error) {
        hideKeyboard();
        mFooterButtonProgress.hideProgressBar();
        showErrorMessageDialog(error);
    }

    public void noteSuccess() {
        hideKeyboard();
        // The new address is read before the field is cleared further down; if the lines were
        // swapped, the profile and the current field would get empty text.
        Data.PROFILE.setEmail(mNewEmail.getText().toString().trim());
        mFooterButtonProgress.hideProgressBar();
        mCurEmail.setText(mNewEmail.getText().toString().trim());
        mNewEmail.setText(null);
        mPassword.setText(null);

        // Once an address has been set, the profile no longer counts as auto email, so the
        // password field appears and the current field's hint changes to the current-email text.
        Data.PROFILE.setHaveAutoEmail(false);
        mPasswordLayout.setVisibility(!Data.PROFILE.getHaveAutoEmail() ? View.VISIBLE : View.GONE);

        int hintTextId = !Data.PROFILE.getHaveAutoEmail() ? R.string.hint_current_email : R.string.client_text_temporary_email;
        mInputLayoutEditor.setHint(getString(hintTextId));

        hideFocus(getView());

        // The fragment closes only when the user taps OK in the success dialog.
        getDialogBuilder()
                .setMessage(R.string.change_email_success)
                .setPositiveButton(R.string.dialog_button_ok, (dialog, which) -> {
                    close();
                })
                .showDialog();
    }
}

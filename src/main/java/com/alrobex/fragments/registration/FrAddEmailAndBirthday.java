/*
 * Registration step that collects an email and a birthday and then asks the presenter to register
 * the user. getInstance packs the earlier steps' values into arguments, and onCreate unpacks all
 * of them except the two sex values, which reach the presenter inside the whole arguments bundle.
 * The email is checked locally when the field loses focus and then by the presenter, and the
 * birthday comes from a picker dialog into mCalendarBirthday. The footer button validates both
 * fields, checks the network and calls registerUser; the presenter answers through
 * successRegisterUser or errorRegisterUser. On back or on a nickname error, the typed email and
 * chosen calendar are returned as a result to the screen that opened this one.
 */
package com.alrobex.fragments.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dating.justshe.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.alrobex.constants.Constants;
import com.alrobex.models.City;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.dialog.custom_dialogs.PickerBirthdayManager;
import com.alrobex.ui.views.FooterButtonProgressNew;
import com.alrobex.utils.DateFormatter;
import com.alrobex.utils.NetworkUtils;
import com.alrobex.utils.TextChangedHelper;
import com.alrobex.utils.ValidationUtils;

import java.util.Calendar;
import java.util.Date;

public class FrAddEmailAndBirthday extends FrCreateAccountBase {

    private String mNickname;
    /**
     * Null until the picker is first opened. It is kept on the fragment rather than the view, so
     * it survives view recreation and is also sent back in result intents.
     */
    private Calendar mCalendarBirthday;
    private City mCity;
    private boolean mChecked;
    private String mSnapchatUserId;
    private boolean mWasFacebookLogin;

    private FooterButtonProgressNew mFooterButtonProgress;
    private TextView mDescription;
    private TextInputLayout mInputLayoutEmail;
    private TextInputEditText mEditorEmail;
    private TextInputLayout mInputLayoutBirthday;
    private TextInputEditText mEditorBirthday;

    /**
     * sex and sexPartner are only written to the bundle here and are not read in onCreate.
     */
    public static Fragment getInstance(String nickname, City city, boolean checkBox, String snapchatUserId, boolean wasFacebookLogin,
                                       Constants.Sex sex, Constants.Sex sexPartner) {
        Bundle args = new Bundle();
        args.putString("reg_nick_name", nickname);
        args.putParcelable("reg_city", city);
        args.putBoolean("reg_check_box", checkBox);
        args.putString("reg_snapchat_user_id", snapchatUserId);
        args.putBoolean("reg_was_facebook_login", wasFacebookLogin);
        args.putSerializable("sex", sex);
        args.putSerializable("sex_partner", sexPartner);

        FrAddEmailAndBirthday fragment = new FrAddEmailAndBirthday();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was created through getInstance, so getArguments() is non-null.
        mNickname = getArguments().getString("reg_nick_name");
        mCity = getArguments().getParcelable("reg_city");
        mChecked = getArguments().getBoolean("reg_check_box");
        mSnapchatUserId = getArguments().getString("reg_snapchat_user_id");
        mWasFacebookLogin = getArguments().getBoolean("reg_was_facebook_login");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = initView(inflater, container, R.layout.fr_add_email_and_birthday);

        mDescription = rootView.findViewById(R.id.description);

        initEditorEmail(rootView);
        initEditorBirthday(rootView);
        initFooterButtonHelper(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hint animation is switched off while the fields are set up in the init methods and
        // switched back on once the view exists.
        mInputLayoutEmail.setHintAnimationEnabled(true);
        mInputLayoutBirthday.setHintAnimationEnabled(true);
    }

    @Override
    public void onDestroy() {
        // Releases the presenter's subscriptions, so a pending registration or email check cannot
        // call back into a destroyed fragment.
        mPresenter.unsubscribeAll();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back returns RESULT_CANCELED with the current email and calendar; the calendar may be
        // null if no date was ever picked.
        Intent intent = new Intent();
        intent.putExtra("email", getEmailFromField());
        intent.putExtra("calendar", mCalendarBirthday);
        setResult(Activity.RESULT_CANCELED, intent);
    }

    @Override
    public void onVisibilityChanged(final boolean visible) {
        mDescription.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    // ****************************** Editors ******************************

    private void initEditorEmail(View rootView) {
        mInputLayoutEmail = rootView.findViewById(R.id.layout_editor_email).findViewById(R.id.text_input_layout);
        mInputLayoutEmail.setHint(getString(R.string.hint_email));
        mInputLayoutEmail.setHintAnimationEnabled(false);
        mEditorEmail = (TextInputEditText) mInputLayoutEmail.getEditText();
        if (mEditorEmail != null) {
            mEditorEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mEditorEmail.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            mEditorEmail.setOnEditorActionListener((v, actionId, event) -> {
                // The keyboard's Next action simulates a tap on the birthday field, which opens
                // the date dialog instead of moving focus.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mEditorBirthday.performClick();
                    return true;
                }
                return false;
            });
            mEditorEmail.setOnFocusChangeListener((v, hasFocus) -> {
                // On focus loss, an empty email is skipped. A local format error is shown and
                // stops there, and only an email that passes locally is sent to the presenter to
                // check.
                if (!hasFocus) {
                    String email = getEmailFromField();
                    if (!email.isEmpty()) {
                        String errorString = ValidationUtils.getEmailError(email);
                        if (errorString != null) {
                            showEmailError(errorString);
                            return;
                        }
                        mPresenter.getEmailError(email);
                    }
                }
            });
            // Email gets focus and the keyboard at creation, so the user can start typing right
            // away.
            mEditorEmail.requestFocus();
            toggleKeyboard();
            TextChangedHelper.addTextChangedListener(mEditorEmail, mInputLayoutEmail);
        }
    }

    private void initEditorBirthday(View container) {
        mInputLayoutBirthday = container.findViewById(R.id.layout_editor_birthday).findViewById(R.id.text_input_layout);
        mInputLayoutBirthday.setHint(getString(R.string.hint_birthday));
        mInputLayoutBirthday.setHintAnimationEnabled(false);
        mEditorBirthday = (TextInputEditText) mInputLayoutBirthday.getEditText();
        if (mEditorBirthday != null) {
            // The birthday field is not focusable, so it never raises the keyboard; tapping it
            // only opens the picker.
            mEditorBirthday.setFocusable(false);
            mEditorBirthday.setCursorVisible(false);
            mEditorBirthday.setOnClickListener(v -> {
                // Clearing focus before the dialog opens makes the email field lose focus, which
                // runs its validation.
                hideFocus(container);
                hideKeyboard();
                showDateDialog();
            });
            // Refills the text when the view is recreated but the fragment still holds a chosen
            // date.
            if (mCalendarBirthday != null) {
                setEditorBirthdayText();
            }
            TextChangedHelper.addTextChangedListener(mEditorBirthday, mInputLayoutBirthday);
        }
    }

    // ****************************** Birthday ******************************

    private void showDateDialog() {
        if (mCalendarBirthday == null) {
            // The first opening seeds the calendar with DateFormatter's initial date. Cancelling
            // still leaves it set while the text stays empty.
            mCalendarBirthday = DateFormatter.getInitialDateBirthday();
        }
        showPickerDialog();
    }

    private void showPickerDialog() {
        // Calendar.MONTH is zero-based, and manager.getMonth() is passed straight back to
        // Calendar.set, so the picker must use the same base for both.
        PickerBirthdayManager manager =
                new PickerBirthdayManager(getActivity(), mCalendarBirthday.get(Calendar.YEAR),
                        mCalendarBirthday.get(Calendar.MONTH), mCalendarBirthday.get(Calendar.DAY_OF_MONTH));

        getDialogBuilder()
                .setTitle(R.string.dialog_title_birthday)
                .setView(manager.getCustomView())
                .setPositiveButton(R.string.dialog_button_set, (dialog, which) ->
                        updateBirthday(manager.getYear(), manager.getMonth(), manager.getDayOfMonth()))
                .setNegativeButton(R.string.dialog_button_cancel)
                .showDialog();
    }

    private void updateBirthday(int year, int monthOfYear, int dayOfMonth) {
        if (mCalendarBirthday != null) {
            mCalendarBirthday.set(year, monthOfYear, dayOfMonth);
            setEditorBirthdayText();
        }
    }

    private void setEditorBirthdayText() {
        Date date = mCalendarBirthday.getTime();
        // Formats the date in the device locale's medium style, for example "Jan 5, 1990" in a US
        // locale.
        String dateString = DateFormat.getMediumDateFormat(getActivity()).format(date);
        mEditorBirthday.setText(dateString);
    }

    // ****************************** FooterButton ******************************

    private void initFooterButtonHelper(View container) {
        mFooterButtonProgress = container.findViewById(R.id.footer_button);

        mFooterButtonProgress.setOnClickListener(v -> {
            // Fields are disabled at once, so they can't be edited during submission. They are
            // re-enabled when validation fails, when there is no network, or in errorRegisterUser.
            enableFields(false);
            hideKeyboard();
            if (checkFieldsValidation()) {
                if (NetworkUtils.isNetworkAvailable()) {
                    if (mCity != null && mCalendarBirthday != null){
                        // While the progress bar is showing, isBackPressedAvailable returns true.
                        mFooterButtonProgress.showProgressBar();
                        String email = getEmailFromField();
                        String city = mCity.getId();
                        Date birthday = mCalendarBirthday.getTime();
                        // The whole arguments bundle is passed, so the presenter also receives the
                        // sex values stored by getInstance.
                        mPresenter.registerUser(getArguments(), mNickname, email, city, birthday, mChecked, mSnapchatUserId, mWasFacebookLogin);
                    }
                } else {
                    DialogShower.showCheckInternetDialog(getFragmentManager(), mFooterButtonProgress.getFooterButtonView());
                    enableFields(true);
                }
            } else {
                enableFields(true);
            }
        });
    }

    private boolean checkFieldsValidation() {
        // Both checks always run, without short-circuiting, so the email and birthday errors can
        // appear together before the animation.
        boolean emailValid = true;
        String email = getEmailFromField();
        String errorString = ValidationUtils.getEmailError(email);
        if (errorString != null) {
            emailValid = false;
            showEmailError(errorString);
        }
        boolean birthdayValid = true;
        if (!isBirthdaySet()) {
            showBirthdayError();
            birthdayValid = false;
        }
        startErrorAnimation();
        return emailValid && birthdayValid;
    }

    private void startErrorAnimation() {
        AnimationSet animationSet = getErrorFieldAnimationSet();
        // The same animation set is started on each field whose layout currently has an error.
        if (mInputLayoutEmail.getError() != null){
            mInputLayoutEmail.startAnimation(animationSet);
        }
        if (mInputLayoutBirthday.getError() != null){
            mInputLayoutBirthday.startAnimation(animationSet);
        }
    }

    private String getEmailFromField() {
        Editable email = mEditorEmail.getText();
        return email.toString().trim();
    }

    @Override
    public void showEmailError(String error) {
        mInputLayoutEmail.setError(error);
    }

    private void showBirthdayError() {
        mInputLayoutBirthday.setError(getString(R.string.error_birthday_empty));
    }

    private boolean isBirthdaySet() {
        // Checks the visible text, not mCalendarBirthday, because a cancelled picker leaves the
        // calendar seeded but the field empty.
        return !mEditorBirthday.getText().toString().isEmpty();
    }

    private void enableFields(boolean enable) {
        mEditorEmail.setEnabled(enable);
        mEditorBirthday.setEnabled(enable);
    }

    // ****************************** Presenter ******************************

    // *** Register user ***

    @Override
    public void successRegisterUser() {
        nextRegistrationStepByStep();
    }

    @Override
    public void errorRegisterUser(Throwable throwable) {
        enableFields(true);
        mFooterButtonProgress.hideProgressBar();

        // The cause's message is used as a key to route the error, and the throwable's own message
        // is what gets shown. For example, cause "reg.email" puts the message under the email
        // field.
        Throwable cause = throwable.getCause();
        if (cause != null && cause.getMessage() != null) {
            switch (cause.getMessage()) {
                case "reg.email":
                    showEmailError(throwable.getMessage());
                    break;
                case "reg.nickname":
                    // A nickname error can't be fixed here. The message, email and calendar are
                    // returned with RESULT_OK, and this screen closes so the opener can show the
                    // error and keep the values.
                    Intent intent = new Intent();
                    intent.putExtra("error_message_reg_nickname", throwable.getMessage());
                    intent.putExtra("email", getEmailFromField());
                    intent.putExtra("calendar", mCalendarBirthday);
                    setResult(Activity.RESULT_OK, intent);
                    close();
                    break;
                case "account.deleted":
                    showEmailError(throwable.getMessage());
                    hideKeyboard();
                    hideFocus(getView());
                    // Keyboard and focus are cleared first, so the deleted-account dialog is not
                    // covered by the keyboard.
                    DialogShower.showAccountDeletedDialog(this);
                    break;
                default:
                    showErrorMessageDialog(throwable.getMessage());
            }
        } else {
            // With no cause or no cause message, the throwable's message is shown in a generic
            // dialog.
            showErrorMessageDialog(throwable.getMessage());
        }
    }

    public boolean isBackPressedAvailable() {
        // Returns true exactly while the footer progress bar is showing, which is from sending
        // registerUser until errorRegisterUser hides it.
        return mFooterButtonProgress.isProgressBarShowing();
    }
}

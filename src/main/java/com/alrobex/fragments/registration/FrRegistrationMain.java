/*
 * Drives the first registration screen: it collects nickname, email, birthday and city, validates
 * them, and hands them to the inherited mPresenter to register the user. The entered values
 * outlive the fragment instance in static fields. onBackPressed fills those fields, onCreateView
 * and onViewCreated restore from them, and successRegisterUser clears them. Profile data from a
 * Facebook or Snapchat login arrives in setFacebookUserProfileFields and
 * setSnapchatUserProfileFields. These prefill the form and then either submit it or open a
 * follow-up fragment for a missing email or birthday. The follow-up fragments and the city search
 * report back through onActivityResult, which copies their errors and values into this form.
 */
package com.alrobex.fragments.registration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.dating.justshe.R;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrSearchCity;
import com.alrobex.models.City;
import com.alrobex.ui.CustomClickableSpan;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.dialog.custom_dialogs.PickerBirthdayManager;
import com.alrobex.ui.views.FooterButtonProgressNew;
import com.alrobex.utils.BuildTypeUtil;
import com.alrobex.utils.DateFormatter;
import com.alrobex.utils.NetworkUtils;
import com.alrobex.utils.TextChangedHelper;
import com.alrobex.utils.UiUtils;
import com.alrobex.utils.ValidationUtils;
import com.snapchat.kit.sdk.SnapLogin;
import com.snapchat.kit.sdk.core.controller.LoginStateController;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class FrRegistrationMain extends FrCreateAccountBase {

    /* request codes */

    private static final int REQUEST_CODE_COUNTRY_CITY = 2;
    /**
     * These two request codes belong to the follow-up fragments opened from the social-login
     * setters. onActivityResult handles both in one shared branch.
     */
    private static final int REQUEST_CODE_ENTER_NICKNAME_EMAIL_BIRTHDAY = 46;
    private static final int REQUEST_CODE_ENTER_BIRTHDAY = 47;

    /* fields */

    private static String sNicknameValue;
    /**
     * These fields are static, so the form contents survive a new instance of this fragment.
     * onBackPressed writes nickname and email here, and successRegisterUser resets all five fields
     * to null.
     */
    private static String sEmailValue;
    /**
     * This calendar is both the stored birthday and the picker's starting date. showDateDialog
     * creates it lazily and updateBirthday changes it in place.
     */
    private static Calendar sCalendarBirthday;
    /**
     * This is null while no city is chosen. In NICKNAMEBDAY mode, registerUser then sends a fixed
     * city id instead of a chosen one.
     */
    private static City sCity;
    /**
     * The value is boxed so null can mean nothing was saved. initCheckBox treats null as
     * unchecked.
     */
    private static Boolean sCheckBox;

    /* views */

    private TextInputLayout mInputLayoutNickname;
    private TextInputLayout mInputLayoutEmail;
    private TextInputLayout mInputLayoutBirthday;
    private TextInputLayout mInputLayoutCity;

    /**
     * Each editor is taken from its TextInputLayout through getEditText and cast to
     * TextInputEditText.
     */
    private TextInputEditText mEditorNickname;
    private TextInputEditText mEditorEmail;
    private TextInputEditText mEditorBirthday;
    private TextInputEditText mEditorCity;
    private CheckBox mCheckBox;

    private FooterButtonProgressNew mFooterButtonProgress;
    /* vars */

    private String mSnapchatUserId;
    /**
     * This flag is set to true when a Facebook profile fetch starts and is never reset to false in
     * this class. It is passed on, together with mSnapchatUserId from
     * setSnapchatUserProfileFields, to registration and to the follow-up fragments.
     */
    private boolean mWasFacebookLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Snapchat listener is added here and removed in onDestroy, so it stays attached for
        // the whole fragment lifetime rather than only while a view exists.
        SnapLogin.getLoginStateController(getContext()).addOnLoginStateChangedListener(mLoginStateChangedListener);
        // initFacebook receives a callback to run after a successful Facebook login. The callback
        // marks the flow as Facebook and asks the presenter for the profile.
        initFacebook(() -> {
            mWasFacebookLogin = true;
            mPresenter.getFacebookUserProfile();
        }, null, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These init calls depend on their order. initEditorEmail attaches a listener to
        // mEditorNickname, so the nickname editor must be set up first. initSocialContainer
        // changes the footer button's layout, so initFooterButtonHelper must run before it.
        View view = initView(inflater, container, R.layout.fr_registration_main);
        initEditorNickname(view);
        initEditorEmail(view);
        initEditorBirthday(view);
        initEditorCity(view);
        initCheckBox(view);
        initFooterButtonHelper(view);
        initAgreementsLinks(view);
        initSocialContainer(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The city comes from the static field and falls back to Data.CITY. setUserCity writes the
        // result back to sCity, so the fallback becomes the stored choice.
        setUserCity(sCity != null ? sCity : Data.CITY);
        // The init methods turn hint animation off before restoring text and only turn it back on
        // here, so restored values are set while animation is disabled.
        mInputLayoutNickname.setHintAnimationEnabled(true);
        mInputLayoutEmail.setHintAnimationEnabled(true);
        mInputLayoutBirthday.setHintAnimationEnabled(true);
        mInputLayoutCity.setHintAnimationEnabled(true);
        // Restored nickname and email are validated again so that a saved invalid value shows its
        // error on return. Empty fields are skipped, so a fresh form opens without errors.
        String nickname = getNicknameFromField();
        if (!nickname.isEmpty()) {
            String errorNickname = ValidationUtils.getNicknameError(nickname);
            if (errorNickname != null) {
                showNicknameError(errorNickname);
            }
        }
        String email = getEmailFromField();
        if (!email.isEmpty()) {
            String errorEmail = ValidationUtils.getEmailError(email);
            if (errorEmail != null) {
                showEmailError(errorEmail);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Teardown mirrors onCreate. The presenter's subscriptions are dropped before
        // super.onDestroy runs.
        SnapLogin.getLoginStateController(getContext()).removeOnLoginStateChangedListener(mLoginStateChangedListener);
        mPresenter.unsubscribeAll();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back navigation saves the form into the static fields so the next instance can restore
        // it. The birthday is cleared when its editor is empty. The city needs no saving here
        // because setUserCity already keeps it in sCity.
        sNicknameValue = getNicknameFromField();
        sEmailValue = getEmailFromField();
        if (!isBirthdaySet()) {
            sCalendarBirthday = null;
        }
        sCheckBox = mCheckBox.isChecked();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The city search result and both follow-up fragments are handled here. Any other request
        // code goes to the base class.
        switch (requestCode) {
            case REQUEST_CODE_COUNTRY_CITY:
                if (resultCode == Activity.RESULT_OK) {
                    // The city search returns the picked City under the key city. On cancel, only
                    // focus is dropped and the previous city stays.
                    City city = data.getParcelableExtra("city");
                    setUserCity(city);
                    hideKeyboard();
                }
                hideFocus(getView());
                break;
            case REQUEST_CODE_ENTER_NICKNAME_EMAIL_BIRTHDAY:
            // Both follow-up fragments report back the same way, so one branch handles them.
            case REQUEST_CODE_ENTER_BIRTHDAY:
                if (resultCode == Activity.RESULT_OK) {
                    // On RESULT_OK the follow-up fragment may pass server errors for the nickname,
                    // the email or a deleted account, and each is shown on its field. A
                    // deleted-account error goes into the email field and also opens the
                    // account-deleted dialog.
                    String error = data.getStringExtra("error_message_reg_nickname");
                    if (error != null) {
                        showNicknameError(error);
                    }
                    String error1 = data.getStringExtra("error_message_reg_email");
                    if (error1 != null) {
                        showEmailError(error1);
                    }
                    String deleteError = data.getStringExtra("error_message_account_deleted");
                    if (deleteError != null) {
                        showEmailError(deleteError);
                        DialogShower.showAccountDeletedDialog(this);
                    }
                }
                // Email and birthday are copied back whatever the result code, so values entered
                // in the follow-up fragment are kept even after a cancel.
                String email = data.getStringExtra("email");
                if (email != null) {
                    mEditorEmail.setText(email);
                    mEditorEmail.setSelection(mEditorEmail.getText().length());
                }
                // The birthday comes back as a serialized Calendar and replaces the stored
                // calendar outright rather than being merged into it.
                Calendar calendar = (Calendar) data.getSerializableExtra("calendar");
                if (calendar != null) {
                    sCalendarBirthday = calendar;
                    setEditorBirthdayText();
                }
                // After a cancel the whole form is validated, so every still-missing field shows
                // its error.
                if (resultCode == Activity.RESULT_CANCELED)
                    checkFieldsValidation();
                hideFocus(getView());
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    // region social

    private void initSocialContainer(View view) {
        // The social block, including its or label, stays hidden unless the presenter offers at
        // least one of Snapchat or Facebook.
        if (mPresenter.isSnapchatAvailable() || mPresenter.isFacebookAvailable()) {
            ViewGroup container = view.findViewById(R.id.social_container);
            container.setVisibility(View.VISIBLE);

            // While the social block is visible, the footer button gets margins set in code: 24dp
            // on the sides and 16dp at top and bottom.
            FrameLayout.LayoutParams registrationParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            registrationParams.setMargins(UiUtils.convertDpToPx(24), UiUtils.convertDpToPx(16), UiUtils.convertDpToPx(24), UiUtils.convertDpToPx(16));
            mFooterButtonProgress.getFooterButtonView().setLayoutParams(registrationParams);

            TextView textViewOr = view.findViewById(R.id.or);
            // With both providers offered, the label is the continue-with text. With only one
            // provider, it is the plain lowercase or.
            int message = mPresenter.isSnapchatAvailable() && mPresenter.isFacebookAvailable() ?
                    R.string.client_text_or_continue_with : R.string.client_text_or_lowercase;
            textViewOr.setText(message);

            if (mPresenter.isSnapchatAvailable()) {
                MaterialButton btn = view.findViewById(R.id.footer_button_sc);
                btn.setVisibility(View.VISIBLE);
                // When both buttons are shown, each carries only the provider name. A single
                // button gets the longer continue-with text.
                String text = mPresenter.isFacebookAvailable() ? "Snapchat" : getString(R.string.client_text_continue_with_snapchat);
                btn.setText(text);
                btn.setOnClickListener(v -> {
                    // An existing Snapchat session fetches the profile directly. Otherwise the
                    // token grant starts, and its outcome arrives through
                    // mLoginStateChangedListener.
                    if (SnapLogin.isUserLoggedIn(getContext())) {
                        hideKeyboard();
                        mPresenter.getSnapchatUserProfile();
                    } else {
                        SnapLogin.getAuthTokenManager(getContext()).startTokenGrant();
                    }
                });
            }

            if (mPresenter.isFacebookAvailable()) {
                MaterialButton btn = view.findViewById(R.id.footer_button_fb);
                btn.setVisibility(View.VISIBLE);
                String text = mPresenter.isSnapchatAvailable() ? "Facebook" : getString(R.string.footer_button_continue_with_facebook);
                btn.setText(text);
                btn.setOnClickListener(v -> {
                    AccessToken token = AccessToken.getCurrentAccessToken();
                    // Check if already logged in
                    boolean accessTokenAvailable = (token != null) && (!token.isExpired()) && (token.getPermissions().contains("email"));
                    if (accessTokenAvailable) {
                        hideKeyboard();
                        // The flow is marked as Facebook before the fetch, the same as in the
                        // onCreate callback, so registration and follow-up fragments receive true.
                        mWasFacebookLogin = true;
                        mPresenter.getFacebookUserProfile();
                    } else {
                        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
                    }
                });
            }
        }
    }

    // endregion

    // region nickname

    private void initEditorNickname(View view) {
        // Each field is an included layout whose inner TextInputLayout shares the id
        // text_input_layout. The lookup therefore goes through the field's own container first.
        mInputLayoutNickname = view
                .findViewById(R.id.layout_editor_nickname)
                .findViewById(R.id.text_input_layout);
        mInputLayoutNickname.setHint(getString(R.string.hint_nickname));
        mInputLayoutNickname.setHintAnimationEnabled(false);
        mEditorNickname = (TextInputEditText) mInputLayoutNickname.getEditText();
        if (mEditorNickname != null) {
            // CAP_WORDS capitalises each word. The IME action next moves to email, or to the
            // birthday picker once initEditorEmail has hidden email.
            mEditorNickname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            mEditorNickname.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            // This restores the static value, where null gives an empty field, and places the
            // cursor at the end.
            mEditorNickname.setText(sNicknameValue);
            mEditorNickname.setSelection(mEditorNickname.getText().length());
            mEditorNickname.setOnFocusChangeListener((v, hasFocus) -> {
                // if view loses focus
                if (!hasFocus) {
                    // Validation on focus loss runs only for non-empty text, so leaving an empty
                    // field shows no error. An empty nickname is caught later in
                    // checkFieldsValidation.
                    final String nickname = getNicknameFromField();
                    if (!nickname.isEmpty()) {
                        String error = ValidationUtils.getNicknameError(nickname);
                        if (error != null) {
                            showNicknameError(error);
                        }
                    }
                }
            });
            // Without social buttons the nickname is the first thing to fill in, so it takes focus
            // and toggleKeyboard is called right away.
            if (!mPresenter.isSnapchatAvailable() && !mPresenter.isFacebookAvailable()) {
                mEditorNickname.requestFocus();
                toggleKeyboard();
            }
            TextChangedHelper.addTextChangedListener(mEditorNickname, mInputLayoutNickname);
        }
    }

    // endregion

    // region email

    private void initEditorEmail(View view) {
        View emailLayout = view.findViewById(R.id.layout_editor_email);
        // In NICKNAMEBDAY mode the email field is hidden, and the nickname's next action opens the
        // birthday picker directly and consumes the action. The hidden email editor is still
        // configured below, so the getters and enableFields can use it.
        if(mPresenter.getTypeRegistrationFields() == Constants.TypeRegistrationFields.NICKNAMEBDAY){
            emailLayout.setVisibility(View.GONE);
            mEditorNickname.setOnEditorActionListener((textView, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mEditorBirthday.performClick();
                    return true;
                } else {
                    return false;
                }
            });
        }
        mInputLayoutEmail = emailLayout.findViewById(R.id.text_input_layout);
        mInputLayoutEmail.setHint(getString(R.string.hint_email));
        mInputLayoutEmail.setHintAnimationEnabled(false);
        mEditorEmail = (TextInputEditText) mInputLayoutEmail.getEditText();
        if (mEditorEmail != null) {
            mEditorEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mEditorEmail.setImeOptions(EditorInfo.IME_ACTION_NEXT);

            // The birthday editor cannot take focus, so the next action is turned into a click
            // that opens the date picker. Returning true consumes the action.
            mEditorEmail.setOnEditorActionListener((textView, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mEditorBirthday.performClick();
                    return true;
                } else {
                    return false;
                }
            });
            // On focus loss a non-empty email is first checked locally. Only if that check passes
            // is mPresenter.getEmailError asked to check it further.
            mEditorEmail.setOnFocusChangeListener((v, hasFocus) -> {
                // if view loses focus
                if (!hasFocus) {
                    final String email = getEmailFromField();
                    if (!email.isEmpty()) {
                        String error = ValidationUtils.getEmailError(email);
                        if (error != null) {
                            showEmailError(error);
                        } else {
                            mPresenter.getEmailError(email);
                        }
                    }
                }
            });
            // The saved email is restored after the listeners are attached, with the cursor at its
            // end.
            mEditorEmail.setText(sEmailValue);
            mEditorEmail.setSelection(mEditorEmail.getText().length());
            TextChangedHelper.addTextChangedListener(mEditorEmail, mInputLayoutEmail);
            // Dev builds in ALL mode clear the email field, even if a value was just restored.
            if (BuildTypeUtil.isDev() && mPresenter.getTypeRegistrationFields() == Constants.TypeRegistrationFields.ALL) {
                mEditorEmail.setText("");
            }
        }
    }

    // endregion

    // region birthday

    private void initEditorBirthday(final View view) {
        mInputLayoutBirthday = view
                .findViewById(R.id.layout_editor_birthday)
                .findViewById(R.id.text_input_layout);
        mInputLayoutBirthday.setHint(getString(R.string.hint_birthday));
        mInputLayoutBirthday.setHintAnimationEnabled(false);
        mEditorBirthday = (TextInputEditText) mInputLayoutBirthday.getEditText();
        if (mEditorBirthday != null) {
            // The birthday cannot be typed into: it takes no focus and shows no cursor. A click
            // opens the picker, and the text is only ever set from sCalendarBirthday.
            mEditorBirthday.setFocusable(false);
            mEditorBirthday.setCursorVisible(false);
            mEditorBirthday.setOnClickListener(v -> {
                // hide focus and keyboard
                hideFocus(view);
                hideKeyboard();
                showDateDialog();
            });
            // A saved birthday is shown again. Otherwise the field stays empty, which
            // isBirthdaySet reads as not set.
            if (sCalendarBirthday != null) {
                setEditorBirthdayText();
            }
            TextChangedHelper.addTextChangedListener(mEditorBirthday, mInputLayoutBirthday);
        }
    }

    private void showDateDialog() {
        // The picker needs a starting date, so a missing birthday is first given DateFormatter's
        // initial date. sCalendarBirthday then stays assigned even if the dialog is cancelled,
        // while the editor stays empty.
        if (sCalendarBirthday == null) {
            sCalendarBirthday = DateFormatter.getInitialDateBirthday();
        }
        showPickerDialog();

    }

    private void showPickerDialog() {
        // The picker starts from the stored year, the zero-based month and the day of month. For
        // example, a stored 15 March 1990 opens the picker at 1990, 2, 15.
        PickerBirthdayManager manager = new PickerBirthdayManager(getActivity(), sCalendarBirthday.get(Calendar.YEAR),
                sCalendarBirthday.get(Calendar.MONTH), sCalendarBirthday.get(Calendar.DATE));

        getDialogBuilder()
                .setTitle(R.string.dialog_title_birthday)
                .setView(manager.getCustomView())
                .setPositiveButton(R.string.dialog_button_set, (dialog, which) ->
                        updateBirthday(manager.getYear(), manager.getMonth(), manager.getDayOfMonth()))
                .setNegativeButton(R.string.dialog_button_cancel)
                .showDialog();
    }

    /**
     * This is called from the dialog's positive button. The calendar is updated in place, keeping
     * its time of day, and then the editor text is refreshed. If the calendar is null, nothing
     * changes.
     */
    private void updateBirthday(int year, int monthOfYear, int dayOfMonth) {
        if(sCalendarBirthday != null ){
            sCalendarBirthday.set(year, monthOfYear, dayOfMonth);
            setEditorBirthdayText();
    }
    }

    private void setEditorBirthdayText() {
        // The date uses the device's medium date format, so the text depends on locale. Callers
        // must make sure sCalendarBirthday is not null first.
        final Date date = sCalendarBirthday.getTime();
        String birthday = DateFormat.getMediumDateFormat(getActivity()).format(date);
        mEditorBirthday.setText(birthday);
    }

    // endregion

    // region city

    private void initEditorCity(final View view) {
        View cityLayout = view.findViewById(R.id.layout_editor_city);
        // City is hidden in NICKNAMEBDAY mode, just like email. It is still wired up, so
        // setUserCity and the validation helpers can use its editor.
        if(mPresenter.getTypeRegistrationFields() == Constants.TypeRegistrationFields.NICKNAMEBDAY){
            cityLayout.setVisibility(View.GONE);
        }
        mInputLayoutCity = cityLayout.findViewById(R.id.text_input_layout);
        mInputLayoutCity.setHint(getString(R.string.hint_city));
        mInputLayoutCity.setHintAnimationEnabled(false);
        mEditorCity = (TextInputEditText) mInputLayoutCity.getEditText();
        if (mEditorCity != null) {
            // The city cannot be typed. A click opens FrSearchCity for a result, which
            // onActivityResult handles under REQUEST_CODE_COUNTRY_CITY.
            mEditorCity.setFocusable(false);
            mEditorCity.setCursorVisible(false);
            mEditorCity.setOnClickListener(v -> {
                hideFocus(view);
                openFragmentForResult(new FrSearchCity(), REQUEST_CODE_COUNTRY_CITY);
            });
            TextChangedHelper.addTextChangedListener(mEditorCity, mInputLayoutCity);
        }
    }

    // endregion

    // region check box

    private void initCheckBox(View view) {
        mCheckBox = view.findViewById(R.id.check_box);
        // The checkbox appears only when the presenter asks for the email request. Otherwise it is
        // left as inflated, but registerUser still reads its isChecked value.
        if (mPresenter.isShowEmailRequest()) {
            mCheckBox.setChecked(sCheckBox == null ? false : sCheckBox);
            mCheckBox.setVisibility(View.VISIBLE);
            mCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // The label turns black when checked and grey when unchecked.
                mCheckBox.setTextColor(isChecked ? Color.BLACK : Color.parseColor("#8e8e93"));
            });
        }
    }

    // endregion

    // region footer button

    private void initFooterButtonHelper(View view) {
        mFooterButtonProgress = view.findViewById(R.id.footer_button);
        // A tap registers normally. In dev builds, a long press registers a test user with the
        // same field values.
        mFooterButtonProgress.setOnClickListener(v -> {
            // on register button click register detail on server
            registerUser(false);
        });
        if(BuildTypeUtil.isDev()) {
            mFooterButtonProgress.setOnLongClickListener(view1 -> {
                registerUser(true);
                return true;
            });
        }
    }

    // endregion

    private void registerUser(boolean isTest) {

        // disable all fields
        enableFields(false);

        // hide keyboard
        hideKeyboard();

        // check fields
        if (checkFieldsValidation()) {
            // Fields are disabled before validation. Every path that does not start a request
            // re-enables them, and errorRegisterUser re-enables them after a failed request.
            // Validation checked only editor text, so the next branch also requires the stored
            // sCalendarBirthday and, outside NICKNAMEBDAY mode, the stored sCity.
            if (!NetworkUtils.isNetworkAvailable()) {
                DialogShower.showCheckInternetDialog(getFragmentManager(), mFooterButtonProgress.getFooterButtonView());
                // enable all fields
                enableFields(true);
            } else if (((sCity != null) || mPresenter.getTypeRegistrationFields() == Constants.TypeRegistrationFields.NICKNAMEBDAY)
                    && (sCalendarBirthday != null)) {
                // show progress bar
                mFooterButtonProgress.showProgressBar();

                // registration
                final String nickname = getNicknameFromField();
                final String email = getEmailFromField();
                final String cityId;
                // Without a chosen city, which can pass only in NICKNAMEBDAY mode, a fixed city id
                // is sent instead.
                if(sCity != null){
                    cityId = sCity.getId();
                }else{
                    cityId = "Y2l0eTo5Mjg0Ng==";
                }
                // The birthday is sent as a Date taken from the stored calendar, with its time of
                // day included.
                final Date birthday = sCalendarBirthday.getTime();
                // Test registration takes the same arguments as normal registration and first
                // shows a toast.
                if (!isTest) {
                    mPresenter.registerUser(getArguments(), nickname, email, cityId, birthday, mCheckBox.isChecked(), mSnapchatUserId, mWasFacebookLogin);
                }else{
                    Toast.makeText(getContext(), "Registering Test user...", Toast.LENGTH_LONG).show();
                    mPresenter.registerTestUser(getArguments(), nickname, email, cityId, birthday, mCheckBox.isChecked(), mSnapchatUserId, mWasFacebookLogin);
                }
            } else {
                // This branch is reached when the editors have text but the stored values are
                // missing. Each missing value gets its field error, and then the fields are
                // enabled again.
                if (sCalendarBirthday == null) {
                    showBirthdayError();
                }
                if (sCity == null && mPresenter.getTypeRegistrationFields() == Constants.TypeRegistrationFields.ALL) {
                    showCityError();
                }
                // enable all fields
                enableFields(true);
            }
        } else {
            // enable all fields
            enableFields(true);
        }
    }

    //region validate

    private boolean checkFieldsValidation() {
        // Every check runs instead of stopping at the first failure, so all invalid fields show
        // errors at once. Nickname and birthday are always required, while email and city are
        // checked only in ALL mode.
        boolean isValid = true;
        String error = ValidationUtils.getNicknameError(getNicknameFromField());
        if (error != null) {
            showNicknameError(error);
            isValid = false;
        }
        final String email = getEmailFromField();
        String emailError = null;
        if (mPresenter.getTypeRegistrationFields() == Constants.TypeRegistrationFields.ALL) {
            emailError = ValidationUtils.getEmailError(email);
        }
        if (emailError != null) {
            showEmailError(emailError);
            isValid = false;
        }
        if (!isBirthdaySet()) {
            showBirthdayError();
            isValid = false;
        }
        if (mPresenter.getTypeRegistrationFields() == Constants.TypeRegistrationFields.ALL && !isCitySet()) {
            showCityError();
            isValid = false;
        }
        // This runs even when everything is valid. It only animates layouts whose getError is
        // non-null.
        startErrorAnimation();
        return isValid;
    }

    private void startErrorAnimation() {
        // One AnimationSet instance is shared by all layouts with errors, so they animate
        // together.
        AnimationSet animationSet = getErrorFieldAnimationSet();
        if (mInputLayoutNickname.getError() != null) {
            mInputLayoutNickname.startAnimation(animationSet);
        }
        if (mInputLayoutEmail.getError() != null) {
            mInputLayoutEmail.startAnimation(animationSet);
        }
        if (mInputLayoutBirthday.getError() != null) {
            mInputLayoutBirthday.startAnimation(animationSet);
        }
        if (mInputLayoutCity.getError() != null) {
            mInputLayoutCity.startAnimation(animationSet);
        }
    }

    private String getNicknameFromField() {
        // The text is trimmed, so input made only of whitespace counts as empty in the callers'
        // isEmpty checks.
        return mEditorNickname.getText().toString().trim();
    }

    private String getEmailFromField() {
        return mEditorEmail.getText().toString().trim();
    }

    private void showNicknameError(String error) {
        mInputLayoutNickname.setError(error);
    }

    @Override
    public void showEmailError(String error) {
        mInputLayoutEmail.setError(error);
    }

    private void showBirthdayError() {
        mInputLayoutBirthday.setError(getString(R.string.error_birthday_empty));
    }

    private void showCityError() {
        mInputLayoutCity.setError(getString(R.string.error_city_empty));
    }

    private boolean isBirthdaySet() {
        // Birthday and city count as set when their editors hold text, not by the values of
        // sCalendarBirthday or sCity. registerUser checks those separately.
        return !mEditorBirthday.getText().toString().isEmpty();
    }

    private boolean isCitySet() {
        return !mEditorCity.getText().toString().isEmpty();
    }

    //endregion

    // agreement links

    private void initAgreementsLinks(View view) {
        // The sentence is built by joining resource strings, and each link is then found again
        // with indexOf. Every link text is part of the sentence, so indexOf never returns -1, and
        // a text that appears twice gets its span on the first occurrence.
        String byContinuing = getString(R.string.by_continuing);
        String byContinuingEnd = getString(R.string.by_continuing_end);
        String privacyPolicy = getString(R.string.privacy_policy);
        String termsOfUse = getString(R.string.terms_of_use);
        String securityAndCompliance = getString(R.string.security_and_compliance);
        String comma = getString(R.string.comma);
        String dot = getString(R.string.dot);

        // For example, if byContinuing is 10 characters long, the terms-of-use span starts at
        // index 10 and ends at 10 plus its length.
        String result = byContinuing + termsOfUse + comma + securityAndCompliance + getString(R.string.and) + privacyPolicy + dot + byContinuingEnd;

        SpannableString ss = new SpannableString(result);
        // Each span opens an in-app web page with the matching toolbar title and the link from
        // Data.APP_CONFIG.
        CustomClickableSpan privacyPolicySpan = new CustomClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebInformation(R.string.toolbar_title_privacy_policy, Data.APP_CONFIG.getPrivacyLink());
            }
        };
        CustomClickableSpan termsOfUseSpan = new CustomClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebInformation(R.string.toolbar_title_terms_of_use, Data.APP_CONFIG.getTermsLink());
            }
        };
        CustomClickableSpan safetyCenterSpan = new CustomClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebInformation(R.string.toolbar_title_security_and_compliance, Data.APP_CONFIG.getSafetyLink());
            }
        };

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at a span's edges outside the span. End
        // indices are exclusive.
        ss.setSpan(privacyPolicySpan, result.indexOf(privacyPolicy), (result.indexOf(privacyPolicy) + privacyPolicy.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(termsOfUseSpan, result.indexOf(termsOfUse), (result.indexOf(termsOfUse) + termsOfUse.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(safetyCenterSpan, result.indexOf(securityAndCompliance), (result.indexOf(securityAndCompliance) + securityAndCompliance.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tvRegistrationByContinuing = view.findViewById(R.id.registration_by_continuing);
        tvRegistrationByContinuing.setText(ss, TextView.BufferType.SPANNABLE);
        // LinkMovementMethod is what makes the clickable spans respond to taps.
        tvRegistrationByContinuing.setMovementMethod(LinkMovementMethod.getInstance());
        tvRegistrationByContinuing.setLinkTextColor(ContextCompat.getColor(getActivity(), R.color.app_base));
    }

    /**
     * Keyboard and focus are dropped before leaving the screen. getView may be null here, so focus
     * is cleared only when a view exists.
     */
    private void openWebInformation(int titleStringRes, String link) {
        hideKeyboard();
        View view = getView();
        if (view != null) {
            hideFocus(view);
        }
        openWebFragment(titleStringRes, link);
    }

    // utils

    private void setUserCity(City city) {
        // This sets sCity and the city text together. A null city clears both.
        sCity = city;
        mEditorCity.setText(city != null ? city.getName() : null);
    }

    /**
     * Only the four editors are toggled. The checkbox, footer button and social buttons stay
     * active.
     */
    private void enableFields(boolean enable) {
        mEditorNickname.setEnabled(enable);
        mEditorEmail.setEnabled(enable);
        mEditorBirthday.setEnabled(enable);
        mEditorCity.setEnabled(enable);
    }

    @Override
    public void successRegisterUser() {
        // clean fields value
        sNicknameValue = null;
        // After a successful registration all saved form state is cleared so a later visit starts
        // empty. Then the next registration step opens.
        sEmailValue = null;
        sCalendarBirthday = null;
        sCity = null;
        sCheckBox = null;
        nextRegistrationStepByStep();
    }

    @Override
    public void errorRegisterUser(Throwable e) {
        // This undoes registerUser's disabled fields and progress bar.
        enableFields(true);
        mFooterButtonProgress.hideProgressBar();
        // The cause's message acts as an error code that picks the field, and the outer
        // exception's message is the text shown. Without a cause message, or for an unknown code,
        // the text goes to a generic error dialog.
        if (e.getCause() != null && e.getCause().getMessage() != null) {
            switch (e.getCause().getMessage()) {
                case "reg.email":
                    showEmailError(e.getMessage());
                    break;
                case "reg.nickname":
                    showNicknameError(e.getMessage());
                    break;
                // A deleted account shows its text on the email field and also opens the
                // account-deleted dialog, just as onActivityResult does for the follow-up
                // fragments.
                case "account.deleted":
                    showEmailError(e.getMessage());
                    hideKeyboard();
                    hideFocus(getView());
                    DialogShower.showAccountDeletedDialog(this);
                    break;
                default:
                    showErrorMessageDialog(e.getMessage());
                    break;

            }
        } else {
            showErrorMessageDialog(e.getMessage());
        }
    }

    /**
     * This returns true while the footer progress bar is showing, which is from the start of a
     * registration request until errorRegisterUser hides it.
     */
    public boolean isBackPressedAvailable() {
        return mFooterButtonProgress.isProgressBarShowing();
    }

    /**
     * This prefills the form from a Facebook profile and validates the nickname at once. If the
     * nickname is valid and a city is stored, the method decides the next step itself. It submits
     * when both email and birthday exist, opens FrAddEmailAndBirthday when neither exists, and
     * opens FrEnterBirthday when only email exists.
     */
    public void setFacebookUserProfileFields(String nickname, String email, Date birthday) {
        mEditorNickname.setText(nickname);
        mEditorNickname.setSelection(mEditorNickname.getText().length());
        boolean showError = false;
        if (nickname != null) {
            final String error = ValidationUtils.getNicknameError(nickname);
            if (error != null) {
                showNicknameError(error);
                showError = true;
            }
        }
        // Email is set even when it is null, which empties the field.
        mEditorEmail.setText(email);
        mEditorEmail.setSelection(mEditorEmail.getText().length());
        if (birthday != null) {
            if (sCalendarBirthday == null) {
                // A new calendar is created only if none exists, and the profile's time is then
                // copied into it.
                sCalendarBirthday = Calendar.getInstance();
            }
            sCalendarBirthday.setTimeInMillis(birthday.getTime());
            setEditorBirthdayText();
        } else {
            // pass birthday to null
            sCalendarBirthday = null;
            // A profile without a birthday clears both the stored calendar and the editor text,
            // dropping any earlier choice.
            mEditorBirthday.setText(null);
        }

        // callOnClick runs the footer listener, which calls registerUser(false) with the prefilled
        // values. For example, email present with a null birthday opens FrEnterBirthday. Email
        // null with a birthday present matches no branch and stays on this form.
        if (nickname != null && !showError && sCity != null) {
            if (email != null && birthday != null)
                mFooterButtonProgress.callOnClick();
            else if (email == null && birthday == null)
                openFragmentForResult(FrAddEmailAndBirthday.getInstance(nickname, sCity, mCheckBox.isChecked(), mSnapchatUserId, mWasFacebookLogin,
                        (Constants.Sex) getArguments().getSerializable("sex"),
                        (Constants.Sex) getArguments().getSerializable("sex_partner")), REQUEST_CODE_ENTER_NICKNAME_EMAIL_BIRTHDAY);
            else if (email != null)
                openFragmentForResult(FrEnterBirthday.getInstance(nickname, email, sCity, mCheckBox.isChecked(), mSnapchatUserId, mWasFacebookLogin,
                        (Constants.Sex) getArguments().getSerializable("sex"),
                        (Constants.Sex) getArguments().getSerializable("sex_partner")), REQUEST_CODE_ENTER_BIRTHDAY);
        }
    }

    /**
     * Snapchat supplies only an id and a nickname. With a valid nickname and a stored city it
     * always continues to FrAddEmailAndBirthday. The id is kept in mSnapchatUserId for
     * registration.
     */
    public void setSnapchatUserProfileFields(String userId, String nickname) {
        mSnapchatUserId = userId;
        mEditorNickname.setText(nickname);
        mEditorNickname.setSelection(mEditorNickname.getText().length());
        boolean showError = false;
        if (nickname != null) {
            final String error = ValidationUtils.getNicknameError(nickname);
            if (error != null) {
                showNicknameError(error);
                showError = true;
            }
        }
        if (nickname != null && !showError && sCity != null) {
            openFragmentForResult(FrAddEmailAndBirthday.getInstance(nickname, sCity, mCheckBox.isChecked(), mSnapchatUserId, mWasFacebookLogin,
                    (Constants.Sex) getArguments().getSerializable("sex"),
                    (Constants.Sex) getArguments().getSerializable("sex_partner")), REQUEST_CODE_ENTER_NICKNAME_EMAIL_BIRTHDAY);
        }
    }

    /**
     * This is shown when the Snapchat login reports a failure.
     */
    public void showSnapchatErrorDialog() {
        getDialogBuilder()
                .setMessage(R.string.client_text_something_went_wrong_try_again_please)
                .setPositiveButton(R.string.dialog_button_ok)
                .showDialog();
    }

    /**
     * The listener is registered in onCreate. A successful Snapchat login fetches the profile, a
     * failure shows the error dialog, and a logout is ignored.
     */
    private LoginStateController.OnLoginStateChangedListener mLoginStateChangedListener = new LoginStateController.OnLoginStateChangedListener() {
        @Override
        public void onLoginSucceeded() {
            mPresenter.getSnapchatUserProfile();
        }

        @Override
        public void onLoginFailed() {
            showSnapchatErrorDialog();
        }

        @Override
        public void onLogout() {

        }
    };
}

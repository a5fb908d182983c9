/*
 * Edit form for the nickname, birth date, sex and looking-for of the shared profile. Every
 * read-only field keeps its real value in its view tag, a Date for the birthday and a Sex constant
 * name for the other two, while its text shows a localised label. Tapping a field opens a date
 * picker or a single-choice dialog, and the dialog updates both the text and the tag. Saving from
 * the toolbar check or the save button validates the nickname, copies the tags into the profile,
 * refreshes the navigation header, sends the profile through the presenter and shows a success
 * dialog that closes the screen.
 */
package com.alrobex.fragments.main.profile.settings;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;

import androidx.annotation.NonNull;

import com.dating.justshe.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.alrobex.App;
import com.alrobex.activities.AcMainBase;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.Profile;
import com.alrobex.presenters.for_fragments.main.profile.settings.PresenterFrBasicInformation;
import com.alrobex.ui.dialog.custom_dialogs.PickerBirthdayManager;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.utils.FlavorUtils;
import com.alrobex.utils.TextInputLayoutHelper;
import com.alrobex.utils.ValidationUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FrBasicInformation extends FrBase {

    private PresenterFrBasicInformation mPresenter;
    private Profile mProfile;
    private TextInputEditText mNickname;
    private TextInputEditText mBirthDate;
    private TextInputEditText mSex;
    private TextInputEditText mLookingFor;
    private TextInputLayout mNicknameLayout;
    /**
     * Indexed by Constants.Sex ordinal, so the labels must follow the enum's constant order. Only
     * ordinals 0 and 1 have a label.
     */
    private String[] mSexValues;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrBasicInformation(this);
        mProfile = Data.PROFILE;
        mSexValues = new String[]{getString(R.string.man), getString(R.string.woman)};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container, R.layout.fr_basic_information);

        initToolbar(view);

        mNicknameLayout = TextInputLayoutHelper.preInitTextField(view, R.id.basic_information_nickname,
                getString(R.string.hint_nickname));
        mNicknameLayout.setHintAnimationEnabled(false);

        mNickname = TextInputLayoutHelper.postInitTextField(mNicknameLayout, InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_CAP_WORDS, mProfile.getFirstName());
        // The length filter stops the nickname at 16 characters while typing, before any
        // validation runs.
        mNickname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        // The server birth date pattern is parsed in Locale.US. The same pattern formats
        // the date back on save.
        SimpleDateFormat sdf = new SimpleDateFormat(App.getContext()
                .getString(R.string.pattern_date_user_birthday_for_server), Locale.US);
        Date dateBirthday;
        String formattedBirthDate;
        try {
            dateBirthday = sdf.parse(mProfile.getBirthdate());
            formattedBirthDate = DateFormat.getMediumDateFormat(App.getContext()).format(dateBirthday);
        } catch (ParseException ex) {
            ex.printStackTrace();
            // When parsing fails, the raw server string is shown as-is, and a null tag tells later
            // code that there is no date.
            formattedBirthDate = mProfile.getBirthdate();
            dateBirthday = null;
        }
        mBirthDate = initField(view, R.id.basic_information_birthday, getString(R.string.hint_birthday),
                formattedBirthDate, true);
        mBirthDate.setTag(dateBirthday);

        // The sex and looking-for rows are visible only in the Alrobex flavor. Hidden rows still
        // carry their tags, so saving writes the values unchanged.
        mSex = initField(view, R.id.basic_information_i_am, getString(R.string.hint_i_am),
                mSexValues[Constants.Sex.valueOf(mProfile.getSex()).ordinal()], FlavorUtils.isAlrobexFlavor());
        // The tag keeps the raw profile string, which showSexDialog and localUpdateProfile read
        // back.
        mSex.setTag(mProfile.getSex());

        // Constants.Sex.valueOf throws IllegalArgumentException unless the profile string is
        // exactly a constant name, so both stored values must come from the enum.
        mLookingFor = initField(view, R.id.basic_information_looking_for, getString(R.string.hint_seeking),
                mSexValues[Constants.Sex.valueOf(mProfile.getLookingFor()).ordinal()], FlavorUtils.isAlrobexFlavor());
        mLookingFor.setTag(mProfile.getLookingFor());

        return view;
    }

    private void initToolbar(@NonNull View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.addButton(R.drawable.ic_check_24dp, (Toolbar.OnImageClickListener) this::updateProfile);
        view.findViewById(R.id.settings_save).setOnClickListener(v -> updateProfile());
    }

    private TextInputEditText initField(@NonNull final View view, final int id, final String hint,
                                        String text, boolean visible) {
        // Each row is an included layout that holds its own text_input_layout, which is why the
        // lookup runs twice.
        TextInputLayout textLayout = view.findViewById(id).findViewById(R.id.text_input_layout);
        textLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        textLayout.setHint(hint);
        textLayout.setHintAnimationEnabled(false);
        final TextInputEditText editText = (TextInputEditText) textLayout.getEditText();
        if (editText != null) {
            // Turning off focus and the cursor makes the field act like a button: a tap opens a
            // dialog instead of the keyboard.
            editText.setFocusable(false);
            editText.setCursorVisible(false);
            editText.setText(text);
            editText.setOnClickListener(v -> {
                hideFocus(view);
                hideKeyboard();

                // Any id other than the birthday opens the sex dialog, so initField only fits
                // these three rows.
                if (id == R.id.basic_information_birthday) {
                    showDateDialog(editText);
                } else {
                    showSexDialog(hint, editText);
                }

            });
        }
        return editText;
    }

    private void showDateDialog(TextInputEditText editor) {
        Calendar calendarBirthday = Calendar.getInstance();
        // The tag is a Date set in onCreateView and updateBirthday, or null if the stored date
        // could not be parsed, in which case the picker starts at today.
        if (editor.getTag() != null) {
            calendarBirthday.setTime((Date) editor.getTag());
        }
        showPickerDialog(calendarBirthday, editor);
    }

    private void showPickerDialog(final Calendar calendarBirthday,
                                  final TextInputEditText editor) {
        // The picker starts from the calendar's year, zero-based month and day.
        PickerBirthdayManager pickerBirthdayManager = new PickerBirthdayManager(getActivity(),
                calendarBirthday.get(Calendar.YEAR), calendarBirthday.get(Calendar.MONTH),
                calendarBirthday.get(Calendar.DAY_OF_MONTH));

        // Only the Set button applies the picked values, so Cancel leaves both the text and the
        // tag unchanged.
        getDialogBuilder()
                .setTitle(R.string.dialog_title_birthday)
                .setView(pickerBirthdayManager.getCustomView())
                .setPositiveButton(R.string.dialog_button_set,
                        (dialogInterface, i) -> updateBirthday(
                                calendarBirthday,
                                editor,
                                pickerBirthdayManager.getYear(),
                                pickerBirthdayManager.getMonth(),
                                pickerBirthdayManager.getDayOfMonth()))
                .setNegativeButton(R.string.dialog_button_cancel)
                .showDialog();
    }

    private void updateBirthday(Calendar calendarBirthday, TextInputEditText editor, int year,
                                int month, int day) {
        // The month is zero-based, as Calendar expects. The time of day comes from the calendar
        // built in showDateDialog.
        calendarBirthday.set(year, month, day);

        Date dateBirthday = calendarBirthday.getTime();
        String formattedBirthDate = DateFormat.getMediumDateFormat(getActivity())
                .format(dateBirthday);

        editor.setText(formattedBirthDate);
        editor.setTag(dateBirthday);
    }

    private void showSexDialog(String title, TextInputEditText editor) {
        // The checked item is the ordinal of the tag's constant. A selection stores that
        // constant's string in the tag and looks its label up again through the same ordinal
        // mapping.
        getDialogBuilder()
                .setTitle(title)
                .setSingleChoiceItems(mSexValues, Constants.Sex.valueOf(editor.getTag().toString()).ordinal(),
                        (dialog, which) -> {
                            String sex = Constants.Sex.values()[which].toString();
                            editor.setText(mSexValues[Constants.Sex.valueOf(sex).ordinal()]);
                            editor.setTag(sex);
                            dialog.dismiss();
                        })
                .showDialog();
    }

    private void updateProfile() {
        // Nothing is sent or shown unless the nickname validation passes.
        if (localUpdateProfile()) {
            // todo: potential wrong behavior to refresh info before mPresenter response
            ((AcMainBase) getActivity()).getNavigation().refreshMyInfo();
            // Sends the shared profile object that localUpdateProfile has just changed. The
            // success dialog appears without waiting for the presenter.
            mPresenter.updateProfile(mProfile);
            hideKeyboard();
            getDialogBuilder()
                    .setMessage(R.string.change_basic_information_success)
                    .setPositiveButton(R.string.dialog_button_ok, (dialogInterface, i) -> close())
                    .showDialog();
        }
    }

    private boolean localUpdateProfile() {
        // Only the nickname is checked, and it alone decides the result. The birth date, sex and
        // looking-for values are copied into the profile in every case.
        boolean ready = true;
        String nicknameValidation = ValidationUtils.getNicknameError(mNickname.getText().toString());
        if (nicknameValidation != null) {
            mNicknameLayout.setError(nicknameValidation);
            ready = false;
        } else {
            mNicknameLayout.setError(null);
            mProfile.setFirstName(mNickname.getText().toString());
        }
        // Runs on every save, but the field shakes only when the nickname layout currently shows
        // an error.
        startErrorAnimation();

        SimpleDateFormat sdf = new SimpleDateFormat(App.getContext()
                .getString(R.string.pattern_date_user_birthday_for_server), Locale.US);
        // A null tag means an unparsable date that was never picked, and the stored birthdate is
        // then left unchanged.
        if (mBirthDate.getTag() != null) {
            // Uses the same Locale.US server pattern as onCreateView, so a picked date is written
            // back in the server's format.
            mProfile.setBirthdate(sdf.format((Date) mBirthDate.getTag()));
        }
        // Hidden rows still provide their original tags, so these always have a value.
        mProfile.setSex(mSex.getTag().toString());
        mProfile.setLookingFor(mLookingFor.getTag().toString());

        return ready;
    }

    private void startErrorAnimation() {
        AnimationSet shakeAnimation = getErrorFieldAnimationSet();
        if (mNicknameLayout.getError() != null) {
            mNicknameLayout.startAnimation(shakeAnimation);
        }
    }

}

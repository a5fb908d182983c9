/*
 * Collects the birthday as a registration step. getInstance packs the earlier steps' values into
 * arguments, and onCreate reads them back and starts mCalendarBirthday at a default date, which
 * the date picker listener then updates. The footer click sends all values to the inherited
 * presenter's registerUser. errorRegisterUser either hands a field error back to the previous
 * screen with RESULT_OK or shows a dialog. Every result intent carries the current calendar.
 */
package com.alrobex.fragments.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dating.justshe.R;
import com.alrobex.constants.Constants;
import com.alrobex.models.City;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.FooterButtonProgressNew;
import com.alrobex.utils.DateFormatter;
import com.alrobex.utils.NetworkUtils;

import java.util.Calendar;
import java.util.Date;

public class FrEnterBirthday extends FrCreateAccountBase {

    private DatePicker mDatePicker;
    private FooterButtonProgressNew mFooterButtonProgress;
    private Calendar mCalendarBirthday;
    private TextView mDescription;

    private String mNickname;
    private String mEmail;
    private City mCity;
    private boolean mChecked;
    private String mSnapchatUserId;
    private boolean mWasFacebookLogin;

    /**
     * The sex and partner sex values are stored only in the arguments; they reach the presenter
     * because registerUser receives the whole bundle.
     */
    public static Fragment getInstance(String nickname, String email, City city, boolean checked,
                                       String snapchatUserId, boolean wasFacebookLogin,
                                       Constants.Sex sex, Constants.Sex sexPartner) {
        Fragment fragment = new FrEnterBirthday();
        Bundle args = new Bundle();
        args.putString("reg_nick_name", nickname);
        args.putString("reg_email", email);
        args.putParcelable("reg_city", city);
        args.putBoolean("reg_check_box", checked);
        args.putString("reg_snapchat_user_id", snapchatUserId);
        args.putBoolean("reg_was_facebook_login", wasFacebookLogin);
        args.putSerializable("sex", sex);
        args.putSerializable("sex_partner", sexPartner);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNickname = getArguments().getString("reg_nick_name");
        mEmail = getArguments().getString("reg_email");
        // Shared by the picker and the result intents; each date change updates this object in
        // place, and it is never replaced.
        mCalendarBirthday = DateFormatter.getInitialDateBirthday();
        mCity = getArguments().getParcelable("reg_city");
        mChecked = getArguments().getBoolean("reg_check_box");
        mSnapchatUserId = getArguments().getString("reg_snapchat_user_id");
        mWasFacebookLogin = getArguments().getBoolean("reg_was_facebook_login");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = initView(inflater, container, R.layout.fr_enter_birthday);
        mDescription = v.findViewById(R.id.description);
        initBirthday(v);
        initFooterButtonHelper(v);
        return v;
    }

    @Override
    public void onDestroy() {
        mPresenter.unsubscribeAll();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Back reports RESULT_CANCELED but still returns the date picked so far.
        intent.putExtra("calendar", mCalendarBirthday);
        setResult(Activity.RESULT_CANCELED, intent);
    }

    @Override
    public void onVisibilityChanged(boolean isOpen) {
        // Hides the description while isOpen is true and shows it otherwise.
        mDescription.setVisibility(isOpen ? View.GONE : View.VISIBLE);
    }

    private void initBirthday(View view) {
        mDatePicker = view.findViewById(R.id.date_picker);
        // DateFormatter bounds the picker's range. updateDate and init both start it at the stored
        // calendar, and init also attaches the listener that copies each change into
        // mCalendarBirthday.
        mDatePicker.setMinDate(DateFormatter.getMinDateBirthday().getTimeInMillis());
        mDatePicker.setMaxDate(DateFormatter.getMaxDateBirthday().getTimeInMillis());
        mDatePicker.updateDate(mCalendarBirthday.get(Calendar.YEAR),
                mCalendarBirthday.get(Calendar.MONTH),
                mCalendarBirthday.get(Calendar.DAY_OF_MONTH));
        mDatePicker.init(mCalendarBirthday.get(Calendar.YEAR),
                mCalendarBirthday.get(Calendar.MONTH),
                mCalendarBirthday.get(Calendar.DAY_OF_MONTH),
                (view1, year, monthOfYear, dayOfMonth) ->
                        mCalendarBirthday.set(year, monthOfYear, dayOfMonth));
    }

    private void initFooterButtonHelper(View view) {
        mFooterButtonProgress = view.findViewById(R.id.footer_button);
        mFooterButtonProgress.setOnClickListener(v -> {
            // Fields are disabled before the request. They are enabled again on the no-network
            // path below and in errorRegisterUser.
            enableFields(false);
            hideKeyboard();
            if (NetworkUtils.isNetworkAvailable()) {
                if (mCity != null && mCalendarBirthday != null) {
                    mFooterButtonProgress.showProgressBar();
                    String placeId = mCity.getId();
                    Date birthday = mCalendarBirthday.getTime();
                    // getArguments() is passed whole, so the presenter can read values this
                    // fragment never copies into fields, such as the sex choices.
                    mPresenter.registerUser(getArguments(), mNickname, mEmail,
                            placeId, birthday, mChecked, mSnapchatUserId, mWasFacebookLogin);
                }
            } else {
                DialogShower.showCheckInternetDialog(getFragmentManager(),
                        mFooterButtonProgress.getFooterButtonView());
                enableFields(true);
            }
        });
    }

    private void enableFields(boolean enable) {
        mDatePicker.setEnabled(enable);
    }

    /**
     * Left empty: this step has no email field, and a reg.email failure is instead returned to the
     * caller from errorRegisterUser.
     */
    @Override
    public void showEmailError(String error) {

    }

    @Override
    public void successRegisterUser() {
        // Only moves to the next step; the spinner is not hidden here.
        nextRegistrationStepByStep();
    }

    @Override
    public void errorRegisterUser(Throwable throwable) {
        mFooterButtonProgress.hideProgressBar();
        enableFields(true);

        Throwable cause = throwable.getCause();
        // The cause message picks the outcome. "reg.email", "reg.nickname" and "account.deleted"
        // each put the throwable's message under their own extra key, return RESULT_OK and close.
        // Any other cause message, or a missing cause or message, keeps this screen and shows an
        // error dialog.
        if (cause != null && cause.getMessage() != null) {
            String causeMessage = cause.getMessage();
            Intent intent = new Intent();
            intent.putExtra("calendar", mCalendarBirthday);
            switch (causeMessage) {
                case "reg.email":
                    intent.putExtra("error_message_reg_email", throwable.getMessage());
                    setResult(Activity.RESULT_OK, intent);
                    close();
                    break;
                case "reg.nickname":
                    intent.putExtra("error_message_reg_nickname", throwable.getMessage());
                    setResult(Activity.RESULT_OK, intent);
                    close();
                    break;
                case "account.deleted":
                    intent.putExtra("error_message_account_deleted", throwable.getMessage());
                    setResult(Activity.RESULT_OK, intent);
                    close();
                    break;
                default:
                    showErrorMessageDialog(throwable.getMessage());
                    break;
            }
        } else {
            showErrorMessageDialog(throwable.getMessage());
        }
    }

    /**
     * Returns true only while the registration spinner is showing.
     */
    public boolean isBackPressedAvailable() {
        return mFooterButtonProgress.isProgressBarShowing();
    }

}

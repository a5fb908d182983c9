/*
 * Static helpers that show alert dialogs through DialogBuilder. Each helper gets a builder for a
 * FragmentManager, sets the message or title, buttons, listeners and cancelability, then calls
 * showDialog last. The helpers that take a Fragment use its getFragmentManager(), and some cast it
 * to FrBase to close it or open another screen. The check-internet overloads that take a listener
 * or View all run through one private method. The View-based overloads turn "try again" into a
 * click on a given button, so the action the user first tried runs again.
 */
package com.alrobex.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dating.justshe.R;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.profile.settings.FrReportReason;
import com.alrobex.models.FeedbackReason;

public final class DialogShower {

    /**
     * Shared body of the check-internet overloads: the message is fixed, "try again" runs
     * listenerPositiveButton, "cancel" runs listenerNegativeButton, and isDisableCancelable is
     * handed straight to disableCancelable.
     */
    private static void showCheckInternetDialog(FragmentManager supportFragmentManager,
                                                DialogInterface.OnClickListener listenerPositiveButton,
                                                DialogInterface.OnClickListener listenerNegativeButton,
                                                boolean isDisableCancelable) {
        DialogBuilder dialogBuilder = DialogBuilder.getInstance(supportFragmentManager);
        dialogBuilder
                .setMessage(R.string.dialog_message_check_internet)
                .setPositiveButton(R.string.dialog_button_try_again, listenerPositiveButton)
                .setNegativeButton(R.string.dialog_button_cancel, listenerNegativeButton)
                .disableCancelable(isDisableCancelable);
        dialogBuilder.showDialog();
    }

    /**
     * Passes true, so unlike the View-based overloads this dialog has cancelable disabled and the
     * user chooses through its two buttons.
     */
    public static void showBlockingCheckInternetDialog(FragmentManager supportFragmentManager,
                                                       DialogInterface.OnClickListener listenerPositiveButton,
                                                       final DialogInterface.OnClickListener listenerNegativeButton) {
        showCheckInternetDialog(supportFragmentManager, listenerPositiveButton, listenerNegativeButton, true);
    }

    /**
     * The retry listener calls performClick on someButton, so the button's own click handler
     * repeats the request. The cancel listener is null and cancelable stays enabled.
     */
    public static void showCheckInternetDialog(FragmentManager supportFragmentManager,
                                               View someButton) {
        showCheckInternetDialog(supportFragmentManager, (dialog, which) -> someButton.performClick(), null, false);
    }

    /**
     * Same as the overload above, but the caller's listener runs on "cancel".
     */
    public static void showCheckInternetDialog(FragmentManager supportFragmentManager,
                                               View someButton,
                                               DialogInterface.OnClickListener listenerNegativeButton) {
        showCheckInternetDialog(supportFragmentManager, (dialog, which) -> someButton.performClick(), listenerNegativeButton, false);
    }

    /**
     * Informational variant: a single OK button with no listener, and cancelability left at the
     * builder's default.
     */
    public static void showCheckInternetDialog(FragmentManager fragmentManager) {
        DialogBuilder dialogBuilder = DialogBuilder.getInstance(fragmentManager);
        dialogBuilder.setMessage(R.string.dialog_message_check_internet)
                .setPositiveButton(R.string.dialog_button_ok);
        dialogBuilder.showDialog();
    }

    /**
     * textResId lets one dialog serve different purchase results. clickListener runs on OK and
     * cancelable is disabled.
     */
    public static void showSuccessPurchasingDialog(FragmentManager fragmentManager, int textResId, DialogInterface.OnClickListener clickListener) {
        DialogBuilder dialogBuilder = DialogBuilder.getInstance(fragmentManager);
        dialogBuilder.setMessage(textResId)
                .setPositiveButton(R.string.dialog_button_ok, clickListener)
                .disableCancelable(true);
        dialogBuilder.showDialog();
    }

    public static void showErrorPurchasingDialog(FragmentManager fragmentManager) {
        DialogBuilder dialogBuilder = DialogBuilder.getInstance(fragmentManager);
        dialogBuilder.setMessage(R.string.dialog_message_vip_activated_failed)
                .setPositiveButton(R.string.dialog_button_ok)
                .disableCancelable(true);
        dialogBuilder.showDialog();
    }

    /**
     * The fragment must be an FrBase: the cast happens only when OK is clicked, and OK then closes
     * that fragment.
     */
    public static void showVerificationUnavailableDialog(Fragment fragment) {
        DialogBuilder dialogBuilder = DialogBuilder.getInstance(fragment.getFragmentManager());
        dialogBuilder.setMessage(R.string.dialog_message_verification_unavailable)
                .setPositiveButton(R.string.dialog_button_ok, (dialog, which) -> ((FrBase) fragment).close())
                .setMessageTextColor(android.R.color.black)
                .setMessageFont(R.font.noto_sans_regular)
                .disableCancelable(true);
        dialogBuilder.showDialog();
    }

    /**
     * "Contact support" opens the report screen, preset with the restore-account feedback reason
     * from the app config. "Cancel" is a neutral button with no listener.
     */
    public static void showAccountDeletedDialog(Fragment fragment) {
        DialogBuilder dialogBuilder = DialogBuilder.getInstance(fragment.getFragmentManager());
        dialogBuilder.setTitle(R.string.dialog_title_account_deleted)
                .setMessage(R.string.dialog_message_account_deleted)
                .setNeutralButton(R.string.dialog_button_cancel)
                .setPositiveButton(R.string.dialog_button_contact_support, (dialog, which) -> {
                    // Both stay null if no configured reason matches, and are passed on as null.
                    String feedbackReasonText = null;
                    String feedbackReasonId =  null;

                    // Scans the configured reasons and keeps the first one whose type equals the
                    // RESTORE_ACCOUNT type; break stops at that first match.
                    for (FeedbackReason feedbackReason: Data.APP_CONFIG.getFeedbackReasons()){
                        if(feedbackReason.getType().equals(Constants.FeedbackReasonType.RESTORE_ACCOUNT.getType())){
                            feedbackReasonText = feedbackReason.getText();
                            feedbackReasonId = feedbackReason.getId();
                            break;
                        }
                    }

                    ((FrBase) fragment).openFragmentForResult(FrReportReason.getInstance(feedbackReasonText, feedbackReasonId, "", null),
                            29);
                });
        dialogBuilder.showDialog();
    }

    /**
     * The message is a runtime string, not a resource. The positive button offers Google Play
     * billing through onClickListener, and the negative button retries through tryAgainListener.
     */
    public static void showStripeBuyWithGoogleDialog(Fragment fragment, String message,
                                                     DialogInterface.OnClickListener onClickListener,
                                                     DialogInterface.OnClickListener tryAgainListener) {
        DialogBuilder.getInstance(fragment.getFragmentManager())
                .setTitle(R.string.client_text_warning)
                .setMessage(message)
                .setMessageTextColor(R.color.error)
                .setMessageFont(R.font.noto_sans_regular)
                .setMessageTextSize(16)
                .setPositiveButton(R.string.client_text_buy_with_google_play, onClickListener)
                .setNegativeButton(R.string.dialog_button_try_again, tryAgainListener)
                .showDialog();
    }

    /**
     * Only a negative OK button with no listener, so the dialog just reports the message.
     */
    public static void showStripeDefaultPaymentError(Fragment fragment, String message) {
        DialogBuilder.getInstance(fragment.getFragmentManager())
                .setTitle(R.string.client_text_warning)
                .setMessage(message)
                .setMessageTextColor(R.color.error)
                .setMessageFont(R.font.noto_sans_regular)
                .setMessageTextSize(16)
                .setNegativeButton(R.string.dialog_button_ok)
                .showDialog();
    }

}

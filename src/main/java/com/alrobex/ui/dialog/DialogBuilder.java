/*
 * Wraps an AlertDialog in a DialogFragment that is configured through chained setters. getInstance
 * stores the FragmentManager, the setters copy titles, texts, listeners and list items into fields
 * and raise flags, and showDialog shows the fragment. onCreateDialog then reads those fields, adds
 * only the flagged buttons and lists, and installs a show listener that restyles the title,
 * message and buttons. Cancel and dismiss events are passed on to optional caller listeners.
 */
package com.alrobex.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dating.justshe.R;
import com.alrobex.App;

public class DialogBuilder extends DialogFragment {

    private static final String TAG = "DialogBuilder";

    private View mView;
    private String mTitle;
    private CharSequence mMessage;
    private DialogInterface.OnClickListener mListenerPositive;
    private DialogInterface.OnClickListener mListenerNegative;
    private DialogInterface.OnClickListener mListenerNeutral;
    private DialogInterface.OnClickListener mChoiceListener;
    private DialogInterface.OnClickListener mSingleChoiceListener;
    private DialogInterface.OnMultiChoiceClickListener mMultiChoiceListener;
    private String mTextNegative;
    private String mTextNeutral;
    private String mTextPositive;
    private DialogInterface.OnDismissListener mListenerDismiss;
    private DialogInterface.OnCancelListener mListenerCancel;
    private FragmentManager mFragmentManager;

    private CharSequence[] mChoiceItems;
    /**
     * Index handed to setSingleChoiceItems; by the AlertDialog convention, -1 preselects nothing.
     */
    private int mCheckedItem;
    private boolean[] mCheckedItems;

    /**
     * Each flag records that the matching setter was called, so onCreateDialog can tell a button
     * that was never set from one set with a null listener.
     */
    private boolean mIsItemsSet;
    private boolean mIsSingleChoiceItemsSet;
    private boolean mIsMultiChoiceItemsSet;
    private boolean mIsPositiveButtonSet;
    private boolean mIsNegativeButtonSet;
    private boolean mIsNeutralButtonSet;

    /**
     * For both fields, zero means unset: the color falls back to a fixed default and the font to
     * roboto_regular. The color is a color resource id resolved through ContextCompat.getColor,
     * not an ARGB value.
     */
    private int messageTextColor;
    private int messageTextFont;
    /**
     * Passed to TextView.setTextSize(float), so the value is in scaled pixels (sp).
     */
    private float messageTextSize = 14f;

    /**
     * The FragmentManager can only be set here, because its setter is private; without it,
     * showDialog does nothing.
     */
    public static DialogBuilder getInstance(final FragmentManager fragmentManager) {
        DialogBuilder dialogBuilder = new DialogBuilder();
        dialogBuilder.setFragmentManager(fragmentManager);
        return dialogBuilder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog restored from saved state has lost its settings and listeners, so it closes.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Title, message, view, buttons and lists all go onto the same builder. The three list
        // setters share mChoiceItems, so if more than one was called, each flagged list mode is
        // applied with the array from the last call.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
            .setTitle(mTitle)
            .setMessage(mMessage)
            .setView(mView);
        if (mIsPositiveButtonSet) {
            alertDialogBuilder.setPositiveButton(mTextPositive, mListenerPositive);
        }
        if (mIsNegativeButtonSet) {
            alertDialogBuilder.setNegativeButton(mTextNegative, mListenerNegative);
        }
        if (mIsNeutralButtonSet) {
            alertDialogBuilder.setNeutralButton(mTextNeutral, mListenerNeutral);
        }

        if (mIsItemsSet) {
            alertDialogBuilder.setItems(mChoiceItems, mChoiceListener);
        }

        if (mIsSingleChoiceItemsSet) {
            alertDialogBuilder.setSingleChoiceItems(mChoiceItems, mCheckedItem, mSingleChoiceListener);
        }

        if (mIsMultiChoiceItemsSet) {
            alertDialogBuilder.setMultiChoiceItems(mChoiceItems, mCheckedItems, mMultiChoiceListener);
        }

        final AlertDialog alertDialog = alertDialogBuilder.create();
        // Styling goes into a show listener because the title, message and button views can only
        // be reached once the dialog is shown.
        setTypefaces(alertDialog);
        return alertDialog;
    }

    /**
     * Only forwards to the caller's listener; a cancelled dialog is also dismissed, so onDismiss
     * still runs after this.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (mListenerCancel != null) {
            mListenerCancel.onCancel(dialogInterface);
        }
    }

    /**
     * The caller's listener runs before the fragment's own dismiss handling in super.onDismiss.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (mListenerDismiss != null) {
            mListenerDismiss.onDismiss(dialogInterface);
        }
        super.onDismiss(dialogInterface);
    }

    private void setTypefaces(final AlertDialog alertDialog) {
        // If the fragment has no context when the dialog shows, robotoMedium stays null and
        // setTypeface(null) leaves the default typeface on the title and buttons.
        alertDialog.setOnShowListener(dialogInterface -> {
            final Typeface robotoMedium;
            if (getContext() != null) {
                robotoMedium = ResourcesCompat.getFont(getContext(), R.font.roboto_medium);
            } else {
                robotoMedium = null;
            }
            final Window mWindow = alertDialog.getWindow();
            if (mWindow != null) {
                final TextView mTitle = mWindow.findViewById(com.airbnb.lottie.R.id.alertTitle);
                if (mTitle != null) {
                    // Long titles wrap to at most 3 lines instead of being cut to the default.
                    mTitle.setMaxLines(3);
                    mTitle.setTypeface(robotoMedium);
                }
                final TextView mMessage = mWindow.findViewById(android.R.id.message);
                if (mMessage != null) {
                    mMessage.setTextColor(
                        messageTextColor != 0
                            ? ContextCompat.getColor(getContext(), messageTextColor)
                            : Color.parseColor("#737373")
                    );
                    mMessage.setTypeface(ResourcesCompat.getFont(
                        getContext(),
                        messageTextFont != 0 ? messageTextFont : R.font.roboto_regular
                    ));
                    mMessage.setTextSize(messageTextSize);
                }
            }
            final Button mPositiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (mPositiveButton != null) {
                mPositiveButton.setTypeface(robotoMedium);
            }
            final Button mNegativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (mNegativeButton != null) {
                mNegativeButton.setTypeface(robotoMedium);
            }
            final Button mNeutralButton = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
            if (mNeutralButton != null) {
                mNeutralButton.setTypeface(robotoMedium);
            }
        });
    }

    private void setFragmentManager(final FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
    }

    public DialogBuilder setTitle(final String mTitle) {
        this.mTitle = mTitle;
        return this;
    }

    /**
     * The string is resolved immediately through App.getContext(), so the stored text is fixed
     * when this is called, not when the dialog is built; the button setters work the same way.
     */
    public DialogBuilder setTitle(final int resourceStringId) {
        this.mTitle = App.getContext().getString(resourceStringId);
        return this;
    }

    public DialogBuilder setMessage(final CharSequence mMessage) {
        this.mMessage = mMessage;
        return this;
    }

    public DialogBuilder setMessage(final int resourceStringId) {
        this.mMessage = App.getContext().getString(resourceStringId);
        return this;
    }

    public DialogBuilder setMessageTextColor(int color) {
        this.messageTextColor = color;
        return this;
    }

    public DialogBuilder setMessageFont(int fontId) {
        this.messageTextFont = fontId;
        return this;
    }

    public DialogBuilder setMessageTextSize(float textSize) {
        this.messageTextSize = textSize;
        return this;
    }

    public DialogBuilder setView(final View mView) {
        this.mView = mView;
        return this;
    }

    public DialogBuilder setCancelListener(final DialogInterface.OnCancelListener mListenerCancel) {
        this.mListenerCancel = mListenerCancel;
        return this;
    }

    public DialogBuilder setDismissListener(final DialogInterface.OnDismissListener mListenerDismiss) {
        this.mListenerDismiss = mListenerDismiss;
        return this;
    }

    /**
     * The flag is set even when the listener is null, so the button still appears, and AlertDialog
     * just closes the dialog when it is clicked.
     */
    public DialogBuilder setPositiveButton(final int resourceStringId, final DialogInterface.OnClickListener listener) {
        this.mTextPositive = App.getContext().getString(resourceStringId);
        this.mListenerPositive = listener;
        this.mIsPositiveButtonSet = true;
        return this;
    }

    public DialogBuilder setPositiveButton(final int resourceStringId) {
        return setPositiveButton(resourceStringId, null);
    }

    public DialogBuilder setNegativeButton(final int resourceStringId, final DialogInterface.OnClickListener listener) {
        this.mTextNegative = App.getContext().getString(resourceStringId);
        this.mListenerNegative = listener;
        this.mIsNegativeButtonSet = true;
        return this;
    }

    public DialogBuilder setNegativeButton(final int resourceStringId) {
        return setNegativeButton(resourceStringId, null);
    }

    public DialogBuilder setNeutralButton(final int resourceStringId, final DialogInterface.OnClickListener listener) {
        this.mTextNeutral = App.getContext().getString(resourceStringId);
        this.mListenerNeutral = listener;
        this.mIsNeutralButtonSet = true;
        return this;
    }

    public DialogBuilder setNeutralButton(final int resourceStringId) {
        return setNeutralButton(resourceStringId, null);
    }

    public DialogBuilder setItems(CharSequence[] choiceItems, final DialogInterface.OnClickListener listener) {
        this.mChoiceItems = choiceItems;
        this.mChoiceListener = listener;
        this.mIsItemsSet = true;
        return this;
    }

    public DialogBuilder setSingleChoiceItems(CharSequence[] choiceItems, int checkedItem, final DialogInterface.OnClickListener listener) {
        this.mChoiceItems = choiceItems;
        this.mCheckedItem = checkedItem;
        this.mSingleChoiceListener = listener;
        this.mIsSingleChoiceItemsSet = true;
        return this;
    }

    public DialogBuilder setMultiChoiceItems(CharSequence[] choiceItems, boolean[] checkedItems, final DialogInterface.OnMultiChoiceClickListener listener) {
        this.mChoiceItems = choiceItems;
        this.mCheckedItems = checkedItems;
        this.mMultiChoiceListener = listener;
        this.mIsMultiChoiceItemsSet = true;
        return this;
    }

    /**
     * The flag is inverted: disableCancelable(true) calls setCancelable(false), so the back button
     * and outside taps no longer cancel the dialog.
     */
    public DialogBuilder disableCancelable(boolean flag) {
        this.setCancelable(!flag);
        return this;
    }

    /**
     * Does nothing when no FragmentManager was given. If show throws IllegalStateException, for
     * example after the host has saved its state, the exception is logged and the dialog is not
     * shown. The null tag adds the fragment without a tag.
     */
    public void showDialog() {
        try {
            if (mFragmentManager != null) {
                show(mFragmentManager, null);
            }
        } catch (IllegalStateException illegalStateException) {
            Log.d(TAG, "showDialog", illegalStateException);
        }
    }
}

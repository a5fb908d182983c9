/*
 * Collects free-text feedback and passes it to the presenter once it is long enough and a network
 * is available. The footer button and the toolbar send button both run the same check. That check
 * shows one of three dialogs: a success dialog that closes the screen, an offline dialog, or a
 * warning that reopens the keyboard.
 */
package com.alrobex.fragments.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dating.justshe.R
import com.alrobex.fragments.FrBase
import com.alrobex.presenters.for_fragments.main.PresenterSendFeedback
import com.alrobex.ui.dialog.DialogShower
import com.alrobex.utils.NetworkUtils
import android.content.DialogInterface
import kotlinx.android.synthetic.main.fr_send_feedback.*

class FrSendFeedback : FrBase() {
    private lateinit var presenter: PresenterSendFeedback

    companion object {
        /**
         * Feedback must be strictly longer than this, so 16 characters pass and 15 show the
         * warning.
         */
        const val FEEDBACK_MINIMUM_LENGTH = 15

        fun newInstance(): FrSendFeedback {
            return FrSendFeedback()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return initView(inflater, container, R.layout.fr_send_feedback)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter = PresenterSendFeedback(this)
        initToolbar()

        footerButton.setOnClickListener {
            sendFeedback()
        }

        // Focuses the feedback field and raises the keyboard as soon as the screen opens.
        showKeyboardPost(feedback)
    }

    private fun initToolbar() {
        toolbar.addButton(R.string.rate_app_send, com.alrobex.ui.views.Toolbar.OnTextClickListener {
            sendFeedback()
        })
    }

    private fun sendFeedback() {
        // Null text counts as zero length and so takes the warning branch.
        if ((feedback.text?.length ?: 0) > FEEDBACK_MINIMUM_LENGTH) {
            if (NetworkUtils.isNetworkAvailable()) {
                hideKeyboard()
                presenter.sendFeedback(feedback.text.toString())
                // The success dialog appears right after the text goes to the presenter, without
                // waiting for any result; its OK button closes this screen.
                dialogBuilder
                        .setTitle(R.string.report_reason_success_title)
                        .setMessage(R.string.report_reason_success_message)
                        .setPositiveButton(R.string.dialog_button_ok, DialogInterface.OnClickListener { _, _ -> close() })
                        .showDialog()
            } else {
                DialogShower.showCheckInternetDialog(fragmentManager)
            }
        } else {
            // The OK button here toggles the keyboard so the user can go on typing.
            dialogBuilder.setMessage(R.string.report_reason_warning)
                    .disableCancelable(true)
                    .setPositiveButton(R.string.dialog_button_ok, DialogInterface.OnClickListener { _, _ -> toggleKeyboard() })
                    .showDialog()
        }
    }
}

/*
 * Shows a popup where the user picks one of several suggested replies or edits it, then sends it
 * as the first chat message. The arguments bundle from getInstance is read lazily through
 * properties. onViewCreated wires dismissal, the title, the reply chips and a pulsing send button,
 * in that order. On send, users whose Data.PROFILE is not VIP see a purchase screen first.
 * Otherwise, or after subscribing, the popup reports RESULT_OK to its target fragment, closes, and
 * opens FrChat with the typed text for that same target.
 */
package com.alrobex.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.textfield.TextInputEditText
import com.alrobex.constants.Constants
import com.alrobex.constants.Data
import com.alrobex.dating.R
import com.alrobex.fragments.main.FrChat
import com.alrobex.fragments.main.purchases.FrInAppPurchaseBase
import com.alrobex.listeners.AnimationListener
import com.alrobex.models.PeopleAroundProfile
import com.alrobex.presenters.for_fragments.main.PresenterFrPopupInterestsSR
import com.alrobex.ui.views.SmartRepliesGroup
import com.alrobex.utils.SystemUtils
import com.alrobex.utils.UiUtils

class FrPopUpSmartReplies : FrBase() {

    /**
     * Each argument is read on first access, so the fragment must have been built through
     * getInstance, whose keys match these. A missing bundle or missing value for a `!!` property
     * throws.
     */
    private val peopleAroundProfile by lazy { arguments!!.getParcelable<PeopleAroundProfile>("people_around_profile")!! }
    private val smartReplies by lazy { arguments!!.getStringArrayList("popup_smart_replies")!! }
    /**
     * getBoolean yields false when the key is absent, matching the defaults in getInstance.
     */
    private val isShowViewNextMatches by lazy { arguments!!.getBoolean("show_view_matches_layout") }
    private val isLastDailyMatchUser by lazy { arguments!!.getBoolean("is_last_daily_match_user") }
    private lateinit var presenter: PresenterFrPopupInterestsSR

    /**
     * Inflation is delegated to FrBase.initView with the popup layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = initView(inflater, container, com.dating.justshe.R.layout.fr_popup_smart_replies)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter = PresenterFrPopupInterestsSR(requireActivity())

        // Tapping the backdrop or the close icon both hide the keyboard and go back, which
        // dismisses the popup.
        requireView().findViewById<FrameLayout>(R.id.root).setOnClickListener {
            hideKeyboard()
            requireActivity().onBackPressed()
        }

        requireView().findViewById<ImageView>(R.id.close).setOnClickListener {
            hideKeyboard()
            requireActivity().onBackPressed()
        }

        // initTextFields focuses the input first. initSmartReplies then fills it with the first
        // reply, so the field is never shown empty while chips exist.
        initTextFields()
        initSmartReplies()
        initSendButton()
    }

    private fun initSmartReplies() {
        // Each reply becomes a checkable, rounded, outlined chip built in code. With three
        // replies, index 0 gets an 8dp left margin and starts checked, and index 2 gets an 8dp
        // right margin. With a single reply, that one chip gets both margins.
        smartReplies.forEachIndexed { index, reply ->
            val chip = Chip(ContextThemeWrapper(context, com.dating.justshe.R.style.Widget_MaterialComponents_Chip_Choice))
            chip.id = View.generateViewId()
            chip.isCheckable = true
            chip.isCheckedIconVisible = false
            chip.setTextColor(ContextCompat.getColorStateList(chip.context, com.dating.justshe.R.color.selector_smart_reply_chip_text))
            chip.setChipBackgroundColorResource(com.dating.justshe.R.color.selector_smart_reply_chip)
            chip.shapeAppearanceModel = chip.shapeAppearanceModel.toBuilder().setAllCorners(RoundedCornerTreatment(UiUtils.convertDpToPx(22f).toFloat())).build()
            chip.chipStrokeWidth = UiUtils.convertDpToPx(1f).toFloat()
            chip.setChipStrokeColorResource(com.dating.justshe.R.color.app_base)
            chip.text = reply
            chip.textSize = 16f
            chip.layoutParams = ChipGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UiUtils.convertDpToPx(44f))

            // The cast holds because ChipGroup.LayoutParams extends MarginLayoutParams.
            if (index == 0) {
                (chip.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = UiUtils.convertDpToPx(8f)
                chip.isChecked = true
            }

            if (index == smartReplies.size - 1) {
                (chip.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = UiUtils.convertDpToPx(8f)
            }

            requireView().findViewById<SmartRepliesGroup>(R.id.chipGroup).addView(chip)
        }

        // The prefill mirrors the preselected first chip.
        requireView().findViewById<TextInputEditText>(R.id.input).setText((requireView().findViewById<SmartRepliesGroup>(R.id.chipGroup).getChildAt(0) as Chip).text)

        // A checkedId of -1 means no chip is selected, for example after unchecking the current
        // one. The input is then cleared.
        requireView().findViewById<SmartRepliesGroup>(R.id.chipGroup).setOnCheckedChangeListener { group, checkedId ->
            if (checkedId != -1) {
                // The loop finds the checked chip by matching ids and stops at the first match. It
                // puts that chip's text in the input with the cursor at the end, so typing
                // continues after it.
                for (i in 0 until group.childCount) {
                    val child = group.getChildAt(i)

                    if (child.id == checkedId) {
                        val choice = (requireView().findViewById<SmartRepliesGroup>(R.id.chipGroup).getChildAt(i) as Chip).text.toString()

                        requireView().findViewById<TextInputEditText>(R.id.input).setText(choice)
                        requireView().findViewById<TextInputEditText>(R.id.input).setSelection(choice.length)
                        return@setOnCheckedChangeListener
                    }
                }
            } else {
                requireView().findViewById<TextInputEditText>(R.id.input).setText("")
            }
        }
    }

    private fun initSendButton() {
        // The three pulse animations form a cycle: the end of each one starts the next, 1 to 2 to
        // 3 and back to 1.
        val pulse_1 = AnimationUtils.loadAnimation(context, com.dating.justshe.R.anim.pulsatile_button_1)
        val pulse_2 = AnimationUtils.loadAnimation(context, com.dating.justshe.R.anim.pulsatile_button_2)
        val pulse_3 = AnimationUtils.loadAnimation(context, com.dating.justshe.R.anim.pulsatile_button_3)

        // The three pulse animations hand over to each other in an endless loop
        pulse_1.setAnimationListener(object : AnimationListener() {
            override fun onAnimationEnd(animation: Animation) {
                requireView().findViewById<ImageView>(R.id.sendButton).run {
                    setAnimation(pulse_2)
                    pulse_2.start()
                }
            }
        })

        pulse_2.setAnimationListener(object : AnimationListener() {
            override fun onAnimationEnd(animation: Animation) {
                requireView().findViewById<ImageView>(R.id.sendButton).run {
                    setAnimation(pulse_3)
                    pulse_3.start()
                }
            }
        })

        pulse_3.setAnimationListener(object : AnimationListener() {
            override fun onAnimationEnd(animation: Animation) {
                requireView().findViewById<ImageView>(R.id.sendButton).run {
                    setAnimation(pulse_1)
                    pulse_1.start()
                }
            }
        })

        // Only pulse_1 is attached here. The listeners above keep the cycle going from then on.
        requireView().findViewById<ImageView>(R.id.sendButton).run {
            setAnimation(pulse_1)
        }

        requireView().findViewById<ImageView>(R.id.sendButton).setOnClickListener {
            // An empty input makes the tap do nothing. Whitespace-only text still counts as
            // non-empty.
            if (requireView().findViewById<TextInputEditText>(R.id.input).text.toString().isNotEmpty()) {
                val profile = Data.PROFILE
                // Non-VIP users get the purchase fragment under request code 36. Its
                // subscribe-finished callback opens the chat directly.
                if (!profile.isVip) {
                    hideKeyboard()
                    openFragmentSingleForResult(
                            SystemUtils.getPurchaseFragment(
                                    presenter,
                                    1,
                                    object : FrInAppPurchaseBase.OnFinishSubscribeListener {
                                        override fun onFinishSubscribe() {
                                            openChatFragment()
                                        }
                                    },
                                    Constants.SubPurchasePropertyValue.PROFILE_COMPLIMENT
                            ),
                            36
                    )
                } else {
                    openChatFragment()
                }
            }
        }
    }

    /**
     * Returning from the purchase screen (request 36) brings the keyboard back on the input. Other
     * codes go to the base handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            36 -> {
                showKeyboardPost(requireView().findViewById(R.id.input))
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The target is captured before close(), so the chat is opened for the fragment that launched
     * this popup, with request code 17. The input text becomes the chat's initial message, and
     * SMART_REPLIES marks the origin.
     */
    private fun openChatFragment() {
        val lastFragmentMatches = targetFragment
        setResult(Activity.RESULT_OK, null)
        close()
        openFragmentForResultWithTarget(
                FrChat.getInstance(
                        peopleAroundProfile,
                        isShowViewNextMatches,
                        isLastDailyMatchUser,
                        true,
                        requireView().findViewById<TextInputEditText>(R.id.input).text?.toString(),
                        FrChat.From.SMART_REPLIES
                ),
                lastFragmentMatches,
                17)
    }

    private fun initTextFields() {
        // Any value other than "male", including null, selects the "her" title.
        if (peopleAroundProfile.sex == "male") {
            requireView().findViewById<TextView>(R.id.title).text = getString(com.dating.justshe.R.string.popup_interests_you_liked_him)
        } else {
            requireView().findViewById<TextView>(R.id.title).text = getString(com.dating.justshe.R.string.popup_interests_you_liked_her)
        }
        requireView().findViewById<TextView>(R.id.description).text = getString(com.dating.justshe.R.string.popup_interests_send_msg)
        // The input is focused and the keyboard is shown through showKeyboardPost, so typing is
        // possible right away.
        requireView().findViewById<TextInputEditText>(R.id.input).requestFocus()
        showKeyboardPost(requireView().findViewById(R.id.input))
    }

    companion object {
        /**
         * The replies are copied into an ArrayList because bundleOf stores string lists only as
         * ArrayList. The keys must stay in sync with the lazy reads at the top.
         */
        fun getInstance(
                profile: PeopleAroundProfile,
                popUpSmartReplies: List<String>,
                extraShowViewMatchesLayout: Boolean = false,
                isLastDailyMatchUser: Boolean = false,
        ): Fragment {
            return FrPopUpSmartReplies().apply {
                arguments = bundleOf(
                        "people_around_profile" to profile,
                        "popup_smart_replies" to ArrayList(popUpSmartReplies),
                        "show_view_matches_layout" to extraShowViewMatchesLayout,
                        "is_last_daily_match_user" to isLastDailyMatchUser,
                )
            }
        }
    }
}

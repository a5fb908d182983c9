/*
 * A popup that lets the user write a first message to a liked profile, with a snapping horizontal
 * list of interests whose items fill the input with suggested replies. Arguments written by
 * getInstance are read lazily from the bundle. onViewCreated builds the presenter, wires
 * dismissal, then sets up the text fields, the list and the send button. Sending goes straight to
 * the chat for VIP profiles; otherwise it opens a purchase fragment whose finish listener opens
 * the chat. Opening the chat broadcasts the typed text locally, closes this popup and opens FrChat
 * for the popup's own target fragment.
 */
package com.alrobex.fragments.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearSnapHelper
import com.dating.justshe.R
import com.alrobex.adapters.main.popup_interests.AdPopupInterests
import com.alrobex.adapters.main.popup_interests.InterestsLayoutManager
import com.alrobex.adapters.main.popup_interests.SnapOnScrollListener
import com.alrobex.adapters.main.popup_interests.attachSnapHelperWithListener
import com.alrobex.adapters.main.popup_interests.getSnapPosition
import com.alrobex.constants.Constants
import com.alrobex.constants.Data
import com.alrobex.fragments.FrBase
import com.alrobex.fragments.main.purchases.FrInAppPurchaseBase
import com.alrobex.listeners.AnimationListener
import com.alrobex.models.Interest
import com.alrobex.models.PeopleAroundProfile
import com.alrobex.presenters.for_fragments.main.PresenterFrPopupInterestsSR
import com.alrobex.utils.SystemUtils
import kotlinx.android.synthetic.main.fr_popup_interests.*

class FrPopUpInterests : FrBase() {

    // Assigned in onViewCreated before initSendButton runs, because the purchase flow started from
    // the send button receives it.
    internal lateinit var presenter: PresenterFrPopupInterestsSR

    // The double !! throws if the fragment was created without arguments or without this key;
    // getInstance always writes both parcelable keys.
    private val peopleAroundProfile by lazy {
        arguments!!.getParcelable<PeopleAroundProfile>("people_around_profile")!!
    }
    private val popupInterests by lazy {
        arguments!!.getParcelableArrayList<Interest>("popup_interests")!!
    }
    private val isShowViewNextMatches by lazy { arguments!!.getBoolean("show_view_matches_layout") }
    private val isLastDailyMatchUser by lazy {
        arguments!!.getBoolean("is_last_daily_match_user")
    }
    // Bundle.getInt returns 0 when the key is absent, so the list then scrolls to the first
    // interest.
    internal val positionToScroll by lazy { arguments!!.getInt("popup_interests_position_to_scroll") }
    internal val isGoFromUserProfile by lazy {
        arguments!!.getBoolean("is_go_from_user_profile")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return initView(inflater, container, R.layout.fr_popup_interests)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter = PresenterFrPopupInterestsSR(activity!!)
        // Tapping the backdrop behaves the same as the close button: hide the keyboard and pop
        // back.
        root.setOnClickListener {
            hideKeyboard()
            activity!!.onBackPressed()
        }
        close.setOnClickListener {
            hideKeyboard()
            activity!!.onBackPressed()
        }
        initTextFields()
        initRecycler()
        initSendButton()
    }

    private fun initSendButton() {
        val animatorSet1 = AnimationUtils.loadAnimation(context, R.anim.pulsatile_button_1)
        val animatorSet2 = AnimationUtils.loadAnimation(context, R.anim.pulsatile_button_2)
        val animatorSet3 = AnimationUtils.loadAnimation(context, R.anim.pulsatile_button_3)

        // The three pulse animations chain into each other in an endless loop
        animatorSet1.setAnimationListener(object : AnimationListener() {
            override fun onAnimationEnd(animation: Animation) {
                sendButton.setAnimation(animatorSet2)
                animatorSet2.start()
            }
        })
        animatorSet2.setAnimationListener(object : AnimationListener() {
            override fun onAnimationEnd(animation: Animation) {
                sendButton.setAnimation(animatorSet3)
                animatorSet3.start()
            }
        })
        animatorSet3.setAnimationListener(object : AnimationListener() {
            override fun onAnimationEnd(animation: Animation) {
                sendButton.setAnimation(animatorSet1)
                animatorSet1.start()
            }
        })
        // Only the first animation is attached here; each listener above attaches and starts the
        // next one when its predecessor ends (1 → 2 → 3 → 1).
        sendButton.setAnimation(animatorSet1)
        sendButton.setOnClickListener {
            // An empty input makes the tap do nothing, so no purchase screen or chat opens without
            // text.
            if (input.text.toString().isNotEmpty()) {
                if (!Data.PROFILE.isVip) {
                    hideKeyboard()
                    val subPurchasePropertyValue = if (isGoFromUserProfile) {
                        Constants.SubPurchasePropertyValue.PROFILE_INTERESTS
                    } else {
                        Constants.SubPurchasePropertyValue.INTERESTS
                    }
                    // Request code 36 matches the branch in onActivityResult that shows the
                    // keyboard again when the purchase screen returns.
                    openFragmentSingleForResult(
                            SystemUtils.getPurchaseFragment(presenter,
                                    1,
                                    FrInAppPurchaseBase.OnFinishSubscribeListener {
                                        openChatFragment()
                                    }, subPurchasePropertyValue),
                            36)
                } else {
                    openChatFragment()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Any other request code falls through to the base implementation.
            36 -> {
                showKeyboardPost(input)
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    internal fun openChatFragment() {
        // Any receiver registered for this action gets the typed text, which may be null if the
        // input has no text.
        val intent = Intent("com.alrobex.dating.action.SEND_MESSAGE_ACTION")
        intent.putExtra("message_for_send", input.text?.toString())
        LocalBroadcastManager.getInstance(activity!!).sendBroadcast(intent)

        // The target is copied into a local before setResult and close(), so the FrChat opened
        // next is attached to the same target with request code 17.
        val targetFragment = targetFragment
        setResult(Activity.RESULT_OK, null)
        close()

        openFragmentForResultWithTarget(FrChat.getInstance(
                peopleAroundProfile, isShowViewNextMatches, isLastDailyMatchUser, true, input.text?.toString(),
                if (isGoFromUserProfile) {
                    FrChat.From.USER_INTERESTS
                } else {
                    FrChat.From.INTERESTS
                }
        ), targetFragment, 17)
    }

    private fun initRecycler() {
        val layoutManager = InterestsLayoutManager(context!!)
        val snapHelper = LinearSnapHelper()
        val adapter = AdPopupInterests(context!!, {
            view, position ->
            if (snapHelper.getSnapPosition(listInterests) != position) {
                layoutManager.clickedView = view
                listInterests.smoothScrollToPosition(position)
            } else {
                // Tapping the already snapped item lets the interest build a reply from the
                // current text, then the caret is moved to the end.
                val interest = (listInterests.adapter as AdPopupInterests).items[position] as Interest
                val reply = interest.switchSmartReply(input.text.toString())
                input.setText(reply)
                input.setSelection(input.text?.length ?: 0)
            }
        })

        // The whole parcelled list is added to the adapter before the adapter is attached.
        adapter.addItems(popupInterests)

        listInterests.layoutManager = layoutManager
        // Posting defers attaching the adapter and snap helper until after the RecyclerView's
        // first layout pass. The final smooth scroll to positionToScroll ends in an idle state, so
        // the snap listener replaces the input with a random reply for the interest it lands on.
        listInterests.post {
            listInterests.adapter = adapter
            listInterests.attachSnapHelperWithListener(snapHelper, SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL_STATE_IDLE, object : SnapOnScrollListener.OnSnapPositionChangeListener {
                override fun onSnapPositionChange(position: Int) {
                    // Snap positions come from the adapter's items, so the cast assumes every item
                    // is an Interest, as addItems(popupInterests) gives.
                    val interest = adapter.items[position] as Interest
                    input.setText(interest.randomSmartReply())
                    input.setSelection(input.text?.length ?: 0)
                }
            })
            listInterests.smoothScrollToPosition(positionToScroll)
        }

    }

    private fun initTextFields() {
        // Any sex value other than exactly "male", including an empty string, picks the "her"
        // title.
        if (peopleAroundProfile.sex == "male") {
            title.text = getString(R.string.popup_interests_you_liked_him)
        } else {
            title.text = getString(R.string.popup_interests_you_liked_her)
        }

        description.text = getString(R.string.popup_interests_send_msg)
        descriptionInterests.text = getString(R.string.popup_interests_tab_below)

        // Focus is requested before the keyboard is shown so the keyboard targets the input.
        input.requestFocus()
        showKeyboardPost(input)
    }

    companion object {
        /**
         * The interests are copied into an ArrayList because the bundle stores them as a
         * parcelable list. Defaults give a popup that does not come from the user profile, scrolls
         * to position 0 and has both flags set to false.
         */
        fun getInstance(peopleAroundProfile: PeopleAroundProfile, popUpInterests: List<Interest>,
                        showViewNextMatchesLayout: Boolean = false, isLastDailyMatchUser: Boolean = false,
                        positionToScroll: Int = 0, isGoFromUserProfile: Boolean = false): FrPopUpInterests {
            val fr = FrPopUpInterests()
            fr.arguments = bundleOf(
                    "people_around_profile" to peopleAroundProfile,
                    "popup_interests" to ArrayList(popUpInterests),
                    "show_view_matches_layout" to showViewNextMatchesLayout,
                    "is_last_daily_match_user" to isLastDailyMatchUser,
                    "popup_interests_position_to_scroll" to positionToScroll,
                    "is_go_from_user_profile" to isGoFromUserProfile
            )
            return fr
        }
    }
}

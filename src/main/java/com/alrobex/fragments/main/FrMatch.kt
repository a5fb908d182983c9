/*
 * Shows a matched profile with a vertical pager of its non-private photos (or a placeholder), a
 * title that starts with the profile's first name, optional smart-reply chips and a message input
 * that leads to the chat screen. onCreate builds the presenter from the profile argument, and
 * onViewCreated then wires every view before any user input. Sending from the input's end icon
 * sends non-VIP users through a purchase fragment under request code 48; when it returns,
 * onActivityResult shows the keyboard again. openChatFragment closes this fragment and opens the
 * chat for the same target fragment under request code 17, passing along the typed text.
 */
package com.alrobex.fragments.main

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewpager2.widget.ViewPager2

import com.dating.justshe.R
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipDrawable
import com.google.android.material.chip.ChipGroup
import com.alrobex.adapters.main.AdMatchPhotos
import com.alrobex.constants.Constants
import com.alrobex.constants.Data
import com.alrobex.fragments.FrBase
import com.alrobex.fragments.main.purchases.FrInAppPurchaseBase
import com.alrobex.models.PeopleAroundProfile
import com.alrobex.presenters.for_fragments.main.PresenterFrMatch
import com.alrobex.ui.CustomTypefaceSpan
import com.alrobex.utils.SystemUtils
import com.alrobex.utils.UiUtils

import kotlinx.android.synthetic.main.fr_match.view.*

class FrMatch : FrBase() {

    companion object {
        const val TAG = "FrMatch"
        fun newInstance(peopleAroundProfile: PeopleAroundProfile)
                = FrMatch().apply {
            arguments = bundleOf("people_around_profile" to peopleAroundProfile)
        }
    }

    // Read lazily on first use, which is onCreate; a missing argument or profile throws through
    // the !! operators.
    private val peopleAroundProfile: PeopleAroundProfile by lazy {
        arguments!!.getParcelable<PeopleAroundProfile>("people_around_profile")!!
    }

    private lateinit var presenter: PresenterFrMatch

    private var inputMode = Constants.InputMode.DEFAULT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = PresenterFrMatch(this, peopleAroundProfile)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return initView(inflater, container, R.layout.fr_match)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pass the consumed system insets on to the photo pager
        ViewCompat.setOnApplyWindowInsetsListener(requireView().constraintLayout, object : OnApplyWindowInsetsListener {
            override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
                // The pager gets a copy with the system window insets consumed, while the original
                // insets are returned to the caller unchanged.
                ViewCompat.dispatchApplyWindowInsets(requireView().viewPager, insets.consumeSystemWindowInsets())
                return insets
            }
        })
        initPhotos()
        initClose()
        initSummaryText()
        initSmartReplies()
        initSmartRepliesContainer()
        initInput()
    }

    private fun initSummaryText() {
        val name = peopleAroundProfile.firstName
        val mainText = getString(R.string.quick_matches_title, name)
        // The spans assume the formatted title starts with the name, so for a name "Ann",
        // characters 0 to 3 are white and bold and the rest is light gray.
        val position = name.length
        val builder = SpannableStringBuilder(mainText)
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#e3e5e6")), position, mainText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#ffffff")), 0, position, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val typeface = ResourcesCompat.getFont(context!!, R.font.noto_sans_bold)
        // EXCLUSIVE_INCLUSIVE lets text inserted right at the end of the name pick up the bold
        // typeface.
        builder.setSpan(CustomTypefaceSpan(typeface), 0, position, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        requireView().summary.text = builder
    }

    private fun initSmartRepliesContainer() {
        // The container becomes visible only when the presenter allows it; otherwise it keeps the
        // visibility set by the layout.
        if (presenter.isShowSmartReply) {
            requireView().smartRepliesContainer.visibility = View.VISIBLE
        }
    }

    private fun initInput() {
        requireView().input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {
                // The send icon is gray while the input is null, empty or whitespace only, and
                // blue once it holds real text.
                if (text.isNullOrBlank()) {
                    requireView().inputLayout.endIconDrawable = ContextCompat.getDrawable(context!!, R.drawable.ic_send_gray_24dp)
                } else {
                    requireView().inputLayout.endIconDrawable = ContextCompat.getDrawable(context!!, R.drawable.ic_send_blue_24dp)
                }
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        requireView().inputLayout.setEndIconOnClickListener {
            // Tapping the icon with blank text does nothing.
            if (!requireView().input.text.isNullOrBlank()) {
                // Non-VIP users have to subscribe before they can start the chat
                if (!Data.PROFILE.isVip) {
                    hideKeyboard()
                    // The subscribe listener opens the chat once a subscription finishes, and 48
                    // is the request code handled in onActivityResult.
                    openFragmentSingleForResult(SystemUtils.getPurchaseFragment(presenter, 1, object : FrInAppPurchaseBase.OnFinishSubscribeListener {
                        override fun onFinishSubscribe() {
                            openChatFragment()
                        }
                    }, Constants.SubPurchasePropertyValue.CHAT_MATCH), 48)
                } else {
                    openChatFragment()
                }
            }
        }
        // The keyboard's send action opens the chat directly, without the blank-text and VIP
        // checks used by the end icon; any other action returns false so default handling
        // continues.
        requireView().input.setOnEditorActionListener { view, i, keyEvent ->
            when (i) {
                EditorInfo.IME_ACTION_SEND -> {
                    openChatFragment()
                    return@setOnEditorActionListener true
                }
            }
            return@setOnEditorActionListener false
        }
    }

    private fun initSmartReplies() {
        val replies = presenter.generateRandomSmartReplies()
        // Each reply becomes one chip 44dp tall; the first gets an 8dp left margin and the last an
        // 8dp right margin, so a single chip gets both.
        for ((i, reply) in replies.withIndex()) {
            val chip = Chip(ContextThemeWrapper(context, R.style.Chip_Match))
            // The chip drawable is rebuilt from the same style so the chip picks up Chip_Match
            // attributes even though it was created in code.
            chip.setChipDrawable(ChipDrawable.createFromAttributes(chip.context, null, 0, R.style.Chip_Match))
            chip.id = View.generateViewId()
            chip.text = reply
            chip.layoutParams = ChipGroup.LayoutParams(ChipGroup.LayoutParams.WRAP_CONTENT, UiUtils.convertDpToPx(44f))
            if (i == 0) {
                (chip.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = UiUtils.convertDpToPx(8f)
            }
            if (i == replies.size - 1) {
                (chip.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = UiUtils.convertDpToPx(8f)
            }
            requireView().chipGroup.addView(chip)
        }
        requireView().chipGroup.setOnCheckedChangeListener(object : ChipGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(chipGroup: ChipGroup, checkedId: Int) {
                // NO_ID means the selected chip was unchecked, so the input is cleared.
                if (checkedId == View.NO_ID) {
                    requireView().input.setText("")
                } else {
                    // Finds the child whose id matches checkedId, copies its text into the input
                    // and moves the cursor to the end of that text.
                    for (i in 0 until chipGroup.childCount) {
                        val uncheckedChip = requireView().chipGroup.getChildAt(i) as Chip
                        val childChip = chipGroup.getChildAt(i)
                        if (childChip.id == checkedId) {
                            val text = uncheckedChip.text.toString()
                            requireView().input.setText(text)
                            requireView().input.setSelection(text.length)
                            break
                        }
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Coming back from the purchase flow always shows the keyboard again on the input,
            // whatever the resultCode.
            48 -> {
                showKeyboardPost(requireView().input)
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    internal fun openChatFragment() {
        // The target is read before close(), and the chat is then opened for that same target.
        val target = targetFragment
        // -1 is the value of Activity.RESULT_OK.
        setResult(-1, null)
        close()
        // The chat gets the input text, which may be null, and is marked as coming from
        // MATCH_MESSAGE when inputMode is DEFAULT, or from SMART_REPLIES otherwise.
        openFragmentForResultWithTarget(
                FrChat.getInstance(
                        peopleAroundProfile,
                        false,
                        false,
                        true,
                        requireView().input.text?.toString(),
                        if (inputMode == Constants.InputMode.DEFAULT) FrChat.From.MATCH_MESSAGE else FrChat.From.SMART_REPLIES),
                target,
                17)
    }

    private fun initPhotos() {
        // When the profile has photos, the presenter fetches them; otherwise a placeholder is
        // shown, with the male image only for sex "male" and the female image for any other value.
        if (peopleAroundProfile.photos.totalCount > 0) {
            presenter.getAllUserPhotosIfNeed()
        } else {
            requireView().photoStub.setImageResource(if (peopleAroundProfile.sex == "male") R.drawable.ic_empty_photo_male_286dp else R.drawable.ic_empty_photo_female_286dp)
            requireView().photoStub.visibility = View.VISIBLE
        }
    }

    fun initPhotosViewPager() {
        // Touching the pager clears focus and hides the keyboard, and returns false so the pager
        // still handles the touch.
        requireView().viewPager.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                hideFocus(requireView().coordinatorLayout)
                hideKeyboard()
                return false
            }
        })
        requireView().input.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, focus: Boolean) {
                // Swiping the pager is turned off while the input has focus, so drags near the
                // keyboard do not flip photos.
                requireView().viewPager.isUserInputEnabled = !focus
            }
        })
        requireView().viewPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        requireView().viewPager.adapter = AdMatchPhotos().apply {
            // When photos or edges is null, nothing is added and the adapter stays empty.
            peopleAroundProfile.photos?.edges?.let { edges ->
                // Private photos are not shown
                val itemsToDisplay = edges.filter { !it.node.getPrivate() }
                if (edges.isNotEmpty()) {
                    addItems(itemsToDisplay)
                }
            }
        }
        // The indicator is attached after the adapter is set, so it can read the page count.
        requireView().pageIndicator.attachToViewPager2(requireView().viewPager)
    }

    private fun initClose() {
        // Hides the keyboard before close() so it does not stay open after the fragment is gone.
        requireView().close.setOnClickListener {
            hideKeyboard()
            close()
        }
    }

}

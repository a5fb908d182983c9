/*
 * Shows one nearby partner's profile on top of FrPartnerProfileBase, with a photo pager, personal
 * information, interests, shared answers, verification badges and a send-gift button. onCreate
 * reads the profile and mode flags from the arguments and builds a PresenterFrPartnerProfile,
 * onViewCreated fills each section from peopleAroundProfile and Data.APP_CONFIG lookups, and
 * onStart sizes the photo pager. Taps on the photo adapter are routed back here: photo taps open
 * the slider, likes go through performLike, and the gift page sends a gift after VIP and cooldown
 * checks. photoLikedPosition is shared state: the like callback sets it and performLike reads it
 * and then resets it to -1.
 */
package com.alrobex.fragments.main.people_nearby.pages

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.transition.TransitionManager
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.dating.justshe.R
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.shape.AbsoluteCornerSize
import com.alrobex.adapters.base.recycler.AdRecyclerBase
import com.alrobex.adapters.main.people_nearby.pages.AdPartnerPhotosAlrobex
import com.alrobex.constants.Constants
import com.alrobex.constants.Data
import com.alrobex.fragments.main.FrMatch
import com.alrobex.fragments.main.FrPopUpInterests
import com.alrobex.fragments.main.FrRatingAppModal
import com.alrobex.fragments.main.FrSendGiftModal
import com.alrobex.fragments.main.people_nearby.answers.FrAnswers
import com.alrobex.fragments.main.people_nearby.interests.FrInterests
import com.alrobex.fragments.main.people_nearby.photos.FrPartnerPhotosSlider
import com.alrobex.managers.pageable_lists.People
import com.alrobex.models.Gift
import com.alrobex.models.GiftPartner
import com.alrobex.models.Interest
import com.alrobex.models.MessagesEdge
import com.alrobex.models.PeopleAroundProfile
import com.alrobex.models.PhotosEdge
import com.alrobex.models.SocialInfo
import com.alrobex.models.SocialInfoMeta
import com.alrobex.models.SocialInfoType
import com.alrobex.models.Verification
import com.alrobex.presenters.for_fragments.main.people_nearby.pages.PresenterFrPartnerProfile
import com.alrobex.ui.SendGiftManager
import com.alrobex.ui.views.PartnerProfileNestedScrollView
import com.alrobex.utils.FlavorUtils
import com.alrobex.utils.spannable
import com.alrobex.utils.SystemUtils
import com.alrobex.utils.UiUtils
import java.util.ArrayList
import java.util.Random
import kotlinx.android.synthetic.main.fr_page_partner_profile_alrobex.*
import kotlinx.android.synthetic.main.partner_profile_personal_info_item.view.*
import me.relex.circleindicator.CircleIndicator

class FrPartnerProfileAlrobex : FrPartnerProfileBase() {

    /**
     * Set only in createPhotosAdapter; the gift callback uses it to remove the gift page, so it
     * must be assigned before any gift tap can arrive.
     */
    private lateinit var adapterPhotos: AdPartnerPhotosAlrobex

    /**
     * -1 means no position is pending from the adapter's like callback, so performLike falls back
     * to the pager's current item.
     */
    private var photoLikedPosition = -1

    /**
     * Starts collapsed; flipped on every personalInfoMore click and read right after to pick the
     * expanded or collapsed branch.
     */
    private var isExpandedPersonalInfo = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both `!!` make a fragment built without a "people_around_profile" argument throw here,
        // before any view work; newInstance supplies it.
        peopleAroundProfile = arguments!!.getParcelable<PeopleAroundProfile>("people_around_profile")!!
        isQmMode = arguments!!.getBoolean("is_qm_mode")
        presenter = PresenterFrPartnerProfile(this, peopleAroundProfile)
    }

    override fun initPhotosViewPager() {
        super.initPhotosViewPager()
        photosViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The name, status and gradient overlay is hidden on gift and private photo pages
                if ((photosViewPager.adapter as AdPartnerPhotosAlrobex).items[position] is GiftPartner || ((photosViewPager.adapter as AdPartnerPhotosAlrobex).items[position] is PhotosEdge && ((photosViewPager.adapter as AdPartnerPhotosAlrobex).items[position] as PhotosEdge).node.private)) {
                    // The verified badge is only hidden when the presenter shows verification at
                    // all; otherwise its visibility is left as initPersonalInfo set it.
                    if (presenter.isShowVerification()) verified.visibility = View.GONE
                    nameAge.visibility = View.GONE
                    if (isDmMode) photoCountInfo.visibility = View.GONE
                    status.visibility = View.GONE
                    infoGradient.visibility = View.GONE
                } else {
                    // Mirrors the rule in initPersonalInfo, so the badge comes back on normal
                    // photo pages only for profiles that have verifications.
                    verified.visibility = if (presenter.isShowVerification() && peopleAroundProfile!!.verification.hasVerifications()) View.VISIBLE else View.GONE
                    nameAge.visibility = View.VISIBLE
                    if (isDmMode) photoCountInfo.visibility = View.VISIBLE
                    status.visibility = View.VISIBLE
                    infoGradient.visibility = View.VISIBLE
                }
            }
        })
    }

    private fun initPhotoSpace() {
        // Only the BOTTOM_NAV_VIEW dashboard in isDmMode gets the extra 56dp; every other
        // combination keeps the layout height.
        if (presenter.getTypeDashboard() == Constants.TypeDashboard.BOTTOM_NAV_VIEW && isDmMode) {
            photoSpace.apply {
                val layoutParams = this.layoutParams
                // Changing the height field alone does not relayout the view; assigning
                // layoutParams back on the next line requests a new layout.
                layoutParams.height += UiUtils.convertDpToPx(56f)
                this.layoutParams = layoutParams
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fr_page_partner_profile_alrobex
    }

    override fun createPhotosAdapter(): AdRecyclerBase<*> {
        // In isDmMode the pager cannot be swiped and has no indicator, so the page changes only
        // when code sets it.
        if (isDmMode) {
            pageIndicator.visibility = View.GONE
            photosViewPager.isUserInputEnabled = false
        }
        val adapter = AdPartnerPhotosAlrobex(this, peopleAroundProfile, { position ->
            hideKeyboard()
            val fr = FrPartnerPhotosSlider()
            // Adapter positions can index photos.edges directly because the only extra item,
            // GiftPartner, is appended after all edges.
            val photoNodeId = peopleAroundProfile!!.photos!!.edges!![position]!!.node?.id
            fr.arguments = bundleOf(Pair("people_around_profile", peopleAroundProfile), Pair("photo_node_id", photoNodeId))
            openFragmentForResult(fr, 8)
        }, likeClick@{ viewLike, position, like ->
            if (!showPhotoUploadStub()) {
                // Block checks run before the VIP check: the viewer's own block opens a modal, and
                // being blocked by the user shows a toast; neither sends a like.
                if (peopleAroundProfile!!.viewerRelated!!.blocked) {
                    showViewerBlockedUserModal()
                    return@likeClick
                }
                if (peopleAroundProfile!!.viewerRelated!!.userBlockedViewer) {
                    showBlockedToast(peopleAroundProfile)
                    return@likeClick
                }

                // Only a new like is gated. Times are in epoch seconds, so with now = 1000 and
                // nextLikeDt = 1200 a non-VIP like is reverted on the view and the purchase screen
                // opens; unliking is never gated.
                if (!Data.PROFILE!!.isVip && like && (System.currentTimeMillis() / 1000L).toInt() < Data.PROFILE!!.nextLikeDt!!) {
                    viewLike.unlike()
                    openFragmentSingleForResult(SystemUtils.getPurchaseFragment(presenter, 6, Constants.SubPurchasePropertyValue.UNLIM_LIKES, true), 23)
                } else {
                    // The tapped position is recorded so performLike acts on that photo, and
                    // notifyItem is false so the adapter item is not rebound here.
                    photoLikedPosition = position
                    performLike(like, false)
                }
            } else {
                openFragment(SystemUtils.getUploadPhotosStubFragment())
            }
        }, giftClick@{ position, gift ->
            if (showPhotoUploadStub()) {
                openFragment(SystemUtils.getUploadPhotosStubFragment())
                return@giftClick
            }

            if (peopleAroundProfile!!.viewerRelated!!.blocked) {
                showViewerBlockedUserModal()
                return@giftClick
            }

            // Epoch seconds truncated to Int, the same unit that nextGiftDt is compared in.
            val now = (System.currentTimeMillis() / 1000L).toInt()
            if (!Data.PROFILE!!.isVip) {
                if (now < Data.PROFILE!!.nextGiftDt!!) {
                    openFragmentSingleForResult(SystemUtils.getPurchaseFragment(presenter, 8, Constants.SubPurchasePropertyValue.UNLIM_GIFTS, true), 21)
                    return@giftClick
                }
            }
            // The gift page is removed from the pager before the gift is sent, so it cannot be
            // tapped twice.
            adapterPhotos.removeItem(position)
            updatePhotoContainer(0)
            sendGift(gift)
        },
            {
                openFragmentSingleForResult(SystemUtils.getPurchaseFragment(presenter, 9, Constants.SubPurchasePropertyValue.PRIVATE_PHOTO), 20)
            },
            isQmMode, isDmMode)
        // With null or empty edges nothing is added, not even the gift page.
        if (peopleAroundProfile!!.photos?.edges != null && peopleAroundProfile!!.photos!!
                .edges!!.isNotEmpty()
        ) {
            adapter.addItems(peopleAroundProfile!!.photos!!.edges)
            // The gift page is appended once, last, only if no gift was already sent from the
            // gallery and either the flavor or the presenter's wink/fave flag allows it.
            if (!peopleAroundProfile!!.photos!!.isGiftAlreadySentFromGallery && (FlavorUtils.isAlrobexFlavor() || presenter.isShowWinkFave())) {
                adapter.addItem(GiftPartner())
            }
        }
        // Kept so the gift callback can remove its own page later.
        adapterPhotos = adapter
        return adapter
    }

    override fun updateAnswersButton() {
        // Hides the container when there are no answers; initCompatibleYouAre makes it visible
        // only when there are some.
        if (peopleAroundProfile!!.answersAll!!.edges!!.size != 0) {
            qaSameQuestionBtn.text = spanQaSame()
        } else {
            qaContainer.visibility = View.GONE
        }
    }

    override fun getPhotosViewPager(): ViewPager2 {
        // Each of these getters looks the view up on every call and needs view to be non-null, so
        // they only work while the fragment has a view.
        return view!!.findViewById(R.id.photosViewPager)
    }

    override fun getInstagramViewPager(): ViewPager {
        return view!!.findViewById(R.id.view_pager_my_profile_instagram)
    }

    override fun getInstagramPageIndicator(): CircleIndicator {
        return view!!.findViewById(R.id.circle_indicator_instagram)
    }

    override fun getInstagramGroup(): View {
        return view!!.findViewById(R.id.profile_instagram_photos_container)
    }

    override fun getInstagramCompoundBtn(): View {
        return view!!.findViewById(R.id.compoundButtonInstagramPhotos)
    }

    override fun getPhotoStub(): ImageView {
        return view!!.findViewById(R.id.photoStub)
    }

    override fun getRootScrollView(): PartnerProfileNestedScrollView {
        return view!!.findViewById(R.id.rootScrollView)
    }

    override fun updateInterests() {
        // initBothLike only adds chips, so the group is cleared first to avoid duplicates on
        // refresh.
        bothLikeChipGroup.removeAllViews()
        initBothLike()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every init step reads peopleAroundProfile set in onCreate. initPersonalInfo also builds
        // the expandable personal-information rows through initPersonalInformation.
        initLookingFor()
        initSendGift()
        initOwnWords()
        initPersonalInfo()
        initInterests()
        initBothLike()
        initProfileVerification(view)
        initCompatibleYouAre()
        initPhotoSpace()
    }

    /**
     * Left empty, so the base class's call has no effect on this screen.
     */
    override fun updateBlockButton() {
        // Not implemented
    }

    override fun performLike(isLiked: Boolean, notifyItem: Boolean) {
        // Adapter likes use the recorded position; other callers (with photoLikedPosition still
        // -1) act on the page currently shown.
        val likedPosition = if (photoLikedPosition == -1) photosViewPager.currentItem else photoLikedPosition
        val photoNodeId = peopleAroundProfile!!.photos!!.edges!![likedPosition].node!!.id
        // The photo's liked flag is updated locally before the presenter call, for both like and
        // unlike.
        peopleAroundProfile!!.photos!!.edges!![likedPosition].node!!.viewerRelated!!.liked = isLiked
        if (isLiked) {
            if (notifyItem) {
                photosViewPager.adapter?.notifyItemChanged(likedPosition)
            }
            // countLike becomes 1 only for the first like of this profile, which is when the
            // profile is added to the liked list and daily matches are refreshed.
            var countLike = 0
            if (peopleAroundProfile!!.viewerRelated!!.liked == null || !peopleAroundProfile!!.viewerRelated!!.liked!!) {
                People.getLikedUsers().add(0, peopleAroundProfile)
                peopleAroundProfile!!.viewerRelated!!.liked = true
                countLike = 1
                refreshDailyMatches(peopleAroundProfile, true)
            }
            presenter.likePhoto(photoNodeId)
            // A match opens only on the first like of a profile the user already liked; a later
            // photo like on the same profile has countLike 0 and goes to the rating or interests
            // branch instead.
            if (peopleAroundProfile!!.viewerRelated!!.userLikedViewer!! && countLike != 0) {
                peopleAroundProfile!!.addMatchMessage()
                updateNavigationCounters()
                People.getChatUsers().add(0, peopleAroundProfile)
                openFragment(FrMatch.newInstance(peopleAroundProfile))
            } else if (presenter.isShowRatingPush()) {
                // A one-shot static flag: the first qualifying like shows the rating modal and
                // clears it, and later likes show the interests popup instead.
                if (FrRatingAppModal.isShowBeforePopupInterests) {
                    FrRatingAppModal.isShowBeforePopupInterests = false
                    showRatingAppModalIfNeed("Mt_Review_showAfterPushRequest", Constants.RatingAppReason.PHOTO_LIKE)
                } else {
                    showPopupInterests()
                }
            } else {
                showPopupInterests()
            }
            // With the preference on, a liked profile that isn't faved yet is marked faved and put
            // first in the faves list; an already faved profile is left alone.
            if (Data.PROFILE!!.preferences!!.addUserToFavAfterEvent!!) {
                if (!peopleAroundProfile!!.viewerRelated!!.faved) {
                    peopleAroundProfile!!
                        .viewerRelated!!.faved = true
                    People.getMyFaves().add(0, peopleAroundProfile)
                }
            }
        } else {
            // Unliking only notifies the presenter; the profile-level liked flag and the liked
            // list are not changed.
            presenter.unlikePhoto(photoNodeId)
        }
        // Reset so the next call without an adapter position falls back to the current pager item.
        photoLikedPosition = -1
    }

    private fun showPopupInterests() {
        // The popup opens only when the presenter allows it for this profile, and it gets the
        // shared interests from the presenter.
        if (presenter.isShowPopupInterests(peopleAroundProfile)) {
            openFragmentWithTarget(FrPopUpInterests.getInstance(peopleAroundProfile, ArrayList(presenter.getSamePopupInterests(peopleAroundProfile)), false, false, 0, true), getTargetFragmentForPopupInterests(this))
        }
    }

    /**
     * Climbs parentFragment links to the outermost fragment, so the popup targets the top of the
     * nesting rather than this page.
     */
    private fun getTargetFragmentForPopupInterests(fragment: Fragment): Fragment {
        return if (fragment.parentFragment != null) {
            getTargetFragmentForPopupInterests(fragment.requireParentFragment())
        } else {
            fragment
        }
    }

    override fun initProfileHeaderInstagramPhotos() {
        profile_header_instagram_photos.text = getString(R.string.profile_header_instagram_photos)
    }

    override fun onStart() {
        // The pager height comes from the root view's height, which is only known after layout; if
        // it isn't ready yet, the same math runs in a layout listener.
        if (ViewCompat.isLaidOut(requireView()) && !requireView().isLayoutRequested) {
            photosViewPager.apply {
                val height = requireView().height
                val layoutParams = this.layoutParams
                // Height = root height − (124dp or 168dp) + 24dp. For example, a 2000px root at 3x
                // density in the default case gives 2000 − 504 + 72 = 1568px.
                layoutParams.height = height - UiUtils.convertDpToPx(if((mPresenter.typeDashboard == Constants.TypeDashboard.BOTTOM_NAV_VIEW && isDmMode)) 124f else 168f) + UiUtils.convertDpToPx(24f)
                this.layoutParams = layoutParams
            }
        } else {
            requireView().addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // Removed first so the resize runs on the first layout change only and does
                    // not repeat on later layouts.
                    view.removeOnLayoutChangeListener(this)
                    photosViewPager.apply {
                        val height = view.height
                        val layoutParams = this.layoutParams
                        layoutParams.height = height - UiUtils.convertDpToPx(if((mPresenter.typeDashboard == Constants.TypeDashboard.BOTTOM_NAV_VIEW && isDmMode)) 124f else 168f) + UiUtils.convertDpToPx(24f)
                        this.layoutParams = layoutParams
                    }
                }
            })
        }
        // super.onStart runs after the resize is applied or scheduled.
        super.onStart()
    }

    private fun initLookingFor() {
        // getValueById maps the profile's intent id to its display text; when it returns null, the
        // label and value keep their layout visibility.
        val intent = Data.APP_CONFIG.socialInfoMeta!!.getValueById(Data.APP_CONFIG.socialInfoMeta!!.intent, peopleAroundProfile!!.socialInfo!!.intent)
        if (intent != null) {
            lookingForLabel.visibility = View.VISIBLE
            lookingFor.visibility = View.VISIBLE
            lookingFor.text = intent
        }
    }

    private fun initPersonalInformation(view: View) {
        val morePersonalInfoLayout = view.findViewById<ViewGroup>(R.id.morePersonalInfoContainer)
        val socialInfoMeta: SocialInfoMeta? = Data.APP_CONFIG.socialInfoMeta
        val socialInfo: SocialInfo? = peopleAroundProfile!!.socialInfo
        personalInfoHeader.text = getString(R.string.profile_header_personal_information, peopleAroundProfile!!.genitiveCase)
        city.text = peopleAroundProfile!!.city!!.name
        // Relationship, children, want kids and ethnicity rows are shown only for non-null ids;
        // the others stay at their layout visibility.
        if (socialInfo!!.relationshipStatus != null) {
            relationshipTitle.visibility = View.VISIBLE
            relationship.text = socialInfoMeta!!.getValueById(socialInfoMeta.relationshipStatus, socialInfo.relationshipStatus)
            relationship.visibility = View.VISIBLE
        }

        if (socialInfo.kidsAtHome != null) {
            childrenTitle.visibility = View.VISIBLE
            children.text = socialInfoMeta!!.getValueById(socialInfoMeta.kidsAtHome, socialInfo.kidsAtHome)
            children.visibility = View.VISIBLE
        }

        if (socialInfo.wantsKids != null) {
            wantKidsTitle.visibility = View.VISIBLE
            wantKids.text = socialInfoMeta!!.getValueById(socialInfoMeta.wantsKids, socialInfo.wantsKids)
            wantKids.visibility = View.VISIBLE
        }

        if (socialInfo.ethnicity != null) {
            ethnicityTitle.visibility = View.VISIBLE
            ethnicity.text = socialInfoMeta!!.getValueById(socialInfoMeta.ethnicity, socialInfo.ethnicity)
            ethnicity.visibility = View.VISIBLE
        }

        // The starting arrow matches the collapsed state, since isExpandedPersonalInfo starts
        // false.
        personalInfoMore.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(requireContext(), R.drawable.arrow_more_24x24), null)
        personalInfoMore.setOnClickListener {
            isExpandedPersonalInfo = !isExpandedPersonalInfo
            if (isExpandedPersonalInfo) {
                // The delayed transition must start before the visibility change so that the
                // change is animated.
                TransitionManager.beginDelayedTransition(constraintLayout)
                morePersonalInfoLayout.visibility = View.VISIBLE
                personalInfoMore.text = getString(R.string.expandable_button_less)
                personalInfoMore.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(requireContext(), R.drawable.arrow_less_24x24), null)
            } else {
                TransitionManager.beginDelayedTransition(constraintLayout)
                morePersonalInfoLayout.visibility = View.GONE
                personalInfoMore.text = getString(R.string.expandable_button_more)
                personalInfoMore.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(requireContext(), R.drawable.arrow_more_24x24), null)
            }
        }

        // These rows go first and have no header. Each is skipped when its lookup returns null, so
        // missing answers leave no empty rows.
        addItemPersonalInformation(morePersonalInfoLayout, R.string.social_info_education, socialInfoMeta!!.getValueById(socialInfoMeta.education, socialInfo.education))
        addItemPersonalInformation(morePersonalInfoLayout, R.string.social_info_religion, socialInfoMeta.getValueById(socialInfoMeta.religion, socialInfo.religion))
        addItemPersonalInformation(morePersonalInfoLayout, R.string.social_info_zodiac_sign, Constants.getZodiacSignValue(peopleAroundProfile!!.zodiacSign))
        addItemPersonalInformation(morePersonalInfoLayout, R.string.social_info_political_views, socialInfoMeta.getValueById(socialInfoMeta.politicalViews, socialInfo.politicalViews))
        addItemPersonalInformation(morePersonalInfoLayout, R.string.social_info_language, socialInfoMeta.getValueById(socialInfoMeta.language, socialInfo.language))

        // The Appearance header is added only when at least one of its four ids is set; the rows
        // still skip null lookups one by one.
        if (socialInfo.bodyType != null || socialInfo.height != null || socialInfo.eyeColor != null || socialInfo.hairColor != null) {
            createHeader(morePersonalInfoLayout, R.string.profile_header_appearance)
            addItemPersonalInformation(morePersonalInfoLayout, R.string.social_info_body_type, socialInfoMeta.getValueById(socialInfoMeta.bodyType, socialInfo.bodyType))
            addItemPersonalInformation(morePersonalInfoLayout, R.string.social_info_height, socialInfoMeta.getValueById(socialInfoMeta.height, socialInfo.height))
            addItemPersonalInformation(morePersonalInfoLayout, R.string.social_info_eye_color, socialInfoMeta.getValueById(socialInfoMeta.eyeColor, socialInfo.eyeColor))
            addItemPersonalInformation(morePersonalInfoLayout, R.string.social_info_hair_color, socialInfoMeta.getValueById(socialInfoMeta.hairColor, socialInfo.hairColor))
        } 

        if (socialInfo.occupation != null || socialInfo.income != null || socialInfo.smokes != null || socialInfo.drinks != null) {
            createHeader(morePersonalInfoLayout, R.string.profile_header_lifestyle)
            addItemPersonalInformation(morePersonalInfoLayout, R.string.social_info_occupation, socialInfoMeta.getValueById(socialInfoMeta.occupation, socialInfo.occupation))
            addItemPersonalInformation(morePersonalInfoLayout, R.string.social_info_income, socialInfoMeta.getValueById(socialInfoMeta.income, socialInfo.income))
            addItemPersonalInformation(morePersonalInfoLayout, R.string.social_info_smoking, socialInfoMeta.getValueById(socialInfoMeta.smokes, socialInfo.smokes))
            addItemPersonalInformation(morePersonalInfoLayout, R.string.social_info_drinking, socialInfoMeta.getValueById(socialInfoMeta.drinks, socialInfo.drinks))
        } 

        // The perfect-match section shows the partner's preferred values, each a list joined into
        // one row; height is joined with " - " and the rest with "; ".
        if (peopleAroundProfile!!.partner!!.hasPerfectMatches()) {
            createHeader(morePersonalInfoLayout, R.string.profile_header_perfect_match)
            val partner = peopleAroundProfile!!.partner
            initItemPersonalInformation(morePersonalInfoLayout, partner!!.bodyType, socialInfoMeta.bodyType, R.string.social_info_body_type)
            initItemPersonalInformation(morePersonalInfoLayout, partner.height, socialInfoMeta.height, R.string.social_info_height, " - ")
            initItemPersonalInformation(morePersonalInfoLayout, partner.eyeColor, socialInfoMeta.eyeColor, R.string.social_info_eye_color)
            initItemPersonalInformation(morePersonalInfoLayout, partner.hairColor, socialInfoMeta.hairColor, R.string.social_info_hair_color)
            initItemPersonalInformation(morePersonalInfoLayout, partner.smokes, socialInfoMeta.smokes, R.string.social_info_smoking)
            initItemPersonalInformation(morePersonalInfoLayout, partner.drinks, socialInfoMeta.drinks, R.string.social_info_drinking)
            initItemPersonalInformation(morePersonalInfoLayout, partner.occupation, socialInfoMeta.occupation, R.string.social_info_occupation)
            initItemPersonalInformation(morePersonalInfoLayout, partner.income, socialInfoMeta.income, R.string.social_info_income)
            initItemPersonalInformation(morePersonalInfoLayout, partner.intent, socialInfoMeta.intent, R.string.social_info_intent)
            initItemPersonalInformation(morePersonalInfoLayout, partner.relationshipStatus, socialInfoMeta.relationshipStatus, R.string.social_info_relationship)
            initItemPersonalInformation(morePersonalInfoLayout, partner.kidsAtHome, socialInfoMeta.kidsAtHome, R.string.social_info_children)
            initItemPersonalInformation(morePersonalInfoLayout, partner.wantsKids, socialInfoMeta.wantsKids, R.string.social_info_want_kids)
            initItemPersonalInformation(morePersonalInfoLayout, partner.language, socialInfoMeta.language, R.string.social_info_language)
            initItemPersonalInformation(morePersonalInfoLayout, partner.education, socialInfoMeta.education, R.string.social_info_education)
            initItemPersonalInformation(morePersonalInfoLayout, partner.religion, socialInfoMeta.religion, R.string.social_info_religion)
        }
    }

    private fun addItemPersonalInformation(container: ViewGroup, @StringRes stringId: Int, title: String?) {
        // A null title adds nothing, and this is what lets callers pass lookups that may have no
        // value.
        if (title != null) {
            val child = requireActivity().layoutInflater.inflate(R.layout.partner_profile_personal_info_item, container, false) as ViewGroup
            // title and value are the item layout's child views, reached through synthetic view
            // access on the inflated row.
            child.title.setText(stringId)
            child.value.text = title
            container.addView(child)
        }
    }

    private fun initItemPersonalInformation(container: ViewGroup, list: List<String>, socialInfoTypes: List<SocialInfoType>, @StringRes stringId: Int) {
        // Uses "; " as the default delimiter; only the height row passes its own.
        initItemPersonalInformation(container, list, socialInfoTypes, stringId, "; ")
    }

    private fun initItemPersonalInformation(container: ViewGroup, list: List<String>, socialInfoTypes: List<SocialInfoType>, @StringRes stringId: Int, delimiter: String) {
        // An empty list adds no row; otherwise getValuesByIds maps the ids to names and joins them
        // with the delimiter.
        if (checkValues(list)) {
            addItemPersonalInformation(container, stringId, Data.APP_CONFIG.socialInfoMeta!!.getValuesByIds(socialInfoTypes, list, delimiter))
        }
    }

    private fun createHeader(container: ViewGroup, @StringRes stringId: Int) {
        val header = requireActivity().layoutInflater.inflate(R.layout.partner_profile_personal_info_header, container, false) as TextView
        // The header strings take the profile's genitiveCase as their format argument.
        header.text = String.format(getString(stringId), peopleAroundProfile!!.genitiveCase)
        container.addView(header)
    }

    private fun checkValues(values: List<String>?): Boolean {
        return values != null && values.isNotEmpty()
    }

    private fun initCompatibleYouAre() {
        // Needs answersAll.edges to be non-null. The container is shown and made clickable only
        // when there is at least one answer.
        if (peopleAroundProfile!!.answersAll!!.edges!!.isNotEmpty()) {
            qaContainer.visibility = View.VISIBLE
            qaSameQuestionBtn.text = spanQaSame()
            qaContainer.setOnClickListener {
                hideKeyboard()
                openFragmentForResult(getFragmentAnswers(), 10)
            }
        }
    }

    private fun spanQaSame(): CharSequence {
        // Two spans on separate lines joined by "\n"; updateAnswersButton reuses this to refresh
        // the label.
        val topText = spannable(SpanQaSameTopText(this))
        val bottomText = spannable(FrPartnerProfileAlrobexSpanQaSameBottomText(this))
        return SpannableStringBuilder(topText)
            .append("\n")
            .append(bottomText)
    }

    private fun getFragmentAnswers(): Fragment {
        val fr = FrAnswers()
        val bundle = Bundle()
        bundle.putParcelable("people_around_profile", peopleAroundProfile)
        fr.arguments = bundle
        return fr
    }

    private fun initProfileVerification(view: View) {
        // The group is shown only with both the presenter flag and at least one verification;
        // after that each badge is shown on its own.
        if (presenter.isShowVerification() && peopleAroundProfile!!.verification!!.hasVerifications()) {
            requireView().findViewById<Group>(R.id.profileVerificationGroup).visibility = View.VISIBLE
            initProfileHeaderVerification(view)
            initProfileVerificationItems(view, peopleAroundProfile!!.verification!!)
        }
    }

    private fun initProfileHeaderVerification(view: View) {
        view.findViewById<TextView>(R.id.profileVerificationTitle).setText(R.string.profile_header_verification)
    }

    private fun initProfileVerificationItems(view: View, verification: Verification) {
        // `== true` treats a null flag like false, so unknown verifications stay hidden.
        if (verification.photo == true) {
            initProfileVerificationItem(view, R.id.verification_photo, R.drawable.ic_verification_photo_on_40dp)
        }
        if (verification.phone == true) {
            initProfileVerificationItem(view, R.id.verification_phone_number, R.drawable.ic_verification_phone_number_on_40dp)
        }
        if (verification.facebook == true) {
            initProfileVerificationItem(view, R.id.verification_facebook, R.drawable.ic_verification_facebook_on_40dp)
        }
        if (verification.instagram == true) {
            initProfileVerificationItem(view, R.id.verification_instagram, R.drawable.ic_verification_instagram_on_40dp)
        }
    }

    private fun initProfileVerificationItem(view: View, @IdRes viewId: Int, @DrawableRes drawableId: Int) {
        // Each badge gets its "on" icon at the start and is made visible; badges with false or
        // null flags keep their layout state.
        val drawable = ContextCompat.getDrawable(requireActivity(), drawableId)
        view.findViewById<TextView>(viewId).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        view.findViewById<TextView>(viewId).visibility = View.VISIBLE
    }

    private fun initBothLike() {
        val mineInterests: List<String>? = Data.PROFILE!!.interests
        val userInterests: List<String?>? = peopleAroundProfile!!.interests
        val bothLikeIds = ArrayList<String>()
        // The shared interests keep the order of the viewer's own list. Both lists must be
        // non-null, and a duplicate in the viewer's list gives a duplicate chip.
        for (interest in mineInterests!!) {
            if (userInterests!!.contains(interest)) {
                bothLikeIds.add(interest)
            }
        }
        val bothLikeInterests: List<Interest> = Data.APP_CONFIG.getInterestsByIds(bothLikeIds)
        if (bothLikeInterests.isNotEmpty()) {
            requireView().findViewById<Group>(R.id.bothLikeGroup).visibility = View.VISIBLE
            // The "register" subset, compared without regard to case, decides which chips can open
            // the popup.
            val bothRegInterests: List<Interest> = bothLikeInterests.filter { it.type.equals("register", ignoreCase = true) }
            for (i in bothLikeInterests.indices) {
                val chip = Chip(requireContext())
                val shapeModel = chip.shapeAppearanceModel
                chip.shapeAppearanceModel = shapeModel.toBuilder().setAllCornerSizes(AbsoluteCornerSize(UiUtils.convertDpToPx(8f).toFloat())).build()
                chip.setChipBackgroundColorResource(R.color.app_base)
                chip.setTextColor(-0x1)
                chip.text = bothLikeInterests[i].title
                chip.textSize = 12f
                chip.setEnsureMinTouchTargetSize(false)
                chip.isAllCaps = true
                chip.typeface = ResourcesCompat.getFont(chip.context, R.font.noto_sans_regular)
                // Chips are clickable only when the popup is allowed, at least five shared
                // interests are of type "register", and this chip is one of them.
                if (presenter.isShowPopupInterests() && bothRegInterests.size >= 5 && bothLikeInterests[i].type.equals("register", ignoreCase = true)) {
                    val index = i
                    chip.setOnClickListener {
                        // The tapped interest is moved to the front. With six shared register
                        // interests, tapping the third gives a list that starts with it, followed
                        // by the other five in their original order.
                        val sortedList: MutableList<Interest> = bothRegInterests.filterNot {
                            it == bothLikeInterests[index]
                        }.toMutableList()
                        sortedList.add(0, bothLikeInterests[index])
                        openFragmentWithTarget(
                            FrPopUpInterests.getInstance(peopleAroundProfile, sortedList, false, false, 0, true),
                            getTargetFragmentForPopupInterests(this)
                        )
                    }
                }
                requireView().findViewById<ChipGroup>(R.id.bothLikeChipGroup).addView(chip)
            }
        } else {
            requireView().findViewById<Group>(R.id.bothLikeGroup).visibility = View.GONE
        }
    }

    private fun initInterests() {
        // The partner's interest ids become Interest objects from the app config; when there are
        // none, the whole interests group is hidden.
        val partnerInterests: List<Interest>? = Data.APP_CONFIG.getInterestsByIds(peopleAroundProfile!!.interests)
        if (!partnerInterests.isNullOrEmpty()) {
            var text = ""
            // Titles are joined with ", " and no trailing separator, so [A, B, C] gives "A, B, C".
            for (i in partnerInterests.indices) {
                text += partnerInterests[i].title
                if (i != partnerInterests.size - 1) text += ", "
            }
            interests.text = text
            addMoreInterestToo.text = spanAddInterestsBtnText()
            // The upload stub takes priority; otherwise the keyboard is hidden and the interests
            // screen opens for a result.
            addMoreInterestToo.setOnClickListener {
                if (!showPhotoUploadStub()) {
                    hideKeyboard()
                    openFragmentForResult(getFragmentInterests(), 5)
                } else {
                    openFragment(SystemUtils.getUploadPhotosStubFragment())
                }
            }
        } else {
            requireView().findViewById<Group>(R.id.interestsGroup).visibility = View.GONE
        }
    }

    private fun getFragmentInterests(): Fragment {
        val b = Bundle()
        // The cast holds because getDifferentInterests always returns the ArrayList it builds.
        b.putStringArrayList("different_interests", getDifferentInterests() as ArrayList<String>)
        b.putString("genitive_case", peopleAroundProfile!!.genitiveCase)
        val fr = FrInterests()
        fr.arguments = b
        return fr
    }

    /**
     * Returns the partner's interests minus the viewer's, in the partner's order; for example,
     * partner [a, b, c] and viewer [b] give [a, c]. If the partner has no interests, the result is
     * an empty list.
     */
    private fun getDifferentInterests(): List<String> {
        val partnerInterests: List<String>? = peopleAroundProfile!!.interests
        val otherSocialNetInterests = ArrayList<String>()
        if (partnerInterests != null && partnerInterests.isNotEmpty()) {
            otherSocialNetInterests.addAll(partnerInterests)
            val mineInterests: List<String?>? = Data.PROFILE!!.interests
            val iterator = otherSocialNetInterests.iterator()
            // The iterator's remove deletes while walking the list, and break stops after the
            // first match for each item.
            while (iterator.hasNext()) {
                val o = iterator.next()
                for (s in mineInterests!!) {
                    if (o == s) {
                        iterator.remove()
                        break
                    }
                }
            }
        }
        return otherSocialNetInterests
    }

    private fun initSendGift() {
        // One random gift is picked per view creation, and both the button image and the click use
        // that same gift id.
        val gift = getRandomGift()
        sendGiftButton.setImage(gift.imgUrl)
        sendGiftButton.setOnClickListener {
            // When the upload stub applies it replaces the dialog; otherwise the keyboard is
            // hidden first.
            if (!showPhotoUploadStub()) {
                hideKeyboard()
                showSendGiftDialog(gift.id)
            } else {
                openFragment(SystemUtils.getUploadPhotosStubFragment())
            }
        }
        sendGiftButton.setBackgroundResource(R.drawable.rounded_border_blue_bg)
        sendGiftButton.setTitle(spanSendGiftBtnTitle())
        sendGiftButton.setSubtitle(spanSendGiftBtnSubtitle())
    }

    private fun spanAddInterestsBtnText(): CharSequence {
        val topText = spannable(FrPartnerProfileAlrobexSpanAddInterestsBtnTextTopText(this))
        val bottomText = spannable(FrPartnerProfileAlrobexSpanAddInterestsBtnTextBottomText(this))
        return SpannableStringBuilder(topText)
            .append("\n")
            .append(bottomText)
    }

    private fun spanSendGiftBtnTitle(): CharSequence {
        return spannable(SpanSendGiftBtnTitle(this))
    }

    private fun spanSendGiftBtnSubtitle(): CharSequence {
        return spannable(SpanSendGiftBtnSubtitle(this))
    }

    private fun showSendGiftDialog(giftId: String) {
        // The viewer's own block is checked first and opens a modal; if the user blocked the
        // viewer, a toast is shown; only otherwise is the gift dialog created.
        if (!peopleAroundProfile!!.viewerRelated!!.blocked) {
            if (!peopleAroundProfile!!.viewerRelated!!.userBlockedViewer) {
                // The manager is stored in the sendGiftManager field before the modal that
                // receives it is shown.
                sendGiftManager = SendGiftManager(
                    this,
                    peopleAroundProfile,
                    Constants.GiftPropertyValue.PROFILE,
                    object : SendGiftManager.OnSendGiftListener {
                        override fun onSendGift(edge: MessagesEdge?) {
                            // The send callback can come after the fragment is detached, so the
                            // rating modal is shown only while it is still added.
                            if (isAdded) {
                                showRatingAppModalIfNeed("Mt_Review_showAfterPushRequest", Constants.RatingAppReason.GIFT_SEND)
                            }
                        }
                    }
                )
                FrSendGiftModal(sendGiftManager, giftId).show(fragmentManager!!, null)
            } else {
                showBlockedToast(peopleAroundProfile)
            }
        } else {
            showViewerBlockedUserModal()
        }
    }

    private fun getRandomGift(): Gift {
        val gifts: List<Gift> = Data.APP_CONFIG.getGiftsBySex(peopleAroundProfile!!.sex)
        // The gift list for the profile's sex must not be empty, because Random.nextInt(0) throws.
        return gifts[Random().nextInt(gifts.size)]
    }

    private fun initOwnWords() {
        // The section is shown only for non-empty ownWords; otherwise the title and text keep
        // their layout visibility.
        if (!peopleAroundProfile!!.ownWords.isNullOrEmpty()) {
            ownWordsTitle.text = getString(R.string.profile_header_own_words, peopleAroundProfile!!.genitiveCase)
            ownWords.text = peopleAroundProfile!!.ownWords
            ownWordsTitle.visibility = View.VISIBLE
            ownWords.visibility = View.VISIBLE
            val moreIcon: Drawable? = ContextCompat.getDrawable(requireContext(), R.drawable.arrow_more_24x24)
            // post puts the setup in the view's message queue, so it runs later on the UI thread
            // rather than during this init pass; moreIcon must resolve, since `!!` throws on null.
            ownWordsMore.post(FrPartnerProfileAlrobexInitOwnWordsLambda1(moreIcon!!, this))
        }
    }

    private fun initPersonalInfo() {
        // Same visibility rule as the pager callback, applied once for the first page.
        verified.visibility = if (presenter.isShowVerification() && peopleAroundProfile!!.verification.hasVerifications()) View.VISIBLE else View.GONE
        // firstName and fullYears are joined with ", ", so firstName "X" with fullYears 25 shows
        // "X, 25".
        nameAge.text = peopleAroundProfile!!.firstName.toString() + ", " + peopleAroundProfile!!.fullYears
        if (presenter.isShowActivityStatus()) {
            // A null status counts as OFFLINE and hides the icon; any other status value leaves
            // the icon as it is, and nothing changes when activity status is turned off.
            when (peopleAroundProfile!!.status ?: PeopleAroundProfile.Status.OFFLINE) {
                PeopleAroundProfile.Status.RECENTLY_ONLINE -> {
                    status.visibility = View.VISIBLE
                    status.setImageResource(R.drawable.user_status_bagel_recently_online)
                }
                PeopleAroundProfile.Status.ONLINE -> {
                    status.visibility = View.VISIBLE
                    status.setImageResource(R.drawable.user_status_bagel_online)
                }
                PeopleAroundProfile.Status.OFFLINE -> status.visibility = View.GONE
                else -> {
                }
            }
        }
        // Only in isDmMode with at least one photo; a count of 1 picks the singular string and
        // anything above 1 the plural, and the count is passed as the format argument.
        if (peopleAroundProfile!!.photos!!.totalCount!! > 0 && isDmMode) {
            photoCountInfo.text = getString(if (peopleAroundProfile!!.photos!!.totalCount!! > 1) R.string.partner_photos_count_many else R.string.partner_photos_count_one, peopleAroundProfile!!.photos!!.totalCount)
            photoCountInfo.visibility = View.VISIBLE
        }
        // Runs last, after the header fields are set; it inflates the expandable
        // personal-information rows.
        initPersonalInformation(requireView())
    }

    companion object {

        val TAG: String = FrPartnerProfileAlrobex::class.java.simpleName

        /**
         * Packs the keys that onCreate reads back ("people_around_profile", "is_qm_mode");
         * "is_dm_mode" is not read anywhere in this class.
         */
        fun newInstance(peopleAroundProfile: PeopleAroundProfile, isQmMode: Boolean, isDmMode: Boolean): FrPartnerProfileAlrobex {
            val fragment = FrPartnerProfileAlrobex()
            fragment.arguments = bundleOf(
                "people_around_profile" to peopleAroundProfile,
                "is_qm_mode" to isQmMode,
                "is_dm_mode" to isDmMode
            )
            return fragment
        }
    }

}

/*
 * Shows another member's profile page: who they are, their photos, their interests and their
 * "about me" text, with buttons to send a compliment, talk about interests, block or report.
 * onCreate reads the profile and flags from the arguments and builds the presenter, and
 * onViewCreated then fills each section from that profile. The personal-info views are gathered
 * into a Group created in code, which the photo pager's page callback hides while a private photo
 * is on screen. Each action button first checks showPhotoUploadStub() and, when it is true, opens
 * the upload-photos screen instead. The compliment and interests buttons then also check the block
 * state in both directions before opening their popups.
 */
package com.alrobex.fragments.main.people_nearby.pages

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.shape.AbsoluteCornerSize
import com.alrobex.adapters.base.recycler.AdRecyclerBase
import com.alrobex.adapters.main.people_nearby.pages.AdPartnerPhotosJustShe
import com.alrobex.constants.Constants
import com.alrobex.constants.Data
import com.alrobex.dating.R
import com.alrobex.fragments.FrPopUpSmartReplies
import com.alrobex.fragments.main.FrPopUpInterests
import com.alrobex.fragments.main.people_nearby.photos.FrPartnerPhotosSlider
import com.alrobex.models.PeopleAroundProfile
import com.alrobex.models.PhotosEdge
import com.alrobex.presenters.PresenterBase
import com.alrobex.presenters.for_fragments.main.people_nearby.pages.PresenterFrPartnerProfile
import com.alrobex.ui.dialog.ModalShower
import com.alrobex.ui.views.CompoundButton
import com.alrobex.ui.views.PartnerProfileNestedScrollView
import com.alrobex.ui.views.WrapViewPager
import com.alrobex.utils.SystemUtils
import com.alrobex.utils.UiUtils
import me.relex.circleindicator.CircleIndicator

class FrPartnerProfileJustShe : FrPartnerProfileBase() {

    /**
     * Assigned inside createPhotosAdapter; the page-change callback reads its items to decide
     * whether the selected photo is private.
     */
    private lateinit var adapterPhotos: AdPartnerPhotosJustShe
    /**
     * Both flags are read lazily from the arguments and default to false when newInstance gets no
     * value; arguments!! throws if the fragment was built without a bundle. They are only passed
     * on to the smart-replies popup.
     */
    private val isShowViewNextMatches by lazy { arguments!!.getBoolean("show_view_matches_layout") }
    private val isLastDailyMatchUser by lazy { arguments!!.getBoolean("is_last_daily_match_user") }

    // Groups the personal info views so they can be hidden while a private photo is shown
    private lateinit var groupPersonalInfo: Group

    /**
     * These overrides hand views from this layout to the base class; each uses requireView(), so
     * they work only between view creation and view destruction.
     */
    override fun getRootScrollView(): PartnerProfileNestedScrollView = requireView().findViewById(R.id.rootScrollView)

    override fun getPhotosViewPager(): ViewPager2 = requireView().findViewById(R.id.photosViewPager)

    override fun getInstagramViewPager(): ViewPager = requireView().findViewById<WrapViewPager>(R.id.view_pager_my_profile_instagram)

    override fun getInstagramPageIndicator(): CircleIndicator = requireView().findViewById(R.id.circle_indicator_instagram)

    override fun getInstagramGroup(): Group = requireView().findViewById(R.id.groupInstagram)

    override fun getInstagramCompoundBtn(): View = requireView().findViewById<CompoundButton>(R.id.compoundButtonInstagramPhotos)

    override fun getPhotoStub(): ImageView = requireView().findViewById(R.id.photoStub)

    override fun getLayoutId(): Int = com.dating.justshe.R.layout.fr_page_partner_profile_just_she

    /**
     * The profile and the presenter must both exist before onViewCreated, because every init
     * method reads them; a missing "people_around_profile" entry throws here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        peopleAroundProfile = arguments!!.getParcelable("people_around_profile")!!
        presenter = PresenterFrPartnerProfile(this, peopleAroundProfile)
        isQmMode = arguments!!.getBoolean("is_qm_mode")
    }

    /**
     * initPersonalInfo runs before super.onViewCreated so groupPersonalInfo is already assigned
     * before any base setup; the page callback set up in createPhotosAdapter reads that lateinit
     * field and would throw if it were still unset.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initPersonalInfo()
        super.onViewCreated(view, savedInstanceState)
        initAboutMe()
        initMakeCompliment()
        initAdditionalPersonalInfo()
        initInterests()
        initBlockButton()
        initReportButton()
    }

    /**
     * The button appears only when the presenter allows smart replies and the viewer has not yet
     * sent this user a message; updateButtonsVisibility hides it again once they have.
     */
    private fun initMakeCompliment() {
        if (presenter.isShowSmartReply() && !peopleAroundProfile.viewerRelated.messages.hasMyMessages()) {
            requireView().findViewById<MaterialButton>(R.id.makeCompliment).apply {
                visibility = View.VISIBLE
            }
            requireView().findViewById<MaterialButton>(R.id.makeCompliment).setOnClickListener {
                // Checks run in a fixed order: the upload-photo stub first, then whether the
                // viewer blocked this user, which shows a modal, then whether this user blocked
                // the viewer, which shows a toast. The popup opens only when all three pass, and
                // its result returns under request code 44.
                if (!showPhotoUploadStub()) {
                    if (!peopleAroundProfile.viewerRelated.blocked) {
                        if (!peopleAroundProfile.viewerRelated.userBlockedViewer) {
                            openFragmentForResult(FrPopUpSmartReplies.getInstance(peopleAroundProfile, presenter.getSmartReplies(), isShowViewNextMatches, isLastDailyMatchUser), 44)
                        } else {
                            showBlockedToast(peopleAroundProfile)
                        }
                    } else {
                        showViewerBlockedUserModal()
                    }
                } else {
                    openFragment(SystemUtils.getUploadPhotosStubFragment())
                }
            }
        }
    }

    /**
     * Resolves the profile's interest ids through the app config and adds one styled chip for each
     * interest that resolves. If the id list is empty, the whole interests group stays hidden.
     */
    private fun initInterests() {
        val interestIds: List<String> = peopleAroundProfile.interests
        if (interestIds.isNotEmpty()) {
            requireView().findViewById<Group>(R.id.groupInterests).apply {
                visibility = View.VISIBLE
            }
            val allInterests = Data.APP_CONFIG.getInterestsByIds(interestIds)
            requireView().findViewById<TextView>(R.id.interestsTitle).text = getString(com.dating.justshe.R.string.profile_header_interests, peopleAroundProfile.getGenitiveCase())
            allInterests.forEach { interest ->
                Chip(requireContext()).apply {
                    shapeAppearanceModel = shapeAppearanceModel
                        .toBuilder()
                        .setAllCornerSizes(AbsoluteCornerSize(UiUtils.convertDpToPx(4F).toFloat()))
                        .build()
                    setChipBackgroundColorResource(com.dating.justshe.R.color.partner_interests_js)
                    setTextColor(Color.WHITE)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
                    typeface = ResourcesCompat.getFont(context, com.dating.justshe.R.font.noto_sans_regular)
                    text = interest.title
                    setEnsureMinTouchTargetSize(false)
                }.let {
                    requireView().findViewById<ChipGroup>(R.id.interestsChipGroup).addView(it)
                }
            }

            // The size test counts the raw ids, not the resolved interests. For example, 5 ids of
            // which only 3 resolve still show the button, while 4 ids never do.
            if (presenter.isShowPopupInterests() && !peopleAroundProfile.viewerRelated.messages.hasMyMessages() && interestIds.size >= 5) {
                requireView().findViewById<MaterialButton>(R.id.talkAboutInterests).apply {
                    visibility = View.VISIBLE
                    text = getString(com.dating.justshe.R.string.partner_talk_about_interests)
                }
                requireView().findViewById<MaterialButton>(R.id.talkAboutInterests).setOnClickListener {
                    if (!showPhotoUploadStub()) {
                        if (!peopleAroundProfile.viewerRelated.blocked) {
                            if (!peopleAroundProfile.viewerRelated.userBlockedViewer) {
                                // Only interests chosen at registration are offered as topics
                                val allHobbies = allInterests.filter { it.type.equals("register", true) }
                                // The result goes to the parent fragment as target, with request
                                // code 36, rather than to this page.
                                openFragmentForResultWithTarget(FrPopUpInterests.getInstance(peopleAroundProfile, allHobbies, false, false, 0, true), parentFragment, 36)
                            } else {
                                showBlockedToast(peopleAroundProfile)
                            }
                        } else {
                            showViewerBlockedUserModal()
                        }
                    } else {
                        openFragment(SystemUtils.getUploadPhotosStubFragment())
                    }
                }
            }
        }
    }

    /**
     * Each of income, religion and political views is optional; when the value is non-null, its
     * icon and text are made visible and the id is turned into display text through
     * socialInfoMeta.
     */
    private fun initAdditionalPersonalInfo() {
        peopleAroundProfile.socialInfo.income?.let { income ->
            requireView().findViewById<ImageView>(R.id.incomeIcon).apply {
                visibility = View.VISIBLE
            }
            requireView().findViewById<TextView>(R.id.income).apply {
                visibility = View.VISIBLE
                text = Data.APP_CONFIG.socialInfoMeta.getValueById(Data.APP_CONFIG.socialInfoMeta.income, income)
            }
        }

        peopleAroundProfile.socialInfo.religion?.let { religion ->
            requireView().findViewById<ImageView>(R.id.religionIcon).apply {
                visibility = View.VISIBLE
            }
            requireView().findViewById<TextView>(R.id.religion).apply {
                visibility = View.VISIBLE
                text = Data.APP_CONFIG.socialInfoMeta.getValueById(Data.APP_CONFIG.socialInfoMeta.religion, religion)
            }
        }

        peopleAroundProfile.socialInfo.politicalViews?.let { politicalView ->
            requireView().findViewById<ImageView>(R.id.politicalViewsIcon).apply {
                visibility = View.VISIBLE
            }
            requireView().findViewById<TextView>(R.id.politicalViews).apply {
                visibility = View.VISIBLE
                text = Data.APP_CONFIG.socialInfoMeta.getValueById(Data.APP_CONFIG.socialInfoMeta.politicalViews, politicalView)
            }
        }
    }

    /**
     * Builds the photo adapter with two callbacks and the QM-mode flag. A tap on a photo opens the
     * full-screen slider at that photo's node id, with request code 8. The second callback opens
     * the purchase screen for private photos, passing 9 to the purchase fragment and using request
     * code 20.
     */
    override fun createPhotosAdapter(): AdRecyclerBase<*> =
        AdPartnerPhotosJustShe(
            this,
            peopleAroundProfile,
            { position ->
                hideKeyboard()
                openFragmentForResult(FrPartnerPhotosSlider().apply {
                    arguments = bundleOf(
                        "people_around_profile" to peopleAroundProfile,
                        "photo_node_id" to peopleAroundProfile.photos.edges[position].node?.id
                    )
                }, 8)
            },
            {
                openFragmentSingleForResult(SystemUtils.getPurchaseFragment(presenter as PresenterBase, 9, Constants.SubPurchasePropertyValue.PRIVATE_PHOTO), 20)
            },
            isQmMode

        ).apply {
            // Null or empty edges leave the adapter empty rather than adding nothing-lists.
            val edges = peopleAroundProfile.photos?.edges
            if (!edges.isNullOrEmpty()) {
                addItems(edges)
            }
            adapterPhotos = this@apply
            requireView().findViewById<ViewPager2>(R.id.photosViewPager).apply {
                registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        // The cast assumes every adapter item is a PhotosEdge. Comparing with ==
                        // true treats a null private flag as a public photo, so the info stays
                        // visible.
                        val edge = adapterPhotos.items[position] as PhotosEdge
                        if (edge.node.private == true) {
                            groupPersonalInfo.visibility = View.GONE
                        } else {
                            groupPersonalInfo.visibility = View.VISIBLE
                        }
                    }
                })
            }
        }


    /**
     * The label mirrors viewerRelated.blocked: it shows the unblock text while blocked and the
     * block text otherwise. It is also called after a block toggle through the override.
     */
    override fun updateBlockButton() {
        requireView().findViewById<TextView>(R.id.blockButton).text =
                if (peopleAroundProfile.viewerRelated.blocked) getString(com.dating.justshe.R.string.partner_unblock_button)
                else getString(com.dating.justshe.R.string.partner_block_button)
    }

    /**
     * Collects the ids of the personal-info views that are actually shown, so the dynamic Group
     * toggles only those. The name is shown as the first name followed by a comma, with the age in
     * its own view.
     */
    private fun initPersonalInfo() {
        val ids = mutableListOf<Int>()
        var name = "${peopleAroundProfile.firstName},"
        requireView().findViewById<TextView>(R.id.name).apply {
            text = name
        }
        requireView().findViewById<TextView>(R.id.age).apply {
            text = peopleAroundProfile.fullYears.toInt().toString()
        }
        ids.add(requireView().findViewById<TextView>(R.id.name).id)
        ids.add(requireView().findViewById<TextView>(R.id.age).id)


        // The status dot is shown only when the presenter allows it. status!! throws if the
        // profile has no status, and the cast requires the view's background to be a
        // GradientDrawable.
        if (presenter.isShowActivityStatus()) {
            ids.add(requireView().findViewById<ImageView>(R.id.userStatus).id)
            requireView().findViewById<ImageView>(R.id.userStatus).apply {
                visibility = View.VISIBLE
                (background as GradientDrawable).setColor(peopleAroundProfile.status!!.getColor())
            }
        }

        // Occupation and education each add their icon and text ids and show their own group only
        // when the profile has that field.
        peopleAroundProfile.socialInfo.occupation?.let { occupation ->
            ids.add(requireView().findViewById<ImageView>(R.id.occupationIcon).id)
            ids.add(requireView().findViewById<TextView>(R.id.occupation).id)
            requireView().findViewById<Group>(R.id.groupOccupation).apply {
                visibility = View.VISIBLE
            }
            val socialInfoType = Data.APP_CONFIG.socialInfoMeta.getSocialInfoTypeById(Data.APP_CONFIG.socialInfoMeta.occupation, occupation).value
            requireView().findViewById<TextView>(R.id.occupation).text = socialInfoType

        }

        peopleAroundProfile.socialInfo.education?.let { education ->
            ids.add(requireView().findViewById<ImageView>(R.id.educationIcon).id)
            ids.add(requireView().findViewById<TextView>(R.id.education).id)
            requireView().findViewById<Group>(R.id.groupEducation).apply {
                visibility = View.VISIBLE
            }
            val socialInfoType = Data.APP_CONFIG.socialInfoMeta.getSocialInfoTypeById(Data.APP_CONFIG.socialInfoMeta.education, education).value
            requireView().findViewById<TextView>(R.id.education).text = socialInfoType

        }

        // The looking-for group is made visible only if the intent id resolves to a value through
        // the safe call, unlike occupation and education, which read .value directly.
        peopleAroundProfile.socialInfo.intent?.let { intent ->
            ids.add(requireView().findViewById<View>(R.id.dividerLookingFor).id)
            ids.add(requireView().findViewById<TextView>(R.id.labelLookingFor).id)
            ids.add(requireView().findViewById<TextView>(R.id.lookingFor).id)
            val value = Data.APP_CONFIG.socialInfoMeta.getSocialInfoTypeById(Data.APP_CONFIG.socialInfoMeta.intent, intent)?.value

            value?.let {
                requireView().findViewById<Group>(R.id.groupLookingFor).apply {
                    visibility = View.VISIBLE
                }
                requireView().findViewById<TextView>(R.id.lookingFor).text = it
            }
        }
        // The Group is created in code with the collected ids and inserted at index 0 of the
        // constraint layout. A Group's visibility applies to every view it references.
        groupPersonalInfo = Group(requireContext()).apply {
            referencedIds = ids.toIntArray()
        }
        requireView().findViewById<ConstraintLayout>(R.id.constraintLayout).addView(groupPersonalInfo, 0)
    }

    /**
     * Both the title and the text stay hidden when the presenter returns an empty string.
     */
    private fun initAboutMe() {
        val aboutMeJs = presenter.getAboutMeJs()
        if (aboutMeJs.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.aboutMeTitle).text = getString(com.dating.justshe.R.string.partner_own_words, peopleAroundProfile.getGenitiveCase())
            requireView().findViewById<TextView>(R.id.aboutMeTitle).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.aboutMe).apply {
                text = aboutMeJs
                visibility = View.VISIBLE
            }
            // Collapse long texts to five lines with a "more" link once laid out
            requireView().findViewById<TextView>(R.id.aboutMe).post {
                if (requireView().findViewById<TextView>(R.id.aboutMe).lineCount > 5) {
                    requireView().findViewById<TextView>(R.id.aboutMe).maxLines = 5
                    requireView().findViewById<TextView>(R.id.aboutMeMore).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.aboutMeMore).setOnClickListener {
                        requireView().findViewById<TextView>(R.id.aboutMe).maxLines = Int.MAX_VALUE
                        it.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Sets the initial label, then routes each click through the upload-stub check before
     * blockUser().
     */
    private fun initBlockButton() {
        updateBlockButton()

        requireView().findViewById<TextView>(R.id.blockButton).setOnClickListener {
            if (!showPhotoUploadStub()) {
                blockUser()
            } else {
                openFragment(SystemUtils.getUploadPhotosStubFragment())
            }
        }
    }

    /**
     * The keyboard is hidden before either the report modal or the upload-photos screen opens.
     */
    private fun initReportButton() {
        requireView().findViewById<TextView>(R.id.reportButton).setOnClickListener {
            hideKeyboard()
            if (!showPhotoUploadStub()) {
                ModalShower.showReportUserModal(this, fragmentManager, peopleAroundProfile)
            } else {
                openFragment(SystemUtils.getUploadPhotosStubFragment())
            }
        }
    }

    /**
     * Hides both conversation-starter buttons whatever their current state; called when the viewer
     * already has messages with this user.
     */
    fun hideButtons() {
        requireView().findViewById<MaterialButton>(R.id.makeCompliment).visibility = View.GONE
        requireView().findViewById<MaterialButton>(R.id.talkAboutInterests).visibility = View.GONE
    }

    /**
     * Buttons are only ever hidden here, never shown again, so a refresh after messages exist
     * removes them for good.
     */
    override fun updateButtonsVisibility() {
        if (peopleAroundProfile.viewerRelated.messages.hasMyMessages()) {
            hideButtons()
        }
    }

    /**
     * Only the exact value "male" picks the "his" header; any other value, including null, gets
     * the "her" header.
     */
    override fun initProfileHeaderInstagramPhotos() {
        requireView().findViewById<TextView>(R.id.profileHeaderInstagramPhotos).text = getString(
                if (peopleAroundProfile.sex == "male") com.dating.justshe.R.string.profile_header_instagram_photos_his
                else com.dating.justshe.R.string.profile_header_instagram_photos_her
        )
    }

    companion object {
        /**
         * The bundle keys must match the ones read in onCreate and by the lazy flags;
         * "photo_position" defaults to 0 and the boolean flags default to false.
         */
        fun newInstance(peopleAroundProfile: PeopleAroundProfile, photoPosition: Int = 0, isQmMode: Boolean = false, showViewNextMatches: Boolean = false, isLastDailyMatchUser: Boolean = false) =
            FrPartnerProfileJustShe().apply {
                arguments = bundleOf(
                    "people_around_profile" to peopleAroundProfile,
                    "photo_position" to photoPosition,
                    "is_qm_mode" to isQmMode,
                    "show_view_matches_layout" to showViewNextMatches,
                    "is_last_daily_match_user" to isLastDailyMatchUser


                )
            }
    }
}

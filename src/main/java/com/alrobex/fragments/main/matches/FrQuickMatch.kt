/*
 * Shows a swipeable stack of nearby profiles for quick matching, where a right swipe likes a
 * profile and a left swipe dislikes it. Cards come either from the shared People quick-match list
 * or from the presenter, which reports back through quickMatchesLoaded, peoplePhotosLoaded and
 * errorLoadPeople, while a paging scroll listener asks it for further pages. Buttons set a swipe
 * direction and swipe the stack, and onCardPreSwiped runs chained guard helpers (profile photo,
 * like allowance, blocking) before processLike or processDislike update the shared lists and
 * notify the presenter. Results from the details screen and purchase screens arrive in
 * onActivityResult under request codes 18, 20, 23 and 24 and replay a like, dislike or rewind.
 * When the view is destroyed, already swiped cards are trimmed from the shared list.
 */
package com.alrobex.fragments.main.matches

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.dating.justshe.R
import com.alrobex.adapters.main.quick_match.AdCardStack
import com.alrobex.constants.Constants
import com.alrobex.constants.Data
import com.alrobex.fragments.main.FrMatch
import com.alrobex.fragments.main.FrQmUser
import com.alrobex.fragments.main.FrViewerBlockedUserModal
import com.alrobex.fragments.main.quick_match.FrTabMatchesBase
import com.alrobex.listeners.PagingScrollListener
import com.alrobex.managers.pageable_lists.People
import com.alrobex.models.PageInfoEdges
import com.alrobex.models.PeopleAroundProfile
import com.alrobex.models.PhotosEdge
import com.alrobex.models.ProfileViewerRelated
import com.alrobex.presenters.for_fragments.main.matches.PresenterFrQuickMatch
import com.alrobex.ui.dialog.ModalShower
import com.alrobex.utils.SystemUtils
import com.alrobex.utils.UiUtils
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackListener
import com.yuyakaido.android.cardstackview.Direction
import com.yuyakaido.android.cardstackview.Duration
import com.yuyakaido.android.cardstackview.RewindAnimationSetting
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting

import kotlinx.android.synthetic.main.fr_matches_tab_qm.*
import kotlinx.android.synthetic.main.fr_matches_tab_qm.view.*

class FrQuickMatch : FrTabMatchesBase() {

    // Read by the paging listener's isLoading so that no second page request starts while one is
    // running; the setter also drives the progress indicator.
    private var isPeopleLoading = false
        set(value) {
            field = value
            if (value) {
                // Starting a load hides the empty-result layout, so the empty state and the
                // spinner are never shown together.
                no_result_layout.visibility = View.GONE
                quickMatchProgress.visibility = View.VISIBLE
                quickMatchProgress.startProgress()
            } else {
                quickMatchProgress.stopProgress()
                quickMatchProgress.visibility = View.GONE
            }
        }

    // Taken from hasNextPage; once true, paging stops, and an exhausted stack shows the
    // empty-result layout instead of waiting for more cards.
    private var isAllPeopleLoaded = false

    // Mirrored onto rewindBtn; it is set after each swipe and cleared when a rewind starts, so at
    // most one step can be undone.
    private var isRewindAllowed = false
        set(value) {
            field = value
            rewindBtn.isEnabled = value
        }

    // Starts at -1 before any swipe; any value below 1 (no card before the top one) turns rewind
    // off, for example after a refresh leaves the stack at position 0.
    private var currentCardPosition = -1
        set(value) {
            field = value
            if (value < 1 && isRewindAllowed)
                isRewindAllowed = false
        }

    // Created on first use, with this fragment handed to it as its view.
    private val presenter: PresenterFrQuickMatch by lazy { PresenterFrQuickMatch(this) }

    private lateinit var adapter: AdCardStack

    private lateinit var layoutManager: CardStackLayoutManager
    // Holds only the direction of the latest swipe; the rewind button and onCardRewound both read
    // it, so it must have been set by onCardSwiped first.
    private lateinit var rewindDirection: Direction

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return initView(inflater, container, R.layout.fr_matches_tab_qm)
    }

    // initCards must run before the branch below, because both paths use the adapter;
    // initEmptyResult must run before any code toggles the empty layout.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initEmptyResult()
        initCards()
        initButtons()
        // An empty shared list means a fresh first-page request (refresh flag true); otherwise the
        // cached profiles are shown again without a network call.
        if (People.getQuickMatches().size == 0) {
            isPeopleLoading = true
            presenter.getQuickMatches(true)
        } else {
            buttonsGroup.visibility = View.VISIBLE
            // Example: 5 cached profiles with no next page give isAllPeopleLoaded = true, so
            // paging never fires and the empty layout appears after the fifth swipe.
            isAllPeopleLoaded = !People.getQuickMatches().hasNextPage()
            adapter.addItems(People.getQuickMatches())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Runs for every request code, before the code-specific handling.
        checkActivateAccountLayer()
        when (requestCode) {
            // user details screen
            18 -> {
                resetTopProfileDetails()
                if (resultCode == Activity.RESULT_OK) {
                    // The details screen reports through the "qm_like" extra whether the user
                    // chose like (true) or dislike (false).
                    val isLiked = data?.getBooleanExtra("qm_like", false)!!
                    notifyDataSetChanged()
                    // Replays the choice as a button click, so the top card is swiped through the
                    // same guards as a manual tap.
                    likeDislikeUser(isLiked)
                } else {
                    notifyDataSetChanged()
                }
            }
            // private photo purchase
            20 -> {
                if (resultCode == Activity.RESULT_OK) {
                    notifyDataSetChanged()
                }
            }
            // unlimited likes purchase
            23 -> {
                if (resultCode == Activity.RESULT_OK) {
                    notifyDataSetChanged()
                    // After buying unlimited likes, the like that opened the purchase screen is
                    // repeated.
                    likeCard()
                }
            }
            // undo purchase
            24 -> {
                if (resultCode == Activity.RESULT_OK) {
                    notifyDataSetChanged()
                    // After buying undo, the rewind that opened the purchase screen is repeated.
                    rewind()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroyView() {
        if (People.getQuickMatches().isNotEmpty()) {
            // Cards before topPosition have already been swiped, so they are dropped from the
            // shared list, by position, and the next view resumes at the first unswiped card.
            repeat(layoutManager.topPosition) { People.getQuickMatches().removeAt(0) }
        }
        // Presenter subscriptions are dropped together with the view.
        presenter.unsubscribeAll()
        super.onDestroyView()
    }


    // ------------------------------- Check and blocks functions------------------------

    private inline fun withEnsureProfileHasPhoto(block: () -> Boolean): Boolean {
        // When showPhotoUploadStub reports true, the photo upload screen opens and the block does
        // not run, so the result is false.
        return if (!showPhotoUploadStub())
            block()
        else {
            openFragment(SystemUtils.getUploadPhotosStubFragment())
            false
        }
    }

    private inline fun withEnsureUserNotBlocked(peopleAroundProfile: PeopleAroundProfile, block: () -> Boolean): Boolean {
        // For a blocked profile a modal offers to unblock; its callback unblocks the card
        // currently on top of the stack.
        return if (!peopleAroundProfile.viewerRelated.blocked)
            block()
        else {
            ModalShower.showViewerBlockedUserModal(fragmentManager, adapter.items[layoutManager.topPosition] as PeopleAroundProfile, object : FrViewerBlockedUserModal.OnClickUnblockListener {
                override fun onClickUnblock() {
                    blockUser(false, adapter.items[layoutManager.topPosition] as PeopleAroundProfile)
                }
            })
            false
        }
    }

    private inline fun withEnsureProfileCanLikes(block: () -> Boolean): Boolean {
        // Compares epoch seconds with nextLikeDt; example: nextLikeDt 600 s after now makes a
        // non-VIP open the unlimited-likes purchase (code 23), while a VIP always passes.
        val currentTs = (System.currentTimeMillis() / 1000).toInt()
        return if (!Data.PROFILE.isVip && currentTs < Data.PROFILE.nextLikeDt) {
            openFragmentSingleForResult(
                    SystemUtils.getPurchaseFragment(presenter, 6, Constants.SubPurchasePropertyValue.UNLIM_LIKES, true),
                    23
            )
            false
        } else {
            block()
        }
    }

    private inline fun withEnsureHasMorePeople(block: () -> Unit) {
        // All cards are swiped once topPosition exceeds lastIndex: with 3 items lastIndex is 2, so
        // topPosition 3 returns early.
        if (adapter.items.lastIndex < layoutManager.topPosition) return
        block()
    }

    // ------------------------------- Buttons functions------------------------

    private fun initButtons() {
        infoBtn.setOnClickListener {
            withEnsureHasMorePeople {
                goToDetailsScreen(adapter.items[layoutManager.topPosition] as PeopleAroundProfile)
            }
        }

        likeBtn.setOnClickListener {
            withEnsureHasMorePeople {
                // The Boolean values from the nested guards are discarded, since
                // withEnsureHasMorePeople takes a Unit block; the like bookkeeping happens in
                // processLike, called from onCardPreSwiped.
                if (withEnsureProfileHasPhoto {
                            if (withEnsureProfileCanLikes {
                                        withEnsureUserNotBlocked(adapter.items[layoutManager.topPosition] as PeopleAroundProfile) {
                                            // The direction must be set on the layout manager
                                            // before swipe(), because the swipe uses the layout
                                            // manager's current animation setting.
                                            layoutManager.setSwipeAnimationSetting(SwipeAnimationSetting.Builder().setDirection(Direction.Right).build())
                                            // Posting defers the swipe until the view's message
                                            // queue runs, after the click handler returns.
                                            cardStack.post { cardStack.swipe() }
                                            false
                                        }
                                    }) {
                                true
                            } else {
                                false
                            }
                        }
                ) {
                    true
                } else {
                    false
                }
            }
        }

        dislikeBtn.setOnClickListener {
            withEnsureHasMorePeople {
                if (withEnsureProfileHasPhoto {
                            layoutManager.setSwipeAnimationSetting(SwipeAnimationSetting.Builder().setDirection(Direction.Left).build())
                            // Left swipes only need the photo guard; no like allowance or block
                            // check applies to dislikes.
                            cardStack.post { cardStack.swipe() }
                            true
                        }
                ) {
                    true
                } else {
                    false
                }
            }
        }

        // Disabled until onCardSwiped records a swipe that can be undone.
        rewindBtn.isEnabled = false

        rewindBtn.setOnClickListener {
            // Non-VIP users get the undo purchase screen (code 24) instead of a rewind.
            if (!Data.PROFILE.isVip) openFragmentSingleForResult(
                    SystemUtils.getPurchaseFragment(presenter, 7, Constants.SubPurchasePropertyValue.QM_UNDO),
                    24
            )
            else {
                cardStack.post {
                    // Cleared before rewinding, so a second tap cannot undo a further card.
                    isRewindAllowed = false
                    layoutManager.setRewindAnimationSetting(
                            RewindAnimationSetting.Builder().setDirection(rewindDirection).build()
                    )
                    cardStack.rewind()
                }
            }
        }
    }

    // ------------------------------- Like and dislike functions------------------------

    private fun processLike(peopleAroundProfile: PeopleAroundProfile, profileViewerRelated: ProfileViewerRelated) {
        // A null liked value means the profile was never rated; anything other than true means
        // this like is new, and only a new like can produce a match.
        val isLikeFirst = profileViewerRelated.liked == null
        val isLikedUserLikeViewer = profileViewerRelated.liked != true

        profileViewerRelated.liked = true
        // The main photo's own viewer state is kept in step with the profile's.
        peopleAroundProfile.photos.mainPhotosEdge?.node?.viewerRelated?.liked = true
        People.getLikedUsers().run {
            add(0, peopleAroundProfile)
        }
        // This preference also adds the liked profile to favourites, at the front and without
        // duplicates.
        if (Data.PROFILE.preferences.addUserToFavAfterEvent) {
            profileViewerRelated.faved = true
            People.getMyFaves().run {
                if (!contains(peopleAroundProfile)) add(0, peopleAroundProfile)
            }
        }

        presenter.qmLike(peopleAroundProfile.id, true)
        refreshDailyMatches(peopleAroundProfile, isLikeFirst)
        // A match needs both sides: the other user already liked the viewer and this like is new;
        // it adds a match message, updates counters, adds a chat entry and opens the match screen.
        if (profileViewerRelated.userLikedViewer!! && isLikedUserLikeViewer) {
            peopleAroundProfile.addMatchMessage()
            updateNavigationCounters()
            People.getChatUsers().add(0, peopleAroundProfile)
            openFragment(FrMatch.newInstance(peopleAroundProfile))
        } else {
            showRatingAppModalIfNeed("Mt_Review_showAfterPushRequest", Constants.RatingAppReason.QM_LIKE)
        }
    }

    private fun processDislike(peopleAroundProfile: PeopleAroundProfile) {
        // The liked state is captured before it is overwritten, as in processLike, so
        // refreshDailyMatches learns whether this is a first rating.
        val isLikeFirst = peopleAroundProfile.viewerRelated.liked == null
        peopleAroundProfile.viewerRelated.liked = false
        People.getLikedUsers().remove(peopleAroundProfile)
        refreshDailyMatches(peopleAroundProfile, isLikeFirst)
        presenter.qmLike(peopleAroundProfile.id, false)
    }

    private fun goToDetailsScreen(peopleAroundProfile: PeopleAroundProfile) {
        // Opens details only while the top card has a bound view holder, passing the photo index
        // currently shown on that card; the result arrives as code 18.
        if (cardStack.findViewHolderForAdapterPosition(layoutManager.topPosition) != null) {
            openFragmentForResult(FrQmUser.getInstance(peopleAroundProfile, adapter.getUserPhotoPosition(layoutManager.topPosition)), 18)
        }
    }

    override fun updatePhotoPosition(position: Int) {
        // Forwards a photo index chosen elsewhere to the card on top of the stack.
        adapter.updatePhotosPosition(layoutManager.topPosition, position)
    }

    // -------------------------- Action with cards(items) functions

    private fun initCards() {
        // Adapter callbacks: a card tap opens details, a photo request passes the card position to
        // the presenter, and a private photo tap opens its purchase screen (code 20).
        adapter = AdCardStack(
                context!!,
                {
                    goToDetailsScreen(it)
                },
                { peopleAroundProfile, position ->
                    presenter.getUserPhotos(peopleAroundProfile, position)
                },
                {
                    openFragmentSingleForResult(
                            SystemUtils.getPurchaseFragment(presenter, 9, Constants.SubPurchasePropertyValue.PRIVATE_PHOTO),
                            20
                    )
                }
        )
        layoutManager = CardStackLayoutManager(activity, object : CardStackListener {
            override fun onCardAppeared(view: View, position: Int) {

            }

            override fun onCardDisappeared(view: View?, position: Int) {

            }

            override fun onCardDragging(direction: Direction?, ratio: Float) {
                // Scale shrinks linearly with drag ratio: with the dimen at 0.8, maxScale is 0.2,
                // so ratio 0.5 gives 0.9 and ratio 1 gives 0.8.
                val typedValue = TypedValue()
                resources.getValue(R.dimen.like_dislike_min_scale, typedValue, true)
                val minScale = 1f
                val maxScale = 1 - typedValue.float
                when (direction) {
                    Direction.Left -> {
                        dislikeBtn.scaleX = minScale - (maxScale * ratio)
                        dislikeBtn.scaleY = minScale - (maxScale * ratio)
                    }
                    Direction.Right -> {
                        likeBtn.scaleX = minScale - (maxScale * ratio)
                        likeBtn.scaleY = minScale - (maxScale * ratio)
                    }
                    else -> {}
                }
            }

            // Records rewind data; topPosition here is the card after the swiped one, so after the
            // first swipe it is 1 and rewind stays allowed.
            override fun onCardSwiped(direction: Direction) {
                // remember data for rewind
                isRewindAllowed = true
                currentCardPosition = layoutManager.topPosition
                rewindDirection = direction
                // reset buttons scale
                likeBtn.animate().setDuration(Duration.Fast.duration.toLong()).scaleX(1f).scaleY(1f).start()
                dislikeBtn.animate().setDuration(Duration.Fast.duration.toLong()).scaleX(1f).scaleY(1f).start()

                // Example: with 10 items, topPosition 10 means the last card has gone; the empty
                // layout shows only when no further page exists, otherwise paging should deliver
                // more cards.
                if (layoutManager.topPosition == adapter.items.size) {
                    buttonsGroup.visibility = View.GONE
                    if (isAllPeopleLoaded)
                        no_result_layout.visibility = View.VISIBLE
                }
            }

            // After a rewind topPosition points back at the restored card; only a right swipe was
            // a like, so only that case calls undoLike and drops the profile from liked users.
            override fun onCardRewound() {
                currentCardPosition = layoutManager.topPosition

                val profile = adapter.items[currentCardPosition] as PeopleAroundProfile
                if (rewindDirection == Direction.Right) {
                    presenter.undoLike(profile)
                    People.getLikedUsers().remove(profile)
                }
            }

            override fun onCardCanceled() {
                // A cancelled drag restores both buttons over the rewind animation duration.
                likeBtn.animate().setDuration(layoutManager.cardStackSetting.rewindAnimationSetting.duration.toLong()).scaleX(1f).scaleY(1f).start()
                dislikeBtn.animate().setDuration(layoutManager.cardStackSetting.rewindAnimationSetting.duration.toLong()).scaleX(1f).scaleY(1f).start()
            }

            // Right swipes pass the photo, like-allowance and block guards before processLike;
            // left swipes need only the photo guard; any other direction returns false.
            override fun onCardPreSwiped(direction: Direction?): Boolean {
                val item = adapter.items[layoutManager.topPosition] as PeopleAroundProfile
                return when (direction) {
                    Direction.Right -> {
                        withEnsureProfileHasPhoto {
                            if (withEnsureProfileCanLikes {
                                        withEnsureUserNotBlocked(item) { processLike(item, item.viewerRelated); true }
                                    }) true else false
                        }
                    }
                    Direction.Left -> {
                        withEnsureProfileHasPhoto {
                            processDislike(item)
                            true
                        }
                    }
                    else -> false
                }
            }
        }).apply {
            // Cards tilt up to 45 degrees while dragged, and two cards are visible at once.
            setMaxDegree(45.0f)
            setVisibleCount(2)
        }
        cardStack.layoutManager = layoutManager
        cardStack.adapter = adapter
        cardStack.addOnScrollListener(object : PagingScrollListener() {
            override fun isLoading(): Boolean {
                return isPeopleLoading
            }

            override fun isAllLoaded(): Boolean {
                return isAllPeopleLoaded
            }

            // Paging requests use false, so quickMatchesLoaded appends instead of swapping the
            // list.
            override fun startLoading() {
                isPeopleLoading = true
                presenter.getQuickMatches(false)
            }
        })

    }

    private fun initEmptyResult() {
        // The negative top margin, equal to the status bar plus toolbar height, pulls the empty
        // view up under them.
        val topMargin = -getDimensionPixelOffset(R.dimen.status_bar_with_toolbar_height)
        no_result_layout.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
        ).apply { this.topMargin = topMargin }

        UiUtils.initEmptyView(
                no_result_layout as ViewGroup,
                R.drawable.ic_no_result_matches_136dp,
                R.string.empty_view_description_quick_matches_browse_people_nearby
        )
        no_result_layout.footer_button.text = getString(R.string.footer_button_browse_singles)
        // The footer button leaves quick match for the people list.
        no_result_layout.footer_button.setOnClickListener { backToPeople() }
    }

    // A refresh replaces all cards and re-reads topPosition, which can turn rewind off; a paged
    // load appends. An empty page shows the empty-result layout without changing the buttons.
    fun quickMatchesLoaded(people: PageInfoEdges, afterRefresh: Boolean) {
        isPeopleLoading = false
        isAllPeopleLoaded = !people.pageInfo.hasNextPage
        if (people.edges.size > 0) {
            if (afterRefresh) {
                adapter.swap(this.extractEdges(people))
                currentCardPosition = layoutManager.topPosition
            } else adapter.addItems(this.extractEdges(people))

            buttonsGroup.visibility = View.VISIBLE
        } else {
            no_result_layout.visibility = View.VISIBLE
        }
    }

    // Photos are added only when the card at that position is laid out as a CardViewHolder;
    // otherwise they are not applied.
    fun peoplePhotosLoaded(position: Int, photosEdges: List<PhotosEdge>) {
        (cardStack.findViewHolderForLayoutPosition(position) as? AdCardStack.CardViewHolder)?.addPhotos(photosEdges)
    }

    private fun extractEdges(pageInfoEdges: PageInfoEdges): List<PeopleAroundProfile> {
        val peoples = mutableListOf<PeopleAroundProfile>();
        pageInfoEdges.edges.forEach { peoples.add(it.node) }
        return peoples
    }

    // After a failed load the empty layout appears only if no unswiped cards remain, for example
    // topPosition 4 with itemCount 4.
    fun errorLoadPeople() {
        isPeopleLoading = false
        if (layoutManager.topPosition == adapter.itemCount) {
            no_result_layout.visibility = View.VISIBLE
        }
    }

    override fun likeCard() {
        // Reuses the button handler so a replayed like passes the same guards.
        likeBtn.callOnClick()
    }

    override fun rewind() {
        rewindBtn.callOnClick()
    }

    override fun likeDislikeUser(isLiked: Boolean) {
        // Posted so the click happens after the current message is handled, once the details
        // screen result has been processed.
        cardStack.post {
            if (isLiked) likeBtn.callOnClick()
            else dislikeBtn.callOnClick()
        }
    }

    override fun notifyDataSetChanged() {
        // The guard lets this be called before initCards has created the adapter.
        if (this::adapter.isInitialized)
            adapter.notifyDataSetChanged()
    }

}

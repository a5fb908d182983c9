/*
 * Shows nearby profiles as a swipeable card stack and turns each right or left swipe into a like
 * or dislike. The presenter loads pages of profiles into the shared `People` list and calls back
 * `peopleAroundLoaded` or `errorLoadPeople`. Both button presses and drag gestures pass through
 * the same gates (photo present, like quota, not blocked) before `processLike` or `processDislike`
 * sends the request. The last swipe direction is kept so one step can be undone. `initCards` must
 * run before any button or callback touches `layoutManager`, and `onDestroyView` trims swiped
 * profiles from the shared list.
 */
package com.alrobex.fragments.main.quick_match

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import com.dating.justshe.R
import com.alrobex.adapters.main.quick_match.AdCardStack
import com.alrobex.constants.Constants
import com.alrobex.constants.Data
import com.alrobex.fragments.main.FrFilter
import com.alrobex.fragments.main.FrMatch
import com.alrobex.fragments.main.FrQmUser
import com.alrobex.fragments.main.FrViewerBlockedUserModal
import com.alrobex.listeners.PagingScrollListener
import com.alrobex.managers.pageable_lists.People
import com.alrobex.models.PageInfoEdges
import com.alrobex.models.PeopleAroundProfile
import com.alrobex.models.PhotosEdge
import com.alrobex.models.ProfileViewerRelated
import com.alrobex.presenters.PresenterBase
import com.alrobex.presenters.for_fragments.main.quick_match.PresenterFrTabMatchesJustShe
import com.alrobex.ui.dialog.ModalShower
import com.alrobex.utils.SystemUtils
import com.alrobex.utils.UiUtils
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackListener
import com.yuyakaido.android.cardstackview.Direction
import com.yuyakaido.android.cardstackview.Duration
import com.yuyakaido.android.cardstackview.RewindAnimationSetting
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting
import kotlinx.android.synthetic.main.fr_tab_matches_just_she.*

class FrTabMatchesJustShe : FrTabMatchesBase() {
    // Created on first use and bound to this fragment; every network call and its result callback
    // goes through it.
    internal val presenter: PresenterFrTabMatchesJustShe by lazy { PresenterFrTabMatchesJustShe(this) }
    // The adapter gets three callbacks: opening the details screen, loading photos for a card at a
    // position, and a trailing lambda that opens a purchase screen whose result comes back with
    // request code 20.
    internal val adapter: AdCardStack by lazy {
        AdCardStack(context!!,
                ::goToDetailsScreen,
                { peopleAroundProfile, position -> presenter.getUserPhotos(peopleAroundProfile, position) }
        ) {
            openFragmentSingleForResult(
                    SystemUtils.getPurchaseFragment(
                            presenter as PresenterBase,
                            9,
                            Constants.SubPurchasePropertyValue.PRIVATE_PHOTO
                    ),
                    20
            )
        }
    }
    // Assigned only in `initCards`, so reading it before `onViewCreated` throws.
    private lateinit var layoutManager: CardStackLayoutManager
    // Starts at -1 and then mirrors `layoutManager.topPosition` after swipes, rewinds and
    // refreshes.
    private var currentCardPosition = -1
    // Read by the paging scroll listener, so a scroll cannot start a second page request while one
    // is pending.
    private var isPeopleLoading = false
    // True once the server reports no further page; it decides whether running out of cards shows
    // the empty view.
    private var isAllPeopleLoaded = false
    // Set only in `onCardSwiped` and used to pick both the rewind animation side and which action
    // `onCardRewound` reverses.
    private lateinit var rewindDirection: Direction
    private var isRewindAllowed = false

    // At top position 0 there is no earlier card to bring back, so rewind is turned off, for
    // example right after a refresh resets the stack.
    private fun setCurrentCardPosition(value: Int) {
        currentCardPosition = value

        if (currentCardPosition < 1 && isRewindAllowed)
            setRewindAllowed(false)
    }

    // While loading, the empty view is hidden so it cannot overlap the spinner.
    private fun setPeopleLoading(value: Boolean) {
        isPeopleLoading = value

        if (isPeopleLoading) {
            no_result_layout.visibility = View.GONE
            quickMatchProgress.visibility = View.VISIBLE
            quickMatchProgress.startProgress()
        } else {
            quickMatchProgress.stopProgress()
            quickMatchProgress.visibility = View.GONE
        }

    }

    // Keeps the flag and the rewind button's enabled state in step.
    internal fun setRewindAllowed(value: Boolean) {
        isRewindAllowed = value
        rewindBtn.isEnabled = isRewindAllowed
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return initView(inflater, container, R.layout.fr_tab_matches_just_she)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initEmptyResult()
        initCards()
        initButtons()

        // A refresh argument forces a fresh first page even when cached profiles exist.
        if(arguments != null && arguments!!.getBoolean("is_refresh_people")) {
            setPeopleLoading(true)
            presenter.getPeopleAround(true)
        }
        else if(People.getPeopleAroundProfiles().size == 0){
            setPeopleLoading(true)
            presenter.getPeopleAround(true)
        } else {
            // Otherwise the cached profiles are reused without a request.
            buttonsGroup.visibility = View.VISIBLE
            // The paging flag comes from the cached list's own page info.
            isAllPeopleLoaded = !People.getPeopleAroundProfiles().hasNextPage()
            // The adapter is cleared before adding so profiles are not shown twice.
            adapter.removeAll()
            adapter.addItems(People.getPeopleAroundProfiles())
        }
    }

    override fun onDestroyView() {
        if(People.getPeopleAroundProfiles().isNotEmpty()) {
            // Drop the profiles already swiped past from the shared list, so a recreated view
            // resumes at the current top card. For example, topPosition 3 removes the first three.
            // Only that prefix is removed, by position, so equal profiles later in the list stay.
            repeat(layoutManager.topPosition) { People.getPeopleAroundProfiles().removeAt(0) }
        }

        // Subscriptions are dropped before the view goes away, so late presenter results do not
        // reach destroyed views.
        presenter.unsubscribeAll()
        super.onDestroyView()
    }

    // Each gate returns false to cancel the swipe and otherwise returns what the wrapped block
    // returns, so the gates can be nested.
    private fun withEnsureProfileHasPhoto(block: () -> Boolean): Boolean {
        return if (showPhotoUploadStub()) {
            openFragment(SystemUtils.getUploadPhotosStubFragment())
            false
        } else {
            block()
        }
    }

    // The modal and its unblock action use the current top card; both callers pass that same card
    // as the parameter.
    private fun withEnsureUserNotBlocked(peopleAroundProfile: PeopleAroundProfile, block: () -> Boolean): Boolean {
        return if (peopleAroundProfile.viewerRelated.blocked) {
            ModalShower.showViewerBlockedUserModal(
                    fragmentManager,
                    adapter.items[layoutManager.topPosition] as PeopleAroundProfile,
                    object : FrViewerBlockedUserModal.OnClickUnblockListener {
                        override fun onClickUnblock() {
                            blockUser(false, adapter.items[layoutManager.topPosition] as PeopleAroundProfile)
                        }
                    }
            )
            false
        } else {
            block()
        }
    }

    // Current time in seconds is compared with `nextLikeDt`, and VIP profiles skip the check. For
    // example, with now at 1000 and nextLikeDt at 1200, a non-VIP profile gets the purchase screen
    // and the like is cancelled.
    private fun withEnsureProfileCanLikes(block: () -> Boolean): Boolean {
        if (!Data.PROFILE.isVip && (System.currentTimeMillis() / 1000).toInt() < Data.PROFILE.nextLikeDt) {
            openFragmentSingleForResult(
                    SystemUtils.getPurchaseFragment(
                            presenter as PresenterBase,
                            6, Constants.SubPurchasePropertyValue.UNLIM_LIKES, true
                    ),
                    23
            )
            return false
        } else {
            return block()
        }
    }

    private fun withEnsureHasMorePeople(block: () -> Unit) {
        // Runs the block only while a card is on top. For example, with 5 items lastIndex is 4, so
        // after all five are swiped topPosition is 5 and nothing happens; an empty list has
        // lastIndex -1.
        if (adapter.items.lastIndex >= layoutManager.topPosition) block()
    }

    private fun initButtons() {
        infoBtn.setOnClickListener {
            withEnsureHasMorePeople {
                goToDetailsScreen(adapter.items[layoutManager.topPosition] as PeopleAroundProfile)
            }
        }

        // The gates are checked before animating, so a refused like opens its screen instead of
        // moving the card.
        likeBtn.setOnClickListener {
            withEnsureHasMorePeople {
                withEnsureProfileHasPhoto {
                    withEnsureProfileCanLikes {
                        withEnsureUserNotBlocked(adapter.items[layoutManager.topPosition] as PeopleAroundProfile) {
                            // The swipe direction must be set on the layout manager before
                            // `swipe()`, because the swipe uses its current animation setting.
                            layoutManager.setSwipeAnimationSetting(SwipeAnimationSetting.Builder()
                                    .setDirection(Direction.Right)
                                    .build()
                            )
                            // Posting defers the swipe to the next pass of the UI thread, after
                            // the current click handling.
                            cardStack.post {
                                cardStack.swipe()
                            }
                        }
                    }
                }
            }
        }

        // A dislike needs only a profile photo, with no quota or block check.
        dislikeBtn.setOnClickListener {
            withEnsureHasMorePeople {
                withEnsureProfileHasPhoto {
                    layoutManager.setSwipeAnimationSetting(SwipeAnimationSetting.Builder()
                            .setDirection(Direction.Left)
                            .build()
                    )
                    cardStack.post {
                        cardStack.swipe()
                    }
                }
            }
        }

        // Stays disabled until the first swipe enables it.
        rewindBtn.isEnabled = false
        rewindBtn.setOnClickListener {
            // Undo is only for VIP profiles; others get a purchase screen and the card stays put.
            if (!Data.PROFILE.isVip) {
                openFragmentSingleForResult(
                        SystemUtils.getPurchaseFragment(
                                presenter as PresenterBase,
                                7,
                                Constants.SubPurchasePropertyValue.QM_UNDO
                        ),
                        24
                )
                return@setOnClickListener
            }

            cardStack.post {
                // Rewind is disabled before running so a second tap cannot undo twice; only one
                // step can be undone until the next swipe.
                setRewindAllowed(false)

                // The card returns from the side it left, using the last swipe direction.
                layoutManager.setRewindAnimationSetting(RewindAnimationSetting.Builder()
                        .setDirection(rewindDirection)
                        .build()
                )

                cardStack.rewind()
            }
        }
    }

    private fun processLike(peopleAroundProfile: PeopleAroundProfile, profileViewerRelated: ProfileViewerRelated) {
        presenter.qmLike(peopleAroundProfile.id, true)
        // Captured before `liked` is overwritten. For example, if liked was null and the other
        // user already liked the viewer, the match screen opens; if liked was already true, the
        // rating-modal path runs instead.
        val isFirstLike = profileViewerRelated.liked == null
        profileViewerRelated.liked = true
        // The main photo keeps its own viewer state, which is updated to match.
        peopleAroundProfile.photos.mainPhotosEdge?.let { it.node.viewerRelated.liked = true }

        // Newest likes go to the front of the shared list.
        People.getLikedUsers().add(0, peopleAroundProfile)

        if (Data.PROFILE.preferences.addUserToFavAfterEvent) {
            profileViewerRelated.faved = true
            // The contains check stops a profile from being listed twice in favourites.
            if (!People.getMyFaves().contains(peopleAroundProfile))
                People.getMyFaves().add(0, peopleAroundProfile)
        }

        if (profileViewerRelated.userLikedViewer!! && isFirstLike) {
            peopleAroundProfile.addMatchMessage()
            updateNavigationCounters()
            People.getChatUsers().add(0, peopleAroundProfile)
            openFragment(FrMatch.newInstance(peopleAroundProfile))
        } else {
            showRatingAppModalIfNeed("Mt_Review_showAfterPushRequest", Constants.RatingAppReason.QM_LIKE)
        }

    }

    private fun processDislike(peopleAroundProfile: PeopleAroundProfile) {
        presenter.qmLike(peopleAroundProfile.id, false)
        // The profile is recorded as hidden both locally and through the presenter.
        People.getHidden().add(0, peopleAroundProfile)
        presenter.hideUser(peopleAroundProfile, true)
    }

    internal fun goToDetailsScreen(peopleAroundProfile: PeopleAroundProfile) {
        // Opens only when the top card's view holder is laid out; the current photo index is
        // passed so details open on the same photo.
        if (cardStack.findViewHolderForAdapterPosition(layoutManager.topPosition) != null) {
            openFragmentForResult(
                    FrQmUser.getInstance(
                            peopleAroundProfile,
                            adapter.getUserPhotoPosition(layoutManager.topPosition)
                    ),
                    18
            )
        }
    }

    override fun notifyDataSetChanged() {
        adapter.notifyDataSetChanged()
    }

    override fun updatePhotoPosition(position: Int) {
        // Applies a photo index returned from the details screen to the current top card.
        adapter.updatePhotosPosition(layoutManager.topPosition, position)
    }

    private fun initCards() {
        layoutManager = CardStackLayoutManager(activity, object : CardStackListener {
            override fun onCardRewound() {
                // After a rewind, topPosition points at the restored card, which is the one whose
                // action is reversed.
                setCurrentCardPosition(layoutManager.topPosition)

                val peopleAroundProfile = adapter.items[currentCardPosition] as PeopleAroundProfile

                // A right swipe is undone as a like; any other direction is undone as a hide.
                if (rewindDirection == Direction.Right) {
                    presenter.undoLike(peopleAroundProfile)
                    People.getLikedUsers().remove(peopleAroundProfile)
                } else {
                    People.getHidden().remove(peopleAroundProfile)
                    presenter.hideUser(peopleAroundProfile, false)
                }
            }

            override fun onCardDragging(direction: Direction?, ratio: Float) {
                // The minimum button scale is read from resources as a float.
                val minScale = TypedValue()
                resources.getValue(R.dimen.like_dislike_min_scale, minScale,true)
                // Buttons shrink toward that minimum as the drag grows. For example, a minimum of
                // 0.8 gives scaleLike 0.2, so ratio 0.5 scales to 0.9 and ratio 1 to 0.8.
                val scaleLike = 1f - minScale.float
                when(direction) {
                    Direction.Right -> {
                        likeBtn.scaleX = 1f - scaleLike * ratio
                        likeBtn.scaleY = 1f - scaleLike * ratio
                    }
                    Direction.Left  -> {
                        dislikeBtn.scaleX = 1f - scaleLike * ratio
                        dislikeBtn.scaleY = 1f - scaleLike * ratio
                    }
                    else -> {}
                }
            }

            override fun onCardSwiped(direction: Direction) {
                setRewindAllowed(true)
                setCurrentCardPosition(layoutManager.topPosition)

                rewindDirection = direction

                // Both buttons return to full size after any swipe, since a drag may have shrunk
                // one of them.
                likeBtn.animate()
                        .setDuration(Duration.Fast.duration)
                        .scaleX(1f)
                        .scaleY(1f)
                        .start()

                dislikeBtn.animate()
                        .setDuration(Duration.Fast.duration)
                        .scaleX(1f)
                        .scaleY(1f)
                        .start()

                // topPosition equal to the item count means every card is gone. The empty view
                // appears only when no page remains; otherwise the paging listener can still load
                // more.
                if (layoutManager.topPosition == adapter.items.size) {
                    buttonsGroup.visibility = View.GONE
                    if (isAllPeopleLoaded) no_result_layout.visibility = View.VISIBLE
                }
            }

            override fun onCardCanceled() {
                // The scale is restored over the rewind animation's duration.
                likeBtn.animate()
                    .setDuration(layoutManager.cardStackSetting.rewindAnimationSetting.duration)
                    .scaleX(1f)
                    .scaleY(1f)
                    .start()

                dislikeBtn.animate()
                    .setDuration(layoutManager.cardStackSetting.rewindAnimationSetting.duration)
                    .scaleX(1f)
                    .scaleY(1f)
                    .start()
            }

            override fun onCardAppeared(view: View, position: Int) {}

            // Decides whether a swipe may finish; returning false cancels it. The top card is read
            // here, before the stack advances, and likes and dislikes are sent now rather than in
            // `onCardSwiped`.
            override fun onCardPreSwiped(direction: Direction?): Boolean {
                val peopleAroundProfile = adapter.items[layoutManager.topPosition] as PeopleAroundProfile
                when(direction) {
                    Direction.Right -> {
                        return withEnsureProfileHasPhoto {
                            withEnsureProfileCanLikes {
                                withEnsureUserNotBlocked(peopleAroundProfile) {
                                    val profileViewerRelated = peopleAroundProfile.viewerRelated

                                    processLike(peopleAroundProfile, profileViewerRelated)
                                    true
                                }
                            }
                        }
                    }
                    Direction.Left -> {
                        return withEnsureProfileHasPhoto {
                            processDislike(peopleAroundProfile)
                            true
                        }
                    }
                    else -> {
                        // Up, down or null directions are always refused.
                        return false
                    }
                }
            }

            override fun onCardDisappeared(view: View, position: Int) {}
        })
        // Cards tilt at most 45 degrees while dragged, and two cards are visible at once.
        layoutManager.setMaxDegree(45.0f)
        layoutManager.setVisibleCount(2)

        cardStack.layoutManager = layoutManager
        cardStack.adapter = adapter
        // Nearing the end of the stack requests the next page (not a refresh); the listener reads
        // the two flags to avoid duplicate or pointless requests.
        cardStack.addOnScrollListener(object: PagingScrollListener() {
            override fun startLoading() {
                this@FrTabMatchesJustShe.setPeopleLoading(true)
                presenter.getPeopleAround(false)
            }

            override fun isLoading(): Boolean = this@FrTabMatchesJustShe.isPeopleLoading

            override fun isAllLoaded(): Boolean = this@FrTabMatchesJustShe.isAllPeopleLoaded
        })
    }

    private fun initEmptyResult() {
        // Shifting the empty view up by the status bar plus toolbar height lets it cover that area
        // too.
        val offset = getDimensionPixelOffset(R.dimen.status_bar_with_toolbar_height)
        val layoutParam = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
        layoutParam.topMargin = -offset
        no_result_layout.layoutParams = layoutParam

        UiUtils.initEmptyView(no_result_layout,
                R.drawable.ic_no_result_matches_136dp,
                R.string.empty_view_description_quick_matches_browse_people_nearby)

        no_result_layout.findViewById<Button>(com.alrobex.dating.R.id.footer_button).text = getString(R.string.footer_button_change_search_settings)

        // The footer button opens the filter screen, which returns with request code 15.
        no_result_layout.findViewById<Button>(com.alrobex.dating.R.id.footer_button).setOnClickListener {
            openFragmentForResult(FrFilter(), 15)
        }
    }

    fun peopleAroundLoaded(people: PageInfoEdges, afterRefresh: Boolean) {
        setPeopleLoading(false)

        // Updated before the items are added, so a swipe onto the last card sees the current
        // paging state.
        isAllPeopleLoaded = !people.pageInfo.hasNextPage

        if (people.edges.size > 0) {
            if(afterRefresh) {
                // A refresh replaces all cards and resets the stack to the top.
                // `setCurrentCardPosition(0)` then disables rewind, since earlier cards are gone.
                adapter.swap(extractEdges(people))
                layoutManager.topPosition = 0
                setCurrentCardPosition(layoutManager.topPosition)
            } else {
                // A follow-up page is appended behind the cards still showing.
                adapter.addItems(extractEdges(people))
            }
            buttonsGroup.visibility = View.VISIBLE
        } else no_result_layout.visibility = View.VISIBLE
    }

    fun peoplePhotosLoaded(position: Int, photosEdges: List<PhotosEdge>) {
        (cardStack.findViewHolderForLayoutPosition(position) as? AdCardStack.CardViewHolder)?.addPhotos(photosEdges)
    }

    private fun extractEdges(pageInfoEdges: PageInfoEdges): MutableList<PeopleAroundProfile> {
        // Unwraps each edge's node into a new mutable list, keeping the server's order.
        val list = mutableListOf<PeopleAroundProfile>()
        pageInfoEdges.edges.forEach {
            list.add(it.node)
        }
        return list
    }

    fun errorLoadPeople() {
        setPeopleLoading(false)

        // After a failed load, the empty view appears only if every card has been swiped;
        // otherwise the remaining cards stay usable.
        if (layoutManager.topPosition == adapter.itemCount) {
            no_result_layout.visibility = View.VISIBLE
        }
    }

    // Goes through the like button so every like gate still applies.
    override fun likeCard() {
        likeBtn.callOnClick()
    }

    override fun rewind() {
        rewindBtn.callOnClick()
    }

    override fun likeDislikeUser(isLiked: Boolean) {
        // Posting lets a caller finish its own work before the button click runs.
        cardStack.post {
            if (isLiked)
                likeBtn.callOnClick()
            else
                dislikeBtn.callOnClick()
        }
    }

    override fun applyFilter() {
        // Clears both the adapter and the shared cache before a first-page request. The buttons
        // stay hidden until `peopleAroundLoaded` shows them.
        setPeopleLoading(true)
        buttonsGroup.visibility = View.GONE
        adapter.removeAll()
        People.getPeopleAroundProfiles().clear()
        presenter.getPeopleAround(true)
    }

    companion object {
        /**
         * The bundle is stored as the fragment's arguments, where `onViewCreated` checks for the
         * refresh flag.
         */
        fun newInstance(args: Bundle?): FrTabMatchesJustShe {
            val fragment = FrTabMatchesJustShe()
            fragment.arguments = args
            return fragment
        }
    }
}

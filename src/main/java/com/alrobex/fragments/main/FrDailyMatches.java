/*
 * Shows today's matches one profile at a time, with a like/skip bar, and falls back to a list of
 * all daily matches once none are left unrated. onCreate moves an optional passed-in profile to
 * the front of the shared People.getDailyMatches() list. It then copies every match whose
 * getLiked() is still null into mDailyMatchesTemp, the queue of profiles waiting for a verdict.
 * updateProfile puts the head of that queue into a child profile fragment; each like or skip
 * records the choice, drops the head and calls updateProfile again. onActivityResult forwards
 * results from screens opened by the profile fragment back to that fragment.
 */
package com.alrobex.fragments.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dating.justshe.R;
import com.alrobex.adapters.decorators.swipe.Swipable;
import com.alrobex.adapters.decorators.swipe.SwipeItemDecorator;
import com.alrobex.adapters.main.AdDailyMatches;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.people_nearby.pages.FrPartnerProfileBase;
import com.alrobex.fragments.main.people_nearby.pages.FrPartnerProfileJustShe;
import com.alrobex.fragments.main.people_nearby.pages.FrPartnerProfileAlrobex;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.ProfileViewerRelated;
import com.alrobex.presenters.for_fragments.main.PresenterFrDailyMatches;
import com.alrobex.ui.dialog.ModalShower;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.utils.FlavorUtils;
import com.alrobex.utils.SystemUtils;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Fragment holding the like bar, the current child profile page and, when the queue is empty, the
 * swipeable daily-matches list.
 */
public class FrDailyMatches extends FrBase {
    private PresenterFrDailyMatches mPresenter;
    /**
     * Profile currently on screen; it is always the head of mDailyMatchesTemp, or null once the
     * queue is empty.
     */
    private PeopleAroundProfile mPeopleAroundProfile;
    private FrPartnerProfileBase mProfileFragment;
    /**
     * Unrated profiles in display order; index 0 is the one shown, and clickLikeBarButton removes
     * it after a choice.
     */
    private List<PeopleAroundProfile> mDailyMatchesTemp;
    private Toolbar mToolbar;
    private ImageButton mLikeBarLeft;
    private ImageButton mLikeBarRight;
    private ViewGroup mLikeBar;
    private TextView mLikeBarQuestion;
    private TextView mLikeBarCount;
    /**
     * Counter used by setCount for the "n of total" label; it starts at 0 and goes up once per
     * profile shown.
     */
    private int mProfileIndex;
    /**
     * Size of the unrated queue taken once in onCreate, so the label total stays fixed while
     * profiles are removed.
     */
    private int mProfileTempNumbers;
    /**
     * Created in initRecycler; the adapter callbacks use it only when an item is clicked, which
     * happens after it has been assigned.
     */
    private SwipeItemDecorator swipeMenuItemDecoration;

    public static FrDailyMatches getInstance(PeopleAroundProfile peopleAroundProfile){
        Bundle args = new Bundle();
        args.putParcelable("people_around_profile", peopleAroundProfile);
        FrDailyMatches fragment = new FrDailyMatches();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The shared list must be reordered before the queue is built, so that a profile passed in as
     * an argument becomes the first one shown. This only holds if it is still unrated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrDailyMatches(this);
        moveUserToFirst((PeopleAroundProfile) getArguments().getParcelable("people_around_profile"));
        initDailyMatchesTemp();
        mProfileTempNumbers = mDailyMatchesTemp.size();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters here: initLikeBar must run before updateProfile, because updateProfile
        // shows or hides mLikeBar.
        View view = initView(inflater, container, R.layout.fr_daily_matches);

        initToolbar(view);
        initNoResultLayout(view);
        initLikeBar(view);
        updateProfile(view);

        // Consumes the system window insets at the content container, so its children receive no
        // further inset handling.
        ViewCompat.setOnApplyWindowInsetsListener(view.findViewById(R.id.content_container),
                (v, insets) -> insets.consumeSystemWindowInsets());

        return view;
    }

    /**
     * Results are dispatched only while a profile fragment exists. When none exists, even codes
     * not listed below are not passed to the base handler.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        checkActivateAccountLayer();

        if(mProfileFragment != null) {
            switch (requestCode) {
                // Request codes are matched as raw numbers, so each one must stay equal to the
                // code used where the matching screen was opened.
                case 5:
                    mProfileFragment.updateInterests();
                    break;
                case 8:
                    // On OK the gift item is removed and the photo pager resets to position 0.
                    // Otherwise it returns to the "photo_position" extra, which defaults to 0.
                    if (resultCode == Activity.RESULT_OK) {
                        mProfileFragment.removeGiftItem();
                        mProfileFragment.updatePhotoContainer(0);
                    } else {
                        int currentPhotoPosition = data.getIntExtra("photo_position", 0);
                        mProfileFragment.updatePhotoContainer(currentPhotoPosition);
                    }
                    mProfileFragment.notifyPhotoAdapter();
                    mProfileFragment.updateButtonsVisibility();
                    break;
                // The token is saved, the Instagram toggle is refreshed and the photos are sent,
                // but only when the result is OK and the token extra is present.
                case 35:
                    if(resultCode == Activity.RESULT_OK){
                        String instagramToken = data.getStringExtra("instagram_access_token");
                        if(instagramToken != null){
                            mPresenter.saveInstagramAccessToken(instagramToken);
                            mProfileFragment.updateCompoundButtonInstagramPhotos();
                            sendInstagramPhotos(Constants.InstagramConnectPropertyValue.USER);
                        }
                    }
                    break;
                // Casts to the JustShe profile page, since hideButtons is called on that type.
                case 36:
                case 44:
                    if(resultCode == Activity.RESULT_OK){
                        ((FrPartnerProfileJustShe)mProfileFragment).hideButtons();
                    }
                    break;
                case 20:
                    if(resultCode == Activity.RESULT_OK){
                        mProfileFragment.reInitPhotos();
                    }
                    break;
                case 10:
                    mProfileFragment.updateAnswersButton();
                    break;
                case 21:
                    // The pending gift is sent only if the user is VIP once the result comes back.
                    // After that the gift item is cleared and the pager resets to the first photo.
                    if(resultCode == Activity.RESULT_OK && Data.PROFILE.getIsVip()){
                        mProfileFragment.sendPendingGift();
                        mProfileFragment.removeGiftItem();
                        mProfileFragment.updatePhotoContainer(0);
                    }
                    break;
                case 34:
                    // This branch acts on a result code of 0, which is Activity.RESULT_CANCELED,
                    // and only when data is present.
                    if(resultCode == 0 && data != null){
                        int currentPagerPosition = data.getIntExtra("photo_position", 0);
                        mProfileFragment.updateInstagramPhotosSlider(currentPagerPosition);
                    }
                    break;
                // Code 23 is the one the right button uses when it opens the purchase screen. On
                // OK the like is retried by clicking that button again in code.
                case 23:
                    if(resultCode == Activity.RESULT_OK){
                        mLikeBarRight.performClick();
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    /**
     * Removing the profile before inserting it at index 0 keeps the shared list free of
     * duplicates, as far as equals matches the two objects.
     */
    private void moveUserToFirst(PeopleAroundProfile peopleAroundProfile) {
        if(peopleAroundProfile != null) {
            People.getDailyMatches().remove(peopleAroundProfile);
            People.getDailyMatches().add(0, peopleAroundProfile);
        }
    }

    /**
     * Rebuilds the queue from the shared list and resets the position counter; it does not redraw
     * anything.
     */
    private void initDailyMatchesTemp() {
        mProfileIndex = 0;
        mDailyMatchesTemp = new ArrayList<>();
        for (PeopleAroundProfile dailyMatch : People.getDailyMatches()) {
            // Only profiles not yet liked or skipped (getLiked() is null) are queued, so already
            // rated matches appear only in the list view.
            if(dailyMatch.getViewerRelated().getLiked() == null){
                mDailyMatchesTemp.add(dailyMatch);
            }
        }
    }

    /**
     * Only the report item is handled, and it reports the profile currently shown.
     */
    private void initToolbar(View view){
        mToolbar = (Toolbar)view.findViewById(R.id.toolbar);
        mToolbar.showContextMenu(R.drawable.ic_context_menu_vertical_white_24dp, R.menu.popup_user_base,
                item -> {
                    // Any other menu id returns false, so the click is left unhandled.
                    if(item.getItemId() != R.id.popup_item_report){
                        return false;
                    }

                    hideKeyboard();

                    // Users who must upload photos first get the upload stub instead of the report
                    // dialog.
                    if(!showPhotoUploadStub()){
                        ModalShower.showReportUserModal(this, getFragmentManager(), mPeopleAroundProfile);
                    } else {
                        openFragment(SystemUtils.getUploadPhotosStubFragment());
                    }
                    return true;
                });
        mToolbar.updateBadge();
    }

    /**
     * The empty state appears only when the shared list itself is empty, not merely when every
     * match is already rated.
     */
    private void initNoResultLayout(View view) {
        if (People.getDailyMatches().isEmpty()) {
            ViewGroup noResultLayout = (ViewGroup)view.findViewById(R.id.no_result_layout);
            noResultLayout.setVisibility(View.VISIBLE);

            UiUtils.initEmptyView(noResultLayout, R.drawable.ic_no_result_daily_matches_136dp, R.string.empty_view_description_daily_matches);
            Button button = (Button)noResultLayout.findViewById(R.id.footer_button);
            button.setText(R.string.footer_button_view_people_nearby);
            // The footer button simply closes this fragment.
            button.setOnClickListener(v -> close());
        }
    }

    private void initLikeBar(View view) {
        mLikeBar = (ViewGroup)view.findViewById(R.id.like_bar);
        mLikeBarQuestion = (TextView)view.findViewById(R.id.like_question);
        mLikeBarCount = (TextView)view.findViewById(R.id.like_count);
        initLeftButton(view);
        initRightButton(view);
    }

    /**
     * Swaps the child profile page for the new queue head, or removes it and shows the list when
     * the queue is empty. Both cases go through one transaction.
     */
    private void updateProfile(View view){
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The previous page is always removed, so at most one profile page sits in
        // profile_container.
        if(mProfileFragment != null){
            transaction.remove(mProfileFragment);
        }

        if (!mDailyMatchesTemp.isEmpty()) {
            mPeopleAroundProfile = mDailyMatchesTemp.get(0);

            // The build flavour picks the profile page type. The JustShe page is also told whether
            // this is the last queued profile (size 1).
            if(FlavorUtils.isAlrobexFlavor()){
                mProfileFragment = FrPartnerProfileAlrobex.Companion.newInstance(mPeopleAroundProfile,false, true);
            } else {
                mProfileFragment = FrPartnerProfileJustShe.Companion.newInstance(mPeopleAroundProfile,0, false, true, mDailyMatchesTemp.size() == 1);
            }

            transaction.add(R.id.profile_container, mProfileFragment);

            setQuestion();
            setCount();
            // Each profile that becomes current is reported to the presenter with the
            // daily-matches source.
            viewProfile();
            mLikeBar.setVisibility(View.VISIBLE);
            hideRecycler(view);
        } else {
            // With an empty queue, the like bar is hidden and the list replaces the profile page.
            mPeopleAroundProfile = null;
            mLikeBar.setVisibility(View.GONE);
            // The whole content container is hidden only when there are no daily matches at all,
            // which leaves the no-result layout visible.
            if(People.getDailyMatches().isEmpty()) {
                view.findViewById(R.id.content_container).setVisibility(View.GONE);
            }
            initRecycler(view);
        }

        updateToolbar();

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // commitAllowingStateLoss lets the swap go through even after the fragment state has been
        // saved, instead of throwing.
        transaction.commitAllowingStateLoss();
    }

    private void hideRecycler(View view) {
        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Sets up the list only if there are matches to show. It can run more than once if the queue
     * empties again.
     */
    private void initRecycler(View view){
        if(!People.getDailyMatches().isEmpty()) {
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider));

            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(dividerItemDecoration);
            recyclerView.setAdapter(getAdapter());
            // Top padding equal to the status bar plus toolbar height keeps the first item clear
            // of the overlaid toolbar.
            recyclerView.setPaddingRelative(0, getDimensionPixelOffset(R.dimen.status_bar_with_toolbar_height), 0, 0);
            swipeMenuItemDecoration = new SwipeItemDecorator(recyclerView);
            recyclerView.addItemDecoration(swipeMenuItemDecoration);
        }
    }

    /**
     * Builds the list adapter. The first callback handles row clicks and the second handles the
     * chat action.
     */
    private AdDailyMatches getAdapter() {
        // A raw List, because it mixes a DailyMatchesTop header with profile items.
        List list = new ArrayList<>();
        list.add(new AdDailyMatches.DailyMatchesTop());
        list.addAll(People.getDailyMatches());

        AdDailyMatches adDailyMatches = new AdDailyMatches((userProfile, clickState) -> {
            // A row opens the profile (request code 18) only when it is not swiped open; either
            // way, any open swipe menu is closed.
            if(clickState == Swipable.State.NORMAL) {
                openFragmentForResult(FrUser.getInstance(userProfile), 18);
            }
            swipeMenuItemDecoration.closeLastSwipedItem();
            return Unit.INSTANCE;
        }, userProfile -> {
            mPresenter.delayedChat(userProfile);
            openFragment(FrChat.getInstance(userProfile));
            swipeMenuItemDecoration.closeLastSwipedItem();
            return Unit.INSTANCE;
        }, mPresenter.isShowActivityStatus());
        adDailyMatches.addItems(list);

        return adDailyMatches;
    }

    /**
     * Fills the like-bar question with the profile's getDativeCase() text through the
     * like_bar_question format.
     */
    private void setQuestion(){
        String questionPart = mPeopleAroundProfile.getDativeCase();
        mLikeBarQuestion.setText(String.format(getString(R.string.like_bar_question), questionPart));
    }

    /**
     * Shows the 1-based position first and then advances the counter. For example, with 3 queued
     * profiles the first call shows 1 and 3 and leaves mProfileIndex at 1.
     */
    private void setCount(){
        mLikeBarCount.setText(String.format(getString(R.string.like_bar_count), String.valueOf(mProfileIndex + 1), String.valueOf(mProfileTempNumbers)));
        mProfileIndex++;
    }

    /**
     * Left button: skips the current profile by recording a dislike and moving to the next one.
     */
    private void initLeftButton(final View view) {
        mLikeBarLeft = (ImageButton) view.findViewById(R.id.like_bar_left);
        mLikeBarLeft.setOnClickListener(clickedView -> {
            if(!showPhotoUploadStub()){
                // Blocks a second tap for 200 ms, so a quick double tap cannot skip two profiles.
                UiUtils.preventDoubleClickWorkaround(clickedView, 200L);

                if(!mDailyMatchesTemp.isEmpty()) {
                    // Clickability is switched off before the synchronous update and restored
                    // after it.
                    disableLikeBarButtons();
                    clickLikeBarButton(view, false);
                    enableLikeBarButtons();
                }
            } else {
                openFragment(SystemUtils.getUploadPhotosStubFragment());
            }
        });
    }

    /**
     * Right button: likes the current profile and opens a chat with it, subject to blocking, the
     * upload stub and the like time limit.
     */
    private void initRightButton(final View view) {
        mLikeBarRight = (ImageButton) view.findViewById(R.id.like_bar_right);
        mLikeBarRight.setOnClickListener(clickedView -> {
            if(!showPhotoUploadStub()){
                final ProfileViewerRelated viewerRelated = mPeopleAroundProfile.getViewerRelated();
                // A profile marked as blocked shows the blocked-user modal instead; confirming it
                // calls blockUser(false, ...).
                if(!viewerRelated.getBlocked()) {
                    UiUtils.preventDoubleClickWorkaround(clickedView, 200L);
                    if(!mDailyMatchesTemp.isEmpty()) {
                        // Non-VIP users may like again only once the next-like time (in seconds) has passed
                        if(Data.PROFILE.getIsVip()
                                || (int) (System.currentTimeMillis() / 1000L) >= Data.PROFILE.getNextLikeDt().intValue()) {
                            disableLikeBarButtons();
                            mPresenter.delayedChat(mPeopleAroundProfile);

                            // The profile and the last-item flag are taken now because
                            // clickLikeBarButton replaces mPeopleAroundProfile and shrinks the
                            // queue before the posted chat opens.
                            final PeopleAroundProfile localProfile = mPeopleAroundProfile;
                            final boolean isLastProfile = mDailyMatchesTemp.size() == 1;
                            // Posting delays opening the chat until this click handler, including
                            // the profile swap below, has finished.
                            mLikeBarRight.post(() -> openFragment(FrChat.getInstance(localProfile, true, isLastProfile)));

                            // If the user's preferences ask for it, a liked profile is also marked
                            // as faved and put at the front of the faves list, without duplicates.
                            if(Data.PROFILE.getPreferences().addUserToFavAfterEvent){
                                viewerRelated.setFaved(true);
                                if (!People.getMyFaves().contains(mPeopleAroundProfile))
                                    People.getMyFaves().add(0, mPeopleAroundProfile);
                            }

                            // The main photo is marked as liked too, when the profile has one.
                            PhotosEdge photosEdge = mPeopleAroundProfile.getPhotos().getMainPhotosEdge();
                            if(photosEdge != null){
                                photosEdge.getNode().getViewerRelated().setLiked(true);
                            }

                            // The profile is prepended to the liked-users list with no duplicate
                            // check.
                            People.getLikedUsers().add(0, mPeopleAroundProfile);

                            clickLikeBarButton(view, true);
                            enableLikeBarButtons();
                        } else {
                            // Non-VIP users inside the like time limit go to the purchase screen.
                            // Request code 23 retries the like on success.
                            openFragmentSingleForResult(SystemUtils.getPurchaseFragment(mPresenter, 6, Constants.SubPurchasePropertyValue.UNLIM_LIKES, true), 23);
                        }
                    }
                } else {
                    ModalShower.showViewerBlockedUserModal(getFragmentManager(), mPeopleAroundProfile, () -> blockUser(false, mPeopleAroundProfile));
                }
            } else {
                openFragment(SystemUtils.getUploadPhotosStubFragment());
            }
        });
    }

    private void disableLikeBarButtons() {
        mLikeBarRight.setClickable(false);
        mLikeBarLeft.setClickable(false);
    }

    private void enableLikeBarButtons() {
        mLikeBarRight.setClickable(true);
        mLikeBarLeft.setClickable(true);
    }

    /**
     * Records the like or skip: it updates viewer state and tells the presenter, then drops the
     * queue head and shows the next profile.
     */
    private void clickLikeBarButton(View view, boolean isLike) {
        ProfileViewerRelated viewerRelated = mPeopleAroundProfile.getViewerRelated();
        // Read before setLiked, so this flag is true only when the profile had no verdict before
        // this click.
        boolean isNeedDecrementCoins = viewerRelated.getLiked() == null;
        viewerRelated.setLiked(isLike);
        mPresenter.likeProfile(mPeopleAroundProfile.getId(), isLike);
        refreshDailyMatches(mPeopleAroundProfile, isNeedDecrementCoins);
        mDailyMatchesTemp.remove(0);
        // Redraws with the new queue head; if the queue is now empty, this switches to the list.
        updateProfile(view);
    }

    /**
     * While a profile is shown, the fave, wink, play, hide and block items and their opposites are
     * hidden from the menu. With no profile, the whole menu is hidden.
     */
    private void updateToolbar() {
        if (!mDailyMatchesTemp.isEmpty()) {
            List<Integer> hideViews = new ArrayList<>();
            hideViews.add(R.id.popup_item_fave);
            hideViews.add(R.id.popup_item_faved);
            hideViews.add(R.id.popup_item_wink);
            hideViews.add(R.id.popup_item_play);
            hideViews.add(R.id.popup_item_hide);
            hideViews.add(R.id.popup_item_unhide);
            hideViews.add(R.id.popup_item_block);
            hideViews.add(R.id.popup_item_unblock);
            mToolbar.setNotVisibleMenuResIds(hideViews);
        } else {
            mToolbar.setContextMenuVisibility(View.GONE);
        }
    }

    private void viewProfile() {
        mPresenter.viewProfile(mPeopleAroundProfile, Constants.SourcePropertyValue.DM);
    }

    /**
     * Returns the profile on screen, or null after the queue has emptied.
     */
    public PeopleAroundProfile getCurrentProfile() {
        return mPeopleAroundProfile;
    }

    /**
     * Moves a queued profile to the front and redraws. A profile not in the queue is ignored; each
     * redraw also advances the position counter.
     */
    public void setCurrentProfile(PeopleAroundProfile peopleAroundProfile) {
        if(mDailyMatchesTemp.contains(peopleAroundProfile)) {
            mDailyMatchesTemp.remove(peopleAroundProfile);
            mDailyMatchesTemp.add(0, peopleAroundProfile);
            updateProfile(getView());
        }
    }

    /**
     * Re-reads the shared list into the queue; the fixed total in mProfileTempNumbers is left
     * unchanged.
     */
    public void updateDailyMatches(){
        initDailyMatchesTemp();
    }
}

/*
 * Shows the daily matches that are still unrated one at a time, each in a child profile fragment,
 * with a like bar for liking or skipping. The queue mDailyMatchesTemp, its position mProfileIndex
 * and its starting size are built in onCreate, and each rating removes the head and rebuilds the
 * profile view through updateProfile. Once the queue is empty, the full daily-match list from
 * People is shown in a swipeable RecyclerView, or an empty view if that list is empty too. Results
 * from screens opened by this fragment or its profile child come back through onActivityResult and
 * are passed on to the current profile fragment.
 */
package com.alrobex.fragments.main.matches;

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
import com.alrobex.fragments.main.FrChat;
import com.alrobex.fragments.main.FrUser;
import com.alrobex.fragments.main.people_nearby.pages.FrPartnerProfileBase;
import com.alrobex.fragments.main.people_nearby.pages.FrPartnerProfileAlrobex;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.ProfileViewerRelated;
import com.alrobex.presenters.for_fragments.main.matches.PresenterFrDailyMatch;
import com.alrobex.ui.dialog.ModalShower;
import com.alrobex.utils.SystemUtils;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class FrDailyMatch extends FrBase {

    /**
     * The profile at the head of the queue that is on screen now; it is null once the queue is
     * empty.
     */
    private PeopleAroundProfile mPeopleAroundProfile;
    private ViewGroup mLikeBar;
    private TextView mLikeBarQuestion;
    private TextView mLikeBarCount;
    private ImageButton mLikeBarLeft;
    private ImageButton mLikeBarRight;
    private FrPartnerProfileBase mProfileFragment;
    /**
     * The queue size captured in onCreate, used as the fixed total in the like bar counter.
     */
    private int mProfileTempNumbers;
    private int mProfileIndex;
    /**
     * Daily matches whose liked state was still null when the queue was built.
     */
    private List<PeopleAroundProfile> mDailyMatchesTemp;
    private PresenterFrDailyMatch mPresenter;
    private BadgeManager mBadgeManager;
    private SwipeItemDecorator swipeMenuItemDecoration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast means this fragment must be hosted inside a parent fragment that implements
        // BadgeManager.
        mBadgeManager = (BadgeManager) getParentFragment();
        mPresenter = new PresenterFrDailyMatch(this);
        initDailyMatchesTemp();
        mProfileTempNumbers = mDailyMatchesTemp.size();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container, R.layout.fr_matches_tab_dm);
        initNoResultLayout(view);
        initLikeBar(view);
        // initLikeBar must run first, because updateProfile uses the like bar views it finds.
        updateProfile(view);

        ViewCompat.setOnApplyWindowInsetsListener(view.findViewById(R.id.content_container), (v, insets) -> {
            // The system window insets are consumed at the content container.
            insets = insets.consumeSystemWindowInsets();
            return insets;
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This runs for every result before the request code is checked.
        checkActivateAccountLayer();

        // Every case, including the fallback to the base class, runs only while a profile fragment
        // is attached.
        if (mProfileFragment != null) {
            switch (requestCode) {
                case 5:
                    mProfileFragment.updateInterests();
                    break;
                case 23:
                    if (resultCode == Activity.RESULT_OK) {
                        // Request code 23 is the one the like button uses to open the purchase
                        // screen, so a successful purchase repeats the like.
                        mLikeBarRight.performClick();
                    }
                    break;
                case 21:
                    // Request code 21 is acted on only when the result is OK and the profile is
                    // VIP.
                    if (resultCode == Activity.RESULT_OK && Data.PROFILE.getIsVip()) {
                        mProfileFragment.sendPendingGift();
                        mProfileFragment.removeGiftItem();
                        mProfileFragment.updatePhotoContainer(0);
                    }
                    break;
                case 8:
                    // On success the gift item is removed and the photos return to position 0.
                    // Otherwise the photo_position extra is restored, or 0 when there is no
                    // Intent. Both paths then refresh the adapter and the buttons.
                    if (resultCode == Activity.RESULT_OK) {
                        mProfileFragment.removeGiftItem();
                        mProfileFragment.updatePhotoContainer(0);
                    } else {
                        int photoPosition = 0;
                        if (data != null) {
                            photoPosition = data.getIntExtra("photo_position", 0);
                        }
                        mProfileFragment.updatePhotoContainer(photoPosition);
                    }
                    mProfileFragment.notifyPhotoAdapter();
                    mProfileFragment.updateButtonsVisibility();
                    break;
                case 35:
                    if (resultCode == Activity.RESULT_OK) {
                        // Request code 35 sets the token, refreshes the Instagram toggle and sends
                        // the photos, but only when the extra is present.
                        String instagramAccessToken = data.getStringExtra("instagram_access_token");
                        if (instagramAccessToken != null) {
                            mPresenter.saveInstagramAccessToken(instagramAccessToken);
                            mProfileFragment.updateCompoundButtonInstagramPhotos();
                            sendInstagramPhotos(Constants.InstagramConnectPropertyValue.USER);
                        }
                    }
                    break;
                case 34:
                    if (resultCode == Activity.RESULT_CANCELED && data != null) {
                        int photoPosition = data.getIntExtra("photo_position", 0);
                        mProfileFragment.updateInstagramPhotosSlider(photoPosition);
                    }
                    break;
                case 10:
                    mProfileFragment.updateAnswersButton();
                    break;
                case 20:
                    if (resultCode == Activity.RESULT_OK) {
                        mProfileFragment.reInitPhotos();
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void initDailyMatchesTemp() {
        // Resetting the index here keeps the like bar counter in step with a queue rebuilt from
        // scratch.
        mProfileIndex = 0;
        mDailyMatchesTemp = new ArrayList<>();
        for (PeopleAroundProfile profile : People.getDailyMatches()) {
            // A null liked value means the profile has been neither liked nor skipped yet, so
            // rated profiles are left out.
            if (profile.getViewerRelated().getLiked() == null) {
                mDailyMatchesTemp.add(profile);
            }
        }
    }

    private void initNoResultLayout(View view) {
        // The check uses the full daily-match list, not the queue, so the empty view appears only
        // when there are no daily matches at all.
        if (People.getDailyMatches().isEmpty()) {
            ViewGroup noMatches = view.findViewById(R.id.no_result_layout);
            noMatches.setVisibility(View.VISIBLE);
            UiUtils.initEmptyView(noMatches, R.drawable.ic_no_result_daily_matches_136dp, R.string.empty_view_description_daily_matches);

            Button button = noMatches.findViewById(R.id.footer_button);
            button.setText(R.string.footer_button_view_people_nearby);
            button.setOnClickListener(v -> backToPeople());
        }
    }

    private void updateProfile(View view) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The previous profile fragment is removed in the same transaction that adds the next one.
        if (mProfileFragment != null) {
            transaction.remove(mProfileFragment);
        }

        if (!mDailyMatchesTemp.isEmpty()) {
            // Only an identity change of the head reports a new profile view, so recreating the
            // view with the same head does not report it again.
            boolean isNewHead = mPeopleAroundProfile != mDailyMatchesTemp.get(0);
            mPeopleAroundProfile = mDailyMatchesTemp.get(0);

            mProfileFragment = FrPartnerProfileAlrobex.Companion.newInstance(mPeopleAroundProfile, false, true);
            transaction.add(R.id.profile_container, mProfileFragment);

            setQuestion();
            setCount();

            if (isNewHead) {
                viewProfile();
            }
            mLikeBar.setVisibility(View.VISIBLE);

            hideRecycler(view);
        } else {
            mPeopleAroundProfile = null;
            mLikeBar.setVisibility(View.GONE);
            // With an empty queue the content is hidden only when the full list is empty too;
            // otherwise it remains and initRecycler lists all daily matches.
            if (People.getDailyMatches().isEmpty()) {
                view.findViewById(R.id.content_container).setVisibility(View.GONE);
            }
            initRecycler(view);
        }
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The transaction can run from click handlers and results, so state loss is allowed.
        transaction.commitAllowingStateLoss();
    }

    private void viewProfile() {
        mPresenter.viewProfile(mPeopleAroundProfile, Constants.SourcePropertyValue.DM);
    }

    private void setQuestion() {
        String dativeCase = mPeopleAroundProfile.getDativeCase();
        mLikeBarQuestion.setText(String.format(getString(R.string.like_bar_question), dativeCase));
    }

    private void setCount() {
        mLikeBarCount.setText(String.format(getString(R.string.like_bar_count),
                String.valueOf(mProfileIndex + 1), String.valueOf(mProfileTempNumbers)));
        // The index is shown 1-based and is advanced by clickLikeBarButton. With 5 queued, the
        // first profile shows 1 and 5, and after one rating the next shows 2 and 5.
    }

    private void initLikeBar(View view) {
        mLikeBar = view.findViewById(R.id.like_bar);
        mLikeBarQuestion = view.findViewById(R.id.like_question);
        mLikeBarCount = view.findViewById(R.id.like_count);
        initLeftButton(view);
        initRightButton(view);
    }

    private void initLeftButton(View view) {
        mLikeBarLeft = view.findViewById(R.id.like_bar_left);
        mLikeBarLeft.setOnClickListener(v -> {
            // When showPhotoUploadStub returns true, the upload photos screen opens instead of the
            // rating.
            if (!showPhotoUploadStub()) {
                UiUtils.preventDoubleClickWorkaround(v, 200);
                if (!mDailyMatchesTemp.isEmpty()) {
                    // The buttons are disabled around the synchronous rating, so the queue moves
                    // one step per tap.
                    disableLikeBarButtons();
                    clickLikeBarButton(view, false);
                    enableLikeBarButtons();
                }
            } else {
                openFragment(SystemUtils.getUploadPhotosStubFragment());
            }
        });
    }

    private void initRightButton(View view) {
        mLikeBarRight = view.findViewById(R.id.like_bar_right);
        mLikeBarRight.setOnClickListener(v -> {
            if (!showPhotoUploadStub()) {
                // A blocked profile cannot be liked; the modal offers blockUser(false, ...)
                // instead.
                ProfileViewerRelated viewerRelated = mPeopleAroundProfile.getViewerRelated();
                if (!viewerRelated.getBlocked()) {
                    UiUtils.preventDoubleClickWorkaround(v, 200);
                    if (!mDailyMatchesTemp.isEmpty()) {
                        int currentTime = (int) (System.currentTimeMillis() / 1000);
                        // For non-VIP users, the next allowed like time is compared in whole
                        // seconds with the current Unix time. While it lies in the future, the
                        // purchase screen opens with request code 23.
                        if (!Data.PROFILE.getIsVip() && currentTime < Data.PROFILE.getNextLikeDt().intValue()) {
                            openFragmentSingleForResult(SystemUtils.getPurchaseFragment(mPresenter, 6,
                                    Constants.SubPurchasePropertyValue.UNLIM_LIKES, true), 23);
                        } else {
                            disableLikeBarButtons();

                            mPresenter.delayedChat(mPeopleAroundProfile);

                            // The profile and the last-match flag are captured before
                            // clickLikeBarButton moves the head. The chat is posted to run later,
                            // after this click handler returns, so it opens with the liked profile
                            // and not the next one.
                            PeopleAroundProfile peopleAroundProfile = mPeopleAroundProfile;
                            boolean lastMatch = mDailyMatchesTemp.size() == 1;
                            mLikeBarRight.post(() -> openFragment(FrChat.getInstance(peopleAroundProfile, true, lastMatch)));

                            if (Data.PROFILE.getPreferences().addUserToFavAfterEvent) {
                                viewerRelated.setFaved(true);
                                // The profile goes to the front of the favourites list only when
                                // it is not already in it, so it never appears twice.
                                if (!People.getMyFaves().contains(mPeopleAroundProfile))
                                    People.getMyFaves().add(0, mPeopleAroundProfile);
                            }

                            PhotosEdge photosEdge = mPeopleAroundProfile.getPhotos().getMainPhotosEdge();
                            if (photosEdge != null) {
                                photosEdge.getNode().getViewerRelated().setLiked(true);
                            }
                            // Liked users are added at the front, newest first.
                            People.getLikedUsers().add(0, mPeopleAroundProfile);

                            clickLikeBarButton(view, true);
                            enableLikeBarButtons();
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
     * Only the queue and index are rebuilt here; the total from onCreate and the shown profile
     * stay until updateProfile next runs.
     */
    public void updateDailyMatches() {
        initDailyMatchesTemp();
    }

    private void clickLikeBarButton(View view, boolean isLiked) {
        ProfileViewerRelated viewerRelated = mPeopleAroundProfile.getViewerRelated();
        // Whether the profile was still unrated is captured before setLiked overwrites it, and is
        // passed to refreshDailyMatches.
        boolean isNotLiked = viewerRelated.getLiked() == null;
        viewerRelated.setLiked(isLiked);

        mPresenter.likeProfile(mPeopleAroundProfile.getId(), isLiked);

        refreshDailyMatches(mPeopleAroundProfile, isNotLiked);
        mBadgeManager.updateBadges();

        // The head is removed and the index advanced before updateProfile, so the next profile and
        // the counter appear together.
        mDailyMatchesTemp.remove(0);
        mProfileIndex++;
        updateProfile(view);
    }

    private void hideRecycler(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setVisibility(View.GONE);
    }

    private void initRecycler(View view) {
        // With no daily matches at all, the list stays unconfigured and the empty view from
        // initNoResultLayout is shown instead.
        if (!People.getDailyMatches().isEmpty()) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            decoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider));

            RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(decoration);
            recyclerView.setAdapter(getAdapter());

            // The field is assigned after the adapter is created, but the adapter's callbacks read
            // it only on later taps.
            swipeMenuItemDecoration = new SwipeItemDecorator(recyclerView);
            recyclerView.addItemDecoration(swipeMenuItemDecoration);
        }
    }

    private AdDailyMatches getAdapter() {
        // The list is raw because it mixes the DailyMatchesTop header with the profile items.
        List items = new ArrayList<>();
        items.add(new AdDailyMatches.DailyMatchesTop());
        items.addAll(People.getDailyMatches());

        AdDailyMatches adapter = new AdDailyMatches((profile, state) -> {
            // Tapping a row opens the user screen only while the row is not swiped open. Either
            // way the open swipe item is closed, and the Kotlin callback returns Unit.INSTANCE.
            if (state == Swipable.State.NORMAL) {
                openFragmentForResult(FrUser.getInstance(profile), 18);
            }
            swipeMenuItemDecoration.closeLastSwipedItem();
            return Unit.INSTANCE;
        }, profile -> {
            mPresenter.delayedChat(profile);
            openFragment(FrChat.getInstance(profile));
            swipeMenuItemDecoration.closeLastSwipedItem();
            return Unit.INSTANCE;
        }, mPresenter.isShowActivityStatus());
        adapter.addItems(items);
        return adapter;
    }
}

/*
 * Shows a swipeable stack of quick-match profile cards backed by the shared
 * People.getQuickMatches() list, where index 0 is the profile on the top card. A vote comes from
 * dragging the top card past a rotation threshold, from the like and dislike buttons, or from
 * animateBigStamp. Each vote updates the profile's liked state and the shared lists, calls the
 * presenter and slides the card off; setTopCardBack then recycles the top card view and moves the
 * voted profile into an undo slot. The fragment, presenter and no-result layout must be set
 * through the setters before any load callback or user input, since the listeners and initCard use
 * them. mIsDismissAnimationRunning and mIsVotePanelEnabled block input while an animation or a
 * drag is in progress.
 */
package com.alrobex.ui.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dating.justshe.R;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.quick_match.FrTabMatchesAlrobex;
import com.alrobex.listeners.AnimatorListener;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.ProfileViewerRelated;
import com.alrobex.presenters.for_fragments.main.quick_match.PresenterFrTabMatchesAlrobex;
import com.alrobex.ui.dialog.ModalShower;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.SystemUtils;

public class QuickMatchDeck extends RelativeLayout {
    /**
     * Rotation, in degrees, that a drag must pass to count as a vote; above it the stamp and the
     * inverse button are fully shown.
     */
    private static final float ROTATION_EDGE  = 4;
    /**
     * Final rotation, in degrees, of a card flung off screen; it is also the start rotation when
     * an undone card flies back in.
     */
    private static final float ROTATION_LIMIT = 10;
    /**
     * Scale from horizontal drag offset to rotation; Math.round turns the literal into the whole
     * number 9, which is stored as a float.
     */
    private static final float PI_6 = Math.round(9.42477796076938);
    /**
     * Pointer travel, in raw pixels, up to which a press still counts as a tap rather than a drag.
     */
    private static final double CLICK_OFFSET = 10;

    /**
     * Inflation must come first because every init step looks up children by id;
     * adjustTheSecondCard defers its measuring with a post so that card widths exist by then.
     */
    public QuickMatchDeck(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_quick_match_deck, this);

        initViews();
        initProgress();
        initVotePanel();
        adjustTheSecondCard();
        initCardsDeckBehavior();
    }

    /**
     * Card views indexed by initCard's cardIndex: 0 is the top card, 1 the second, 2 the third;
     * the fourth card is kept only as a separate field.
     */
    private CardView[] mCards;
    /**
     * Holds two entries, so initCard can fill details for card indexes 0 and 1 only; the third
     * card gets just a photo and a badge.
     */
    private View[] mCardDetails;
    private ImageView[] mCardPhotos;
    private TextView[] mCardVerifications;

    private View mNoResultLayout;

    private CardView mTopCard,
                     mSecondCard;

    private View mThirdCardContainer,
                 mSecondCardContainer,
                 mFourthCardContainer;

    private CardView mThirdCard,
                     mFourthCard;

    private View mVotePanel;
    private View mLikeButton,
                 mLikeButtonInverse,
                 mDislikeButton,
                 mDislikeButtonInverse;

    private View mLikeStamp,
                 mDislikeStamp,
                 mUndoStamp,
                 mLikeStampBig,
                 mDislikeStampBig;

    private ViewGroup mRevote;

    /**
     * mLeftMargin is the top card's resting left margin and the zero point of getCardRotation;
     * mScaleFactor is the second card's width divided by the top card's width. Both are set after
     * the first layout pass.
     */
    private float mLeftMargin,
                  mScaleFactor;

    /**
     * Lets the first non-empty load reveal the deck even while the no-result layout is hidden.
     */
    private boolean mIsFirstLoad = true;
    /**
     * Cleared while a finger is down on the top card, so the details tap cannot overlap a drag.
     */
    private boolean mIsVotePanelEnabled = true;
    /**
     * Set when a dismissal or undo animation starts and cleared at its end; the buttons and drags
     * ignore input while it is set.
     */
    private boolean mIsDismissAnimationRunning;

    /**
     * Profile most recently removed from the list by setTopCardBack; undoLastAction puts it back
     * at index 0.
     */
    private PeopleAroundProfile mUndoProfile;
    /**
     * Non-null while the top profile's details are open, which blocks another open until
     * resetTopProfileDetails clears it.
     */
    private PeopleAroundProfile mTopPeopleAroundProfile;

    private FrTabMatchesAlrobex mFrTabMatches;
    private PresenterFrTabMatchesAlrobex mPresenter;

    /**
     * Direction of the last vote, true for a like; dismissCard and the undo fly-in use it to pick
     * a side.
     */
    private boolean mLike;
    private QuickMatchProgress mQuickMatchProgress;


    private void initViews() {
        // Sizes the card, photo and badge arrays to three entries, while the details array gets
        // one fewer.
        int cardsCount = 3;
        mCards = new CardView[cardsCount];
        mCardDetails = new View[cardsCount - 1];
        mCardPhotos = new ImageView[cardsCount];
        mCardVerifications = new TextView[cardsCount];

        mLikeStamp = findViewById(R.id.quick_match_yes);
        mDislikeStamp = findViewById(R.id.quick_match_nope);
        mUndoStamp = findViewById(R.id.quick_match_oops);

        mLikeStampBig = findViewById(R.id.quick_match_yes_big);
        mDislikeStampBig = findViewById(R.id.quick_match_nope_big);

        mTopCard = findViewById(R.id.top_card);
        mCards[0] = mTopCard;

        mSecondCard = findViewById(R.id.second_card);
        mCards[1] = mSecondCard;

        mThirdCard = findViewById(R.id.third_card);
        mFourthCard = findViewById(R.id.fourth_card);
        mCards[2] = mThirdCard;

        mCardDetails[0] = findViewById(R.id.top_card_details);
        mCardDetails[1] = findViewById(R.id.second_card_details);

        mSecondCardContainer = findViewById(R.id.second_card_container);
        mThirdCardContainer = findViewById(R.id.third_card_container);
        mFourthCardContainer = findViewById(R.id.fourth_card_container);

        mCardPhotos[0] = findViewById(R.id.top_card_photo);
        mCardPhotos[1] = findViewById(R.id.second_card_photo);
        mCardPhotos[2] = findViewById(R.id.third_card_photo);

        mCardVerifications[0] = findViewById(R.id.top_verification_checked);
        mCardVerifications[1] = findViewById(R.id.second_verification_checked);
        mCardVerifications[2] = findViewById(R.id.third_verification_checked);

        mLikeButton = findViewById(R.id.card_like);
        mLikeButtonInverse = findViewById(R.id.card_like_inverse);
        mDislikeButton = findViewById(R.id.card_dislike);
        mDislikeButtonInverse = findViewById(R.id.card_dislike_inverse);

        mVotePanel = findViewById(R.id.vote_panel);
    }

    private boolean isTopProfileDetailsCanOpen() {
        return mTopPeopleAroundProfile == null;
    }

    /**
     * When the presenter hides verification, the badge visibility is left as it was.
     */
    private void initVerificationChecked(TextView verificationChecked, PeopleAroundProfile peopleAroundProfile){

        if (mPresenter.isShowVerification()) {

                verificationChecked.setVisibility(peopleAroundProfile.getVerification().hasVerifications() ? View.VISIBLE : View.GONE);
        }
    }

    private void initVotePanel() {
        mRevote = findViewById(R.id.quick_match_revote);
        // Undo starts disabled because no profile has been dismissed yet at construction.
        setRevoteEnabled(mUndoProfile != null);

        mRevote.setOnClickListener((View view) -> {
            if (!mIsVotePanelEnabled || mIsDismissAnimationRunning) return;

            if (mUndoProfile != null) {
                // Only VIP profiles may undo, and others get the subscription offer; the flag is
                // set before undoing so that a drag or a button press cannot start during the undo
                // animation.
                if (Data.PROFILE.getIsVip()) {
                    mIsDismissAnimationRunning = true;
                    undoLastAction();
                } else {
                    mFrTabMatches.openSubscribeUndo();
                }
            }
        });

        mDislikeButton.setOnClickListener((View view) -> {
            // When the photo-upload stub applies, the tap opens the upload screen instead of
            // voting.
            if (!mFrTabMatches.showPhotoUploadStub()) {
                if (mIsDismissAnimationRunning || !mIsVotePanelEnabled) return;
                mLike = false;

                // The stamp and the inverse button are shown only when there is a card to dismiss;
                // the 200 ms start delay lets them appear before the card moves.
                if (People.getQuickMatches().size() > 0) {
                    mDislikeStamp.setAlpha(1f);
                    mDislikeButton.setAlpha(0f);
                    mDislikeButtonInverse.setAlpha(1f);

                    dismissCardToLeft(200, 400);
                }
            } else {
                mFrTabMatches.openFragment(SystemUtils.getUploadPhotosStubFragment());
            }
        });

        mLikeButton.setOnClickListener((View view) -> {
            if (!mFrTabMatches.showPhotoUploadStub()) {
                if (mIsDismissAnimationRunning || !mIsVotePanelEnabled) return;
                mLike = true;

                // Seconds since the epoch, compared with the profile's next allowed like time; VIP
                // profiles skip this limit.
                int currentDt = (int) (System.currentTimeMillis() / 1000);
                if (Data.PROFILE.getIsVip() || currentDt >= Data.PROFILE.getNextLikeDt()) {
                    // Stamps switch only if dismissCardToRight started a dismissal; it returns
                    // false for an empty list or a blocked profile.
                    if (dismissCardToRight(200, 400)) {
                        mLikeStamp.setAlpha(1f);
                        mLikeButton.setAlpha(0f);
                        mLikeButtonInverse.setAlpha(1f);
                    }
                } else {
                    mFrTabMatches.openSubscribeUnlimitedLikes();
                }
            } else {
                mFrTabMatches.openFragment(SystemUtils.getUploadPhotosStubFragment());
            }
        });

        View details = findViewById(R.id.quick_match_details);
        details.setOnClickListener((View view) -> {
            // Details open only when no drag is in progress.
            if (mIsVotePanelEnabled) onTopProfileDetails();
        });
    }

    private void onTopProfileDetails() {
        // Exits when a dismissal is animating, when the list is empty, or when details are already
        // open for a top profile.
        if (mIsDismissAnimationRunning || People.getQuickMatches().size() <= 0 || !isTopProfileDetailsCanOpen()) return;

        // Storing the profile is what blocks a second open until resetTopProfileDetails clears it.
        mTopPeopleAroundProfile = People.getQuickMatches().get(0);
        mFrTabMatches.openUserProfile(mTopPeopleAroundProfile);
    }

    private void setRevoteEnabled(boolean enabled) {
        // Half alpha on both the container and its first child marks undo as unavailable; calling
        // setEnabled on both stops clicks on either.
        mRevote.setAlpha(enabled ? 1f : 0.5f);
        mRevote.setEnabled(enabled);
        mRevote.getChildAt(0).setAlpha(enabled ? 1f : 0.5f);
        mRevote.getChildAt(0).setEnabled(enabled);
    }

    private void adjustTheSecondCard() {
        // Posted so it runs after layout, when both card widths are measured. Example: a second
        // card 540 px wide and a top card 600 px wide give an mScaleFactor of 0.9.
        mTopCard.post(() -> {
            int widthSecond = mSecondCard.getWidth();
            int widthTop = mTopCard.getWidth();
            mScaleFactor = (float) widthSecond / widthTop;

            // Halve the side margins of the second card
            FrameLayout.LayoutParams lpSecond = (FrameLayout.LayoutParams) mSecondCard.getLayoutParams();
            // The widths were read before these margins change.
            lpSecond.leftMargin /= 2;
            lpSecond.rightMargin /= 2;
            mSecondCard.setLayoutParams(lpSecond);

            // The swap animations grow cards from mScaleFactor up to 1, so the second card starts
            // at that scale.
            mSecondCard.setScaleX(mScaleFactor);
            // LayoutParams here is the RelativeLayout type; this margin is the top card's resting
            // x, which getCardRotation measures from.
            mLeftMargin = ((LayoutParams) mTopCard.getLayoutParams()).leftMargin;
        });
    }

    public void dismissCard() {
        // Replays the direction held in mLike with no start delay.
        if (mLike) {
            dismissCardToRight(0, 400);
        } else {
            dismissCardToLeft(0, 400);
        }
    }

    /**
     * The first non-empty load, or one that arrives while the no-result layout is shown, reveals
     * the deck. Other non-empty loads only refresh the footer. An empty list shows the no-result
     * layout.
     */
    public void onProfilesLoaded() {
        // setNoResultLayout and setFragment must have been called first. With profiles present,
        // cards 0 and 1 load positions 0 and 1, and initCard also preloads position 2 into the
        // third card's photo.
        if (People.getQuickMatches().size() > 0 && (mIsFirstLoad || mNoResultLayout.getVisibility() == View.VISIBLE)) {
            mIsFirstLoad = false;
            mNoResultLayout.setVisibility(View.GONE);
            mQuickMatchProgress.stopProgress();
            mQuickMatchProgress.setVisibility(GONE);

            mTopCard.setVisibility(View.VISIBLE);
            mSecondCardContainer.setVisibility(View.VISIBLE);
            mThirdCardContainer.setVisibility(View.VISIBLE);

            mVotePanel.setVisibility(View.VISIBLE);

            initCard(0, 0);
            initCard(1, 1);
        } else if (People.getQuickMatches().size() == 0) {
            mQuickMatchProgress.stopProgress();
            mQuickMatchProgress.setVisibility(GONE);

            mNoResultLayout.setVisibility(View.VISIBLE);
            // INVISIBLE hides the vote panel but keeps its space in the layout.
            mVotePanel.setVisibility(View.INVISIBLE);
        }

        mFrTabMatches.updateFooterButtonText();
    }

    private void initCardsDeckBehavior() {
        mTopCard.setOnTouchListener(new OnTouchListener() {

            // dx and dy are the offset from the finger to the card's corner at press time, so the
            // card keeps the same grip while dragged; isMoved records that the press went past
            // CLICK_OFFSET.
            float dx, dy;
            private boolean isMoved;
            float downX, downY;
            float x, y;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Disables the details tap for the length of the gesture; ACTION_UP or
                        // ACTION_CANCEL turn it back on.
                        mIsVotePanelEnabled = false;

                        downX = event.getRawX();
                        downY = event.getRawY();
                        dx = mTopCard.getX() - downX;
                        dy = mTopCard.getY() - downY;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Moves are swallowed while a dismissal animates, so the card is not
                        // dragged in the middle of that animation.
                        if (mIsDismissAnimationRunning) return true;

                        x = event.getRawX();
                        y = event.getRawY();
                        // Example: a press at (100, 100) that moves to (106, 108) travels exactly
                        // 10 px, which is not more than CLICK_OFFSET, so it still counts as a tap.
                        if (Math.sqrt(Math.pow(downX - x, 2) + Math.pow(downY - y, 2)) > CLICK_OFFSET) {
                            isMoved = true;

                            if (!mFrTabMatches.showPhotoUploadStub()) {
                                // Rotation is read from the card's current x, before this move is
                                // applied.
                                float newR = getCardRotation();
                                setElementsAlpha(newR);

                                // A zero-length animation places the card under the finger at
                                // once; clearing the listeners stops callbacks left over from
                                // earlier animations, since a view's ViewPropertyAnimator keeps
                                // its listener across animate() calls.
                                mTopCard.animate()
                                        .setStartDelay(0)
                                        .x(event.getRawX() + dx)
                                        .y(event.getRawY() + dy)
                                        .rotation(newR)
                                        .setDuration(0)
                                        .setListener(null)
                                        .setUpdateListener(null)
                                        .start();
                            } else {
                                mFrTabMatches.openFragment(SystemUtils.getUploadPhotosStubFragment());
                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Both ACTION_UP and ACTION_CANCEL end the gesture the same way.
                        mIsVotePanelEnabled = true;

                        x = event.getRawX();
                        y = event.getRawY();
                        // Without a drag, the gesture is a tap and opens the details.
                        if (isMoved) {
                            float yesR = getCardRotation();

                            // Check if card is moved enough
                            if (Math.abs(yesR) > ROTATION_EDGE) {
                                // Example: with a 600 px card dragged 300 px right, the rotation
                                // is 9 * 300 / 600 = 4.5, which is above ROTATION_EDGE, so it
                                // counts as a like; a 240 px drag gives 3.6 and the card returns.
                                mLike = yesR > 0;

                                int currentDt = (int) (System.currentTimeMillis() / 1000);
                                if (yesR > 0) {
                                    // Right drags obey the like limit: VIP status or a time past
                                    // the next like time. Otherwise the card returns and the
                                    // subscription offer opens; a blocked profile also makes the
                                    // card return.
                                    if (Data.PROFILE.getIsVip() || currentDt >= Data.PROFILE.getNextLikeDt()) {
                                        if (!dismissCardToRight(0, 400)) backTopCard();
                                    } else {
                                        backTopCard();
                                        mFrTabMatches.openSubscribeUnlimitedLikes();
                                    }
                                } else {
                                    // Left drags need no limit check.
                                    dismissCardToLeft(0, 400);
                                }
                            } else {
                                backTopCard();
                            }
                        } else {
                            onTopProfileDetails();
                        }
                        // Reset so that the next gesture starts as a tap.
                        isMoved = false;
                        break;

                    default:
                        // Other actions are not consumed.
                        return false;
                }

                return true;
            }
        });
    }

    private void backTopCard() {
        // Returns the dragged card to its layout position; translation is reset rather than x, so
        // the resting place is wherever layout put the card.
        mTopCard.animate()
                .setStartDelay(0)
                .rotation(0)
                .translationX(0)
                .translationY(0)
                .scaleX(1)
                .setDuration(400)
                .setInterpolator(new DecelerateInterpolator(2))
                .setUpdateListener((ValueAnimator animation) -> {
                    // Scaling the rotation fades the stamp out faster than it appeared during the
                    // drag: a rotation of 3 gives r = 0.9 and, through setElementsAlpha, a stamp
                    // alpha of 0.225.
                    float r = 0.3f * getCardRotation();
                    setElementsAlpha(r);
                })
                .setListener(new AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The end state hides both stamps and shows both normal buttons.
                        mLikeStamp.setAlpha(0f);
                        mDislikeStamp.setAlpha(0f);
                        mLikeButton.setAlpha(1f);
                        mLikeButtonInverse.setAlpha(0f);
                        mDislikeButton.setAlpha(1f);
                        mDislikeButtonInverse.setAlpha(0f);
                    }
                })
                .start();
    }

    /**
     * Records a dislike and slides the top card off to the left; nothing happens on an empty list.
     */
    private void dismissCardToLeft(final long delay, final long cardSlideDuration) {
        if (People.getQuickMatches().size() > 0) {
            // Input stays blocked until setTopCardBack's grow animation ends, and undo becomes
            // available for this profile.
            mIsDismissAnimationRunning = true;
            setRevoteEnabled(true);

            PeopleAroundProfile peopleAroundProfile = People.getQuickMatches().get(0);
            ProfileViewerRelated viewerRelated = peopleAroundProfile.getViewerRelated();
            // Captured before setLiked overwrites the previous vote.
            boolean isWasNull = viewerRelated.getLiked() == null;
            viewerRelated.setLiked(false);
            People.getLikedUsers().remove(peopleAroundProfile);
            mFrTabMatches.refreshDailyMatches(peopleAroundProfile, isWasNull);
            mPresenter.qmLike(peopleAroundProfile.getId(), false);

            // A translation of 1.4 card widths to the left carries the card well past the left
            // edge.
            mTopCard.animate()
                    .setStartDelay(delay)
                    .rotation(-ROTATION_LIMIT)
                    .translationX(-mTopCard.getWidth() * 1.4f)
                    .setDuration(cardSlideDuration)
                    .setInterpolator(new DecelerateInterpolator(2))
                    .setListener(null)
                    .setUpdateListener(null)
                    .start();

            // Halfway through the slide the buttons fade back and the card view is recycled; with
            // a delay of 200 and a duration of 400, that is 400 ms after the call.
            mTopCard.postDelayed(() -> {
                mDislikeButton.animate().setStartDelay(0).alpha(1).setDuration(400).start();
                mDislikeButtonInverse.animate().setStartDelay(0).alpha(0).setDuration(400).start();
                setTopCardBack();
            }, delay + cardSlideDuration / 2);
        }
    }

    /**
     * Returns true only when a like dismissal started; it returns false for an empty list, or when
     * the profile is blocked, in which case a modal is shown whose callback calls blockUser(false,
     * ...).
     */
    private boolean dismissCardToRight(final long delay, final long cardSlideDuration) {
        if (People.getQuickMatches().size() > 0) {

            PeopleAroundProfile peopleAroundProfile = People.getQuickMatches().get(0);
            ProfileViewerRelated viewerRelated = peopleAroundProfile.getViewerRelated();
            if (!viewerRelated.getBlocked()) {
                mIsDismissAnimationRunning = true;
                setRevoteEnabled(true);

                // Both flags capture whether the profile had no vote before setLiked(true)
                // overwrites it.
                boolean isWasNull = viewerRelated.getLiked() == null;
                boolean isLikedNull = viewerRelated.getLiked() == null;
                viewerRelated.setLiked(true);

                // The main photo's own liked state is kept in step with the profile's.
                PhotosEdge publicPhotoEdge = peopleAroundProfile.getPhotos().getMainPhotosEdge();
                if (publicPhotoEdge != null) {
                    publicPhotoEdge.getNode().getViewerRelated().setLiked(true);
                }

                // New likes go to the front of the liked list.
                People.getLikedUsers().add(0, peopleAroundProfile);
                // When this preference is on, a like also faves the profile, which is added at the
                // front of the faves list only if it is not already there.
                if (Data.PROFILE.getPreferences().addUserToFavAfterEvent) {
                    viewerRelated.setFaved(true);
                    if (!People.getMyFaves().contains(peopleAroundProfile))
                        People.getMyFaves().add(0, peopleAroundProfile);
                }
                mPresenter.qmLike(peopleAroundProfile.getId(), true);
                mFrTabMatches.refreshDailyMatches(peopleAroundProfile, isWasNull);

                boolean userLikedViewer = viewerRelated.getUserLikedViewer();
                // A match needs the other user to have liked the viewer and this to be the first
                // vote on the profile, so a changed vote does not produce a match here.
                if (userLikedViewer && isLikedNull) {
                    peopleAroundProfile.addMatchMessage();
                    mFrTabMatches.updateNavigationCounters();
                    People.getChatUsers().add(0, peopleAroundProfile);
                    mFrTabMatches.openQuickMatchOverlay(peopleAroundProfile);
                } else {
                    // Without a match, a like may trigger the app rating prompt.
                    mFrTabMatches.showRatingAppModalIfNeed("Mt_Review_showAfterPushRequest", Constants.RatingAppReason.QM_LIKE);
                }

                mTopCard.animate()
                        .setStartDelay(delay)
                        .rotation(ROTATION_LIMIT)
                        .translationX(mTopCard.getWidth() * 1.4f)
                        .setDuration(cardSlideDuration)
                        .setInterpolator(new DecelerateInterpolator(2))
                        .setListener(null)
                        .setUpdateListener(null)
                        .start();

                mTopCard.postDelayed(() -> {
                    // The button fade reuses the dismissal delay, so with a delay of 200 the like
                    // button fades back 200 ms after this runnable starts.
                    mLikeButton.animate().setStartDelay(delay).alpha(1).setDuration(400).start();
                    mLikeButtonInverse.animate().setStartDelay(delay).alpha(0).setDuration(400).start();
                    setTopCardBack();
                }, delay + cardSlideDuration / 2);

                return true;
            } else {
                ModalShower.showViewerBlockedUserModal(mFrTabMatches.getFragmentManager(), peopleAroundProfile,
                        () -> mFrTabMatches.blockUser(false, peopleAroundProfile));
            }
        }

        return false;
    }

    /**
     * Recycles the top card view after a vote: it loads the next profile, jumps to the second
     * card's place and size, then grows back while the real second and third cards slide up and
     * reset. Example: with the list [A, B, C, D], the top card shows B, A is removed into
     * mUndoProfile, then the second card shows C and the third photo preloads D.
     */
    private void setTopCardBack() {
        // Uses position 1 because the voted profile stays at index 0 until it is removed below.
        initCard(0, 1);
        FrameLayout.LayoutParams lpSecond = (FrameLayout.LayoutParams) mSecondCard.getLayoutParams();
        LayoutParams lpSecondHolder = (LayoutParams) mSecondCardContainer.getLayoutParams();

        // With more than three profiles, a fourth card shows behind the stack during the shift;
        // the grow animation's end hides it again.
        if (People.getQuickMatches().size() > 3) {
            mFourthCardContainer.setVisibility(VISIBLE);
        }

        // Back top card to place
        mTopCard.animate()
                .setStartDelay(100)
                .rotation(0)
                .scaleX(mScaleFactor)
                .x(lpSecond.leftMargin * 2)
                .y(lpSecond.topMargin + lpSecondHolder.topMargin)
                .setDuration(0)
                .setListener(new AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The end is acted on only when the animation carries the jump's settings:
                        // a positive start delay and zero duration.
                        if (animation.getStartDelay() > 0 && animation.getDuration() < 1) {
                            // This runs after the removal below, so position 1 now holds the
                            // profile that follows the new top one.
                            initCard(1, 1);

                            // Increase second card
                            mTopCard.animate()
                                    .setStartDelay(0)
                                    .setDuration(500)
                                    .scaleX(1)
                                    .translationX(0)
                                    .translationY(0)
                                    .setInterpolator(new DecelerateInterpolator(2))
                                    .setListener(new AnimatorListener() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // Only the timed 500 ms run clears the running flag
                                            // and hides the fourth card, which ends the input
                                            // blocking.
                                            if (animation.getDuration() > 0) {
                                                mFourthCardContainer.setVisibility(INVISIBLE);
                                                mIsDismissAnimationRunning = false;
                                            }
                                        }
                                    })
                                    .setUpdateListener(null)
                                    .start();

                            // The second card slides up into the top slot and fades out; after the
                            // timed run it snaps back to its scaled place at full alpha, already
                            // showing the next profile.
                            mSecondCard.animate()
                                    .setStartDelay(0)
                                    .setDuration(500)
                                    .scaleX(1)
                                    .translationY(-mSecondCardContainer.getTop())
                                    .setInterpolator(new DecelerateInterpolator(2))
                                    .alpha(0f)
                                    .setListener(new AnimatorListener() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            if (animation.getDuration() > 0) {
                                                mSecondCard.animate()
                                                        .setStartDelay(0)
                                                        .setDuration(0)
                                                        .scaleX(mScaleFactor)
                                                        .translationY(0)
                                                        .alpha(1f)
                                                        .setListener(null)
                                                        .setUpdateListener(null)
                                                        .start();
                                            }
                                        }
                                    })
                                    .setUpdateListener(null)
                                    .start();

                            // The third card grows to 1 / mScaleFactor (for example 1 / 0.9, about
                            // 1.11) while it moves up into the second slot, then snaps back to its
                            // own place.
                            mThirdCard.animate()
                                    .setStartDelay(0)
                                    .setDuration(500)
                                    .scaleX(1 / mScaleFactor)
                                    .translationY(-mSecondCardContainer.getTop())
                                    .setInterpolator(new DecelerateInterpolator(2))
                                    .setListener(new AnimatorListener() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // With two or fewer profiles left, the third card is
                                            // taken out of layout instead of being reset.
                                            if (People.getQuickMatches().size() > 2) {
                                                if (animation.getDuration() > 0) {
                                                    mThirdCard.animate()
                                                            .setStartDelay(0)
                                                            .setDuration(0)
                                                            .scaleX(1)
                                                            .translationY(0)
                                                            .setListener(null)
                                                            .setUpdateListener(null)
                                                            .start();
                                                }
                                            } else {
                                                mThirdCard.setVisibility(View.GONE);
                                            }
                                        }
                                    })
                                    .setUpdateListener(null)
                                    .start();
                        }
                    }
                })
                .setUpdateListener(null)
                .start();

        // Both small and big stamps are cleared so the new top card starts without any vote marks.
        mLikeStamp.setAlpha(0f);
        mLikeStampBig.setAlpha(0f);

        mDislikeStamp.setAlpha(0f);
        mDislikeStampBig.setAlpha(0f);

        if (People.getQuickMatches().size() > 0) {
            // The voted profile moves into the undo slot; fewer than ten remaining profiles make
            // the presenter fetch more. Example: 10 profiles before the removal leave 9, which
            // triggers a fetch.
            mUndoProfile = People.getQuickMatches().remove(0);

            // If array is almost empty we should get next portion
            if (People.getQuickMatches().size() < 10) {
                mPresenter.getQuickMatches();
            }
        }
    }

    /**
     * Fills card cardIndex with the profile at the given list position; the two differ during a
     * vote, when the top card shows position 1 before the list shifts. Returns at once while the
     * fragment has no activity.
     */
    private void initCard(int cardIndex, int position) {
        if (mFrTabMatches.getActivity() == null) return;

        if (People.getQuickMatches().size() > position) {
            PeopleAroundProfile peopleAroundProfile = People.getQuickMatches().get(position);

            PhotosEdge publicPhotoEdge = peopleAroundProfile.getPhotos().getMainPhotosEdge();
            if (publicPhotoEdge != null) {
                ImageUtils.setImageByUrlWithoutAnimation(
                        publicPhotoEdge.getNode().getPhotoBig().getUrl(),
                        mCardPhotos[cardIndex]);
            }

            initVerificationChecked(mCardVerifications[cardIndex], peopleAroundProfile);

            mCardDetails[cardIndex].setVisibility(VISIBLE);
            TextView mCardName = mCardDetails[cardIndex].findViewById(R.id.card_name);
            mCardName.setText(peopleAroundProfile.getFirstName());
            // After layout, a name ellipsized on its first line gets zero width and weight 1, so
            // it takes the remaining row space; a name that is not truncated wraps its content
            // with no weight.
            mCardName.post(() -> {
                Layout nameLayout = mCardName.getLayout();
                if (nameLayout != null) {
                    if (nameLayout.getEllipsisCount(0) > 0) {
                        mCardName.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    } else {
                        mCardName.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
                    }
                }
            });
            TextView mCardAge = mCardDetails[cardIndex].findViewById(R.id.card_age);
            mCardAge.setText(mFrTabMatches.getString(R.string.quick_matches_age, peopleAroundProfile.getFullYears()));
            TextView mCardPhotoCount = mCardDetails[cardIndex].findViewById(R.id.card_photo_count);
            // Counts above one use the plural string; one and zero use the singular string.
            int photoCount = peopleAroundProfile.getPhotos().getTotalCount() > 1 ? R.string.partner_photos_count_many : R.string.partner_photos_count_one;
            mCardPhotoCount.setText(mFrTabMatches.getString(photoCount, peopleAroundProfile.getPhotos().getTotalCount()));

            // Possible invisible card could be shown and there is no image preloaded
            // So we preload the next profile's photo into the third card
            if (cardIndex > 0 && People.getQuickMatches().size() > position + 1) {
                publicPhotoEdge = People.getQuickMatches().get(position + 1).getPhotos().getMainPhotosEdge();
                if (publicPhotoEdge != null) {
                    ImageUtils.setImageByUrlWithoutAnimation(
                            publicPhotoEdge.getNode().getPhotoBig().getUrl(),
                            mCardPhotos[2]);
                }
            }
        } else {
            // A missing profile for the top card shows the no-result layout; any card without a
            // profile is hidden.
            if (cardIndex == 0) {
                mNoResultLayout.setVisibility(View.VISIBLE);
                mVotePanel.setVisibility(View.INVISIBLE);
            }
            mCards[cardIndex].setVisibility(INVISIBLE);
        }

        // Show or hide cards depending on the profiles count
        switch (People.getQuickMatches().size()){
            case 1:
                mCards[2].setVisibility(INVISIBLE);
                mCards[1].setVisibility(INVISIBLE);
                break;
            case 0:
                mCards[2].setVisibility(INVISIBLE);
                mCards[1].setVisibility(INVISIBLE);
                mCards[0].setVisibility(INVISIBLE);
                break;
            default:
                mCards[2].setVisibility(VISIBLE);
                mCards[1].setVisibility(VISIBLE);
                mCards[0].setVisibility(VISIBLE);
        }
    }

    /**
     * Sets stamp and button alphas from a rotation, where a positive value means a like; the
     * opposite stamp is hidden and its buttons are reset. Example: r = -2 gives 2 / 4 = 0.5, so
     * the dislike stamp and its inverse button are half shown and the normal dislike button is
     * half faded.
     */
    private void setElementsAlpha(float r) {
        float absR = Math.abs(r);
        View likeIcon;
        View buttonLike;
        View buttonLikeInverse;

        if (r > 0) {
            mDislikeStamp.setAlpha(0f);
            mDislikeButton.setAlpha(1f);
            mDislikeButtonInverse.setAlpha(0f);

            likeIcon = mLikeStamp;
            buttonLike = mLikeButton;
            buttonLikeInverse = mLikeButtonInverse;
        } else {
            mLikeStamp.setAlpha(0f);
            mLikeButton.setAlpha(1f);
            mLikeButtonInverse.setAlpha(0f);

            likeIcon = mDislikeStamp;
            buttonLike = mDislikeButton;
            buttonLikeInverse = mDislikeButtonInverse;
        }

        if (absR > ROTATION_EDGE) {
            likeIcon.setAlpha(1f);
            buttonLike.setAlpha(0f);
            buttonLikeInverse.setAlpha(1f);
        } else {
            absR /= ROTATION_EDGE;
            likeIcon.setAlpha(absR);
            buttonLike.setAlpha(1 - absR);
            buttonLikeInverse.setAlpha(absR);
        }
    }

    /**
     * Rotation in degrees, from the horizontal offset against the resting margin: zero at rest and
     * positive to the right. Example: width 600 and x 150 px right of mLeftMargin give 9 * 150 /
     * 600 = 2.25.
     */
    private float getCardRotation() {
        return PI_6 * (mTopCard.getX() - mLeftMargin) / mTopCard.getWidth();
    }

    public void updateUndoLastAction() {
        // Public entry to undo; exits when there is no undo profile or when the profile is not
        // VIP.
        if (mUndoProfile == null || !Data.PROFILE.getIsVip()) return;
        undoLastAction();
    }

    /**
     * Reverses the last vote: the profile goes back to index 0 with no vote, and the animations
     * play the dismissal in reverse; the running flag is cleared only when the undo stamp has
     * faded.
     */
    private void undoLastAction() {
        setRevoteEnabled(false);

        People.getQuickMatches().add(0, mUndoProfile);
        mUndoProfile.getViewerRelated().setLiked(null);
        PhotosEdge publicPhotoEdge = mUndoProfile.getPhotos().getMainPhotosEdge();
        if (publicPhotoEdge != null) {
            publicPhotoEdge.getNode().getViewerRelated().setLiked(false);
        }
        People.getLikedUsers().remove(mUndoProfile);
        mPresenter.undoLike(mUndoProfile);
        // Position 1 now holds the former top profile, so the second card shows it while the top
        // card moves into the second card's place.
        initCard(1, 1);

        final FrameLayout.LayoutParams lpSecond = (FrameLayout.LayoutParams) mSecondCard.getLayoutParams();
        final LayoutParams lpSecondHolder = (LayoutParams) mSecondCardContainer.getLayoutParams();

        // Move top card for to back top card to place
        mTopCard.animate()
                .setStartDelay(100)
                .rotation(0)
                .scaleX(mScaleFactor)
                .x(lpSecond.leftMargin * 2)
                .y(lpSecond.topMargin + lpSecondHolder.topMargin)
                .setDuration(150)
                .setListener(new AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // After the 150 ms move, the top card takes the restored profile, jumps
                        // off screen on the side of the last vote, and flies back in over 400 ms.
                        if (animation.getDuration() > 0) {
                            initCard(0, 0);
                            mUndoStamp.setAlpha(1f);
                            mSecondCard.setAlpha(1f);
                            mTopCard.animate()
                                    .setStartDelay(0)
                                    .rotation(ROTATION_LIMIT * (mLike ? 1 : -1))
                                    .translationX(mTopCard.getWidth() * 1.4f * (mLike ? 1 : -1))
                                    .scaleX(1)
                                    .setDuration(0)
                                    .setListener(null)
                                    .setUpdateListener(null)
                                    .start();

                            // Move undo top card to place
                            mTopCard.animate()
                                    .setStartDelay(0)
                                    .rotation(0)
                                    .translationX(0)
                                    .translationY(0)
                                    .scaleX(1)
                                    .setDuration(400)
                                    .setInterpolator(new DecelerateInterpolator(2))
                                    .setUpdateListener((ValueAnimator animator) -> setElementsAlpha(0.3f * getCardRotation()))
                                    .setListener(new AnimatorListener() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // Only the timed 400 ms run fades the undo stamp and
                                            // resets the buttons.
                                            if (animation.getDuration() > 0) {
                                                mUndoStamp.animate()
                                                        .alpha(0f)
                                                        .setDuration(500)
                                                        .setListener(new AnimatorListener() {
                                                            @Override
                                                            public void onAnimationEnd(Animator animation) {
                                                                mIsDismissAnimationRunning = false;
                                                            }
                                                        })
                                                        .setUpdateListener(null)
                                                        .start();

                                                mLikeStamp.setAlpha(0f);
                                                mDislikeStamp.setAlpha(0f);
                                                mLikeButton.setAlpha(1f);
                                                mLikeButtonInverse.setAlpha(0f);
                                                mDislikeButton.setAlpha(1f);
                                                mDislikeButtonInverse.setAlpha(0f);
                                            }
                                        }
                                    })
                                    .start();
                        }
                    }
                })
                .setUpdateListener(null)
                .start();

        // Slide down second card
        mSecondCard.animate()
                .setStartDelay(0)
                .setDuration(0)
                .scaleX(1)
                .alpha(0f)
                .translationY(-mSecondCardContainer.getTop())
                .setListener(null)
                .setUpdateListener(null)
                .start();

        // The second card first jumps up into the top slot while hidden, then this 150 ms run
        // brings it back down to its scaled size; its alpha stays 0 until the top card's move ends
        // and sets it to 1.
        mSecondCard.animate()
                .setStartDelay(0)
                .setDuration(150)
                .scaleX(mScaleFactor)
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator(2))
                .setListener(null)
                .setUpdateListener(null)
                .start();

        // Slide down third card
        if (People.getQuickMatches().size() > 2) {
            // The third card likewise jumps up at the enlarged scale and then settles back into
            // its own slot over 150 ms.
            mThirdCard.animate()
                    .setStartDelay(0)
                    .setDuration(0)
                    .scaleX(1 / mScaleFactor)
                    .translationY(-mSecondCardContainer.getTop())
                    .setListener(null)
                    .setUpdateListener(null)
                    .start();

            mThirdCard.animate()
                    .setStartDelay(0)
                    .setDuration(150)
                    .scaleX(1)
                    .translationY(0)
                    .setInterpolator(new DecelerateInterpolator(2))
                    .setListener(new AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (animation.getDuration() > 0) {
                                // Once the timed slide ends, the fourth card that was shown for
                                // the shift is hidden again.
                                mFourthCardContainer.setVisibility(INVISIBLE);
                            }
                        }
                    })
                    .setUpdateListener(null)
                    .start();
        } else {
            // With two or fewer profiles, the third card is taken out of layout.
            mThirdCard.setVisibility(GONE);
        }

        // Hide fourth card
        if (People.getQuickMatches().size() > 3) {
            // The fourth card briefly shows behind the stack and fades out; its alpha is restored
            // for the next use once the timed fade ends.
            mFourthCardContainer.setVisibility(VISIBLE);
            mFourthCard.animate()
                    .setStartDelay(0)
                    .setDuration(150)
                    .alpha(0f)
                    .setListener(new AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (animation.getDuration() > 0) {
                                mFourthCard.setAlpha(1f);
                            }
                        }
                    })
                    .start();
        }
    }

    /**
     * Plays a big-stamp vote 400 ms after the call: the dismissal starts with a 200 ms delay and a
     * 600 ms slide, then the big stamp fades over 400 ms. If a like cannot start, because the list
     * is empty or the profile is blocked, nothing else changes.
     */
    public void animateBigStamp(final boolean isLike) {
        final View icon;
        if (isLike) {
            icon = mLikeStampBig;
        } else {
            icon = mDislikeStampBig;
        }

        icon.postDelayed(() -> {
            boolean isSuccess;

            if (isLike) {
                isSuccess = dismissCardToRight(200, 600);
            } else {
                dismissCardToLeft(200, 600);
                // A left dismissal reports no result, so it is treated as started.
                isSuccess = true;
            }

            if (isSuccess) {
                mIsDismissAnimationRunning = true;

                mLike = isLike;
                if (isLike) {
                    mLikeButton.setAlpha(0f);
                    mLikeButtonInverse.setAlpha(1f);
                } else {
                    mDislikeButton.setAlpha(0f);
                    mDislikeButtonInverse.setAlpha(1f);
                }

                icon.setAlpha(1f);
                icon.animate()
                        .alpha(0)
                        .setDuration(400)
                        .setInterpolator(new AccelerateInterpolator(2))
                        .setListener(null)
                        .start();
            }
        }, 400);
    }

    private void initProgress() {
        mQuickMatchProgress = findViewById(R.id.quick_match_progress);
        // Progress runs from construction until onProfilesLoaded stops it.
        mQuickMatchProgress.startProgress();
    }

    public void resetTopProfileDetails() {
        // Lets the details open again for the next top profile.
        mTopPeopleAroundProfile = null;
    }

    /***************************** GETTERS SETTERS *********************************/

    public void setPresenter(PresenterFrTabMatchesAlrobex presenter) {
        // Must be set before any load or input, since the votes, undo and initVerificationChecked
        // call it.
        mPresenter = presenter;
    }

    public void setFragment(FrTabMatchesAlrobex frTabMatches) {
        // Must be set before any input or load; initCard returns early while this fragment has no
        // activity.
        mFrTabMatches = frTabMatches;
    }

    public void setNoResultLayout(View noResultLayout) {
        // Must be set before onProfilesLoaded, which reads and changes its visibility.
        mNoResultLayout = noResultLayout;
    }

}

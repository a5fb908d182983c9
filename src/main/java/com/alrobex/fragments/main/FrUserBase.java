/*
 * Builds the shared part of a user profile screen: a bottom profile bar with wink, fave and chat
 * buttons, and a toolbar context menu for fave, wink, hide, block, report and a questions game.
 * onCreate reads the QM-mode flag, and onCreateView then inflates mResLayoutId, binds the bar, the
 * toolbar menu and the buttons, in that order. Every action reads the current profile from the
 * abstract getPeopleAroundProfile(), changes its viewer-related flags and the shared People lists,
 * sends the request through mPresenterBase, and refreshes the menu or button icons. Subclasses
 * supply the profile, the layout id, the presenter and the block-button refresh.
 */
package com.alrobex.fragments.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dating.justshe.R;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.people_nearby.FrPeopleNearbySlider;
import com.alrobex.fragments.main.people_nearby.answers.FrQuestions;
import com.alrobex.fragments.main.people_nearby.pages.FrPartnerProfileBase;
import com.alrobex.listeners.AnimationListener;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.Answers;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.ProfileViewerRelated;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.ui.dialog.ModalShower;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.FlavorUtils;
import com.alrobex.utils.SystemUtils;
import com.alrobex.utils.ToastUtils;
import com.alrobex.utils.UiUtils;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public abstract class FrUserBase extends FrBase {
    /**
     * Performs the wink, fave, hide and chat requests and answers display questions such as
     * isShowWinkFave and isShowRatingPush. Subclasses must assign it before onCreateView, because
     * initChatButton already reads isShowWinkFave while the view is built.
     */
    protected PresenterBase mPresenterBase;
    /**
     * The layout onCreateView inflates, so a subclass must set it first. It has to contain the
     * toolbar, chat_button and the wink and fave buttons, plus profile_bar in normal mode or the
     * profile bar stub in QM mode.
     */
    protected int mResLayoutId;
    /**
     * Read from the "is_qm_mode" argument. It picks the stub-inflated bar, hides every
     * state-dependent menu item and changes how the chat buttons are sized.
     */
    boolean mIsQmMode;
    /**
     * findViewById returns null when the layout has no profile_bar_no_wink_fave, so this may stay
     * null.
     */
    @Nullable
    protected ViewGroup mProfileBarNoWinkFave;
    protected Toolbar mToolbar;
    /**
     * In normal mode this is found in the layout; in QM mode it is the root inflated from the
     * stub.
     */
    protected ViewGroup mProfileBar;

    /**
     * Bound in initProfileBarContent; their icons mirror the profile's winked and faved flags.
     */
    private ImageButton mProfileBarWink;
    private ImageButton mProfileBarFave;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments are required here; when the "is_qm_mode" key is absent it reads as false,
        // which means normal mode.
        assert args != null;
        mIsQmMode = args.getBoolean("is_qm_mode");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initProfileBar runs first so that in QM mode the stub-inflated bar is already in the
        // hierarchy when the later findViewById lookups search the view.
        View view = initView(inflater, container, mResLayoutId);

        initProfileBar(view);
        initProfileBarNoWinkFave(view);
        initToolbar(view);
        initProfileBarContent(view);
        return view;
    }

    /**
     * Sets mProfileBar either from the layout, in normal mode, or by inflating the QM stub with a
     * flavor-specific layout.
     */
    private void initProfileBar(@NotNull View view) {
        if (!mIsQmMode) {
            mProfileBar = view.findViewById(R.id.profile_bar);
        } else {
            ViewStub profileBarStub = view.findViewById(R.id.layout_profile_bar_stub);
            // These params must be set before inflate(), because the inflated bar takes the stub's
            // layout params: full width, 104dp for Alrobex and 120dp otherwise, pinned to the
            // bottom.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    UiUtils.convertDpToPx( FlavorUtils.isAlrobexFlavor() ? 104f : 120f)
            );
            params.gravity = Gravity.BOTTOM;
            profileBarStub.setLayoutParams(params);
            // Picks the bar layout by the same flavor test that chose the height above.
            profileBarStub.setLayoutResource( FlavorUtils.isAlrobexFlavor()? R.layout.layout_profile_bar_qm_mtvl : R.layout.layout_profile_bar_qm_js);
            // inflate() replaces the stub in its parent and returns the new root, which becomes
            // mProfileBar.
            mProfileBar = (ViewGroup) profileBarStub.inflate();
        }
    }

    private void initProfileBarNoWinkFave(@NotNull View view) {
        mProfileBarNoWinkFave = view.findViewById(R.id.profile_bar_no_wink_fave);
    }

    /**
     * Attaches a context menu only when the shared people-around list is non-empty and
     * APP_CONFIG.isProfileSupport is false for the current profile's id. Otherwise no menu is set
     * up, and later refreshes only change its visibility.
     */
    private void initToolbar(@NotNull View view) {
        mToolbar = view.findViewById(R.id.toolbar);

        if (!People.getPeopleAroundProfiles().isEmpty() && !Data.APP_CONFIG.isProfileSupport(getPeopleAroundProfile().getId())) {
            // Every item except play and report first checks showPhotoUploadStub(); when it
            // returns true, the upload-photos stub fragment opens instead of the action. The fave
            // item adds a fave and the faved item removes one.
            mToolbar.showContextMenu(R.drawable.ic_context_menu_vertical_white_24dp, R.menu.popup_user_base, item -> {
                switch (item.getItemId()) {
                    case R.id.popup_item_block:
                        if (!showPhotoUploadStub()) {
                            blockUser(true);
                        } else {
                            openFragment(SystemUtils.getUploadPhotosStubFragment());
                        }
                        return true;
                    case R.id.popup_item_fave:
                        if (!showPhotoUploadStub()) {
                            faveUser(true);
                            showRatingAppIfNeed(getPeopleAroundProfile(), Constants.RatingAppReason.FAVE_ADD);
                        } else {
                            openFragment(SystemUtils.getUploadPhotosStubFragment());
                        }
                        return true;
                    case R.id.popup_item_faved:
                        if (!showPhotoUploadStub()) {
                            faveUser(false);
                        } else {
                            openFragment(SystemUtils.getUploadPhotosStubFragment());
                        }
                        return true;
                    case R.id.popup_item_hide:
                        if (!showPhotoUploadStub()) {
                            hideUser(true);
                        } else {
                            openFragment(SystemUtils.getUploadPhotosStubFragment());
                        }
                        return true;
                    case R.id.popup_item_play:
                        // Opens the questions screen for result with request code 11, without the
                        // photo-upload check.
                        openFragmentForResult(getFragmentQuestions(), 11);
                        return true;
                    case R.id.popup_item_report:
                        // Hides the keyboard before the photo check, so it closes even when the
                        // upload stub opens instead of the report modal.
                        hideKeyboard();
                        if (!showPhotoUploadStub()) {
                            ModalShower.showReportUserModal(this, getFragmentManager(), getPeopleAroundProfile());
                        } else {
                            openFragment(SystemUtils.getUploadPhotosStubFragment());
                        }
                        return true;
                    case R.id.popup_item_unblock:
                        if (!showPhotoUploadStub()) {
                            blockUser(false);
                        } else {
                            openFragment(SystemUtils.getUploadPhotosStubFragment());
                        }
                        return true;
                    case R.id.popup_item_unhide:
                        if (!showPhotoUploadStub()) {
                            hideUser(false);
                        } else {
                            openFragment(SystemUtils.getUploadPhotosStubFragment());
                        }
                        return true;
                    case R.id.popup_item_wink:
                        if (!showPhotoUploadStub()) {
                            winkUser();
                            showRatingAppIfNeed(getPeopleAroundProfile(), Constants.RatingAppReason.WINK_PROFILE);
                        } else {
                            openFragment(SystemUtils.getUploadPhotosStubFragment());
                        }
                        return true;
                    default:
                        return false;
                }
            });
        }
    }

    @NotNull
    private Fragment getFragmentQuestions() {
        Fragment fr = new FrQuestions();
        Bundle args = new Bundle();
        args.putParcelable("people_around_profile", getPeopleAroundProfile());
        fr.setArguments(args);
        return fr;
    }

    /**
     * Winks from the menu. If the viewer has blocked the profile, a modal offers to unblock; if
     * the profile blocked the viewer, a toast is shown. Otherwise the profile is marked winked,
     * and when the addUserToFavAfterEvent preference is on it is also put at the head of my-faves
     * (only if absent) and marked faved. Then the request is sent and the menu is refreshed, which
     * hides the wink item.
     */
    private void winkUser() {
        PeopleAroundProfile peopleAroundProfile = getPeopleAroundProfile();
        ProfileViewerRelated viewerRelated = peopleAroundProfile.getViewerRelated();
        if (!viewerRelated.getBlocked()) {
            if (!viewerRelated.getUserBlockedViewer()) {

                viewerRelated.setWinked(true);
                if (Data.PROFILE.getPreferences().addUserToFavAfterEvent) {
                    if (!People.getMyFaves().contains(peopleAroundProfile))
                        People.getMyFaves().add(0, peopleAroundProfile);
                    if (!viewerRelated.getFaved())
                        viewerRelated.setFaved(true);
                }

                mPresenterBase.setWink(peopleAroundProfile);
                updateToolbarContextMenu();
                ToastUtils.showImageToast(getActivity(), R.string.toast_wink, R.drawable.ic_toast_wink_32dp);
            } else {
                showBlockedToast(peopleAroundProfile);
            }
        } else {
            showViewerBlockedUserModal(peopleAroundProfile);
        }
    }

    /**
     * Sets or clears the fave after the same two block checks as winkUser. Adding sends analytics
     * and inserts the profile at index 0 of my-faves unless it is already there; removing drops it
     * from that list. The menu refresh then swaps the fave and faved items.
     */
    private void faveUser(boolean value) {
        PeopleAroundProfile peopleAroundProfile = getPeopleAroundProfile();
        ProfileViewerRelated viewerRelated = peopleAroundProfile.getViewerRelated();
        if (!viewerRelated.getBlocked()) {
            if (!viewerRelated.getUserBlockedViewer()) {
                viewerRelated.setFaved(value);
                if (value) {
                    AnalyticsUtils.sendAddToFavManually();
                    mPresenterBase.addToFavorite(peopleAroundProfile, true);
                    if (!People.getMyFaves().contains(peopleAroundProfile))
                        People.getMyFaves().add(0, peopleAroundProfile);
                } else {
                    mPresenterBase.addToFavorite(peopleAroundProfile, false);
                    People.getMyFaves().remove(peopleAroundProfile);
                }

                updateToolbarContextMenu();
                ToastUtils.showImageToast(getActivity(), value ? R.string.toast_fave : R.string.toast_unfave, value ? R.drawable.ic_toast_fave_32dp : R.drawable.ic_toast_unfave_32dp);
            } else {
                showBlockedToast(peopleAroundProfile);
            }
        } else {
            showViewerBlockedUserModal(peopleAroundProfile);
        }
    }

    /**
     * Hides or unhides without any block checks. Hiding puts the profile at index 0 of the hidden
     * list, removes it from the people-around list and raises hiddenUsersCount by 1. Unhiding
     * removes it from the hidden list and lowers the count by 1, but does not put it back into the
     * people-around list.
     */
    private void hideUser(boolean value) {
        PeopleAroundProfile people = getPeopleAroundProfile();
        people.getViewerRelated().setHidden(value);
        if (value) {
            People.getHidden().add(0, people);
            mPresenterBase.hideUser(people, true);
            People.getPeopleAroundProfiles().remove(people);
            Data.PROFILE.getCounters().hiddenUsersCount++;
        } else {
            People.getHidden().remove(people);
            mPresenterBase.hideUser(people, false);
            Data.PROFILE.getCounters().hiddenUsersCount--;
        }
        ToastUtils.showImageToast(getActivity(), value ? R.string.toast_hide : R.string.toast_unhide, value ? R.drawable.ic_toast_hide_32dp : R.drawable.ic_toast_unhide_32dp);


        // The slider shows the people-around list that just lost this profile, so it refreshes its
        // adapter and runs its own checked menu update instead of the base one.
        if (this instanceof FrPeopleNearbySlider) {
            final FrPeopleNearbySlider frPeopleNearbySlider = ((FrPeopleNearbySlider) this);
            frPeopleNearbySlider.updateAdapter(false, false);
            frPeopleNearbySlider.updateToolbarContextMenuWithCheck();
        } else {
            updateToolbarContextMenu();
        }
    }

    /**
     * FrBase does the blocking itself; this then syncs the menu and the subclass's block button to
     * the new state.
     */
    public void blockUser(boolean value) {
        super.blockUser(value, getPeopleAroundProfile());
        updateToolbarContextMenu();
        updateProfileBlockButton();
    }

    /**
     * Called after each block or unblock so the subclass can redraw its block control.
     */
    protected abstract void updateProfileBlockButton();

    @SuppressLint("RestrictedApi")
    protected void updateToolbarContextMenu() {
        List<Integer> list = new ArrayList<>();
        if (!mIsQmMode) {
            Answers answers;
            PeopleAroundProfile peopleAroundProfile = getPeopleAroundProfile();
            ProfileViewerRelated viewerRelated = peopleAroundProfile.getViewerRelated();

            // When the profile bar already shows wink and fave buttons, all three wink and fave
            // items leave the menu.
            if (mPresenterBase.isShowWinkFave()) {
                list.add(R.id.popup_item_fave);
                list.add(R.id.popup_item_faved);
                list.add(R.id.popup_item_wink);
            } else {
                list.add(viewerRelated.getFaved() ? R.id.popup_item_fave : R.id.popup_item_faved);
                if (viewerRelated.getWinked())
                    list.add(R.id.popup_item_wink);
            }

            list.add(viewerRelated.getHidden() ? R.id.popup_item_hide : R.id.popup_item_unhide);
            list.add(viewerRelated.getBlocked() ? R.id.popup_item_block : R.id.popup_item_unblock);

            answers = peopleAroundProfile.getAnswersAll();
            // Play is hidden when answers, or their unanswered count, are null or zero, and in
            // every flavor but Alrobex. So it shows only in Alrobex with a non-zero unanswered
            // count.
            if (answers == null || answers.getNoAnswerTotalCount() == null || answers.getNoAnswerTotalCount() == 0 || !FlavorUtils.isAlrobexFlavor())
                list.add(R.id.popup_item_play);
        } else {
            // QM mode hides all eight state items without reading the profile, leaving only items
            // outside this list.
            list.add(R.id.popup_item_fave);
            list.add(R.id.popup_item_faved);
            list.add(R.id.popup_item_wink);
            list.add(R.id.popup_item_play);

            list.add(R.id.popup_item_hide);
            list.add(R.id.popup_item_unhide);
            list.add(R.id.popup_item_block);
            list.add(R.id.popup_item_unblock);
        }

        // The hidden-id list replaces the previous one before the menu button is shown again.
        mToolbar.setNotVisibleMenuResIds(list);
        mToolbar.setContextMenuVisibility(View.VISIBLE);
    }

    @CallSuper
    protected void initProfileBarContent(@NotNull View view) {
        initWinkButton(view);
        initFaveButton(view);
        initChatButton(view);
    }

    /**
     * A tap does nothing once the profile is winked, and setProfileBarWinkButtonState also
     * disables the button then. With addUserToFavAfterEvent on, the profile joins my-faves, and
     * updateFaveButton marks it faved locally and redraws the fave icon.
     */
    private void initWinkButton(@NotNull View view) {
        mProfileBarWink = view.findViewById(R.id.profile_bar_wink);
        mProfileBarWink.setOnClickListener(view1 -> {
            if (!showPhotoUploadStub()) {
                PeopleAroundProfile peopleAroundProfile = getPeopleAroundProfile();
                ProfileViewerRelated viewerRelated = peopleAroundProfile.getViewerRelated();
                if (!viewerRelated.getBlocked()) {
                    if (!viewerRelated.getUserBlockedViewer()) {
                        if (!viewerRelated.getWinked()) {
                            viewerRelated.setWinked(true);
                            if (Data.PROFILE.getPreferences().addUserToFavAfterEvent) {
                                if (!People.getMyFaves().contains(peopleAroundProfile))
                                    People.getMyFaves().add(0, peopleAroundProfile);
                                if (!viewerRelated.getFaved()) {
                                    updateFaveButton();
                                }
                            }
                            // The icon switch and disabling happen before the request is sent, so
                            // a second tap is blocked right away.
                            setProfileBarWinkButtonState();
                            mPresenterBase.setWink(peopleAroundProfile);
                            showRatingAppIfNeed(peopleAroundProfile, Constants.RatingAppReason.WINK_PROFILE);
                        }
                    } else {
                        showBlockedToast(peopleAroundProfile);
                    }
                } else {
                    showViewerBlockedUserModal(peopleAroundProfile);
                }
            } else {
                openFragment(SystemUtils.getUploadPhotosStubFragment());
            }
        });
    }

    /**
     * Shows at most one follow-up per action. The rating modal appears only when the presenter
     * allows rating pushes and the companion flag is set; the flag is cleared first, so this
     * happens once. In every other case the interests popup is considered.
     */
    private void showRatingAppIfNeed(PeopleAroundProfile peopleAroundProfile, @NotNull Constants.RatingAppReason reason) {
        if (mPresenterBase.isShowRatingPush()) {
            if (FrRatingAppModal.Companion.isShowBeforePopupInterests()) {
                FrRatingAppModal.Companion.setShowBeforePopupInterests(false);
                showRatingAppModalIfNeed("Mt_Review_showAfterPushRequest", reason);
            } else {
                showPopupInterestsIfNeed(peopleAroundProfile);
            }
        } else {
            showPopupInterestsIfNeed(peopleAroundProfile);
        }
    }

    private void showPopupInterestsIfNeed(PeopleAroundProfile peopleAroundProfile) {
        if (mPresenterBase.isShowPopupInterests(peopleAroundProfile)) {
            // Copies the presenter's shared-interest list into a new ArrayList for the popup
            // factory.
            ArrayList similarInterestsNew = new ArrayList<>(mPresenterBase.getSamePopupInterests(peopleAroundProfile));
            FrPopUpInterests frPopUpInterests = FrPopUpInterests.Companion.getInstance(peopleAroundProfile, similarInterestsNew, false, false, 0, false);
            // This fragment is set as the target so the popup can report back to it.
            openFragmentWithTarget(frPopUpInterests, this);
        }
    }

    /**
     * Winked shows the winked icon and disables the button; otherwise it shows the wink icon and
     * enables it again.
     */
    protected void setProfileBarWinkButtonState() {
        ProfileViewerRelated related = getPeopleAroundProfile().getViewerRelated();
        if (related.getWinked()) {
            setProfileBarButtonState(mProfileBarWink, R.drawable.ic_profile_bar_winked);
            mProfileBarWink.setEnabled(false);
        } else {
            setProfileBarButtonState(mProfileBarWink, R.drawable.ic_profile_bar_wink);
            mProfileBarWink.setEnabled(true);
        }
    }

    /**
     * Toggles the fave state after the photo and block checks, and redraws the icon before sending
     * the request. Analytics, the my-faves insert at index 0 and the rating or interests follow-up
     * happen only when adding; removing drops the profile from my-faves.
     */
    private void initFaveButton(@NotNull View view) {
        mProfileBarFave = view.findViewById(R.id.profile_bar_fave);
        mProfileBarFave.setOnClickListener(view1 -> {
            if (!showPhotoUploadStub()) {
                PeopleAroundProfile peopleAroundProfile = getPeopleAroundProfile();
                ProfileViewerRelated viewerRelated = peopleAroundProfile.getViewerRelated();
                if (!viewerRelated.getBlocked()) {
                    if (!viewerRelated.getUserBlockedViewer()) {
                        boolean newFavedValue = !viewerRelated.getFaved();
                        viewerRelated.setFaved(newFavedValue);

                        setProfileBarFaveButtonState();
                        if (newFavedValue) {
                            AnalyticsUtils.sendAddToFavManually();
                            mPresenterBase.addToFavorite(peopleAroundProfile, true);
                            if (!People.getMyFaves().contains(peopleAroundProfile))
                                People.getMyFaves().add(0, peopleAroundProfile);
                            showRatingAppIfNeed(peopleAroundProfile, Constants.RatingAppReason.FAVE_ADD);
                        } else {
                            mPresenterBase.addToFavorite(peopleAroundProfile, false);
                            People.getMyFaves().remove(peopleAroundProfile);
                        }
                    } else {
                        showBlockedToast(peopleAroundProfile);
                    }
                } else {
                    showViewerBlockedUserModal(peopleAroundProfile);
                }
            } else {
                openFragment(SystemUtils.getUploadPhotosStubFragment());
            }
        });
    }

    /**
     * Chooses the faved or fave icon from the profile's current faved flag; unlike the wink
     * button, it stays enabled in both states.
     */
    protected void setProfileBarFaveButtonState() {
        ProfileViewerRelated related = getPeopleAroundProfile().getViewerRelated();
        if (related.getFaved()) {
            setProfileBarButtonState(mProfileBarFave, R.drawable.ic_profile_bar_faved);
        } else {
            setProfileBarButtonState(mProfileBarFave, R.drawable.ic_profile_bar_fave);
        }
    }

    private void setProfileBarButtonState(ImageButton profileBarButton, @DrawableRes int resIdImage) {
        profileBarButton.setImageResource(resIdImage);
    }

    /**
     * Used by the wink path: it forces the faved flag to true, then redraws the icon from that
     * flag.
     */
    private void updateFaveButton() {
        ProfileViewerRelated related = getPeopleAroundProfile().getViewerRelated();
        related.setFaved(true);
        setProfileBarFaveButtonState();
    }

    /**
     * Only redraws from the current flag; updateRequestPartnerPhotoSlider calls it when the
     * profile is faved.
     */
    private void setFaveButtonFaved() {
        setProfileBarFaveButtonState();
    }

    /**
     * Builds one listener and attaches it to chat_button and, outside QM mode, also to
     * chat_button_no_wink_fave. It then sizes, colors and animates both buttons by flavor and
     * mode.
     */
    void initChatButton(@NotNull View view) {
        View.OnClickListener chatClickListener = view1 -> {
            PeopleAroundProfile peopleAroundProfile = getPeopleAroundProfile();
            ProfileViewerRelated related = peopleAroundProfile.getViewerRelated();
            if (!related.getBlocked()) {
                if (!related.getUserBlockedViewer()) {
                    // Runs on every tap that passes the block checks, before the paywall decision.
                    mPresenterBase.delayedChat(peopleAroundProfile);
                    // The purchase screen opens only if all four hold. Example: a non-VIP viewer
                    // whose profile has canSendMessage false, with no chat in the back stack and
                    // the presenter flag false, gets the purchase screen. A VIP viewer always goes
                    // straight to chat.
                    if (!Data.PROFILE.getIsVip() && !related.getCanSendMessage() && !hasChatInBackStack() && !mPresenterBase.isShowBuyVipOnTapWordNotClickButtonChat()) {

                        Constants.SubPurchasePropertyValue property = Constants.SubPurchasePropertyValue.CHAT_PROFILE;
                        // The QM subclass reports QM_CHAT as the purchase property instead of
                        // CHAT_PROFILE.
                        if (this instanceof FrQmUser) {
                            property = Constants.SubPurchasePropertyValue.QM_CHAT;
                        }

                        // The purchase fragment gets the presenter, the open_chat_after_subscribe
                        // id and the profile id, and is opened with openFragmentSingle.
                        openFragmentSingle(
                                SystemUtils.getPurchaseFragment(
                                        mPresenterBase,
                                        1,
                                        R.id.open_chat_after_subscribe,
                                        peopleAroundProfile.getId(),
                                        property
                                )
                        );
                    } else {
                        FrChat fragment = FrChat.getInstance(peopleAroundProfile);
                        // Opens the chat for result with request code 17.
                        openFragmentForResult(fragment, 17);
                    }
                } else {
                    showBlockedToast(peopleAroundProfile);
                }
            } else {
                showViewerBlockedUserModal(peopleAroundProfile);
            }
        };

        View profileBarButtonChat = view.findViewById(R.id.chat_button);
        profileBarButtonChat.setOnClickListener(chatClickListener);
        // Every resized chat button is a square of 80dp converted to pixels.
        int size = UiUtils.convertDpToPx(80f);
        // In the isJustSheFlavor branch, the button is resized with 20dp side margins only outside
        // QM mode with wink and fave shown, and it gets no pulse. Other flavors use 24dp margins
        // when QM mode or wink and fave apply, bare FrameLayout params otherwise, and always the
        // pulse.
        if (FlavorUtils.isJustSheFlavor()) {
            if (!mIsQmMode && mPresenterBase.isShowWinkFave()) {
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(size, size);
                params2.setMarginStart(UiUtils.convertDpToPx(20f));
                params2.setMarginEnd(UiUtils.convertDpToPx(20f));
                profileBarButtonChat.setLayoutParams(params2);
            }
        } else {
            if (mIsQmMode || mPresenterBase.isShowWinkFave()) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMarginStart(UiUtils.convertDpToPx(24f));
                params.setMarginEnd(UiUtils.convertDpToPx(24f));
                profileBarButtonChat.setLayoutParams(params);
            } else {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
                profileBarButtonChat.setLayoutParams(params);
            }

            setChatButtonAnimation(profileBarButtonChat);
        }

        // The green circle background is applied to the main chat button in every flavor and mode.
        profileBarButtonChat.setBackgroundResource( R.drawable.selector_profile_bar_circle_button_green);

        if (!mIsQmMode) {
            // This second chat button is looked up only outside QM mode and shares the same
            // listener.
            View profileBarButtonChatNoWinkFave = view.findViewById(R.id.chat_button_no_wink_fave);
            profileBarButtonChatNoWinkFave.setOnClickListener(chatClickListener);
            // Outside the isJustSheFlavor branch it is centered, colored and pulsed like the main
            // button.
            if (!FlavorUtils.isJustSheFlavor()) {
                FrameLayout.LayoutParams paramsInc = new FrameLayout.LayoutParams(size, size);
                paramsInc.gravity = Gravity.CENTER;
                profileBarButtonChatNoWinkFave.setLayoutParams(paramsInc);

                profileBarButtonChatNoWinkFave.setBackgroundResource( R.drawable.selector_profile_bar_circle_button_green);

                setChatButtonAnimation(profileBarButtonChatNoWinkFave);
            }
        }
    }

    /**
     * Chains three loaded animations in a ring, 1 to 2 to 3 and back to 1: each end listener
     * installs and starts the next one, so the pulse keeps cycling.
     */
    private void setChatButtonAnimation(@NonNull View chat) {
        Animation animation1 = AnimationUtils.loadAnimation(getContext(), R.anim.pulsatile_button_1);
        Animation animation2 = AnimationUtils.loadAnimation(getContext(), R.anim.pulsatile_button_2);
        Animation animation3 = AnimationUtils.loadAnimation(getContext(), R.anim.pulsatile_button_3);

        animation1.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                chat.setAnimation(animation2);
                animation2.start();
            }
        });
        animation2.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                chat.setAnimation(animation3);
                animation3.start();
            }
        });
        animation3.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                chat.setAnimation(animation1);
                animation1.start();
            }
        });

        // setAnimation only attaches the first animation to the view; its end then starts the rest
        // of the ring.
        chat.setAnimation(animation1);
    }

    /**
     * Almost every handler calls this at click time rather than caching the result, so actions
     * always apply to the profile currently shown.
     */
    protected abstract PeopleAroundProfile getPeopleAroundProfile();

    protected void showViewerBlockedUserModal(PeopleAroundProfile peopleAroundProfile) {
        // The modal's action calls blockUser(false), which unblocks and then refreshes the menu
        // and the block button.
        ModalShower.showViewerBlockedUserModal(getFragmentManager(), peopleAroundProfile, () -> blockUser(false));
    }

    /**
     * Refreshes the partner page after a photo result: it moves the photo container to the
     * position, notifies the adapter, redraws the fave icon when faved and updates button
     * visibility.
     */
    protected void updateRequestPartnerPhotoSlider(int position, @NotNull FrPartnerProfileBase frPartnerProfile) {
        frPartnerProfile.updatePhotoContainer(position);
        frPartnerProfile.notifyPhotoAdapter();
        if (getPeopleAroundProfile().getViewerRelated().getFaved()) {
            setFaveButtonFaved();
        }
        frPartnerProfile.updateButtonsVisibility();
    }

    /**
     * Each of these helpers forwards one kind of result to the matching refresh on the partner
     * profile page.
     */
    protected void updateRequestInterests(@NotNull FrPartnerProfileBase frPartnerProfile) {
        frPartnerProfile.updateInterests();
    }

    protected void updateRequestAnswersQuestions(@NotNull FrPartnerProfileBase frPartnerProfile) {
        frPartnerProfile.updateAnswersButton();
    }

    protected void updateRequestChat(@NotNull FrPartnerProfileBase frPartnerProfile) {
        frPartnerProfile.updateButtonsVisibility();
    }

    protected void updateRequestBuyVip(@NotNull FrPartnerProfileBase frPartnerProfile) {
        frPartnerProfile.notifyPhotoAdapter();
    }

    protected void updateRequestAuthorizeToInstagram(@NotNull FrPartnerProfileBase frPartnerProfile) {
        frPartnerProfile.updateCompoundButtonInstagramPhotos();
    }

    /**
     * Reads "photo_position" from the result intent; a missing extra falls back to position 0.
     */
    protected void updateRequestInstagramPhotosSlider(@NotNull Intent data, @NotNull FrPartnerProfileBase frPartnerProfile) {
        frPartnerProfile.updateInstagramPhotosSlider(data.getIntExtra("photo_position", 0));
    }
}

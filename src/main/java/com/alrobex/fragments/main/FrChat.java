/*
 * Runs a one-to-one chat screen for a single other profile passed in the fragment arguments: it
 * draws the message history, sends text and GIF messages, and offers gifts and suggested replies.
 * The getInstance factories pack the profile and flags into a Bundle. onCreate builds the
 * presenter and reads the profile. onViewCreated either builds the full input UI or, for a support
 * profile, hides the input and pins the list to the bottom. Messages come from the profile's
 * Messages model, whose edges are newest-first; getAdapterItems turns them into oldest-first rows
 * with date separators and a trailing status row. sendMessage appends locally and then hands the
 * send to the presenter, which reports back through updateStatus, notifyMessageFromUserAdded and
 * hideHeaderProgress. With no messages, an empty-state layout is shown until
 * checkLayoutsVisibility hides it and creates the recycler.
 */
package com.alrobex.fragments.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import com.dating.justshe.R;
import com.giphy.sdk.core.models.Image;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.alrobex.activities.AcBase;
import com.alrobex.activities.AcMainBase;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.base.recycler.Item;
import com.alrobex.adapters.decorators.ChatMessageDecorator;
import com.alrobex.adapters.main.AdChat;
import com.alrobex.adapters.main.AdGiphy;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.profile.FrMyProfile;
import com.alrobex.fragments.main.profile.dashboard.FrMyProfileDashboard;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.Answers;
import com.alrobex.models.ChatDate;
import com.alrobex.models.Messages;
import com.alrobex.models.MessagesEdge;
import com.alrobex.models.MessagesNode;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.Photos;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.ProfileViewerRelated;
import com.alrobex.presenters.for_fragments.main.PresenterFrChat;
import com.alrobex.ui.SendGiftManager;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.dialog.ModalShower;
import com.alrobex.ui.views.MessageSender;
import com.alrobex.ui.views.SmartReplyHintView;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.ui.views.recycler_view.DraggableRecyclerView;
import com.alrobex.ui.views.recycler_view.decorations.GridItemDecoration;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.FlavorUtils;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.NetworkUtils;
import com.alrobex.utils.SystemUtils;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Fragment that must be built through a getInstance factory, because onCreate and later steps read
 * getArguments() without a null check.
 */
public class FrChat extends FrBase {
    /**
     * Stores every value under a fixed bundle key, and readers elsewhere in the class must use
     * exactly the same key strings, including "open_keyboardr". pendingMsg and popupMode may be
     * null: a null pendingMsg means nothing is auto-sent, and a null popupMode falls through to
     * the input-mode branch in sendMessage.
     */
    public static FrChat getInstance(PeopleAroundProfile people, boolean showViewNextMatchesLayout, boolean isLastDailyMatchUser,
                                     boolean openKeyboard, String pendingMsg, From popupMode) {
        FrChat fragment = new FrChat();
        Bundle bundle = new Bundle();
        bundle.putParcelable("people_around_profile", people);
        bundle.putBoolean("show_view_matches_layout", showViewNextMatchesLayout);
        bundle.putBoolean("is_last_daily_match_user", isLastDailyMatchUser);
        bundle.putBoolean("open_keyboardr", openKeyboard);
        bundle.putString("pending_msg", pendingMsg);
        bundle.putSerializable("popup_mode", popupMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Defaults to no next-matches layout, a raised keyboard, no pending message and no popup mode.
     */
    public static FrChat getInstance(PeopleAroundProfile people) {
        return getInstance(people, false, false, true, null, null);
    }

    /**
     * Same defaults as the single-argument factory, but the caller chooses whether the keyboard is
     * raised on open.
     */
    public static FrChat getInstance(PeopleAroundProfile people, boolean openKeyboard) {
        return getInstance(people, false, false, openKeyboard, null, null);
    }

    /**
     * Adds a flag that makes getSubPurchasePropertyValue report DAILY_MATCHES whatever the newest
     * message type is.
     */
    public static FrChat getInstance(PeopleAroundProfile people, boolean showViewNextMatchesLayout, boolean isLastDailyMatchUser) {
        FrChat instance = getInstance(people, showViewNextMatchesLayout, isLastDailyMatchUser, true, null, null);
        Bundle bundle = instance.getArguments();
        bundle.putBoolean("is_track_daily_matches_property_value", true);
        instance.setArguments(bundle);
        return instance;
    }

    //Views
    private ViewGroup messageInput;
    /**
     * The smart-reply views are set together in initSmartReply and stay null otherwise.
     * hideSmartReplyHint checks only smartReplyHintView, because the fields are always assigned as
     * a group.
     */
    private SmartReplyHintView smartReplyHintView;
    private HorizontalScrollView smartReplyScrollView;
    private FrameLayout smartReplyOverlay;
    /**
     * Null unless initSmartReply ran, so the GIF button guards it before clearing the checked
     * chip.
     */
    private ChipGroup chipGroup;

    /**
     * Assigned only for non-support profiles in initMessageSender.
     */
    private MessageSender mMessageSender;
    private Toolbar mToolbar;

    /**
     * Computed once when the class loads. GIF items get this height minus a margin on each side,
     * for example 128dp - 2 * 4dp = 120dp.
     */
    private static final int GIF_PANEL_HEIGHT_FULL = UiUtils.convertDpToPx(128);
    private static final int GIF_PANEL_ITEM_MARGIN = UiUtils.convertDpToPx(4);

    private TextInputEditText mEditorSearchGif;
    private LinearLayoutManager mLinearLayoutManager;
    private LinearLayoutManager mLinearLayoutManagerGif;
    /**
     * Stays null until initRecycler runs. Many methods branch on null here to tell whether the
     * empty-state layout is still on screen and the recycler must be created first.
     */
    private AdChat mAdapter;
    private AdGiphy mAdapterGiphy;
    private PresenterFrChat mPresenter;
    private PeopleAroundProfile mPeopleAroundProfile;
    private ViewGroup mEmptyMessagesTopLayout;
    private ViewGroup mRecyclerViewGifPanelContainer;
    private ViewGroup mEmptyMessagesReasonLayout;
    private SendGiftManager mSendGiftManager;
    /**
     * Layout snapshots taken in initSearchGifButton: the hide set is the layout as inflated, and
     * the show set makes the GIF panel visible and attaches the input divider above it.
     */
    private ConstraintSet setHideGiphy;
    private ConstraintSet setShowGiphy;
    private ImageView mCloseGifPanel;
    private ImageView mClearSearchGif;
    /**
     * Flipped only at the end of toggleGiphyPanel. searchGif results are dropped while it is
     * false.
     */
    private boolean mIsGifPanelOpened;
    /**
     * Read from the arguments in initMessageSender. Until then it is false, so upKeyboardWithDelay
     * does nothing.
     */
    private boolean mOpenKeyboard;
    /**
     * Registered only for non-support profiles and unregistered in onDestroyView.
     */
    private BroadcastReceiver mSendMessageReceiver;
    /**
     * Static and reassigned by every onCreate from the current user's sex. It is the search query
     * used whenever the GIF search box is empty.
     */
    private static String sSearchGifQueryDefault;
    /**
     * True while the smart-reply hint has not been dismissed, so closing the GIF panel shows the
     * hint again.
     */
    private boolean isSmartReplyHintWasShowed;
    /**
     * Set first in onViewCreated, because initToolbar and most input features read it. When true,
     * input, menus and profile opening are skipped.
     */
    private boolean mIsProfileSupport;

    /**
     * Where the chat was opened from. sendMessage maps SMART_REPLIES, INTERESTS and USER_INTERESTS
     * to their own analytics values; other values fall through to the input-mode check.
     */
    public enum From {
        SMART_REPLIES,
        INTERESTS,
        USER_INTERESTS,
        MATCH_SMART_REPLY,
        MATCH_MESSAGE
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request codes match the ones this fragment passes: 18 from openUserFragment, 28 from
        // openGifFullScreen and 20 from the purchase screens. Unknown codes go to super.
        switch (requestCode) {
            // The profile screen may have changed the chat state, so the list is refreshed. Focus
            // then returns to the GIF search box or the message input, whichever panel is active,
            // before the keyboard is toggled.
            case 18:
                updateListMessages();
                if (!mIsProfileSupport) {
                    if (mIsGifPanelOpened) {
                        mEditorSearchGif.requestFocus();
                    } else {
                        messageInput.requestFocus();
                    }
                    toggleKeyboard();
                }
                break;
            case 28:
                updateListMessages();
                toggleKeyboard();
                break;
            // On return from the purchase screen, DEFAULT mode only raises the keyboard again.
            // SMART_REPLY mode with RESULT_OK sends the chip text that was left in the sender,
            // unless the photo-upload stub applies.
            case 20:
                if (!mIsProfileSupport) {
                    switch (mMessageSender.getInputMode()) {
                        case DEFAULT:
                            if (!mIsProfileSupport) {
                                upKeyboardWithDelay();
                            } else {
                                if (mAdapter != null) mAdapter.notifyDataSetChanged();
                            }
                            break;
                        case SMART_REPLY:
                            upKeyboardWithDelay();
                            if (resultCode == Activity.RESULT_OK) {
                                if (!showPhotoUploadStub()) {
                                    {
                                        // Creates the recycler from the current edges first.
                                        // sendMessage then sees a non-null adapter and appends the
                                        // new message through showMessage.
                                        checkLayoutsVisibility(mPeopleAroundProfile.getViewerRelated().getMessages().getEdges());
                                        sendMessage(mMessageSender.getText(), null);
                                        mMessageSender.setText(null);
                                    }
                                }
                            }
                            break;
                    }
                }
                break;
            // Sends the gift queued by the SendGiftManager only if the purchase succeeded, the
            // user is now VIP, and showSendGiftDialog has created a manager.
            case 21:
                if (resultCode == Activity.RESULT_OK && Data.PROFILE.getIsVip() && mSendGiftManager != null)
                    mSendGiftManager.sendPendingGift();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before any view code runs, because onViewCreated and the init
        // methods query it.
        mPresenter = new PresenterFrChat(this);
        mPeopleAroundProfile = getArguments().getParcelable("people_around_profile");
        // Picks "Wink" for male users and "Flirting" for everyone else.
        sSearchGifQueryDefault = Data.PROFILE.getSex().equals(Constants.Sex.male.toString()) ?
                "Wink" : "Flirting";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initView(inflater, container, R.layout.fr_chat);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Must run before initToolbar, which reads the flag.
        mIsProfileSupport = Data.APP_CONFIG.isProfileSupport(mPeopleAroundProfile.getId());
        ConstraintLayout root = (ConstraintLayout) view.findViewById(R.id.root);
        initToolbar(root);
        messageInput = (ViewGroup) root.findViewById(R.id.messageInput);
        ViewGroup search_gif_layout = (ViewGroup) root.findViewById(R.id.search_gif_layout);
        // The full input set is wired up only for regular profiles, and the receiver is registered
        // only here, together with the GIF panel pieces.
        if (!mIsProfileSupport) {
            registerSendMessageReceiver();
            initMessageSender(root);
            initViewNextMatchesLayout(root);
            initSearchGifButton(root);
            initSendGiftButton(root);
            initCloseGifPanelButton(root);
            initClearSearchGifButton(root);
            initSearchGifEditor(root);
            initRecyclerGif(root);
            mRecyclerViewGifPanelContainer = root.findViewById(R.id.recycler_container);
        } else {
            // For a support profile, the input and GIF search are hidden, and the list is
            // re-anchored to the parent bottom. Padding of 16dp is added at the bottom, with
            // clipping off on the root so content can scroll into the padded area.
            messageInput.setVisibility(View.GONE);
            search_gif_layout.setVisibility(View.GONE);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(root);
            constraintSet.connect(R.id.recycler_view, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            constraintSet.applyTo(root);
            root.setClipToPadding(false);
            ((RecyclerView) view.findViewById(R.id.recycler_view)).setPadding(0, 0, 0, UiUtils.convertDpToPx(16f));
        }
        Messages messages = mPeopleAroundProfile.getViewerRelated().getMessages();
        String pendingMsg = getArguments().getString("pending_msg");
        // The empty state is shown only when nothing is displayable and no pending message exists.
        // A pending message forces the recycler so that sendMessage appends straight into it.
        if (!messages.hasDisplayedMessages() && pendingMsg == null) {
            initEmptyMessagesLayout(root);
        } else {
            initRecycler(root, messages.getDisplayedEdges());
            if (pendingMsg != null) {
                sendMessage(pendingMsg, null);
            }
        }
        // Suggested replies appear only for regular profiles, when no messages yet count for smart
        // reply, when the presenter enables them, and when no pending message is being sent.
        if (!mIsProfileSupport && !messages.hasMessagesForSmartReply() && mPresenter.isShowSmartReply()
                && pendingMsg == null) {
            initSmartReply(root);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Messages messages = mPeopleAroundProfile.getViewerRelated().getMessages();
        // Each unread count is subtracted once from both global counters and then zeroed. A later
        // resume then subtracts nothing, and the navigation badges are refreshed.
        if (messages.getUnreadCount() > 0) {
            mPresenter.markChatsAsViewed(mPeopleAroundProfile.getId());
            Data.PROFILE.getCounters().newMessagesCount -= messages.getUnreadCount();
            Data.PROFILE.getCounters().newNotificationsCount -= messages.getUnreadCount();
            messages.setUnreadCount(0);
            updateNavigationCounters();
        }
    }

    @Override
    public void onDestroy() {
        // Presenter subscriptions are dropped before the base teardown, so no callback reaches a
        // destroyed fragment.
        mPresenter.unsubscribeAll();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Pairs with registerSendMessageReceiver, tying the receiver's lifetime to the view.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mSendMessageReceiver);
        super.onDestroyView();
    }

    /**
     * Text broadcast locally with the SEND_MESSAGE action is sent as a plain text message along
     * the same path as typed input. The analytics value still follows the popup mode and input
     * mode.
     */
    private void registerSendMessageReceiver() {
        mSendMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String textToSend = intent.getStringExtra("message_for_send");
                sendMessage(textToSend, null);
            }
        };
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                mSendMessageReceiver, new IntentFilter("com.alrobex.dating.action.SEND_MESSAGE_ACTION"));
    }

    private void initMessageSender(View root) {
        mMessageSender = root.findViewById(R.id.message_sender);
        mMessageSender.setBackgroundResource(0);
        mMessageSender.setFocus();
        mMessageSender.setOnTextChangedListener(new MessageSender.OnTextChangedListener() {
            // Time of the last paywall opening. It starts at 0, so the first blocked keystroke
            // always opens the paywall.
            private long mTimestamp;

            @Override
            public void onTextChanged(Editable s, Constants.InputMode inputMode) {
                // Only typing in DEFAULT mode is gated here. Chip text placed in SMART_REPLY mode
                // passes, and is checked on send instead.
                if (s.length() > 0 && inputMode == Constants.InputMode.DEFAULT) {
                    ProfileViewerRelated viewer = mPeopleAroundProfile.getViewerRelated();
                    if (!Data.PROFILE.getIsVip() && !viewer.getCanSendMessage()) {
                        s.clear();
                        long currentTimestamp = System.currentTimeMillis();
                        // Throttles the paywall to one opening per 300 ms. For example, a key at
                        // 1000 ms opens it, a key at 1200 ms is skipped because 1200 is not above
                        // 1300, and a key at 1400 ms opens it again.
                        if (currentTimestamp > mTimestamp + 300) {
                            mTimestamp = currentTimestamp;
                            openSubscribeFragment();
                        }
                    } else if (showPhotoUploadStub()) {
                        s.clear();
                        openPhotosStubFragment();
                    }
                }
            }
        });
        // Empty text is ignored. Blocking is checked before anything else: if this user blocked
        // the partner, a modal offers to unblock; if the partner blocked this user, a toast is
        // shown.
        mMessageSender.setOnSendClickListener((s, mode) -> {
            if (!s.isEmpty()) {
                ProfileViewerRelated viewer = mPeopleAroundProfile.getViewerRelated();
                if (viewer.getBlocked()) {
                    showViewerBlockedUserModal();
                    return;
                }
                if (viewer.getUserBlockedViewer()) {
                    showBlockedToast(mPeopleAroundProfile);
                    return;
                }
                switch (mode) {
                    case DEFAULT:
                        if (NetworkUtils.isNetworkAvailable()) {
                            // Skips the send once the view is gone, because checkLayoutsVisibility
                            // may need getView to build the recycler.
                            if (getView() != null) {
                                checkLayoutsVisibility(viewer.getMessages().getDisplayedEdges());
                                sendMessage(s, null);
                                mMessageSender.setText(null);
                            }
                        } else {
                            DialogShower.showCheckInternetDialog(getFragmentManager());
                        }
                        break;
                    // A non-VIP user without send rights is sent to the purchase screen with
                    // request code 20. The text stays in the sender, so onActivityResult can send
                    // it after a successful purchase.
                    case SMART_REPLY:
                        if (!Data.PROFILE.getIsVip() && !viewer.getCanSendMessage()) {
                            hideKeyboard();
                            Constants.SubPurchasePropertyValue value = Constants.SubPurchasePropertyValue.SMART_REPLY;
                            openFragmentSingleForResult(SystemUtils.getPurchaseFragment(mPresenter, 1,
                                    value), 20);
                        } else {
                            if (!showPhotoUploadStub()) {
                                if (NetworkUtils.isNetworkAvailable()) {
                                    sendMessage(s, null);
                                    mMessageSender.setText(null);
                                } else {
                                    DialogShower.showCheckInternetDialog(getFragmentManager());
                                }
                            } else openPhotosStubFragment();
                        }
                        break;
                }
            }
        });
        // The keyboard flag is read only after the listeners are attached, then the keyboard is
        // raised after a short delay.
        mOpenKeyboard = getArguments().getBoolean("open_keyboardr");
        upKeyboardWithDelay();
    }

    private void hideSmartReply() {
        // Does nothing to the chip row when smart reply was never set up, because both steps check
        // for null.
        hideSmartReplyHint();
        if (smartReplyScrollView != null) {
            smartReplyScrollView.setVisibility(View.GONE);
        }
    }

    private void showSmartReplyHint() {
        // Lifts the hint, the chip row and the input to a Z of 6dp, makes the chip row background
        // transparent and shows the overlay. hideSmartReplyHint undoes each of these steps.
        smartReplyHintView.setZ(UiUtils.convertDpToPx(6f));
        smartReplyScrollView.setZ(UiUtils.convertDpToPx(6f));
        messageInput.setZ(UiUtils.convertDpToPx(6f));
        smartReplyHintView.setVisibility(View.VISIBLE);
        smartReplyScrollView.setBackgroundColor(0);
        smartReplyOverlay.setVisibility(View.VISIBLE);
    }

    private void hideSmartReplyHint() {
        if (smartReplyHintView != null) {
            smartReplyHintView.setZ(UiUtils.convertDpToPx(0f));
            smartReplyScrollView.setZ(UiUtils.convertDpToPx(0f));
            messageInput.setZ(UiUtils.convertDpToPx(0f));
            // Restores the same background rule as initSmartReply: a flat color when the
            // next-matches layout is shown, otherwise the gradient drawable.
            if (getArguments().getBoolean("show_view_matches_layout")) {
                smartReplyScrollView.setBackgroundColor(Color.parseColor("#F7F7F7"));
            } else {
                smartReplyScrollView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.smart_reply_gradient));
            }
            smartReplyHintView.setVisibility(View.GONE);
            smartReplyOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Picks 4 distinct entries by drawing a random index and removing it from a copy, so no reply
     * repeats. For example, from [a,b,c,d,e], index 2 gives c and leaves [a,b,d,e]. The input
     * needs at least 4 entries, because Random.nextInt throws on a bound of 0.
     */
    private List<String> generateRandomSmartReplies(@NonNull List<String> smartReplies) {
        List<String> randomList = new ArrayList<>(smartReplies);
        List<String> randomClones = new ArrayList<>();
        Random rand = new Random();
        for (int i = 0; i < 4; i++) {
            int randomIndex = rand.nextInt(randomList.size());
            randomClones.add(randomList.get(randomIndex));
            randomList.remove(randomIndex);
        }
        return randomClones;
    }

    private void updateListMessages() {
        Messages messages = mPeopleAroundProfile.getViewerRelated().getMessages();
        // With nothing displayed, every reason row is hidden and rebuilt by initReasonLayout, so
        // it reflects state that changed elsewhere, such as a new like.
        if (!messages.hasDisplayedMessages()) {
            View root = getView();
            if (root != null) {
                root.findViewById(R.id.empty_messages_layout).setVisibility(View.GONE);
                root.findViewById(R.id.reason_interests_layout).setVisibility(View.GONE);
                root.findViewById(R.id.reason_liked_layout).setVisibility(View.GONE);
                root.findViewById(R.id.reason_winked_layout).setVisibility(View.GONE);
                root.findViewById(R.id.reason_answers_layout).setVisibility(View.GONE);
                root.findViewById(R.id.reason_faved_layout).setVisibility(View.GONE);
                initReasonLayout(root);
            }
        } else {
            List<MessagesEdge> edges = messages.getDisplayedEdges();
            checkLayoutsVisibility(edges);
            // Both the scroll position and the item count are read before the swap. The list jumps
            // to the end only if the old last row was fully visible, so a user reading older
            // messages stays in place.
            int lastCompletelyVisibleItemPosition = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
            int itemCount = mAdapter.getItemCount();
            updateAdapter(edges);
            if (lastCompletelyVisibleItemPosition == itemCount - 1) {
                scrollRecyclerToEnd();
            }
        }
    }

    private void updateAdapter(List<MessagesEdge> edges) {
        // Rebuilds every row, separators and status included, from the edges rather than patching
        // rows.
        List<Item> items = getAdapterItems(edges);
        mAdapter.swap(items);
    }

    private void initToolbar(View view) {
        mToolbar = view.findViewById(R.id.toolbar);
        // Tapping the header opens the partner's profile. The context menu exists only for regular
        // profiles.
        mToolbar.showCustomView(mPeopleAroundProfile, clicked -> openUserFragment());
        if (!mIsProfileSupport) {
            mToolbar.showContextMenu(R.drawable.ic_context_menu_vertical_blue_24dp, R.menu.popup_chat, item -> {
                switch (item.getItemId()) {
                    case R.id.popup_item_unblock:
                        // Block, unblock and gift first check the photo-upload stub; when it
                        // applies, the stub screen opens instead.
                        if (!showPhotoUploadStub()) {
                            blockUnblockUser(false);
                        } else openPhotosStubFragment();
                        break;
                    case R.id.popup_item_block:
                        if (!showPhotoUploadStub()) {
                            blockUnblockUser(true);
                        } else openPhotosStubFragment();
                        break;
                    case R.id.popup_item_send_gift:
                        if (!showPhotoUploadStub()) {
                            showSendGiftDialog();
                        } else openPhotosStubFragment();
                        break;
                    case R.id.popup_item_upgrade:
                        openSubscribeFragment();
                        break;
                    case R.id.popup_item_view_profile:
                        openUserFragment();
                        break;
                    // Returning false for unknown ids lets the toolbar treat the click as
                    // unhandled.
                    default:
                        return false;
                }
                return true;
            });
        }
        // Closing hides the keyboard first. The rating modal is offered only for regular profiles.
        mToolbar.getClose().setOnClickListener(v -> {
            hideKeyboard();
            close();
            if (!mIsProfileSupport) {
                showRatingAppModalIfNeed("Mt_Review_showAfterPushRequest", Constants.RatingAppReason.CHAT_EXIT);
            }
        });
        // Hides menu items that do not fit the current state; runs again after every block or
        // unblock.
        updateToolbarContextMenu();
    }

    private void showSendGiftDialog() {
        hideKeyboard();
        // Checks run in order: network, then whether this user blocked the partner, then whether
        // the partner blocked this user.
        if (NetworkUtils.isNetworkAvailable()) {
            ProfileViewerRelated viewer = mPeopleAroundProfile.getViewerRelated();
            if (!viewer.getBlocked()) {
                if (!viewer.getUserBlockedViewer()) {
                    // A new manager is built on each opening and kept in the field, so request
                    // code 21 in onActivityResult can send its pending gift. If no recycler exists
                    // yet, the callback builds it from the displayed edges; otherwise it appends
                    // the gift row with a status placeholder.
                    mSendGiftManager = new SendGiftManager(FrChat.this, mPeopleAroundProfile, Constants.GiftPropertyValue.CHAT, giftEdge -> {
                        if (mAdapter == null) {
                            checkLayoutsVisibility(mPeopleAroundProfile.getViewerRelated().getMessages().getDisplayedEdges());
                        } else {
                            showMessage(giftEdge, true);
                        }
                    });
                    // The send result updates the trailing status row and may offer the rating
                    // modal with the GIF_SEND reason.
                    mSendGiftManager.setOnSendGiftRequestListener(isSuccessSending -> updateStatus(isSuccessSending, Constants.RatingAppReason.GIFT_SEND));
                    FrSendGiftModal frSendGift = new FrSendGiftModal(mSendGiftManager, null);
                    frSendGift.setOnDismissListener(() -> {
                        // Current time in seconds, compared with the profile's next-gift time. The
                        // keyboard comes back only when another gift can be sent now or the user
                        // is VIP.
                        int timestamp = (int) (System.currentTimeMillis() / 1000);
                        if (Data.PROFILE.getIsVip() || timestamp >= Data.PROFILE.getNextGiftDt()) {
                            upKeyboardWithDelay();
                        }
                    });
                    frSendGift.show(getFragmentManager(), null);
                } else {
                    showBlockedToast(mPeopleAroundProfile);
                }
            } else {
                showViewerBlockedUserModal();
            }
        } else {
            DialogShower.showCheckInternetDialog(getFragmentManager());
        }
    }

    /**
     * Appends one edge and adds a date separator only if its day differs from the last shown
     * message. The last message row is placed in front, skipping a trailing status row, and
     * addSeparators runs on the pair. On the same day, [date, prev, new] has 3 items and only
     * [new] is kept. On a different day, [date, prev, date, new] has 4 items and [date, new] is
     * kept. With an empty adapter, the result is [date, new].
     */
    private void showMessage(MessagesEdge edge, boolean addStatus) {
        List<Item> items = new ArrayList<>();
        items.add(edge);
        List<Item> adapterItems = mAdapter.getItems();
        if (mAdapter.getItemCount() > 0) {
            Item lastItem = mAdapter.getItems().get(mAdapter.getItemCount() - 1);
            Item adapterSeparator = lastItem instanceof Constants.MessageStatus ? mAdapter.getItems().get(mAdapter.getItemCount() - 2) : lastItem;
            items.add(0, adapterSeparator);
            addSeparators(items);
            int itemCount = items.size();
            if (itemCount == 3) {
                items = items.subList(itemCount - 1, itemCount);
            } else if (itemCount == 4) {
                items = items.subList(itemCount - 2, itemCount);
            }
        } else {
            addSeparators(items);
        }

        // Outgoing messages get an UNDEFINED placeholder that updateStatus later overwrites. For
        // incoming messages, a trailing status row is removed from the adapter's own list before
        // new rows are added.
        if (addStatus) {
            addStatus(adapterItems, items);
        } else if (mAdapter.getItemCount() > 0) {
            int last = adapterItems.size() - 1;
            if (adapterItems.get(last) instanceof Constants.MessageStatus) {
                mAdapter.removeItem(last);
            }
        }

        mAdapter.addItems(items);
        scrollRecyclerToEnd();

        // Moves the partner to the front of the shared chat list. Removing first keeps a single
        // entry, going by the profile's equals.
        People.getChatUsers().remove(mPeopleAroundProfile);
        People.getChatUsers().add(0, mPeopleAroundProfile);
    }

    /**
     * Adds the placeholder only when the adapter is empty or ends with a message row.
     */
    private void addStatus(List<Item> adapterItems, List<Item> items) {
        if (!adapterItems.isEmpty()) {
            Item lastItem = adapterItems.get(adapterItems.size() - 1);
            if (lastItem instanceof MessagesEdge)
                addAdapterItemUndefined(items);
        } else addAdapterItemUndefined(items);
    }

    private void addAdapterItemUndefined(List<Item> items) {
        Constants.MessageStatus undefined = Constants.MessageStatus.UNDEFINED;
        items.add(undefined);
    }

    private void scrollRecyclerToEnd() {
        // Scrolls to the last row, which is a status row when one is present.
        mLinearLayoutManager.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    private void blockUnblockUser(boolean block) {
        // Refreshes the menu right after the base blockUser call, so the block and unblock entries
        // swap.
        blockUser(block, mPeopleAroundProfile);
        updateToolbarContextMenu();
    }

    private void updateToolbarContextMenu() {
        // Builds the ids to hide. Exactly one of unblock or block is hidden, depending on the
        // current blocked state. Upgrade is hidden for VIP users, and view-profile is hidden when
        // the activity reports a user fragment is already present.
        List<Integer> menuItems = new ArrayList<>();
        menuItems.add(!mPeopleAroundProfile.getViewerRelated().getBlocked() ?
                R.id.popup_item_unblock : R.id.popup_item_block);
        if (Data.PROFILE.getIsVip()) {
            menuItems.add(R.id.popup_item_upgrade);
        }
        if (((AcBase) getActivity()).isUserFragmentFound(new FrUser())) {
            menuItems.add(R.id.popup_item_view_profile);
        }
        if (Data.PROFILE.getIsVip()) {
            menuItems.add(R.id.popup_item_upgrade);
        }
        mToolbar.setNotVisibleMenuResIds(menuItems);
    }

    private void initRecycler(View root, List<MessagesEdge> edges) {
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        // Regular chats stack from the end, so a short conversation sits next to the input;
        // support chats fill from the top. The config is queried again here rather than read from
        // the field.
        if (!Data.APP_CONFIG.isProfileSupport(mPeopleAroundProfile.getId())) {
            mLinearLayoutManager.setStackFromEnd(true);
        }
        RecyclerView.ItemDecoration divider = new ChatMessageDecorator();
        RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setAdapter(getAdapter(edges));
        recyclerView.addItemDecoration(divider);
    }

    private AdChat getAdapter(List<MessagesEdge> edges) {
        // Creates and stores mAdapter; every later null check on mAdapter refers to this instance.
        mAdapter = new AdChat(getActivity(), mPresenter, mPeopleAroundProfile, new AdChat.ClickListener() {
            @Override
            public void onPartnerClicked(PeopleAroundProfile user) {
                openUserFragment();
            }

            @Override
            public void onGifClicked(String giphyId) {
                hideKeyboard();
                openGifFullScreen(giphyId);
            }

            // Closes the fragments before this one, then opens the user's own profile. Layouts
            // without a bottom bar open it as a root fragment with request code 15 and select the
            // profile entry; bottom-bar layouts open it through the navigation.
            @Override
            public void openProfileClicked() {
                ((AcMainBase) getActivity()).closeFragmentsBefore();
                if (mPresenter.getTypeDashboard() != Constants.TypeDashboard.BOTTOM_NAV_VIEW) {
                    if (mPresenter.isShowProfileDashboard()) {
                        ((AcMainBase) getActivity()).openFragmentForResultRootWithoutDelay(
                                FrMyProfileDashboard.Companion.newInstance(true), 15);
                    } else {
                        ((AcMainBase) getActivity()).openFragmentForResultRootWithoutDelay(
                                FrMyProfile.Companion.newInstance(true), 15);
                    }
                    ((AcMainBase) getActivity()).getNavigation().checkMyProfile();
                } else {
                    ((AcMainBase) getActivity()).getNavigation().openMyProfile(true);
                }
            }

            @Override
            public void openSubscribeClicked() {
                openSubscribeFragment();
            }
        });
        List<Item> items = getAdapterItems(edges);
        // Rows are added only when there are any.
        if (!items.isEmpty()) {
            mAdapter.addItems(items);
        }
        return mAdapter;
    }

    /**
     * Turns newest-first edges into display rows. For example, [m3 today mine, m2 today, m1
     * yesterday] is reversed to [m1, m2, m3] and becomes [date, m1, date, m2, m3], followed by
     * READ or DELIVERED because m3 is the user's own.
     */
    private List<Item> getAdapterItems(List<MessagesEdge> edges) {
        List<Item> items = new ArrayList<>(edges);
        Collections.reverse(items);
        addSeparators(items);
        addStatusWhenInitializing(edges, items);
        return items;
    }

    /**
     * Every item must be a MessagesEdge on entry. After inserting a ChatDate at i, the index is
     * bumped past it, so the cast only meets edges. Days are compared in the device's default time
     * zone, with timestamps treated as milliseconds.
     */
    private void addSeparators(List<Item> items) {
        int yearWas = -1;
        int monthWas = -1;
        int dayWas = -1;
        for (int i = 0; i < items.size(); i++) {
            long timeStamp = ((MessagesEdge) items.get(i)).getNode().getDtTimeStamp();
            Calendar cld = Calendar.getInstance();
            cld.setTimeInMillis(timeStamp);
            int year = cld.get(Calendar.YEAR);
            int month = cld.get(Calendar.MONTH);
            int day = cld.get(Calendar.DAY_OF_MONTH);
            if (year != yearWas || month != monthWas || day != dayWas) {
                yearWas = year;
                monthWas = month;
                dayWas = day;
                items.add(i, new ChatDate(timeStamp));
                i++;
            }
        }
    }

    private void addStatusWhenInitializing(List<MessagesEdge> edges, List<Item> items) {
        if (!edges.isEmpty()) {
            // The last row is always the newest message, because separators are inserted before
            // their messages. A status row is added only when the user sent that message.
            MessagesNode lastNode = ((MessagesEdge) items.get(items.size() - 1)).getNode();
            if (lastNode.getSenderId().equals(Data.PROFILE.getId())) {
                items.add(lastNode.getViewed() ? Constants.MessageStatus.READ : Constants.MessageStatus.DELIVERED);
            }
        }
    }

    /**
     * True when the first row is a Progress loader row.
     */
    private boolean hasRecyclerHeaderProgress(List<Item> items) {
        if (items.size() == 0) return false;
        return items.get(0) instanceof AdRecyclerBase.Progress;
    }

    /**
     * Row 0 must be the loader row. On success, the newest-first list means the last messagesSize
     * displayed edges are the newly loaded older ones; for example, 50 edges with 20 loaded gives
     * subList(30, 50). They are reversed, given separators and inserted at the top.
     */
    public void hideHeaderProgress(boolean isAddingSuccess, int messagesSize) {
        mAdapter.getItems().remove(0);
        mAdapter.notifyItemRemoved(0);
        if (isAddingSuccess) {
            List<MessagesEdge> allEdges = mPeopleAroundProfile.getViewerRelated().getMessages().getDisplayedEdges();
            List<Item> loadedEdges = new ArrayList<>(allEdges.subList(allEdges.size() - messagesSize, allEdges.size()));
            Collections.reverse(loadedEdges);
            addSeparators(loadedEdges);
            mAdapter.addItems(0, loadedEdges);
        }
    }

    private void initEmptyMessagesLayout(View root) {
        Messages messages = mPeopleAroundProfile.getViewerRelated().getMessages();
        // Either message may be null, and each one only adds content.
        MessagesEdge wantsChatMessage = messages.getWantsChatMessage();
        MessagesEdge qmMessage = messages.getQmMessage();
        boolean showReason = initReasonLayout(root);
        // Since && binds tighter, the small-photo layout is chosen when reasons exist or when both
        // messages exist. In the big-photo branch, at most one message is non-null; with neither,
        // the title and photo stay at the layout's defaults.
        if (showReason || wantsChatMessage != null && qmMessage != null) {
            // With reasons but neither message, the top layout stays hidden and only the reason
            // rows are shown.
            if (wantsChatMessage != null || qmMessage != null) {
                mEmptyMessagesTopLayout = root.findViewById(R.id.empty_messages_layout_top);
                mEmptyMessagesTopLayout.setVisibility(View.VISIBLE);
                ImageView photo = mEmptyMessagesTopLayout.findViewById(R.id.top_layout_photo);
                setTopLayoutPhoto(photo);
                if (wantsChatMessage != null) {
                    ViewGroup container = mEmptyMessagesTopLayout.findViewById(R.id.wants_chat_container);
                    container.setVisibility(View.VISIBLE);
                    // The photo is passed as null because setTopLayoutPhoto already filled the
                    // shared photo above.
                    initWantsChatLayout(mEmptyMessagesTopLayout.findViewById(R.id.wants_chat_title),
                            mEmptyMessagesTopLayout.findViewById(R.id.wants_chat_description), null);
                }
                if (qmMessage != null) {
                    ViewGroup container = mEmptyMessagesTopLayout.findViewById(R.id.matched_container);
                    container.setVisibility(View.VISIBLE);
                    initQmLayout(mEmptyMessagesTopLayout.findViewById(R.id.matched_title),
                            mEmptyMessagesTopLayout.findViewById(R.id.matched_description), null, qmMessage);
                }
            }
        } else {
            mEmptyMessagesTopLayout = root.findViewById(R.id.empty_messages_layout_top_big_photo);
            mEmptyMessagesTopLayout.setVisibility(View.VISIBLE);
            ImageView photo = mEmptyMessagesTopLayout.findViewById(R.id.top_layout_photo);
            TextView title = mEmptyMessagesTopLayout.findViewById(R.id.empty_chat_title);
            TextView description = mEmptyMessagesTopLayout.findViewById(R.id.empty_chat_description);
            if (wantsChatMessage != null) {
                initWantsChatLayout(title, description, photo);
            }
            if (qmMessage != null) {
                initQmLayout(title, description, photo, qmMessage);
            }
        }
    }

    /**
     * A null photo means the caller has already set it.
     */
    private void initWantsChatLayout(TextView title, TextView description, ImageView photo) {
        if (photo != null) {
            setTopLayoutPhoto(photo);
        }
        title.setText(getString(R.string.chat_empty_messages_wants_chat_title,
                mPeopleAroundProfile.getNominativeCase()));
        description.setText(getString(R.string.chat_empty_messages_wants_chat_description,
                mPeopleAroundProfile.getDativeCase().toLowerCase()));
    }

    /**
     * The description is the relative matched date from getFormatArg.
     */
    private void initQmLayout(TextView title, TextView description, ImageView photo, MessagesEdge node) {
        if (photo != null) {
            setTopLayoutPhoto(photo);
        }
        title.setText(getString(R.string.chat_empty_messages_qm_title, mPeopleAroundProfile.getFirstName()));
        description.setText(getFormatArg(node));
    }

    /**
     * The same calendar date gives "today". Otherwise the whole days elapsed are truncated, to at least 1. For
     * example, 36 hours ago gives 1 with the singular string, and 3.5 days gives 3 with the plural
     * string.
     */
    private String getFormatArg(MessagesEdge node) {
        long timeMillis = node.getNode().getDtTimeStamp();
        Calendar cal = Calendar.getInstance();
        // Today's fields are read before cal is reused for the message time, which overwrites
        // them.
        long timeMillisToday = cal.getTimeInMillis();
        int yearToday = cal.get(Calendar.YEAR);
        int monthToday = cal.get(Calendar.MONTH);
        int dayToday = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTimeInMillis(timeMillis);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        return year == yearToday && month == monthToday && day == dayToday
                ? getString(R.string.matched_today) :
                getString(TimeUnit.DAYS.convert(timeMillisToday - timeMillis, TimeUnit.MILLISECONDS) > 1L ? R.string.matched_n_days_ago : R.string.matched_n_day_ago,
                        Math.max(1L, TimeUnit.DAYS.convert(timeMillisToday - timeMillis, TimeUnit.MILLISECONDS)));
    }

    private void setTopLayoutPhoto(ImageView photo) {
        // Loads the partner's main photo preview as a circle; the URL is null when there is no
        // main photo.
        ImageUtils.setCircleImageForUserFace(getPhotoUrl(mPeopleAroundProfile.getPhotos()), photo,
                mPeopleAroundProfile.getSex());
    }

    /**
     * Returns null when the profile has no main photo edge.
     */
    private String getPhotoUrl(Photos photos) {
        PhotosEdge mainPhotosEdge = photos.getMainPhotosEdge();
        if (mainPhotosEdge != null)
            return mainPhotosEdge.getNode().getPhotoPreview().getUrl();
        return null;
    }

    /**
     * Each true condition shows its own row. If any row is shown, the container and its header,
     * formatted with the partner's dative name, are made visible. The boxed result is unboxed by
     * the callers.
     */
    private Boolean initReasonLayout(View root) {
        boolean showReason = false;
        String bothLike = getBothLike();
        if (bothLike != null) {
            showReason = true;
            initReasonInterests(root, bothLike);
        }
        ProfileViewerRelated viewer = mPeopleAroundProfile.getViewerRelated();
        String nominativeCase = mPeopleAroundProfile.getNominativeCase();
        if (viewer.getUserLikedViewer()) {
            showReason = true;
            initReasonLiked(root, nominativeCase);
        }
        if (viewer.getUserWinkedViewer()) {
            showReason = true;
            initReasonWinked(root, nominativeCase);
        }
        // The shared-answers row is considered only under the FlavorUtils flavor check, and only
        // when the count is known and above zero.
        if (FlavorUtils.isAlrobexFlavor()) {
            Answers answers = mPeopleAroundProfile.getAnswersAll();
            if (answers != null) {
                Integer sameAnswers = answers.getSameTotalCount();
                if (sameAnswers != null && sameAnswers > 0) {
                    showReason = true;
                    initReasonAnswers(root, sameAnswers);
                }
            }
        }
        if (viewer.getUserFavedViewer()) {
            showReason = true;
            initReasonFaved(root, nominativeCase);
        }
        if (showReason) {
            mEmptyMessagesReasonLayout = root.findViewById(R.id.empty_messages_layout);
            mEmptyMessagesReasonLayout.setVisibility(View.VISIBLE);
            String dative = mPeopleAroundProfile.getDativeCase();
            TextView reasonsHeader = root.findViewById(R.id.reasons_header);
            reasonsHeader.setText(String.format(getString(R.string.chat_empty_messages_reasons_header), dative));
        }
        return showReason;
    }

    private void initReasonInterests(View root, String bothLike) {
        initReasonLayout(root, R.id.reason_interests_layout, R.id.reason_interests,
                R.string.chat_empty_messages_reason_interests, bothLike);
    }

    private void initReasonLiked(View root, String nominativeCase) {
        initReasonLayout(root, R.id.reason_liked_layout, R.id.reason_liked,
                R.string.chat_empty_messages_reason_liked, nominativeCase);
    }

    private void initReasonWinked(View root, String nominativeCase) {
        initReasonLayout(root, R.id.reason_winked_layout, R.id.reason_winked,
                R.string.chat_empty_messages_reason_winked, nominativeCase);
    }

    private void initReasonAnswers(View root, Integer sameAnswers) {
        initReasonLayout(root, R.id.reason_answers_layout, R.id.reason_answers,
                R.string.chat_empty_messages_reason_answers, sameAnswers);
    }

    private void initReasonFaved(View root, String nominativeCase) {
        initReasonLayout(root, R.id.reason_faved_layout, R.id.reason_faved,
                R.string.chat_empty_messages_reason_faved, nominativeCase);
    }

    /**
     * Fills one reason row by formatting its string resource with the given argument through
     * String.format.
     */
    private void initReasonLayout(View root, int layoutId, int textViewId, int stringId, Object argument) {
        ViewGroup layout = root.findViewById(layoutId);
        layout.setVisibility(View.VISIBLE);
        TextView tvReason = root.findViewById(textViewId);
        tvReason.setText(String.format(getString(stringId), argument));
    }

    /**
     * Counts the partner's interests that are also the user's own. The inner break counts each
     * partner interest at most once, and only the first 10 get titles. For example, 13 shared
     * interests give 10 titles and the "more" string formatted with 3. Returns null when the
     * partner lists no interests or none are shared.
     */
    private String getBothLike() {
        List<String> people = mPeopleAroundProfile.getInterests();
        if (people != null && !people.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            List<String> mine = Data.PROFILE.getInterests();
            int totalCount = 0;
            int maxCount = 10;
            for (String interest : people) {
                for (String s : mine) {
                    if (interest.equals(s)) {
                        totalCount++;
                        if (totalCount <= maxCount) {
                            String title = Data.APP_CONFIG.getInterestTitleById(interest);
                            stringBuilder.append(title).append(", ");
                        }
                        break;
                    }
                }
            }
            String delimiter = ", ";
            String result = getStringFromBuilder(stringBuilder, delimiter);
            return totalCount > maxCount ? result + String.format(getString(
                    R.string.chat_empty_messages_reason_interests_more),
                    totalCount - maxCount) : result;
        }
        return null;
    }

    /**
     * Drops the trailing delimiter, so "a, b, " becomes "a, b". Returns null when nothing was
     * appended.
     */
    private String getStringFromBuilder(StringBuilder stringBuilder, String delimiter) {
        int length = stringBuilder.length();
        if (length != 0)
            return stringBuilder.substring(0, stringBuilder.toString().length() - delimiter.length());
        return null;
    }

    private void openPhotosStubFragment() {
        hideKeyboard();
        // The keyboard is hidden first, and the stub opens 100 ms later through a Handler on the
        // current thread's looper.
        new Handler().postDelayed(() -> openFragment(SystemUtils.getUploadPhotosStubFragment()), 100);
    }

    private void sendMessage(String sendMessage, String giphyId) {
        // The message is added to the model before the network send, so it appears at once. The
        // returned edge is the row shown.
        MessagesEdge node = mPeopleAroundProfile.addMessage(sendMessage, null, giphyId);
        if (mAdapter == null) {
            checkLayoutsVisibility(mPeopleAroundProfile.getViewerRelated().getMessages().getEdges());
        } else {
            // Suggested replies are hidden as soon as the chat has messages that count for smart
            // reply.
            if (mPeopleAroundProfile.getViewerRelated().getMessages().hasMessagesForSmartReply()) {
                hideSmartReply();
            }
            showMessage(node, true);
        }

        String userId = mPeopleAroundProfile.getId();
        From popupMode = (From) getArguments().getSerializable("popup_mode");
        Constants.InputMode inputMode = mMessageSender.getInputMode();
        // The analytics value goes by precedence: GIF first, then the popup mode, then SMART_REPLY
        // input mode, otherwise MESSAGE.
        Constants.MessagePropertyValue messagePropertyValue =
                giphyId != null ? Constants.MessagePropertyValue.GIF :
                        popupMode == From.SMART_REPLIES ? Constants.MessagePropertyValue.PROFILE_COMPLIMENT :
                                popupMode == From.INTERESTS ? Constants.MessagePropertyValue.INTERESTS :
                                        popupMode == From.USER_INTERESTS ? Constants.MessagePropertyValue.PROFILE_INTERESTS :
                                                inputMode == Constants.InputMode.SMART_REPLY ? Constants.MessagePropertyValue.SMART_REPLY :
                                                        Constants.MessagePropertyValue.MESSAGE;
        // For a GIF, the Giphy media id is sent in place of the text, with the GIPHY message type.
        mPresenter.sendChatMessage(userId, giphyId != null ? giphyId : sendMessage,
                giphyId != null ? Constants.MessageTypeEnum.GIPHY.toString() :
                        Constants.MessageTypeEnum.DEFAULT.toString(),
                messagePropertyValue, mPeopleAroundProfile);

        // Adds the partner only if missing, since showMessage already moves the partner to the
        // front when an adapter exists.
        if (!People.getChatUsers().contains(mPeopleAroundProfile)) {
            People.getChatUsers().add(0, mPeopleAroundProfile);
        }
    }

    private void showViewerBlockedUserModal() {
        // The modal's action unblocks the partner through the same path as the menu entry.
        ModalShower.showViewerBlockedUserModal(getFragmentManager(), mPeopleAroundProfile, () -> blockUnblockUser(false));
    }

    private void upKeyboardWithDelay() {
        if (mOpenKeyboard) {
            // Posted through the toolbar's view 100 ms later, so initToolbar must have run first,
            // as it does at the start of onViewCreated.
            mToolbar.postDelayed(this::toggleKeyboard, 100);
        }
    }

    /**
     * Maps the newest message's type (edge 0) to a purchase analytics value. Unknown types leave
     * EMPTY; with no messages, a wink from the partner gives WINK. The daily-matches flag
     * overrides every other case.
     */
    private Constants.SubPurchasePropertyValue getSubPurchasePropertyValue() {
        Constants.SubPurchasePropertyValue result = Constants.SubPurchasePropertyValue.EMPTY;
        ProfileViewerRelated viewer = mPeopleAroundProfile.getViewerRelated();
        List<MessagesEdge> messagesList = viewer.getMessages().getEdges();
        if (!messagesList.isEmpty()) {
            String type = messagesList.get(0).getNode().getType();
            if (type.equals(Constants.MessageTypeEnum.FLIRT_BOMB.toString()))
                result = Constants.SubPurchasePropertyValue.FLIRT_BOMB;
            else if (type.equals(Constants.MessageTypeEnum.GIFT.toString()))
                result = Constants.SubPurchasePropertyValue.GIFT;
            else if (type.equals(Constants.MessageTypeEnum.AUTOREPLY.toString()))
                result = Constants.SubPurchasePropertyValue.QUICK_REPLY;
            else if (type.equals(Constants.MessageTypeEnum.WINK.toString()))
                result = Constants.SubPurchasePropertyValue.WINK;
            else if (type.equals(Constants.MessageTypeEnum.DEFAULT.toString()))
                result = Constants.SubPurchasePropertyValue.MESSAGE;
            else if (type.equals(Constants.MessageTypeEnum.WANTS_CHAT.toString()))
                result = Constants.SubPurchasePropertyValue.WANTS_CHAT;
            else if (type.equals(Constants.MessageTypeEnum.QM.toString()))
                result = Constants.SubPurchasePropertyValue.QM_MATCH_MESSAGE;
        } else if (viewer.getUserWinkedViewer()) {
            result = Constants.SubPurchasePropertyValue.WINK;
        }
        return getArguments().getBoolean("is_track_daily_matches_property_value") ?
                Constants.SubPurchasePropertyValue.DAILY_MATCHES : result;
    }

    /**
     * Moves the screen from the empty state to the chat. It hides both empty layouts, creates the
     * recycler once from the given edges, and hides suggested replies once messages count for
     * them. The view must exist when the adapter is still null.
     */
    private void checkLayoutsVisibility(List<MessagesEdge> edges) {
        if (mEmptyMessagesTopLayout != null && mEmptyMessagesTopLayout.getVisibility() == View.VISIBLE) {
            mEmptyMessagesTopLayout.setVisibility(View.GONE);
        }
        if (mEmptyMessagesReasonLayout != null && mEmptyMessagesReasonLayout.getVisibility() == View.VISIBLE) {
            mEmptyMessagesReasonLayout.setVisibility(View.GONE);
        }
        if (mAdapter == null) {
            initRecycler(getView(), edges);
        }
        if (mPeopleAroundProfile.getViewerRelated().getMessages().hasMessagesForSmartReply()) {
            hideSmartReply();
        }
    }

    private void initSearchGifButton(final View root) {
        // Both sets are cloned from the layout before any toggle, so the hide set equals the
        // initial layout and the show set differs only by the visible GIF panel and the reattached
        // divider.
        setHideGiphy = new ConstraintSet();
        setHideGiphy.clone((ConstraintLayout) root);
        setShowGiphy = new ConstraintSet();
        setShowGiphy.clone((ConstraintLayout) root);
        setShowGiphy.setVisibility(R.id.search_gif_layout, ConstraintSet.VISIBLE);
        setShowGiphy.setVisibility(R.id.gif_panel, ConstraintSet.VISIBLE);
        setShowGiphy.connect(R.id.dividerInput, ConstraintSet.BOTTOM, R.id.gif_panel, ConstraintSet.TOP);
        ImageView searchGiphy = root.findViewById(R.id.search_giphy);
        // The button is hidden when the presenter reports Giphy as unavailable.
        searchGiphy.setVisibility(!mPresenter.isGiphyAvailable() ? View.GONE : View.VISIBLE);
        searchGiphy.setOnClickListener(clicked -> {
            if (!showPhotoUploadStub()) {
                toggleGiphyPanel(root);
                // Clears the sender and any checked chip, so a chosen suggested reply does not
                // stay behind the GIF panel.
                mMessageSender.setText("");
                if (chipGroup != null) chipGroup.clearCheck();
            } else {
                openPhotosStubFragment();
            }
        });
    }

    private void toggleGiphyPanel(View root) {
        // Ending running transitions before starting a new one keeps rapid taps from stacking
        // animations.
        TransitionManager.endTransitions((ViewGroup) root);
        TransitionManager.beginDelayedTransition((ViewGroup) root);
        if (mIsGifPanelOpened) {
            setHideGiphy.applyTo((ConstraintLayout) root);
            // On close, the chips come back only while no messages count for smart reply, and the
            // hint returns only if it was never dismissed; otherwise the message list is made
            // visible.
            if (!mPeopleAroundProfile.getViewerRelated().getMessages().hasMessagesForSmartReply()
                    && smartReplyScrollView != null) {
                smartReplyScrollView.setVisibility(View.VISIBLE);
                if (isSmartReplyHintWasShowed) {
                    showSmartReplyHint();
                }
            } else {
                ((RecyclerView) root.findViewById(R.id.recycler_view)).setVisibility(View.VISIBLE);
            }
            mMessageSender.setFocus();
        } else {
            // On open, the chips are hidden and the search box takes focus before the layout
            // changes, and the default query is loaded.
            hideSmartReply();
            mEditorSearchGif.requestFocus();
            setShowGiphy.applyTo((ConstraintLayout) root);
            searchGif(sSearchGifQueryDefault);
        }
        // Flips after both branches; the searchGif callback reads the flag when results arrive.
        mIsGifPanelOpened = !mIsGifPanelOpened;
    }

    private void searchGif(String query) {
        // Results are dropped if the panel has closed in the meantime. Otherwise they replace the
        // list, show the container and scroll back to the first item.
        mPresenter.searchGifs(query, list -> {
            if (mIsGifPanelOpened) {
                mAdapterGiphy.setItems(list);
                mRecyclerViewGifPanelContainer.setVisibility(View.VISIBLE);
                mLinearLayoutManagerGif.scrollToPosition(0);
            }
        });
    }

    private void initSendGiftButton(View root) {
        // The click listener is attached only under the flavor check or when the presenter enables
        // wink and fave; otherwise the button gets no listener here.
        if (FlavorUtils.isAlrobexFlavor() || mPresenter.isShowWinkFave()) {
            ImageView sendGift = root.findViewById(R.id.send_gift);
            sendGift.setOnClickListener(clicked -> {
                if (!showPhotoUploadStub()) {
                    showSendGiftDialog();
                } else openPhotosStubFragment();
            });
        }
    }

    private void initCloseGifPanelButton(final View root) {
        mCloseGifPanel = root.findViewById(R.id.close_gif_panel);
        // Reuses the toggle, so closing runs the same restore steps as the search button.
        mCloseGifPanel.setOnClickListener(clicked -> toggleGiphyPanel(root));
    }

    private void initClearSearchGifButton(final View root) {
        mClearSearchGif = root.findViewById(R.id.clear_search_gif);
        // Clearing fires the search watcher, which falls back to the default query.
        mClearSearchGif.setOnClickListener(clicked -> mEditorSearchGif.setText(null));
    }

    private void initSearchGifEditor(View root) {
        mEditorSearchGif = root.findViewById(R.id.editor_search_gif);
        mEditorSearchGif.setHint(R.string.hint_search_gif);
        mEditorSearchGif.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                searchGif(value.isEmpty() ? sSearchGifQueryDefault : value);
                mClearSearchGif.setVisibility(s.toString().isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void initSmartReply(View root) {
        smartReplyScrollView = root.findViewById(R.id.chips_container);
        smartReplyHintView = root.findViewById(R.id.smartReplyHint);
        smartReplyOverlay = root.findViewById(R.id.overlay);
        smartReplyScrollView.setVisibility(View.VISIBLE);
        if (getArguments().getBoolean("show_view_matches_layout")) {
            smartReplyScrollView.setBackgroundColor(Color.parseColor("#F7F7F7"));
        } else {
            smartReplyScrollView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.smart_reply_gradient));
        }
        // The hint shows only when the presenter allows it. Dismissing it by the overlay or the
        // close button clears the flag, so toggleGiphyPanel will not show it again.
        if (mPresenter.isShowHintSmartReply()) {
            isSmartReplyHintWasShowed = true;
            smartReplyOverlay.setOnClickListener(clicked -> {
                isSmartReplyHintWasShowed = false;
                hideSmartReplyHint();
            });
            smartReplyHintView.setCloseListener(() -> {
                isSmartReplyHintWasShowed = false;
                hideSmartReplyHint();
            });
            showSmartReplyHint();
        }
        chipGroup = root.findViewById(R.id.chip_group);
        // Chip i takes reply i, so the chip group must hold no more than the 4 generated replies.
        List<String> randomReplies = generateRandomSmartReplies(Data.APP_CONFIG.smartReplies);
        for (int i = 0; i < chipGroup.getChildCount(); i++) {
            Chip chip = (Chip) chipGroup.getChildAt(i);
            chip.setText(randomReplies.get(i));
            chip.setTextSize(16);
        }
        // Checking a chip switches the sender to SMART_REPLY mode, fills in its text and puts the
        // cursor at the end. Unchecking, with checkedId -1, empties the sender.
        chipGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId != -1) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (group.getChildAt(i).getId() == checkedId) {
                        String text = ((Chip) chipGroup.getChildAt(i)).getText().toString();
                        mMessageSender.setInputMode(Constants.InputMode.SMART_REPLY);
                        mMessageSender.setText(text);
                        mMessageSender.setSelection(text.length());
                        break;
                    }
                }
            } else mMessageSender.setText("");
        });
    }

    private void initViewNextMatchesLayout(View root) {
        Bundle arguments = getArguments();
        if (arguments.getBoolean("show_view_matches_layout")) {
            ViewGroup viewNextMatchesLayout = root.findViewById(R.id.view_next_matches_layout);
            viewNextMatchesLayout.setVisibility(View.VISIBLE);
            TextView viewNextMatches = root.findViewById(R.id.view_next_matches);
            viewNextMatches.setOnClickListener(clicked -> {
                hideKeyboard();
                close();
            });
            // The button reads "my daily matches" for the last daily match user and "next matches"
            // otherwise; both close the chat.
            viewNextMatches.setText(!arguments.getBoolean("is_last_daily_match_user") ? R.string.chat_view_next_matches : R.string.chat_view_my_daily_matches);
        } else {
            // Without the next-matches layout, the scroll area's bottom is attached to the top of
            // the chip row instead.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone((ConstraintLayout) root);
            constraintSet.connect(R.id.nestedScrollView, ConstraintSet.BOTTOM, R.id.chips_container, ConstraintSet.TOP);
            constraintSet.applyTo((ConstraintLayout) root);
        }
    }

    private void initRecyclerGif(View root) {
        mLinearLayoutManagerGif = new LinearLayoutManager(getActivity());
        // A horizontal strip with an inflated empty view for searches that return no results.
        mLinearLayoutManagerGif.setOrientation(LinearLayoutManager.HORIZONTAL);
        GridItemDecoration itemDecoration = new GridItemDecoration(GIF_PANEL_ITEM_MARGIN);
        itemDecoration.enableBottomMargin(2f);
        DraggableRecyclerView recyclerView = root.findViewById(R.id.recycler_view_gif);
        View empty = View.inflate(getActivity(), R.layout.layout_no_result_giphy, null);
        recyclerView.setEmptyView(empty);
        recyclerView.setLayoutManager(mLinearLayoutManagerGif);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(getAdapterGif());
    }

    private AdGiphy getAdapterGif() {
        // Item height is the panel height minus both margins.
        mAdapterGiphy = new AdGiphy(this, GIF_PANEL_HEIGHT_FULL - GIF_PANEL_ITEM_MARGIN * 2);
        mAdapterGiphy.setOnItemClickListener(1, (AdRecyclerBase.OnItemClickListener<Image>) (giphy, view) -> {
            // Checks run in the same order as the send path: this user blocked the partner, the
            // partner blocked this user, network, then VIP or send rights.
            ProfileViewerRelated viewer = mPeopleAroundProfile.getViewerRelated();
            if (!viewer.getBlocked()) {
                if (!viewer.getUserBlockedViewer()) {
                    if (NetworkUtils.isNetworkAvailable()) {
                        if (Data.PROFILE.getIsVip() || viewer.getCanSendMessage()) {
                            // The search text is logged before it is cleared. The GIF is then
                            // sent, and the panel is closed through the close button's own click
                            // handler.
                            AnalyticsUtils.sendGif(mEditorSearchGif.getText().toString());
                            mEditorSearchGif.setText(null);
                            checkLayoutsVisibility(viewer.getMessages().getDisplayedEdges());
                            sendMessage(null, giphy.getMediaId());
                            mCloseGifPanel.callOnClick();
                        } else {
                            openSubscribeFragment();
                        }
                    } else {
                        DialogShower.showCheckInternetDialog(getFragmentManager());
                    }
                } else {
                    showBlockedToast(mPeopleAroundProfile);
                }
            } else {
                showViewerBlockedUserModal();
            }
        });
        return mAdapterGiphy;
    }

    private void openUserFragment() {
        // Does nothing for support profiles. Focus is cleared so the profile screen does not open
        // with the keyboard up, and result code 18 brings back the refresh in onActivityResult.
        if (!mIsProfileSupport) {
            hideKeyboard();
            if (mEditorSearchGif != null) mEditorSearchGif.clearFocus();
            if (messageInput != null) messageInput.clearFocus();
            openFragmentForResult(FrUser.getInstance(mPeopleAroundProfile), 18);
        }
    }

    private void openSubscribeFragment() {
        hideKeyboard();
        // Request code 20 routes the result to onActivityResult. The analytics value comes from
        // the newest message type.
        openFragmentSingleForResult(SystemUtils.getPurchaseFragment(mPresenter, 1,
                getSubPurchasePropertyValue()), 20);
    }

    /**
     * Reports the outcome of a send. Edge 0 is the newest message; if the user sent it, the last
     * adapter row, which is the status placeholder, becomes NOT_DELIVERED on failure and READ or
     * DELIVERED otherwise. Without an adapter it returns early and skips the rating modal as well.
     */
    public void updateStatus(boolean successSending, Constants.RatingAppReason reason) {
        if (mAdapter == null) return;
        MessagesEdge node = mPeopleAroundProfile.getViewerRelated().getMessages().getEdges().get(0);
        if (node.getNode().getSenderId().equals(Data.PROFILE.getId())) {
            Constants.MessageStatus status = node.getNode().getViewed() ?
                    Constants.MessageStatus.READ : Constants.MessageStatus.DELIVERED;
            int lastMessageIndex = mAdapter.getItemCount() - 1;
            mAdapter.getItems().set(lastMessageIndex, !successSending ? Constants.MessageStatus.NOT_DELIVERED : status);
            mAdapter.notifyItemChanged(lastMessageIndex);
        }
        if (reason != null)
            showRatingAppModalIfNeed("Mt_Review_showAfterPushRequest", reason);
    }

    /**
     * A new incoming message is edge 0. Before the recycler exists, it is built with every
     * displayed edge; afterwards, the edge is appended with no status, which also removes a
     * trailing status row.
     */
    public void notifyMessageFromUserAdded() {
        List<MessagesEdge> edges = mPeopleAroundProfile.getViewerRelated().getMessages().getDisplayedEdges();
        if (mAdapter == null) {
            checkLayoutsVisibility(edges);
        } else {
            showMessage(edges.get(0), false);
        }
    }

    public void markChatsAsViewed(PeopleAroundProfile peopleAroundProfile) {
        // Marks the given profile's chat as viewed through the presenter; unlike onResume, it does
        // not touch the local counters.
        mPresenter.markChatsAsViewed(peopleAroundProfile.getId());
    }

    public PeopleAroundProfile getProfile() {
        return mPeopleAroundProfile;
    }

    private void openGifFullScreen(String gifId) {
        // Request code 28 brings the refresh and keyboard toggle in onActivityResult.
        openFragmentForResult(FrGiphyFullScreen.getInstance(gifId), 28);
    }
}

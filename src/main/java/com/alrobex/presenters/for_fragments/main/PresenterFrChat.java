/*
 * Backs the chat screen: it sends messages, pages in conversation history and searches GIFs.
 * Message sends and history loads go through GraphqlSingleton with observers registered in
 * mCompositeDisposable. Their results are pushed to FrChat, into the caller's PeopleAroundProfile
 * and into the shared Data.PROFILE counters. GIF searches go to a Giphy client built with a key
 * from string resources. Each search gets its own UUID so only the latest one reaches its
 * listener, and its language is taken from the current keyboard subtype.
 */
package com.alrobex.presenters.for_fragments.main;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.dating.justshe.R;
import com.giphy.sdk.core.models.Image;
import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.core.models.enums.LangType;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.models.enums.RatingType;
import com.giphy.sdk.core.network.api.GPHApi;
import com.giphy.sdk.core.network.api.GPHApiClient;
import com.alrobex.activities.AcMainBase;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.AddMessageMutation;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.graphql.request.UserMessagesVariables;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.Counters;
import com.alrobex.models.Messages;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.ProfileViewerRelated;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.UiUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PresenterFrChat extends PresenterBase {

    private FrChat mFragment;
    private GPHApi mGiphyClient;
    /**
     * Token of the newest GIF search; it is replaced on every searchGifs call.
     */
    private String mCurrentSearchGifUuid;
    /**
     * Subscription of the most recent message send, used by removeSubscription to cancel it before
     * the next send starts.
     */
    private Disposable mDisposable;
    private InputMethodManager mInputMethodManager;
    /**
     * Static, so it counts across all chat presenters for the life of the process; it starts at 1,
     * which allows three true answers.
     */
    private static int hintSmartReplyCounter = 1;

    public PresenterFrChat(FrChat mFragment) {
        super(mFragment.getActivity());
        this.mFragment = mFragment;
        mCompositeDisposable = new CompositeDisposable();
        mGiphyClient = new GPHApiClient(getActivity().getString(R.string.giphy_api_key));
    }

    /**
     * Returns true only while the preference allows the hint and fewer than three hints have been
     * shown in this process. Each true answer also raises both the static count and the stored
     * preference counter.
     */
    public boolean isShowHintSmartReply() {
        if (mDefPrefs.isShowHintSmartReply() && hintSmartReplyCounter <= 3) {
            hintSmartReplyCounter++;
            mDefPrefs.incrementHintSmartReplyCounter();
            return true;
        }
        return false;
    }

    public void sendChatMessage(String userId, String message, String type,
                                final Constants.MessagePropertyValue messagePropertyValue,
                                final PeopleAroundProfile peopleAroundProfile) {
        // Removing the earlier send from the CompositeDisposable also disposes it, so its
        // callbacks no longer fire once a new message goes out.
        removeSubscription();
        GraphqlSingleton.mutation(new ObserverBase(this, new AddMessageMutation(userId, message, type)) {
            @Override
            public void onNext(GraphqlData graphqlData) {
                // The response node is round-tripped through Gson into a PeopleAroundProfile, and
                // only its canSendMessage flag is copied onto the profile the fragment holds.
                PeopleAroundProfile sendingPeopleAroundProfile = gson.fromJson(gson.toJsonTree(graphqlData.addChatMessage.node), PeopleAroundProfile.class);
                ProfileViewerRelated viewerRelated = sendingPeopleAroundProfile.getViewerRelated();
                peopleAroundProfile.getViewerRelated().setCanSendMessage(viewerRelated.getCanSendMessage());
                mFragment.updateStatus(true, Constants.RatingAppReason.MESSAGE_SEND);
            }

            @Override
            public void onError(Exception e) {
                mFragment.updateStatus(false, Constants.RatingAppReason.MESSAGE_SEND);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mDisposable = d;
                mCompositeDisposable.add(d);
            }
        });
        // Recorded as soon as the mutation is started, whether or not the send later succeeds.
        AnalyticsUtils.sendMessage(messagePropertyValue);
    }

    private void updateStatusOnSent(Object graphqlResponse) throws Exception {
        mFragment.updateStatus(true, Constants.RatingAppReason.MESSAGE_SEND);
    }

    private void removeSubscription() {
        if (mCompositeDisposable.size() > 0 && mDisposable != null) {
            mCompositeDisposable.remove(mDisposable);
        }
    }

    public void getUserMessages(final PeopleAroundProfile peopleAroundProfile, String pageCursor) {
        GraphqlSingleton.query(new ObserverBase(this, new GraphqlQuery(R.string.get_user_messages,
                new UserMessagesVariables(peopleAroundProfile.getId(), pageCursor))) {
            // Edge count of the loaded page; it stays at its initial 0 if onError runs before any
            // onNext on this observer.
            private int mMessagesSize;

            @Override
            public void onNext(GraphqlData graphqlData) {
                PeopleAroundProfile sendingPeopleAroundProfile = gson.fromJson(gson.toJsonTree(graphqlData.node), PeopleAroundProfile.class);
                ProfileViewerRelated viewerRelated = sendingPeopleAroundProfile.getViewerRelated();
                Messages messages = viewerRelated.getMessages();
                // The counters already hold the chat's local unread count, so only the difference
                // is added. For example, 3 unread with none counted raises messages and
                // notifications by 3 each, and the same 3 again adds nothing. A null count adds nothing.
                if (messages.getUnreadCount() != null) {
                    final Counters counters = Data.PROFILE.getCounters();
                    Messages cachedMessages = peopleAroundProfile.getViewerRelated().getMessages();
                    int alreadyCounted = cachedMessages.getUnreadCount() != null ? cachedMessages.getUnreadCount() : 0;
                    counters.newMessagesCount += messages.getUnreadCount() - alreadyCounted;
                    counters.newNotificationsCount += messages.getUnreadCount() - alreadyCounted;
                }
                // The unread difference above is computed from the cached count as it stands
                // before this page is merged into the profile.
                peopleAroundProfile.addMessagesNodes(messages);
                AcMainBase activity = (AcMainBase) PresenterFrChat.this.getActivity();
                // The navigation counters and badge are refreshed only when the presenter still
                // returns an activity.
                if (activity != null) {
                    activity.getNavigation().updateNotificationsCounters();
                    activity.updateBadge();
                }
                mMessagesSize = viewerRelated.getMessages().getEdges().size();
                mFragment.hideHeaderProgress(true, mMessagesSize);
            }

            @Override
            public void onError(Exception e) {
                mFragment.hideHeaderProgress(false, mMessagesSize);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mCompositeDisposable.add(d);
            }
        });
    }

    public void searchGifs(String query,
                           final OnSearchGifsCompletelyListener onSearchGifsCompletelyListener) {
        // A new token is made on each call; the callback compares its captured copy with the
        // field, so an older search that finishes late does nothing.
        mCurrentSearchGifUuid = UUID.randomUUID().toString();
        final String currentGifUuid = mCurrentSearchGifUuid;
        // Asks for at most 40 GIFs rated up to PG-13; the language is null when getLangType finds
        // no LangType matching the keyboard locale.
        mGiphyClient.search(query, MediaType.gif, 40, null, RatingType.pg13, getLangType(), (response, e) -> {
            // ignore results of outdated searches
            if (currentGifUuid.equals(mCurrentSearchGifUuid)) {
                List<AdapterItem> adapterItems = new ArrayList<>();
                // A null response or null data, as on a failed request, still calls the listener,
                // with an empty list. Each result contributes its fixed-height rendition.
                if (response != null && response.getData() != null) {
                    List<Media> mediaList = response.getData();
                    List<Image> imageList = new ArrayList<>(mediaList.size());
                    for (Media media : mediaList) {
                        imageList.add(media.getImages().getFixedHeight());
                    }
                    adapterItems.addAll(UiUtils.convertToAdapterItems(imageList));
                }
                onSearchGifsCompletelyListener.onSearchGifsCompletely(adapterItems);
            }
        });
    }

    /**
     * Looks up the input method manager once and caches it. It then turns the keyboard subtype's
     * locale into a dashed tag, e.g. "en_US" to "en-US", and returns the first LangType whose
     * string form is a prefix of that tag, so enum order decides ties. Returns null when there is
     * no manager, no subtype or no match.
     */
    private LangType getLangType() {
        if (mInputMethodManager == null) {
            mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (mInputMethodManager != null) {
            InputMethodSubtype currentInputMethodSubtype = mInputMethodManager.getCurrentInputMethodSubtype();
            if (currentInputMethodSubtype != null) {
                String formattedLang = currentInputMethodSubtype.getLocale().replaceAll("_", "-");
                for (LangType lt : LangType.values()) {
                    if (formattedLang.startsWith(lt.toString())) {
                        return lt;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Fetches one GIF by id and hands the downsized rendition's URL, width and height to the
     * listener. If the response or its data is null, the listener is never called.
     */
    public void searchGifById(String gifId, final OnSearchGifCompletelyListener onSearchGifCompletelyListener) {
        mGiphyClient.gifById(gifId, (response, e) -> {
            if (response != null && response.getData() != null) {
                Image image = response.getData().getImages().getDownsized();
                onSearchGifCompletelyListener.onSearchGifCompletely(image.getGifUrl(), image.getWidth(), image.getHeight());
            }
        });
    }

    /**
     * Receives the adapter items of the latest GIF search, possibly an empty list.
     */
    public interface OnSearchGifsCompletelyListener {
        void onSearchGifsCompletely(List<AdapterItem> adapterItems);
    }

    /**
     * Receives the URL, width and height of one downsized GIF.
     */
    public interface OnSearchGifCompletelyListener {
        void onSearchGifCompletely(String gifUrl, int width, int height);
    }

}

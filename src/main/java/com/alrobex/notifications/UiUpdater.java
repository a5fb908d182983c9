/*
 * Tells the fragment currently shown in the main activity about an incoming socket event and
 * reports whether that fragment itself displayed the event. updateUi starts from true and sets
 * false on every path where the visible screen is unrelated, or only refreshed a badge or a
 * secondary tab. The boolean is the only result the caller sees.
 */
package com.alrobex.notifications;

import com.alrobex.activities.AcMainBase;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.fragments.main.connections.FrChatUsers;
import com.alrobex.fragments.main.connections.FrFavedMe;
import com.alrobex.fragments.main.connections.FrLikedMe;
import com.alrobex.fragments.main.connections.FrViewedMe;
import com.alrobex.fragments.main.notifications.FrNotifications;
import com.alrobex.fragments.main.notifications.tabs.FrTabFavedMe;
import com.alrobex.fragments.main.quick_match.FrQuickMatch;
import com.alrobex.models.PeopleAroundProfile;

class UiUpdater {

    private AcMainBase mAcMain;

    UiUpdater(final AcMainBase acMain) {
        mAcMain = acMain;
    }

    /**
     * Returns true when the visible fragment shows the event directly: the matching list, the open
     * chat with this sender, the chat list, a liked-me refresh that FrQuickMatch reports as done,
     * or any last-message-read event. If there is no current fragment, instanceof fails on null
     * and the result is false. The current fragment must be an FrBase, or the cast fails.
     */
    boolean updateUi(final Constants.SocketEvents event, final PeopleAroundProfile profile) {
        final FrBase fragment = (FrBase) mAcMain.getCurrentFragment();
        boolean isCurrentFragmentUpdated = true;

        switch (event) {
            case EVENT_PROFILE_VIEW:
                if (fragment instanceof FrViewedMe) {
                    ((FrViewedMe) fragment).notifyUsersChanged();
                } else if (fragment instanceof FrQuickMatch) {
                    ((FrQuickMatch) fragment).updateViewedMeBadge();
                    // Only a badge changed, so the event counts as not shown.
                    isCurrentFragmentUpdated = false;
                } else if (fragment instanceof FrNotifications) {
                    ((FrNotifications) fragment).notifyViewedMeUsersChanged();
                    isCurrentFragmentUpdated = false;
                } else {
                    isCurrentFragmentUpdated = false;
                }
                break;
            case EVENT_WINK:
            case EVENT_QM_PAIR:
            case EVENT_CHAT_MESSAGE:
            case EVENT_WANTS_CHAT:
            case EVENT_GIFT:
                // A break inside these ifs leaves the whole switch. Only chats that fall through
                // every inner branch reach the false assignment after this block.
                if (fragment instanceof FrChat) {
                    final FrChat frChat = (FrChat) fragment;
                    final PeopleAroundProfile frChatProfile = frChat.getArguments().getParcelable("people_around_profile");

                    // profile must be non-null here, because it is the receiver of equals.
                    if (profile.equals(frChatProfile)) {
                        // An open chat with no displayed messages yet does not take the event, and
                        // it falls through to false.
                        if (profile.getViewerRelated().getMessages().getDisplayedEdges().size() > 0) {
                            // In an open chat, a quick-match pair or a wants-chat event adds no
                            // message, so it is reported as not shown.
                            if (event == Constants.SocketEvents.EVENT_QM_PAIR || event == Constants.SocketEvents.EVENT_WANTS_CHAT) {
                                isCurrentFragmentUpdated = false;
                                break ;
                            }

                            frChat.notifyMessageFromUserAdded();
                            break ;
                        }
                    }
                } else if (fragment instanceof FrChatUsers) {
                    final FrChatUsers frChatUsers = (FrChatUsers) fragment;
                    frChatUsers.notifyUsersChanged();

                    break ;
                } else {
                    isCurrentFragmentUpdated = false;
                    break ;
                }

                isCurrentFragmentUpdated = false;

                break;
            case EVENT_LIKED_PHOTO:
                if (fragment instanceof FrLikedMe) {
                    ((FrLikedMe) fragment).notifyUsersChanged();
                } else if (fragment instanceof FrQuickMatch) {
                    // FrQuickMatch itself decides whether its liked-me refresh counts as showing
                    // the event.
                    isCurrentFragmentUpdated = ((FrQuickMatch) fragment).refreshLikedMe();
                } else if (fragment instanceof FrNotifications) {
                    ((FrNotifications) fragment).notifyLikedMeUsersChanged();
                    isCurrentFragmentUpdated = false;
                } else {
                    isCurrentFragmentUpdated = false;
                }

                break;
            case EVENT_ADDED_TO_FAVORITES:
                if (fragment instanceof FrFavedMe) {
                    ((FrFavedMe) fragment).notifyUsersChanged();
                } else if (fragment instanceof FrTabFavedMe) {
                    ((FrTabFavedMe) fragment).notifyUsersChanged();
                    // The tab and notifications screens are refreshed but still report false. Only
                    // FrFavedMe counts as showing the event.
                    isCurrentFragmentUpdated = false;
                } else if (fragment instanceof FrNotifications) {
                    ((FrNotifications) fragment).notifyFavedMeUsersChanged();
                    isCurrentFragmentUpdated = false;
                } else {
                    isCurrentFragmentUpdated = false;
                }

                break;
            // The result stays true for this event even when no chat is open. The status is
            // updated only on FrChat.
            case EVENT_LAST_MESSAGE_WAS_READ:
                if (fragment instanceof FrChat) {
                    ((FrChat) fragment).updateStatus(true, null);
                }

                break;
            default:
                isCurrentFragmentUpdated = false;
                break;
        }

        return isCurrentFragmentUpdated;
    }

}

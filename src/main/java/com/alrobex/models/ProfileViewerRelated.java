/*
 * Holds what a profile's viewer relation looks like: flags such as winked, blocked, liked, faved
 * and hidden in both directions, a likes count, message data, a send-message permission and
 * notifications, plus two local flags for profile viewed and chat delayed. Instances cross Android
 * component boundaries as a Parcelable through CREATOR and the private Parcel constructor, which
 * must read fields in exactly the order writeToParcel writes them. refresh lets a held instance
 * take on a newer one's values in place, so code keeping a reference sees the update.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ProfileViewerRelated implements Serializable, Parcelable {

    /**
     * Boxed Boolean and Integer let each value be null when unset; writeValue and readValue carry
     * that null through a Parcel.
     */
    private Boolean winked;
    private Boolean blocked;
    private Boolean userBlockedViewer;
    private Boolean hidden;
    private Boolean userWinkedViewer;
    private Boolean faved;
    private Boolean liked;
    private Boolean userLikedViewer;
    private Boolean userFavedViewer;
    private Integer userLikesCountViewer;
    private Messages messages;
    private Boolean canSendMessage;
    private ViewerRelatedNotifications notifications;

    /**
     * Default to false so isProfileViewed and isChatDelayed, which unbox these fields, return
     * false on a fresh object instead of throwing.
     */
    private Boolean mIsProfileViewed = false;
    private Boolean mIsChatDelayed = false;

    /**
     * Leaves every remote field null and both local flags false.
     */
    public ProfileViewerRelated() {
    }

    /**
     * Parcel stores no field names, so this read order must match writeToParcel exactly; adding,
     * removing or reordering a field in one method but not the other shifts every later read onto
     * the wrong value.
     */
    private ProfileViewerRelated(Parcel in) {
        winked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        blocked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        userBlockedViewer = (Boolean) in.readValue(Boolean.class.getClassLoader());
        hidden = (Boolean) in.readValue(Boolean.class.getClassLoader());
        userWinkedViewer = (Boolean) in.readValue(Boolean.class.getClassLoader());
        faved = (Boolean) in.readValue(Boolean.class.getClassLoader());
        liked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        userLikedViewer = (Boolean) in.readValue(Boolean.class.getClassLoader());
        userFavedViewer = (Boolean) in.readValue(Boolean.class.getClassLoader());
        userLikesCountViewer = (Integer) in.readValue(Integer.class.getClassLoader());
        // Nested objects use readParcelable with their own class loader, matching writeParcelable
        // in writeToParcel; a null written there reads back as null.
        messages = in.readParcelable(Messages.class.getClassLoader());
        canSendMessage = (Boolean) in.readValue(Boolean.class.getClassLoader());
        notifications = in.readParcelable(ViewerRelatedNotifications.class.getClassLoader());
        mIsProfileViewed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mIsChatDelayed = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * The write order here is the contract with the Parcel constructor, and flags is passed on
     * unchanged to the nested parcelables.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(winked);
        dest.writeValue(blocked);
        dest.writeValue(userBlockedViewer);
        dest.writeValue(hidden);
        dest.writeValue(userWinkedViewer);
        dest.writeValue(faved);
        dest.writeValue(liked);
        dest.writeValue(userLikedViewer);
        dest.writeValue(userFavedViewer);
        dest.writeValue(userLikesCountViewer);
        dest.writeParcelable(messages, flags);
        dest.writeValue(canSendMessage);
        dest.writeParcelable(notifications, flags);
        dest.writeValue(mIsProfileViewed);
        dest.writeValue(mIsChatDelayed);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static final CREATOR to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<ProfileViewerRelated> CREATOR = new Parcelable.Creator<ProfileViewerRelated>() {
        @Override
        public ProfileViewerRelated createFromParcel(Parcel in) {
            return new ProfileViewerRelated(in);
        }

        @Override
        public ProfileViewerRelated[] newArray(int size) {
            return new ProfileViewerRelated[size];
        }
    };

    public Boolean getWinked() {
        return winked;
    }

    public void setWinked(Boolean winked) {
        this.winked = winked;
    }

    public Boolean getBlocked() {
        return blocked;
    }

    public void setBlocked(Boolean blocked) {
        this.blocked = blocked;
    }

    /**
     * This class has no setter for this flag; it changes through the Parcel constructor or
     * refresh.
     */
    public Boolean getUserBlockedViewer() {
        return userBlockedViewer;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public Boolean getUserWinkedViewer() {
        return userWinkedViewer;
    }

    public void setUserWinkedViewer(Boolean userWinkedViewer) {
        this.userWinkedViewer = userWinkedViewer;
    }

    public Boolean getFaved() {
        return faved;
    }

    public void setFaved(Boolean faved) {
        this.faved = faved;
    }

    public Boolean getLiked() {
        return liked;
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
    }

    public Boolean getUserLikedViewer() {
        return userLikedViewer;
    }

    public void setUserLikedViewer(Boolean userLikedViewer) {
        this.userLikedViewer = userLikedViewer;
    }

    public Boolean getUserFavedViewer() {
        return userFavedViewer;
    }

    public void setUserFavedViewer(Boolean userFavedViewer) {
        this.userFavedViewer = userFavedViewer;
    }

    public Messages getMessages() {
        return messages;
    }

    public void setMessages(Messages messages) {
        this.messages = messages;
    }

    public Boolean getCanSendMessage() {
        return canSendMessage;
    }

    public void setCanSendMessage(Boolean canSendMessage) {
        this.canSendMessage = canSendMessage;
    }

    public ViewerRelatedNotifications getNotifications() {
        return notifications;
    }

    public void setNotifications(ViewerRelatedNotifications notifications) {
        this.notifications = notifications;
    }

    /**
     * Unboxes the flag, so it relies on the field being non-null, which the false default and the
     * primitive setter keep.
     */
    public boolean isProfileViewed() {
        return mIsProfileViewed;
    }

    public void setProfileViewed(boolean isProfileViewed) {
        mIsProfileViewed = isProfileViewed;
    }

    public boolean isChatDelayed() {
        return mIsChatDelayed;
    }

    public void setChatDelayed(boolean chatOpened) {
        mIsChatDelayed = chatOpened;
    }

    /**
     * Copies every field of viewerRelated into this object, nulls included, except notifications:
     * this object keeps its own notifications object and replaces each of the three categories
     * only when the incoming one has unread items. For example, an incoming profileVisit with
     * unreadCount 2 replaces the current one, while an incoming favorite with unreadCount 0 leaves
     * the current favorite untouched.
     */
    void refresh(ProfileViewerRelated viewerRelated) {
        this.winked = viewerRelated.winked;
        this.blocked = viewerRelated.blocked;
        this.userBlockedViewer = viewerRelated.userBlockedViewer;
        this.hidden = viewerRelated.hidden;
        this.userWinkedViewer = viewerRelated.userWinkedViewer;
        this.faved = viewerRelated.faved;
        this.liked = viewerRelated.liked;
        this.userLikedViewer = viewerRelated.userLikedViewer;
        this.userFavedViewer = viewerRelated.userFavedViewer;
        this.userLikesCountViewer = viewerRelated.userLikesCountViewer;
        this.messages = viewerRelated.messages;
        this.canSendMessage = viewerRelated.canSendMessage;
        this.mIsProfileViewed = viewerRelated.mIsProfileViewed;
        this.mIsChatDelayed = viewerRelated.mIsChatDelayed;
        // Needs non-null notifications on both objects and non-null categories on the incoming
        // one; otherwise these lines throw NullPointerException after all earlier fields have
        // already been overwritten.
        if (viewerRelated.notifications.profileVisit.unreadCount > 0) {
            notifications.profileVisit = viewerRelated.notifications.profileVisit;
        }
        if (viewerRelated.notifications.favorite.unreadCount > 0) {
            notifications.favorite = viewerRelated.notifications.favorite;
        }
        if (viewerRelated.notifications.photoLike.unreadCount > 0) {
            notifications.photoLike = viewerRelated.notifications.photoLike;
        }
    }
}

/*
 * Holds the "data" part of a GraphQL response as Gson fills it. Each field matches a root field of
 * a query or mutation by its exact Java name, so renaming a field stops it from being filled. Only
 * the fields present in a given response are set, and every other field stays null, so a caller
 * reads just the one its request named.
 */
package com.alrobex.graphql;

import com.alrobex.graphql.response.Mutation;
import com.alrobex.models.Nodes;
import com.alrobex.models.Viewer;

public class GraphqlData
{
    public Nodes nodes;
    public Viewer viewer;
    /**
     * Declared as Object, so Gson builds generic maps, lists and primitives here rather than a
     * typed model, and callers must inspect or convert the value themselves.
     */
    public Object node;
    public Mutation answer;
    public Mutation finishRegistration;
    public Mutation viewProfile;
    public Mutation updateProfile;
    public Mutation addFeedback;
    public Mutation buyVip;
    public Mutation buyBoosts;
    public Mutation useBoost;
    public Mutation addInterests;
    public Mutation removeInterests;
    public Mutation addFavorite;
    public Mutation removeFavorite;
    public Mutation blockUser;
    public Mutation unblockUser;
    public Mutation addChatMessage;
    public Mutation markChatsAsViewed;
    public Mutation hideChats;
    public Mutation sendGift;
    public Mutation wink;
    public Mutation acceptAgreements;
    public Mutation addInstallation;
    public Mutation removeInstallation;
    public Mutation addInstagramPhotos;
    public Mutation makePhotoMain;
    public Mutation removePhoto;
    public Mutation removeUser;
    public Mutation userRegistration;
    public Mutation reportPhoto;
    public Mutation addInstallationInfo;
    public Mutation reportUser;
    public Mutation removeNotification;
    public Mutation updateUserPreferences;
    public Mutation markNotificationAsViewed;
    public Mutation changeEmail;
    public Mutation generateAccessToken;
    public Mutation remindPassword;
    public Mutation changePassword;
    public Mutation removePhotoLike;
    public Mutation qmLike;
    public Mutation qmUndoLike;
    public Mutation dmLike;
    public Mutation photoLike;
    public Mutation delayedChat;
    public Mutation hideUser;
    public Mutation unhideUser;
    public Mutation photoPrivate;
    public Mutation disableAutoReply;
}

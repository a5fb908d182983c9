/*
 * Wraps one MessagesNode so that it can be parcelled and shown as a recycler Item, choosing its
 * row layout from who sent the message and what type it is.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dating.justshe.R;
import com.alrobex.adapters.base.recycler.Item;
import com.alrobex.constants.Constants.MessageTypeEnum;
import com.alrobex.constants.Data;

import java.io.Serializable;

public class MessagesEdge implements Serializable, Parcelable, Item {
    private MessagesNode node;

    /**
     * Package-private, so only package code such as Messages.addMessage creates an empty edge and
     * then calls setNode.
     */
    MessagesEdge() {
    }

    private MessagesEdge(Parcel in) {
        node = in.readParcelable(MessagesNode.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(node, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessagesEdge> CREATOR = new Creator<MessagesEdge>() {
        @Override
        public MessagesEdge createFromParcel(Parcel in) {
            return new MessagesEdge(in);
        }

        @Override
        public MessagesEdge[] newArray(int size) {
            return new MessagesEdge[size];
        }
    };

    public MessagesNode getNode() {
        return node;
    }

    public void setNode(MessagesNode node) {
        this.node = node;
    }

    /**
     * Returns a layout resource id: a sender equal to Data.PROFILE's id picks the my layouts, any
     * other sender the partner ones. GIFT is checked first, then a non-null giphyId picks the gif
     * layout, else the plain one. E.g. a partner's DEFAULT message with a giphy id gives
     * item_chat_message_partner_gif.
     */
    @Override
    public int getItemViewType(int viewType) {
        if (Data.PROFILE.getId().equals(node.getSenderId())) {
            if (MessageTypeEnum.value(node.getType()).equals(MessageTypeEnum.GIFT))
                return R.layout.item_chat_message_my_gift;
            return node.getGiphyId() != null ? R.layout.item_chat_message_my_gif : R.layout.item_chat_message_my;
        }
        if (MessageTypeEnum.value(node.getType()).equals(MessageTypeEnum.GIFT))
            return R.layout.item_chat_message_partner_gift;
        return node.getGiphyId() != null ? R.layout.item_chat_message_partner_gif : R.layout.item_chat_message_partner;
    }

    /**
     * Compares both nodes' types after MessageTypeEnum.value conversion, so two edges match when
     * their type strings map to the same constant.
     */
    public boolean isSameTypeMessage(MessagesEdge messagesEdge) {
        return MessageTypeEnum.value(node.getType()).equals(MessageTypeEnum.value(messagesEdge.node.getType()));
    }
}

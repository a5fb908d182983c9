/*
 * Holds one page of a conversation's messages as a list of edges plus unread count, page info and
 * cursor. It answers questions about that page by matching each node's type text against
 * MessageTypeEnum constants. The checks differ only in which types count: WINK counts only for
 * getDisplayedEdges, GIFT is left out of the smart-reply check, and hasMyMessages also compares
 * the sender id with Data.PROFILE's id. addMessage puts a message that arrives over the socket at
 * index 0.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrobex.constants.Constants.MessageTypeEnum;
import com.alrobex.socket.SocketMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import static com.alrobex.constants.Constants.MessageTypeEnum.WANTS_CHAT;
import static com.alrobex.constants.Data.PROFILE;

public class Messages implements Serializable, Parcelable {
    private List<MessagesEdge> edges;
    private Integer unreadCount;
    private PageInfo pageInfo;
    private String cursor;

    /**
     * The only declared constructor reads a Parcel: fields come back in writeToParcel order, and
     * edges is rebuilt as a new list through MessagesEdge.CREATOR.
     */
    private Messages(Parcel in) {
        edges = in.createTypedArrayList(MessagesEdge.CREATOR);
        unreadCount = (Integer) in.readValue(Integer.class.getClassLoader());
        pageInfo = in.readParcelable(PageInfo.class.getClassLoader());
        cursor = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(edges);
        dest.writeValue(unreadCount);
        dest.writeParcelable(pageInfo, flags);
        dest.writeString(cursor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Messages> CREATOR = new Creator<Messages>() {
        @Override
        public Messages createFromParcel(Parcel in) {
            return new Messages(in);
        }

        @Override
        public Messages[] newArray(int size) {
            return new Messages[size];
        }
    };

    public List<MessagesEdge> getEdges() {
        return edges;
    }

    public void setEdges(List<MessagesEdge> edges) {
        this.edges = edges;
    }

    /**
     * Builds a new list, in the original order, of the edges whose type is WINK, GIFT, GIPHY,
     * FLIRT_BOMB, AUTOREPLY or DEFAULT. E.g. [DEFAULT, QM, WINK] gives [DEFAULT, WINK].
     */
    public List<MessagesEdge> getDisplayedEdges() {
        List<MessagesEdge> displayedEdges = new ArrayList<>();
        for (MessagesEdge edge : edges) {
            String messageType = edge.getNode().getType();

            if (messageType.equals(MessageTypeEnum.WINK.toString())
                    || messageType.equals(MessageTypeEnum.GIFT.toString())
                    || messageType.equals(MessageTypeEnum.GIPHY.toString())
                    || messageType.equals(MessageTypeEnum.FLIRT_BOMB.toString())
                    || messageType.equals(MessageTypeEnum.AUTOREPLY.toString())
                    || messageType.equals(MessageTypeEnum.DEFAULT.toString())) {
                displayedEdges.add(edge);
            }
        }
        return displayedEdges;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    /**
     * True as soon as one edge has type GIFT, GIPHY, FLIRT_BOMB, AUTOREPLY or DEFAULT; unlike
     * getDisplayedEdges, a page with only WINK edges gives false.
     */
    public boolean hasDisplayedMessages() {
        for (MessagesEdge edge : edges) {
            String messageType = edge.getNode().getType();

            if (messageType.equals(MessageTypeEnum.GIFT.toString())
                    || messageType.equals(MessageTypeEnum.GIPHY.toString())
                    || messageType.equals(MessageTypeEnum.FLIRT_BOMB.toString())
                    || messageType.equals(MessageTypeEnum.AUTOREPLY.toString())
                    || messageType.equals(MessageTypeEnum.DEFAULT.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan, but GIFT does not count either, so a page of only gifts and winks gives false.
     */
    public boolean hasMessagesForSmartReply() {
        for (MessagesEdge edge : edges) {
            String messageType = edge.getNode().getType();

            if (messageType.equals(MessageTypeEnum.GIPHY.toString())
                    || messageType.equals(MessageTypeEnum.FLIRT_BOMB.toString())
                    || messageType.equals(MessageTypeEnum.AUTOREPLY.toString())
                    || messageType.equals(MessageTypeEnum.DEFAULT.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both conditions must hold on the same edge: the sender id equals Data.PROFILE's id and the
     * type is GIPHY, GIFT or DEFAULT. An own WINK or a partner's DEFAULT does not count.
     */
    public boolean hasMyMessages() {
        for (MessagesEdge edge : edges) {
            MessagesNode messagesNode = edge.getNode();
            String messageType = messagesNode.getType();
            if (messagesNode.getSenderId().equals(PROFILE.getId()) &&
                    (messageType.equals(MessageTypeEnum.GIPHY.toString())
                            || messageType.equals(MessageTypeEnum.GIFT.toString())
                            || messageType.equals(MessageTypeEnum.DEFAULT.toString()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first WANTS_CHAT edge in list order, or null when there is none, so callers must
     * check for null.
     */
    public MessagesEdge getWantsChatMessage() {
        for (MessagesEdge edge : edges) {
            String messageType = edge.getNode().getType();
            if (messageType.equals(WANTS_CHAT.toString())) {
                return edge;
            }
        }
        return null;
    }

    /**
     * Same search for the first QM edge; null when there is none.
     */
    public MessagesEdge getQmMessage() {
        for (MessagesEdge edge : edges) {
            String messageType = edge.getNode().getType();
            if (messageType.equals(MessageTypeEnum.QM.toString())) {
                return edge;
            }
        }
        return null;
    }

    /**
     * Takes the unread count from the socket's conversation data instead of incrementing it, then
     * inserts the new edge at index 0, ahead of all loaded edges, so edges must be a list that
     * accepts insertion.
     */
    public void addMessage(SocketMessage socketMessage) {
        unreadCount = socketMessage.conversationData.unreadMessagesCount;
        MessagesEdge edge = new MessagesEdge();
        edge.setNode(new MessagesNode(socketMessage, false));
        edges.add(0, edge);
    }
}

/*
 * Builds a chat message model either from a SocketMessage or from a Parcel, and can be passed
 * around as Parcelable or Serializable. The socket constructor picks a timestamp and works out a
 * type string, and for gifts it replaces the text with the configured gift message. writeToParcel
 * and the Parcel constructor must keep the same field order. dt is kept at one thousandth of the
 * scale that getDtTimeStamp returns and setDtStamp accepts.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.socket.SocketMessage;

import java.io.Serializable;

public class MessagesNode implements Serializable, Parcelable {

    private String id;
    private String giftId;
    private String giphyId;
    private String senderId;
    private String text;
    private Integer dt;
    private Boolean viewed;
    /**
     * Holds a MessageTypeEnum name, or whatever text conversationData.extended supplied.
     */
    private String type;

    MessagesNode() {
    }

    /**
     * socketMessage and its conversationData must be non-null because both are dereferenced;
     * viewed comes from the caller, not from the message.
     */
    MessagesNode(SocketMessage socketMessage, boolean viewed) {
        this.id = socketMessage.messageId;
        this.giftId = socketMessage.giftGlobalId;
        this.giphyId = socketMessage.giphyId;
        this.senderId = socketMessage.fromGlobalId;
        this.text = socketMessage.messageText;
        // Uses the conversation's own dt first and falls back to the message's dt only when that
        // is null.
        this.dt = socketMessage.conversationData.dt == null ? socketMessage.dt : socketMessage.conversationData.dt;
        this.type = socketMessage.conversationData.extended;
        // A null extended value or the text "false" means no explicit type, so the type is derived
        // from the socket event; any other extended value is kept verbatim.
        if (this.type == null || this.type.equals(Boolean.FALSE.toString()))
            this.type = getMessageType(socketMessage).toString();

        // When a gift message has a gift id, its text comes from the app config; without a gift id
        // the socket text stays.
        if (Constants.MessageTypeEnum.value(this.type) == Constants.MessageTypeEnum.GIFT && giftId != null)
            this.text = Data.APP_CONFIG.getGiftMessageById(this.giftId);

        this.viewed = viewed;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering one side alone would
     * mix up the fields.
     */
    private MessagesNode(Parcel in) {
        this.id = in.readString();
        this.giftId = in.readString();
        this.giphyId = in.readString();
        this.senderId = in.readString();
        this.text = in.readString();
        // readValue gives back null as well as a value, matching writeValue, so unset dt and
        // viewed survive the round trip.
        this.dt = (Integer) in.readValue(Integer.class.getClassLoader());
        this.viewed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.type = in.readString();
    }

    public static final Parcelable.Creator<MessagesNode> CREATOR = new Parcelable.Creator<MessagesNode>() {
        public MessagesNode createFromParcel(Parcel in) {
            return new MessagesNode(in);
        }

        public MessagesNode[] newArray(int size) {
            return new MessagesNode[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(giftId);
        dest.writeString(giphyId);
        dest.writeString(senderId);
        dest.writeString(text);
        dest.writeValue(dt);
        dest.writeValue(viewed);
        dest.writeString(type);
    }

    /**
     * A chat message with a giphy id maps to GIPHY and one without maps to DEFAULT; events not
     * listed here also give DEFAULT.
     */
    private Constants.MessageTypeEnum getMessageType(SocketMessage socketMessage) {
        switch (Constants.SocketEvents.value(socketMessage.e.toString())) {
            case EVENT_WINK:
                return Constants.MessageTypeEnum.WINK;
            case EVENT_CHAT_MESSAGE:
                return socketMessage.giphyId == null ? Constants.MessageTypeEnum.DEFAULT : Constants.MessageTypeEnum.GIPHY;
            case EVENT_WANTS_CHAT:
                return Constants.MessageTypeEnum.WANTS_CHAT;
            case EVENT_GIFT:
                return Constants.MessageTypeEnum.GIFT;
            default:
                return Constants.MessageTypeEnum.DEFAULT;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiphyId() {
        return giphyId;
    }

    public void setGiphyId(String giphyId) {
        this.giphyId = giphyId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * dt must be non-null, or unboxing throws. For example, dt 1500 gives 1,500,000.
     */
    public Long getDtTimeStamp() {
        return dt * 1000L;
    }

    /**
     * Integer division drops the remainder: 1,500,999 becomes 1500, so a set-then-get round trip
     * loses anything under 1000.
     */
    public void setDtStamp(Long dt) {
        this.dt = (int) (dt / 1000);
    }

    public Boolean getViewed() {
        return viewed;
    }

    public void setViewed(Boolean viewed) {
        this.viewed = viewed;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

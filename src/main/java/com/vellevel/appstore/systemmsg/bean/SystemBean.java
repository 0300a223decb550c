/*
 * Holds one system message record and carries it across Android Parcel boundaries. writeToParcel
 * writes the nine fields in a fixed sequence, and the protected constructor, reached through
 * CREATOR, reads them back in that same sequence, so the two lists must change together. The
 * nested message object travels as its own Parcelable and is loaded with its class's loader. The
 * rest is plain getters and setters with no checks.
 */
package com.vellevel.appstore.systemmsg.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 系统消息
 */

public class SystemBean implements Parcelable {
    /**
     * 消息id
     */
    private String messageId;
    /**
     * 用户id
     */
    private int sendId;
    /**
     * 用户id
     */
    private int receiveId;
    /**
     * 消息模板id
     */
    private int messageTextId;
    /**
     * Nested payload; it is written with writeParcelable, so a null value survives the round trip
     * and comes back as null.
     */
    private SystemMessageBean message;
    /**
     * 消息显示类型
     */
    private int showType;
    /**
     * 消息子类型
     */
    private String subType;
    /**
     * 消息是否已查看 1未读   5已读
     */
    private int status;
    /**
     * 消息创建时间
     */
    private long createTime;

    /**
     * Reads must mirror writeToParcel field for field: a Parcel has no field names, so inserting
     * or reordering one read shifts every later value, for example reading showType where subType
     * was written.
     */
    protected SystemBean(Parcel in) {
        messageId = in.readString();
        sendId = in.readInt();
        receiveId = in.readInt();
        messageTextId = in.readInt();
        message = in.readParcelable(SystemMessageBean.class.getClassLoader());
        showType = in.readInt();
        subType = in.readString();
        status = in.readInt();
        createTime = in.readLong();
    }

    /**
     * Android finds this public static field by name to rebuild instances; newArray only allocates
     * an empty array of the given size.
     */
    public static final Creator<SystemBean> CREATOR = new Creator<SystemBean>() {
        @Override
        public SystemBean createFromParcel(Parcel in) {
            return new SystemBean(in);
        }

        @Override
        public SystemBean[] newArray(int size) {
            return new SystemBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means no special objects such as file descriptors are flattened into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageId);
        dest.writeInt(sendId);
        dest.writeInt(receiveId);
        dest.writeInt(messageTextId);
        dest.writeParcelable(message, flags);
        dest.writeInt(showType);
        dest.writeString(subType);
        dest.writeInt(status);
        dest.writeLong(createTime);
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getSendId() {
        return sendId;
    }

    public void setSendId(int sendId) {
        this.sendId = sendId;
    }

    public int getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(int receiveId) {
        this.receiveId = receiveId;
    }

    public int getMessageTextId() {
        return messageTextId;
    }

    public void setMessageTextId(int messageTextId) {
        this.messageTextId = messageTextId;
    }

    public SystemMessageBean getMessage() {
        return message;
    }

    public void setMessage(SystemMessageBean message) {
        this.message = message;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

}

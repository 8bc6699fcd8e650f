/*
 * Mutable holder for one chat entry: the constructor sets all five values at once, and each getter
 * or setter then reads or replaces one field, with no validation or null checks.
 */
package com.ixnoro.chat_plus.modal;

public class ChatMainModal {

    String chatName;
    String uid;
    long epochTime;
    String mode;
    String chatType;

    /**
     * Arguments are stored as given; epochTime is a plain long whose unit is whatever the caller
     * passes.
     */
    public ChatMainModal(String chatName, String uid, long epochTime, String mode, String chatType) {
        this.chatName = chatName;
        this.uid = uid;
        this.epochTime = epochTime;
        this.mode = mode;
        this.chatType = chatType;

    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public long getEpochTime() {
        return epochTime;
    }

    public void setEpochTime(long epochTime) {
        this.epochTime = epochTime;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }


}

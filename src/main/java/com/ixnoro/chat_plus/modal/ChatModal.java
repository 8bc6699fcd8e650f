package com.ixnoro.chat_plus.modal;

/**
 * One chat message. sendBy is "me" or "bot"; dateEpoch is in seconds.
 */
public class ChatModal {

    String message, sendBy, uniqueId;
    long dateEpoch;
    /**
     * Read by ChatAdapter: a modified message does not replay its slide-in animation. Neither
     * constructor sets it, so it stays false.
     */
    boolean isModified;

    public ChatModal(String message, String sendBy, long dateEpoch, String uniqueId) {
        this.message = message;
        this.sendBy = sendBy;
        this.dateEpoch = dateEpoch;
        this.uniqueId = uniqueId;
    }

    /**
     * Constructor for the favourites screen, which shows no time. dateEpoch stays 0.
     */
    public ChatModal(String message, String sendBy, String uniqueId) {
        this.message = message;
        this.sendBy = sendBy;
        this.uniqueId = uniqueId;
    }

    public String getMessage() {
        return message;
    }

    public String getSendBy() {
        return sendBy;
    }

    public long getDateEpoch() {
        return dateEpoch;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public boolean isModified() {
        return isModified;
    }
}

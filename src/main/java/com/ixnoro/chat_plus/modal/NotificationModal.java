/*
 * A title and message pair, set once by the constructor and read back through two getters.
 */
package com.ixnoro.chat_plus.modal;

public class NotificationModal {

    String title, message;

    public NotificationModal(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}

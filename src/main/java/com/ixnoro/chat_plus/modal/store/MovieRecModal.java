package com.ixnoro.chat_plus.modal.store;

/**
 * One recommended movie. url is its poster address, empty when no poster was found.
 */
public class MovieRecModal {

    String url, name;

    public MovieRecModal(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}

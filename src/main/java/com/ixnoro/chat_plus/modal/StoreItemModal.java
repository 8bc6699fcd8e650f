package com.ixnoro.chat_plus.modal;

/**
 * One store tool. img is the image URL that StoreItemAdapter loads with Glide.
 */
public class StoreItemModal {

    String img, title, desc;

    public StoreItemModal(String img, String title, String desc) {
        this.img = img;
        this.title = title;
        this.desc = desc;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}

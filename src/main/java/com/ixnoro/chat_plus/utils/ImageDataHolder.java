package com.ixnoro.chat_plus.utils;

/**
 * Holds the image bytes passed between ImageGeneratorActivity and ImageCropActivity, which are
 * too large for intent extras.
 */
public class ImageDataHolder {

    private static ImageDataHolder instance;
    private byte[] imageData;

    private ImageDataHolder() {
    }

    public static synchronized ImageDataHolder getInstance() {
        if (instance == null) {
            instance = new ImageDataHolder();
        }
        return instance;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }
}

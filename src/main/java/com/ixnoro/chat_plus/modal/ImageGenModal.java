/*
 * Mutable record for one entry of an image-generation exchange. One constructor builds a result
 * carrying an image URL or error text plus its pixel size, the other builds a typed message, and
 * sendBy tells which side the entry came from.
 */
package com.ixnoro.chat_plus.modal;

public class ImageGenModal {

    /**
     * Intended values for sendBy; the constructors accept any string and do not check it against
     * these.
     */
    public static final String SEND_BY_ME = "me";
    public static final String SEND_BY_BOT = "bot";

    String url, errMsg, meMsg, uniqueId, sendBy;

    long dateEpoch;
    int imgWidth;
    int imgHeight;


    /**
     * meMsg is left null by this form.
     */
    public ImageGenModal(String url, String errMsg, String uniqueId, String sendBy, long dateEpoch,int imgWidth,int imgHeight) {
        this.url = url;
        this.errMsg = errMsg;
        this.uniqueId = uniqueId;
        this.sendBy = sendBy;
        this.dateEpoch = dateEpoch;
        this.imgWidth=imgWidth;
        this.imgHeight=imgHeight;
    }
    /**
     * Only the message fields are set: url and errMsg stay null and imgWidth and imgHeight stay 0,
     * so readers of this form should not rely on an image size.
     */
    public ImageGenModal(String meMsg, String uniqueId, String sendBy, long dateEpoch) {
        this.uniqueId = uniqueId;
        this.meMsg=meMsg;
        this.sendBy = sendBy;
        this.dateEpoch = dateEpoch;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getMeMsg() {
        return meMsg;
    }

    public void setMeMsg(String meMsg) {
        this.meMsg = meMsg;
    }

    public String getSendBy() {
        return sendBy;
    }

    public void setSendBy(String sendBy) {
        this.sendBy = sendBy;
    }

    public long getDateEpoch() {
        return dateEpoch;
    }

    public void setDateEpoch(long dateEpoch) {
        this.dateEpoch = dateEpoch;
    }
}

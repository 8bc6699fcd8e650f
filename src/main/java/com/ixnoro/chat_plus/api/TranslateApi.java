package com.ixnoro.chat_plus.api;

import com.ixnoro.chat_plus.Constants;

import org.json.JSONArray;

import java.net.URLEncoder;

/**
 * Translates through the keyless translate endpoint, source language detected. Its answer is a
 * JSON array whose first entry lists [translated, original, ...] per sentence; the translated
 * parts joined are the result. The listener is called on the main thread.
 */
public class TranslateApi {

    OnTranslationCompleteListener listener;

    public void setOnTranslationCompleteListener(OnTranslationCompleteListener listener) {
        this.listener = listener;
    }

    public void execute(String text, String isoCode) {
        listener.onStartTranslation();
        new Thread(() -> {
            try {
                String address = Constants.translateUrl + "?client=gtx&sl=auto&tl=" + URLEncoder.encode(isoCode, "UTF-8")
                        + "&dt=t&q=" + URLEncoder.encode(text, "UTF-8");
                JSONArray sentences = new JSONArray(ApiHttp.send(address, null, null, null)).getJSONArray(0);
                StringBuilder translated = new StringBuilder();
                for (int i = 0; i < sentences.length(); i++) {
                    translated.append(sentences.getJSONArray(i).getString(0));
                }
                ApiHttp.onMain(() -> listener.onCompleted(translated.toString()));
            } catch (Exception e) {
                ApiHttp.onMain(() -> listener.onError(e));
            }
        }).start();
    }

    public interface OnTranslationCompleteListener {
        void onStartTranslation();

        void onCompleted(String translatedText);

        void onError(Exception exception);
    }
}

/*
 * Shows a list dialog of fifteen languages. Tapping one sends the stored message and that
 * language's ISO code to TranslateApi, and the translated text goes to the listener set through
 * translateDialogResult. That listener must be set before a translation completes, because the
 * completion callback calls it without a null check.
 */
package com.ixnoro.chat_plus.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.ixnoro.chat_plus.api.TranslateApi;

public class TranslateDialog {

    TranslatedDialogListener listener;
    Context context;
    String message = "";

    /**
     * Parallel to isoCodes: each language name sits at the same index as its code in the other
     * array, so both arrays must keep the same order and length.
     */
    String[] languages = {"English", "Assamese", "Bengali", "Gujarati", "Hindi", "Kannada", "Malayalam", "Marathi", "Nepali", "Punjabi", "Sanskrit", "Sindhi", "Tamil", "Telugu", "Urdu"};
    String[] isoCodes = {"en", "as", "bn", "gu", "hi", "kn", "ml", "mr", "ne", "pa", "sa", "sd", "ta", "te", "ur"};

    public TranslateDialog(Context context, String message) {
        this.context = context;
        this.message = message;

    }

    public void show() {

        TranslateApi translateApi = new TranslateApi();
        translateApi.setOnTranslationCompleteListener(new TranslateApi.OnTranslationCompleteListener() {
            @Override
            public void onStartTranslation() {

            }

            @Override
            public void onCompleted(String translatedText) {
                listener.result(translatedText);
            }

            @Override
            public void onError(Exception exception) {

            }
        });


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Select language");

        builder.setItems(languages, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row; for example, 4 picks "Hindi" and sends "hi".
                translateApi.execute(message, isoCodes[which]);
            }
        }).show();

    }

    public void translateDialogResult(TranslatedDialogListener listener) {
        this.listener = listener;

    }

    public interface TranslatedDialogListener {
        void result(String ms);
    }


}

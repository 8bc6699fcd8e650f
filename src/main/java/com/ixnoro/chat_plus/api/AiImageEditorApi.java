/*
 * Sends one image-edit request. The constructor keeps the prompt and PNG bytes with the API key
 * from resources, onImageSuccess sets the listener, and execute builds a multipart body on a new
 * thread and posts it through ApiHttp.send. The listener must be set before execute, since both
 * callbacks call it.
 */
package com.ixnoro.chat_plus.api;

import android.content.Context;

import com.ixnoro.chat_plus.Constants;
import com.ixnoro.chat_plus.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/**
 * One image-edit request: the PNG and the prompt go up as multipart/form-data. The listener gets
 * the edited image's URL, or the error, on the main thread.
 */
public class AiImageEditorApi {

    String prompt;
    byte[] png;
    String apiKey;
    ImageGeneratedListener listener;

    public AiImageEditorApi(Context context, String prompt, byte[] png) {
        this.prompt = prompt;
        this.png = png;
        this.apiKey = context.getString(R.string.open_ai_api);
    }

    public void onImageSuccess(ImageGeneratedListener listener) {
        this.listener = listener;
    }

    public void execute() {
        new Thread(() -> {
            try {
                // Adding the current time in milliseconds makes the boundary unlikely to appear in
                // the prompt or image bytes; the same value goes into the Content-Type header.
                String boundary = "ChatPlusBoundary" + System.currentTimeMillis();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // Two parts in order: the prompt as a text field, then the image field with its
                // PNG header; the raw bytes follow, and the closing boundary ends with a trailing
                // --.
                body.write(ApiHttp.utf8("--" + boundary + "\r\nContent-Disposition: form-data; name=\"prompt\"\r\n\r\n"
                        + prompt + "\r\n--" + boundary
                        + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"image.png\"\r\nContent-Type: image/png\r\n\r\n"));
                body.write(png);
                body.write(ApiHttp.utf8("\r\n--" + boundary + "--\r\n"));

                String response = ApiHttp.send(Constants.imageEditUrl, apiKey,
                        "multipart/form-data; boundary=" + boundary, body.toByteArray());
                // Takes the url of the first entry in the response's data array; a missing field
                // throws and is reported through onError.
                String url = new JSONObject(response).getJSONArray("data").getJSONObject(0).getString("url");
                ApiHttp.onMain(() -> listener.onImage(url));
            } catch (Exception e) {
                ApiHttp.onMain(() -> listener.onError(ApiHttp.message(e)));
            }
        }).start();
    }

    public interface ImageGeneratedListener {
        void onImage(String url);

        void onError(String error);
    }
}

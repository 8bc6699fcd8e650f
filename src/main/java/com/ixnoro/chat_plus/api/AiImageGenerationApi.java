/*
 * Requests one generated image. execute builds a JSON body with the prompt on a new thread, posts
 * it through ApiHttp.send with the key from resources, and hands the first result's url to the
 * listener. The listener must be set through onImageSuccess before execute.
 */
package com.ixnoro.chat_plus.api;

import android.content.Context;

import com.ixnoro.chat_plus.Constants;
import com.ixnoro.chat_plus.R;

import org.json.JSONObject;

/**
 * One image-generation request for the prompt. The listener gets the image's URL, or the error,
 * on the main thread.
 */
public class AiImageGenerationApi {

    String prompt;
    String apiKey;
    ImageGeneratedListener listener;

    public AiImageGenerationApi(Context context, String prompt) {
        this.prompt = prompt;
        this.apiKey = context.getString(R.string.open_ai_api);
    }

    public void onImageSuccess(ImageGeneratedListener listener) {
        this.listener = listener;
    }

    public void execute() {
        new Thread(() -> {
            try {
                // n = 1 asks for a single image, so only data[0] is read below.
                String body = new JSONObject().put("prompt", prompt).put("n", 1).toString();
                String response = ApiHttp.send(Constants.imageGenerationUrl, apiKey, "application/json", ApiHttp.utf8(body));
                String url = new JSONObject(response).getJSONArray("data").getJSONObject(0).getString("url");
                ApiHttp.onMain(() -> listener.onImage(url));
            } catch (Exception e) {
                // Network, HTTP and JSON failures all land here and reach onError as one message
                // string.
                ApiHttp.onMain(() -> listener.onError(ApiHttp.message(e)));
            }
        }).start();
    }

    public interface ImageGeneratedListener {
        void onImage(String url);

        void onError(String error);
    }
}

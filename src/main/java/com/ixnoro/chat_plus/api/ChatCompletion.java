package com.ixnoro.chat_plus.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ixnoro.chat_plus.Constants;
import com.ixnoro.chat_plus.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One chat-completions request: the system message, then prompts and replies in turn (prompt 0,
 * reply 0, prompt 1, ...), so the newest prompt, last in prompts, goes last. The listener is
 * called on the main thread.
 */
public class ChatCompletion {

    String system;
    List<String> prompts;
    List<String> replies;
    String apiKey;
    OnChatCompletionCompleted listener;

    public ChatCompletion(String system, List<String> prompts, List<String> replies, Context context) {
        this.system = system;
        this.prompts = prompts;
        this.replies = replies;
        this.apiKey = context.getString(R.string.open_ai_api);
    }

    public void setOnChatCompletion(OnChatCompletionCompleted listener) {
        this.listener = listener;
    }

    public void execute() {
        // Copied here: the caller goes on changing its lists while the request runs.
        List<String> promptList = new ArrayList<>(prompts);
        List<String> replyList = new ArrayList<>(replies);

        new Thread(() -> {
            try {
                JSONArray messages = new JSONArray();
                messages.put(new JSONObject().put("role", "system").put("content", system));
                for (int i = 0; i < promptList.size(); i++) {
                    messages.put(new JSONObject().put("role", "user").put("content", promptList.get(i)));
                    if (i < replyList.size())
                        messages.put(new JSONObject().put("role", "assistant").put("content", replyList.get(i)));
                }
                String body = new JSONObject().put("model", "gpt-3.5-turbo").put("messages", messages).toString();

                String response = ApiHttp.send(Constants.chatCompletionUrl, apiKey, "application/json", ApiHttp.utf8(body));
                String content = new JSONObject(response).getJSONArray("choices").getJSONObject(0)
                        .getJSONObject("message").getString("content");
                ApiHttp.onMain(() -> {
                    // resText gets the whole answer as the service sent it, contTextResult the
                    // reply's text.
                    listener.resText(response);
                    listener.contTextResult(content);
                });
            } catch (Exception e) {
                ApiHttp.onMain(() -> listener.onError(ApiHttp.message(e)));
            }
        }).start();
    }

    public interface OnChatCompletionCompleted {
        void resText(@NonNull String result);

        void contTextResult(@NonNull String result);

        void onError(String msg);
    }
}

package com.ixnoro.chat_plus.api;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The one HTTP call the api classes share. It blocks, so it runs on their worker threads; results
 * go back through onMain because the listeners touch views.
 */
class ApiHttp {

    /**
     * POSTs body when it is not null, else GETs. An HTTP error throws with the service's own
     * error message when its body carries one ({"error":{"message":..}}).
     */
    static String send(String address, String apiKey, String contentType, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        if (apiKey != null) connection.setRequestProperty("Authorization", "Bearer " + apiKey);
        if (body != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream output = connection.getOutputStream()) {
                output.write(body);
            }
        }
        int code = connection.getResponseCode();
        InputStream input = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        String text = "";
        if (input != null) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = input.read(chunk)) != -1; ) buffer.write(chunk, 0, n);
            input.close();
            text = buffer.toString("UTF-8");
        }
        connection.disconnect();
        if (code >= 400) {
            String message = text;
            try {
                message = new JSONObject(text).getJSONObject("error").getString("message");
            } catch (Exception ignore) {
            }
            throw new IOException("HTTP " + code + " " + message);
        }
        return text;
    }

    static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** The text an onError listener gets for a failed call. */
    static String message(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

/*
 * Fetches one poster URL on a background thread: fetchMoviePoster builds a search query from the
 * movie name and sends it through ApiHttp.send without a key. It reports the first result's
 * artwork, or an error, to the listener, which must be set beforehand.
 */
package com.ixnoro.chat_plus.api;

import com.ixnoro.chat_plus.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Looks a movie's poster up through a keyless movie search ({"resultCount":n,"results":[{..,
 * "artworkUrl100":url}]}); the first result's artwork is the poster. The listener is called on
 * the main thread.
 */
public class MoviePosterGetApi {

    String movieName;
    OnPosterCompleteListener listener;

    public MoviePosterGetApi(String movieName) {
        this.movieName = movieName;
    }

    public void setOnPosterComplete(OnPosterCompleteListener listener) {
        this.listener = listener;
    }

    public void fetchMoviePoster() {
        new Thread(() -> {
            try {
                // URL-encoding keeps spaces and symbols in the name intact; limit=1 asks for a
                // single result.
                String address = Constants.moviePosterSearchUrl + "?media=movie&entity=movie&limit=1&term="
                        + URLEncoder.encode(movieName, "UTF-8");
                // A null key, content type and body make send issue a plain GET with no
                // Authorization header.
                JSONArray results = new JSONObject(ApiHttp.send(address, null, null, null)).getJSONArray("results");
                // An empty result list is reported as an error rather than as an empty URL.
                if (results.length() == 0) {
                    ApiHttp.onMain(() -> listener.onError("No poster found for " + movieName));
                    return;
                }
                String url = results.getJSONObject(0).getString("artworkUrl100");
                ApiHttp.onMain(() -> listener.onCompleted(url));
            } catch (Exception e) {
                ApiHttp.onMain(() -> listener.onError(ApiHttp.message(e)));
            }
        }).start();
    }

    public interface OnPosterCompleteListener {
        void onCompleted(String url);

        void onError(String msg);
    }
}

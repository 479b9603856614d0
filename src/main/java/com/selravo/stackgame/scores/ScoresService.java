/*
 * Sends one score as a form POST of id, score, mode and date without blocking the caller; the
 * outcome reaches the given callback.
 */
package com.selravo.stackgame.scores;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Posts scores to the scores server, whose address is the system property scores.url.
 */
public class ScoresService {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void sendScore(String id, long score, String mode, String date, Callback callback) {
        FormBody body = new FormBody.Builder()
                .add("id", id)
                .add("score", String.valueOf(score))
                .add("mode", mode)
                .add("date", date)
                .build();
        // When scores.url is unset it falls back to a local address; the property is read on every
        // send.
        Request request = new Request.Builder()
                .url(System.getProperty("scores.url", "http://localhost:8080/scores"))
                .post(body)
                .build();
        // enqueue returns at once and runs the call on OkHttp's own threads, where the callback is
        // also run.
        CLIENT.newCall(request).enqueue(callback);
    }
}

/*
 * Helpers for score reporting: a network check and a timestamp in the format scores carry. The
 * "scores" SharedPreferences file holds a per-install id and a list of scores still to send.
 */
package com.selravo.stackgame.scores;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class UtilsScores {

    private static final String PREFS = "scores";
    private static final String UNIQUE_ID = "unique_id";
    /** Scores still to send, one "score;mode;date" line each. */
    public static final String SCORES_TO_SEND = "scores_to_send";

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, which counts as offline.
        return info != null && info.isConnected();
    }

    /** One random id for this install, made on first use. */
    public static String tapmeUniqueId(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(UNIQUE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes to disk later, but later reads of the same preferences already see the
            // id, so every call returns the same one.
            prefs.edit().putString(UNIQUE_ID, id).apply();
        }
        return id;
    }

    public static String currentDateFormatted() {
        // Locale.US keeps the digits ASCII whatever the device language.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Reading the old list and writing the new one are separate steps, so two unsynchronized calls
     * could read the same list and lose a line.
     */
    public static synchronized void addScoreToSend(Context context, long score, Mode mode, String date) {
        SharedPreferences prefs = prefs(context);
        // A score of 30 in infinite mode gives "30;infinite;" then the date and a newline,
        // appended to the lines already stored.
        String line = score + ";" + mode.lbl + ";" + date + "\n";
        prefs.edit().putString(SCORES_TO_SEND, prefs.getString(SCORES_TO_SEND, "") + line).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

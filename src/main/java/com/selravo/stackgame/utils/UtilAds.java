/*
 * Keeps the game-end count in its own "ads" preferences file. The count grows only through
 * incCounter and returns to zero only through init.
 */
package com.selravo.stackgame.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.InterstitialAd;
import com.selravo.stackgame.scores.UtilsScores;

/**
 * Counts game ends in SharedPreferences so that an interstitial ad is shown every
 * GAMES_BETWEEN_ADS of them.
 */
public class UtilAds {

    public static final int GAMES_BETWEEN_ADS = 3;
    public static final String COUNTER = "ads_counter";

    /** The one ad every activity shares. */
    public static InterstitialAd INTERSTITIAL_AD;

    public static void init(Context context, boolean reset) {
        SharedPreferences prefs = prefs(context);
        // Without reset an existing count is kept, so games counted before a restart still count.
        if (reset || !prefs.contains(COUNTER)) {
            prefs.edit().putInt(COUNTER, 0).apply();
        }
    }

    public static void incCounter(Context context) {
        SharedPreferences prefs = prefs(context);
        prefs.edit().putInt(COUNTER, prefs.getInt(COUNTER, 0) + 1).apply();
    }

    public static boolean mustBeDisplayed(Context context) {
        // With GAMES_BETWEEN_ADS at 3, this turns true on the third game end and stays true until
        // init resets the counter.
        return prefs(context).getInt(COUNTER, 0) >= GAMES_BETWEEN_ADS;
    }

    public static boolean isConnected(Context context) {
        return UtilsScores.isConnected(context);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ads", Context.MODE_PRIVATE);
    }
}

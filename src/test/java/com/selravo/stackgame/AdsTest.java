/*
 * Plays whole games in the launched activity and checks when an interstitial ad is due and when it
 * is shown. Shows are counted from the "Ads" log tag and screen names from the FirebaseAnalytics
 * tag, both captured by ShadowLog.
 */
package com.selravo.stackgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AppCompatActivity;

import com.selravo.stackgame.utils.UtilAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static String logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.joining("\n"));
    }

    private static long adsShown() {
        return ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.startsWith("Interstitial shown")).count();
    }

    /** Loses games in a row, starting each next one from the dialog. */
    private static void endGames(AppCompatActivity activity, int count) throws Exception {
        // Playing one FRAME after the positive click lets the new game start before the next round
        // places its row.
        for (int i = 0; i < count; i++) {
            Games.stack(activity, 1);
            Games.miss(activity);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Start.play(activity, Start.FRAME);
        }
    }

    @Test
    public void adIsShownAtEveryGamesBetweenAdsGameEnd() throws Exception {
        AppCompatActivity activity = Start.launch("infinite");
        endGames(activity, UtilAds.GAMES_BETWEEN_ADS - 1);
        assertEquals(0, adsShown());

        endGames(activity, 1);
        assertEquals(1, adsShown());
        // The default of -1 makes a missing key fail, so the counter must have been written back
        // to 0 after the show.
        assertEquals(0, activity.getSharedPreferences("ads", Context.MODE_PRIVATE).getInt(UtilAds.COUNTER, -1));
        // The shared ad is expected to be loaded again for the next show.
        assertTrue(UtilAds.INTERSTITIAL_AD.isLoaded());
    }

    @Test
    public void dueAdWaitsForAConnection() throws Exception {
        AppCompatActivity activity = Start.launch("infinite");
        // A null active network makes UtilsScores.isConnected, and so UtilAds.isConnected, return
        // false.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        endGames(activity, UtilAds.GAMES_BETWEEN_ADS);

        assertEquals(0, adsShown());
        // The counter is not reset while offline, so the ad stays due.
        assertTrue(UtilAds.mustBeDisplayed(activity));
    }

    @Test
    public void eachScreenLogsItsName() throws Exception {
        Start.launch("arcade");
        Start.launch("infinite");

        // Only the two launches may log here, one line each and in launch order.
        assertEquals("Logging event: Arcade\nLogging event: Infinite", logs("FirebaseAnalytics"));
    }
}

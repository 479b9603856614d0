/*
 * Checks score reporting against an OkHttp MockWebServer. A won arcade game or a lost infinite
 * game posts id, score, mode and date. With no network, or when the call fails, the score is kept
 * as a line in the "scores" preferences instead.
 */
package com.selravo.stackgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AppCompatActivity;

import com.selravo.stackgame.scores.UtilsScores;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ScoresTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // One empty response, status 200 by default, answers the single post each test expects.
        server.enqueue(new MockResponse());
        server.start();
        // ScoresService reads scores.url on each send, so this sends the posts to the mock server.
        System.setProperty("scores.url", server.url("/scores").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static String scoresToSend(Context context) throws Exception {
        SharedPreferences prefs = context.getSharedPreferences("scores", Context.MODE_PRIVATE);
        // Polls up to 100 × 50 ms = 5 s so a line stored asynchronously is still found; returns ""
        // if none appears.
        for (int i = 0; i < 100 && !prefs.contains(UtilsScores.SCORES_TO_SEND); i++) {
            Thread.sleep(50);
        }
        return prefs.getString(UtilsScores.SCORES_TO_SEND, "");
    }

    @Test
    public void arcadeWinPostsTheScore() throws Exception {
        AppCompatActivity activity = Start.launch("arcade");
        String id = UtilsScores.tapmeUniqueId(activity);
        Games.win(activity);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        String body = request.getBody().readUtf8();
        // FormBody URL-encodes the date, so the space becomes %20 and each colon %3A; the arcade
        // score must have at least nine digits.
        assertTrue(body, body.matches("id=" + id + "&score=[1-9][0-9]{8,}&mode=arcade&date=\\d{4}-\\d\\d-\\d\\d%20\\d\\d%3A\\d\\d%3A\\d\\d"));
        assertEquals(id, UtilsScores.tapmeUniqueId(activity));
    }

    @Test
    public void infiniteLossScoresTheRowsStacked() throws Exception {
        AppCompatActivity activity = Start.launch("infinite");
        // 30 taps without waiting place 30 rows, and the game must still be running.
        Games.stack(activity, 30);
        assertFalse(Games.<Boolean>field(activity, "end"));
        Games.miss(activity);

        assertEquals(activity.getString(R.string.game_infinite_msg).replace("#score#", "30"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        String body = server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
        // The infinite score is y - 1 - realY from InfiniteStackerView, the number of rows
        // stacked.
        assertTrue(body, body.contains("&score=30&mode=infinite&"));
    }

    @Test
    public void scoreIsKeptWithoutConnection() throws Exception {
        AppCompatActivity activity = Start.launch("arcade");
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Games.win(activity);

        assertTrue(scoresToSend(activity).matches("\\d+;arcade;[-0-9: ]+\n"));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void scoreIsKeptWhenTheCallFails() throws Exception {
        // A stopped server makes the call fail, and the score must still be stored.
        server.shutdown();
        AppCompatActivity activity = Start.launch("infinite");
        Games.stack(activity, 2);
        Games.miss(activity);
        // The first 11 characters are the score 2, the mode and both separators, ahead of the
        // date.
        assertEquals("2;infinite;", scoresToSend(activity).substring(0, 11));
    }
}

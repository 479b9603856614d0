/*
 * Runs a timed arcade game in which StackerView reports a win or a loss, and keeps a nanosecond
 * clock shown in the action bar title. launchTimer starts a loop on the shared HANDLER that
 * redraws the title every 30 ms until gameEnded is set. onPause sets that flag and saves the
 * elapsed time in rawTime, and onResume restarts the loop offset by it. A win sends rawTime as an
 * ARCADE score, or queues it when offline or when the request fails, and after 100 ms a dialog
 * offers a new game.
 */
package com.selravo.stackgame.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.selravo.stackgame.R;
import com.selravo.stackgame.scores.Mode;
import com.selravo.stackgame.scores.ScoresService;
import com.selravo.stackgame.scores.UtilsScores;
import com.selravo.stackgame.views.StackerView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ArcadeActivity extends AdActivity implements StackerView.GameListener {

    public static final Handler HANDLER = new Handler();
    private StackerView stackerView;

    /**
     * Set by onWin, onLose and onPause. The title loop checks it before posting its next tick, so
     * setting it stops the loop.
     */
    private boolean gameEnded;

    private long startGame;

    /**
     * Elapsed nanoseconds at the last stop by win, loss or pause; it is the time shown and, on a
     * win, the score sent.
     */
    private long rawTime;

    /**
     * Whether the game had already ended when the activity paused; if so, onResume leaves the
     * clock stopped, so a finished game's time does not start running again.
     */
    private boolean endedBeforePause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        stackerView = findViewById(R.id.stacker);
        stackerView.setGameListener(this);

        configureInterstitialAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first start endedBeforePause is false and rawTime is 0, so the clock starts at zero.
        // After a pause at 4.2 s, startGame is moved back by 4.2e9 ns and the title goes on from
        // 4.200.
        if (!endedBeforePause) {
            launchTimer();
            // Carries on from the time played before the pause.
            startGame -= rawTime;
        }

        sendScreenView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the title timer loop at its next tick; onResume restarts it if the game was on.
        endedBeforePause = gameEnded;
        // rawTime is overwritten only while the game is running, so a win time recorded earlier
        // survives a pause unchanged.
        if (!gameEnded) {
            rawTime = System.nanoTime() - startGame;
        }
        gameEnded = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.arcade, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.new_game:
                new MaterialDialog.Builder(this)
                        .content(R.string.start_new_game)
                        .positiveText(R.string.start_new_game_yes)
                        .negativeText(R.string.start_new_game_no)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                newGame();
                            }
                        })
                        .show();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Resets the board and restarts the clock from zero.
     */
    private void newGame() {
        stackerView.newGame();
        launchTimer();
    }

    private void launchTimer() {
        gameEnded = false;
        startGame = System.nanoTime();

        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateTitle();

                if (!gameEnded) {
                    HANDLER.postDelayed(this, 30);
                } else {
                    // Final tick: replaces the live reading just shown with the time recorded when
                    // the clock stopped, so after a win the title matches the submitted score.
                    updateTitle(rawTime);
                }
            }
        }, 30);
    }

    private void updateTitle() {
        updateTitle(System.nanoTime() - startGame);
    }

    private void updateTitle(long time) {
        // Converts nanoseconds to seconds with three decimals and replaces commas with dots in the
        // title, so 12345678901 ns shows as 12.346 even where the locale writes 12,346.
        String timeTitle = getString(R.string.timer_title).replace("#time#", String.format("%.3f", time / 1000000000.0)).replace(",", ".");
        getSupportActionBar().setTitle(timeTitle);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onWin() {
        gameEnded = true;

        // Computed before sendScore, so the submitted score, the title and the dialog all use the
        // same reading.
        rawTime = (System.nanoTime() - startGame);
        updateTitle(rawTime);

        sendScore(rawTime, Mode.ARCADE);

        // The dialog waits 100 ms and is posted through runOnUiThread, and the interstitial step
        // runs before the dialog is built.
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        manageInterstitialAd();

                        new MaterialDialog.Builder(ArcadeActivity.this)
                                .title(R.string.game_ended_win)
                                .content(getString(R.string.game_win_msg).replace("#time#", String.format("%.3f", rawTime / 1000000000.0)).replace(",", "."))
                                .positiveText(R.string.new_game)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        newGame();
                                    }
                                })
                                .show();
                    }
                });
            }
        }, 100);
    }

    @Override
    public void onLose() {
        // A loss sends no score, but rawTime is still recorded so that the timer loop's final tick
        // freezes the title at the loss time.
        gameEnded = true;
        rawTime = (System.nanoTime() - startGame);

        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new MaterialDialog.Builder(ArcadeActivity.this)
                                .title(R.string.game_ended_lose)
                                .content(getString(R.string.game_lose_msg))
                                .positiveText(R.string.new_game)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        newGame();
                                    }
                                })
                                .show();
                    }
                });
            }
        }, 100);
    }

    private void sendScore(final long score, final Mode mode) {
        if (UtilsScores.isConnected(this)) {
            // The score is sent with the id from tapmeUniqueId, the mode label and the current
            // formatted date. A failed request falls back to the same local queue used when
            // offline, and a received response is only closed.
            ScoresService.sendScore(UtilsScores.tapmeUniqueId(this), score, mode.lbl, UtilsScores.currentDateFormatted(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    addScoreToSend(score, mode);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    response.close();
                }
            });
        } else {
            addScoreToSend(score, mode);
        }
    }

    private void addScoreToSend(final long score, final Mode mode) {
        UtilsScores.addScoreToSend(this, score, mode, UtilsScores.currentDateFormatted());
    }

    @Override
    public String getScreenName() {
        return "Arcade";
    }
}

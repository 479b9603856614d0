/*
 * Runs the endless mode, in which InfiniteStackerView reports the final score through onLose while
 * the activity shows an elapsed-time clock in the action bar title. launchTimer posts a title
 * refresh on the shared HANDLER every 30 ms until gameEnded is set. onPause sets that flag and
 * saves the elapsed time, and onResume restarts the loop offset by it. On a loss the score is sent
 * as an INFINITE score, or queued when offline or when the request fails, and a dialog showing it
 * appears after 100 ms.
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
import com.selravo.stackgame.views.InfiniteStackerView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class InfiniteActivity extends AdActivity implements InfiniteStackerView.GameListener {

    public static final Handler HANDLER = new Handler();

    private InfiniteStackerView stackerView;

    private boolean gameEnded;

    private long startGame;

    /**
     * Whether the game had already ended at the last pause; if so, onResume leaves the clock
     * stopped.
     */
    private boolean endedBeforePause;

    /**
     * Elapsed nanoseconds at the last pause, used by onResume only when the game was still
     * running.
     */
    private long playedBeforePause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_infinite);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        stackerView = findViewById(R.id.stacker);
        stackerView.setGameListener(this);

        configureInterstitialAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first start both fields hold their defaults, so the clock starts at zero. After a
        // pause at 90 s of play, the clock resumes at 90.000.
        if (!endedBeforePause) {
            launchTimer();
            // Carries on from the time played before the pause.
            startGame -= playedBeforePause;
        }

        sendScreenView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the title timer loop at its next tick; onResume restarts it if the game was on.
        endedBeforePause = gameEnded;
        // Measured on every pause, even after a loss; onResume then ignores it because
        // endedBeforePause is true.
        playedBeforePause = System.nanoTime() - startGame;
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
        }
        return super.onOptionsItemSelected(item);
    }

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

                // The tick that finds gameEnded set still redraws the title first, so the frozen
                // reading is taken up to 30 ms after the game stopped, and no stored time replaces
                // it.
                if (!gameEnded) {
                    HANDLER.postDelayed(this, 30);
                }
            }
        }, 30);
    }

    private void updateTitle() {
        // Here the comma-to-dot swap applies only to the formatted number, so 90.5 s shows as
        // 90.500 even where the locale writes 90,500.
        String timeTitle = getString(R.string.timer_title).replace("#time#", String.format("%.3f", (System.nanoTime() - startGame) / 1000000000.0).replace(",", "."));
        getSupportActionBar().setTitle(timeTitle);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onLose(final int score) {
        // Only stops the clock and records no elapsed time; the score passed by the view, not the
        // time, is what gets sent and shown.
        gameEnded = true;

        sendScore(score, Mode.INFINITE);

        // The dialog waits 100 ms and is built through runOnUiThread after the interstitial step,
        // with #score# replaced by the score.
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        manageInterstitialAd();

                        new MaterialDialog.Builder(InfiniteActivity.this)
                                .title(R.string.game_ended_infinite)
                                .content(getString(R.string.game_infinite_msg).replace("#score#", score+""))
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
            // The score is sent with the id from tapmeUniqueId, the INFINITE label and the current
            // formatted date. A failed request is queued locally like an offline one, and a
            // received response is only closed.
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
        return "Infinite";
    }

}

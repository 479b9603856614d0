/*
 * Plays arcade and infinite games through Start and Games and checks the end dialogs and the clock
 * shown in the action bar title. It also checks the cut, narrowing and scrolling rules of arcade
 * mode and the new-game menu. Game state is read from StackerView fields by reflection.
 */
package com.selravo.stackgame;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static com.selravo.stackgame.Games.field;
import static com.selravo.stackgame.Start.play;
import static com.selravo.stackgame.Start.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.selravo.stackgame.game.Stage;
import com.selravo.stackgame.model.Block;
import com.selravo.stackgame.model.Board;
import com.selravo.stackgame.model.FallingBlock;
import com.selravo.stackgame.model.MovingBlock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void arcadeWinOnTheWinRowShowsTheTime() throws Exception {
        AppCompatActivity activity = Start.launch("arcade");
        Games.win(activity);

        String title = activity.getSupportActionBar().getTitle().toString();
        // Keeps only digits and dots, so a title holding 12.34 among other text yields "12.34".
        String time = title.replaceAll("[^0-9.]", "");
        assertEquals(activity.getString(R.string.game_ended_win), shadowOf(dialog()).getTitle());
        assertEquals(activity.getString(R.string.game_win_msg).replace("#time#", time), shadowOf(dialog()).getMessage());
        // The title reading the same after 300 more ms shows the clock stopped at the win.
        play(activity, 300);
        assertEquals(title, activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void clockStopsWhileTheScreenIsPaused() throws Exception {
        for (String mode : new String[] {"arcade", "infinite"}) {
            AppCompatActivity activity = Start.launch(mode);
            play(activity, 1000);
            pause(activity, 1000);
            play(activity, 500);
            // 1000 ms played plus 500 ms after resume gives 1.5 s, so the 1000 paused ms must not
            // count.
            assertEquals(1.5, seconds(activity), 0.1);

            Games.stack(activity, 1);
            Games.miss(activity);
            double end = seconds(activity);
            pause(activity, 300);
            play(activity, 300);
            // After a loss the time stays frozen, through a pause and resume as well.
            assertEquals(end, seconds(activity), 0);
        }
    }

    /** Another screen over this one for ms, as an interstitial ad is. */
    private static void pause(AppCompatActivity activity, long ms) {
        // callActivityOnPause and callActivityOnResume run the activity's lifecycle callbacks,
        // while play keeps the looper clock moving in between.
        getInstrumentation().callActivityOnPause(activity);
        play(activity, ms);
        getInstrumentation().callActivityOnResume(activity);
    }

    private static double seconds(AppCompatActivity activity) {
        return Double.parseDouble(activity.getSupportActionBar().getTitle().toString().replaceAll("[^0-9.]", ""));
    }

    @Test
    public void arcadeMissLoses() throws Exception {
        AppCompatActivity activity = Start.launch("arcade");
        Games.stack(activity, 1);
        Games.miss(activity);

        assertEquals(activity.getString(R.string.game_ended_lose), shadowOf(dialog()).getTitle());
    }

    @Test
    public void arcadeRules() throws Exception {
        AppCompatActivity activity = Start.launch("arcade");
        Games.stack(activity, 1);
        Board board = field(activity, "board");
        Block first = board.top();

        // One column of overhang falls, the rest is placed.
        play(activity, 250);
        // After 250 ms the 4-wide block is expected one column left of the row below, so its
        // leftmost column at first.x - 1 falls and the other 3 are placed.
        tap(activity);
        FallingBlock falling = field(activity, "fallingBlock");
        assertEquals(first.x, board.top().x);
        assertEquals(3, board.top().size);
        assertEquals(first.x - 1, falling.x);
        assertEquals(1, falling.size);

        // The block narrows at the gap rows.
        tap(activity);
        // Right after the cut, the next moving block keeps the 3 columns just placed.
        assertEquals(3, ((MovingBlock) field(activity, "movingBlock")).size);
        tap(activity);
        // The following row is expected to be a gap row, where Stage.size narrows the block to 2.
        assertEquals(2, ((MovingBlock) field(activity, "movingBlock")).size);

        // Past the middle the board scrolls and the prize rows with it.
        for (int i = 0; i < 3; i++) {
            tap(activity);
        }
        Stage stage = field(activity, "stage");
        // After seven placed rows the moving row is expected at screen row 7, where Stage.mustFall
        // stops it climbing.
        assertEquals(7, stage.currentY);
        assertArrayEquals(new int[] {5, 0, -7, -12}, stage.steps);
        tap(activity);
        // From here each tap scrolls: the moving row stays at 7 and the row just placed lands at
        // 8. Stage.incSteps moves every prize row down one.
        assertEquals(7, stage.currentY);
        assertEquals(8, board.top().y);
        assertArrayEquals(new int[] {6, 1, -6, -11}, stage.steps);

        // The moving block turns back with one column left on the board.
        MovingBlock block = new MovingBlock(10, 0, 4, 100);
        // On 11 columns a 4-wide block turns left-bound once x + dir would drop below 1 - 4 = -3,
        // leaving only column 0 on the board. It turns right-bound once x + dir would pass 10,
        // leaving only column 10.
        int min = 10, max = 10;
        // 40 steps of 100 ms reach both ends: 13 moves take it from 10 to -3 and 13 more bring it
        // back.
        for (int i = 0; i < 40; i++) {
            block.move(11, 100);
            min = Math.min(min, block.x);
            max = Math.max(max, block.x);
        }
        assertEquals(-3, min);
        assertEquals(10, max);
    }

    @Test
    public void newGameMenuAsksFirst() throws Exception {
        for (String mode : new String[] {"arcade", "infinite"}) {
            AppCompatActivity activity = Start.launch(mode);
            Games.stack(activity, 1);
            Games.miss(activity);
            Block top = ((Board) field(activity, "board")).top();

            shadowOf(activity).clickMenuItem(R.id.new_game);
            assertEquals(activity.getString(R.string.start_new_game), shadowOf(dialog()).getMessage());
            // Cancelling must leave the ended game as it is.
            dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            play(activity, Start.FRAME);
            assertSame(top, ((Board) field(activity, "board")).top());
            assertTrue(field(activity, "end"));

            shadowOf(activity).clickMenuItem(R.id.new_game);
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            play(activity, Start.FRAME);
            assertFalse(field(activity, "end"));
            // Confirming clears the board, and the first tap of the new game places a row.
            assertNull(((Board) field(activity, "board")).top());
            tap(activity);
            assertNotNull(((Board) field(activity, "board")).top());
        }
    }
}

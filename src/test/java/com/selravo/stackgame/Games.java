package com.selravo.stackgame;

import static com.selravo.stackgame.Start.play;
import static com.selravo.stackgame.Start.tap;

import androidx.appcompat.app.AppCompatActivity;

import com.selravo.stackgame.model.Block;
import com.selravo.stackgame.model.Board;
import com.selravo.stackgame.views.StackerView;

import java.lang.reflect.Field;

/** Moves of a player, on top of the device part that Start plays. */
public class Games {

    /** The StackerView's field name of the activity's game view. */
    @SuppressWarnings("unchecked")
    public static <T> T field(AppCompatActivity activity, String name) throws Exception {
        Field field = StackerView.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(activity.findViewById(R.id.stacker));
    }

    /** Lets the block slide fully on the board, then taps count times without it moving. */
    public static void stack(AppCompatActivity activity, int count) {
        play(activity, 700);
        for (int i = 0; i < count; i++) {
            tap(activity);
        }
    }

    /** Waits until the moving block no longer overlaps the stack, taps, and waits for the dialog. */
    public static void miss(AppCompatActivity activity) throws Exception {
        Block top = ((Board) field(activity, "board")).top();
        for (Block block = field(activity, "movingBlock"); block.x < top.x + top.size && block.x + block.size > top.x; block = field(activity, "movingBlock")) {
            play(activity, Start.FRAME);
        }
        tap(activity);
        play(activity, 200);
    }

    /** Stacks up to the Win row of the arcade mode and lands on it. */
    public static void win(AppCompatActivity activity) {
        stack(activity, 27);
        play(activity, 200);
    }
}

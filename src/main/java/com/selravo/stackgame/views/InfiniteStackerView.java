package com.selravo.stackgame.views;

import android.content.Context;
import android.util.AttributeSet;

import com.selravo.stackgame.game.Stage;

/**
 * Endless StackerView: no prize rows, no narrowing rows and no Win row, so the game goes on until
 * a miss, which reports the number of rows stacked.
 */
public class InfiniteStackerView extends StackerView {

    public interface GameListener {
        void onLose(int score);
    }

    public InfiniteStackerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGameListener(final GameListener gameListener) {
        super.setGameListener(new StackerView.GameListener() {
            @Override
            public void onWin() {}

            @Override
            public void onLose() {
                gameListener.onLose(y - 1 - stage.realY);
            }
        });
    }

    @Override
    public void generateBoard(int columnWidth, int columnHeight) {
        super.generateBoard(columnWidth, columnHeight);
        stage = new Stage(y, new int[0], new int[0], 30, 180, new String[0], 4);
    }
}

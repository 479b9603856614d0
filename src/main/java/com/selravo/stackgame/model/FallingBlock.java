package com.selravo.stackgame.model;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The overhang cut off a placed row: it falls one row every fallingTime / nbSteps ms.
 */
public class FallingBlock extends Block {

    private final long stepTime;
    private long elapsed;

    public FallingBlock(int x, int y, int size, long fallingTime, int nbSteps) {
        super(x, y, size);
        stepTime = fallingTime / nbSteps;
    }

    /** Returns true once the block has fallen past the last row. */
    public boolean draw(Canvas canvas, int blockSize, int startX, int startY, int columns, int rows, Paint fill, Paint border, long elapsedTime) {
        for (elapsed += elapsedTime; elapsed >= stepTime; elapsed -= stepTime) {
            y++;
        }
        drawCells(canvas, blockSize, startX, startY, columns, rows, fill, border);
        return y >= rows;
    }
}

package com.selravo.stackgame.model;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The highlight over a row just placed, shown for blinkTime ms.
 */
public class BlinkBlock extends Block {

    private final long blinkTime;
    private long elapsed;

    public BlinkBlock(int x, int y, int size, long blinkTime) {
        super(x, y, size);
        this.blinkTime = blinkTime;
    }

    /** Returns true once blinkTime has passed. */
    public boolean draw(Canvas canvas, int blockSize, int startX, int startY, int columns, Paint paint, Paint border, long elapsedTime) {
        elapsed += elapsedTime;
        if (elapsed >= blinkTime) {
            return true;
        }
        drawCells(canvas, blockSize, startX, startY, columns, Integer.MAX_VALUE, paint, border);
        return false;
    }
}

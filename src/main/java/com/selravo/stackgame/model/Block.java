package com.selravo.stackgame.model;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A run of size cells starting at column x on screen row y (row 0 at the top).
 */
public class Block {

    public int x;
    public int y;
    public int size;

    public Block(int x, int y, int size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }

    /** Draws the cells that lie on a board of columns by rows. */
    void drawCells(Canvas canvas, int blockSize, int startX, int startY, int columns, int rows, Paint fill, Paint border) {
        if (y < 0 || y >= rows) {
            return;
        }
        for (int i = Math.max(0, x); i < Math.min(columns, x + size); i++) {
            float left = startX + i * blockSize;
            float top = startY + y * blockSize;
            canvas.drawRect(left, top, left + blockSize, top + blockSize, fill);
            canvas.drawRect(left, top, left + blockSize, top + blockSize, border);
        }
    }
}

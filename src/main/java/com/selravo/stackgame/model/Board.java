/*
 * Keeps the placed rows as a list, oldest first, and paints them over a background grid of x
 * columns by y rows. The grid starts at pixel (startX, startY), and each cell is blockSize pixels.
 */
package com.selravo.stackgame.model;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * The x-by-y grid holding the stack, oldest block first.
 */
public class Board {

    private final int x, y;
    private final int blockSize;
    private final int startX, startY;
    private final List<Block> blocks = new ArrayList<>();

    public Board(int x, int y, int blockSize, int startX, int startY) {
        this.x = x;
        this.y = y;
        this.blockSize = blockSize;
        this.startX = startX;
        this.startY = startY;
    }

    public void addBlock(Block block) {
        blocks.add(block);
    }

    public Block top() {
        // Null when nothing has been placed yet, as at the start of a new game.
        return blocks.isEmpty() ? null : blocks.get(blocks.size() - 1);
    }

    /** Drops the oldest block and moves the others down one row. */
    public void removeFirst() {
        if (!blocks.isEmpty()) {
            blocks.remove(0);
        }
        // Every remaining row moves one screen row down, so a row drawn at y 7 is then drawn at 8.
        for (Block block : blocks) {
            block.y++;
        }
    }

    public void draw(Canvas canvas, Paint bgPaint, Paint eltPaint, Paint borderPaint) {
        for (int row = 0; row < y; row++) {
            // Each background row is a full-width block, so empty cells get a border too; the
            // stack is drawn afterwards so its cells cover them.
            new Block(0, row, x).drawCells(canvas, blockSize, startX, startY, x, y, bgPaint, borderPaint);
        }
        for (Block block : blocks) {
            block.drawCells(canvas, blockSize, startX, startY, x, y, eltPaint, borderPaint);
        }
    }
}

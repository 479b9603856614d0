package com.selravo.stackgame.model;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A block that slides one column every speed ms in direction dir (+1 right, -1 left). It may slide
 * partly off the board and turns back when only one of its columns is still on it.
 */
public class MovingBlock extends Block {

    public int dir;
    private final long speed;
    private long elapsed;

    public MovingBlock(int x, int y, int size, long speed) {
        this(x, y, size, -1, speed);
    }

    public MovingBlock(int x, int y, int size, int dir, long speed) {
        super(x, y, size);
        this.dir = dir;
        this.speed = speed;
    }

    public void move(int columns, long elapsedTime) {
        for (elapsed += elapsedTime; elapsed >= speed; elapsed -= speed) {
            if (x + dir < 1 - size || x + dir > columns - 1) {
                dir = -dir;
            }
            x += dir;
        }
    }

    public void draw(Canvas canvas, int blockSize, int startX, int startY, int columns, Paint fill, Paint border) {
        drawCells(canvas, blockSize, startX, startY, columns, Integer.MAX_VALUE, fill, border);
    }

    @Override
    public MovingBlock clone() {
        return new MovingBlock(x, y, size, dir, speed);
    }
}

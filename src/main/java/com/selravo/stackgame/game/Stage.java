package com.selravo.stackgame.game;

/**
 * Progress of one game. Rows are counted from the top of the screen: currentY is the moving row on
 * screen and realY the same row counted as if the screen never scrolled.
 */
public class Stage {

    private final int y;
    private final int[] gaps;
    private final int minSpeed;
    private final int maxSpeed;

    public int currentY;
    public int realY;
    public long currentSpeed;
    /** Screen rows of the prize labels; the last one is the Win row. */
    public int[] steps;
    public String[] lbls;
    public int size;

    public Stage(int y, int[] steps, int[] gaps, int minSpeed, int maxSpeed, String[] lbls, int size) {
        this.y = y;
        this.steps = steps;
        this.gaps = gaps;
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        this.lbls = lbls;
        this.size = size;
        currentY = y - 1;
        realY = y - 1;
        currentSpeed = maxSpeed;
    }

    public boolean hasWon() {
        return steps.length > 0 && currentY == steps[steps.length - 1];
    }

    /** True while the moving row may still climb; once it reaches the middle the board scrolls. */
    public boolean mustFall() {
        return currentY > y / 2;
    }

    /** Moves every prize row down one screen row, with the scrolled board. */
    public void incSteps() {
        for (int i = 0; i < steps.length; i++) {
            steps[i]++;
        }
    }

    public boolean gapReached() {
        for (int gap : gaps) {
            if (gap == realY) {
                return true;
            }
        }
        return false;
    }

    /** Narrows the block by one column, never under one. */
    public int size() {
        size = Math.max(1, size - 1);
        return size;
    }

    public long nextSpeed() {
        currentSpeed = Math.max(minSpeed, currentSpeed - (maxSpeed - minSpeed) / y);
        return currentSpeed;
    }
}

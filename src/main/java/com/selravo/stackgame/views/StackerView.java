/*
 * Runs a block-stacking game on a SurfaceView. A Handler loop redraws the surface every
 * refreshRate milliseconds, moves the moving block by the elapsed time, and draws the board, the
 * prize rows and the blink and falling animations. A tap hands a copy of the moving block to the
 * placement logic. That logic keeps the cells that overlap the top block and drops the rest as a
 * falling block. It then either ends the game through the listener or creates the next moving
 * block. The board and stage are rebuilt on every measure and surface change, and newGame reuses
 * the stored width and height.
 */
package com.selravo.stackgame.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.selravo.stackgame.game.Stage;
import com.selravo.stackgame.model.BlinkBlock;
import com.selravo.stackgame.model.Block;
import com.selravo.stackgame.model.Board;
import com.selravo.stackgame.model.FallingBlock;
import com.selravo.stackgame.model.MovingBlock;
import com.selravo.stackgame.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class StackerView extends SurfaceView implements SurfaceHolder.Callback {

    private final Handler handler = new Handler();
    /**
     * Each run calls draw(), which posts this runnable again, so it forms the frame loop.
     */
    private final Runnable drawRunner = new Runnable() {
        @Override
        public void run() {
            draw();
        }
    };

    /**
     * Gates rescheduling in draw(); it is cleared when the surface is destroyed or the view is
     * hidden.
     */
    private boolean visible = true;

    private Board board;
    private MovingBlock movingBlock;
    private FallingBlock fallingBlock;
    private BlinkBlock blinkBlock;

    private Paint bgPaint = new Paint();
    private Paint borderPaint = new Paint();
    private Paint bgEltPaint = new Paint();
    private Paint bgPrizes = new Paint();
    private Paint txtPrizes = new Paint();
    private Paint bgBlink = new Paint();

    private static final int TXT_SIZE = 20;
    /**
     * Static but assigned in each constructor from TXT_SIZE converted to pixels; the labels use it
     * to centre their text vertically inside a row.
     */
    private static float REAL_TXT_SIZE = 0.0f;

    protected Stage stage;

    /**
     * Column and row counts: y stays at 15 rows, while generateBoard recomputes x from the width.
     */
    private int x = 7;
    protected int y = 15;
    private int startX, startY;
    private int blockSize;
    private int width, height;

    /**
     * Zero means no frame has been drawn yet, so the first frame uses refreshRate as its elapsed
     * time.
     */
    private long startTime = 0L;
    private long refreshRate = 15L;
    private long blinkTime = 150L;

    private long speed = 200L;
    private long fallingTime = 300L;
    private int nbSteps = 2;

    private boolean end;

    private GameListener gameListener;

    public interface GameListener {
        void onWin();
        void onLose();
    }


    public StackerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        bgPaint.setColor(Color.parseColor("#DA196734"));
        bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        borderPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(5.0f);

        bgEltPaint.setColor(Color.parseColor("#66FF66"));
        bgEltPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        bgPrizes.setColor(Color.parseColor("#50FFFFFF"));
        bgPrizes.setStyle(Paint.Style.FILL);

        txtPrizes.setColor(Color.parseColor("#FFFFFF"));
        txtPrizes.setStyle(Paint.Style.FILL);
        txtPrizes.setTypeface(Typeface.DEFAULT_BOLD);
        REAL_TXT_SIZE = Util.dpiToPixels(getContext(), TXT_SIZE);
        txtPrizes.setTextSize(REAL_TXT_SIZE);
        txtPrizes.setAntiAlias(true);

        bgBlink.setColor(Color.parseColor("#B0FFFFFF"));
        bgBlink.setStyle(Paint.Style.FILL);

        getHolder().addCallback(this);
        // Starts the frame loop as soon as the view is built.
        handler.post(drawRunner);
    }


    public void newGame() {
        generateBoard(width, height);
    }

    public void setGameListener(GameListener gameListener) {
        this.gameListener = gameListener;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        height = MeasureSpec.getSize(heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        generateBoard(width, height);
        setMeasuredDimension(width, height);
    }


    /**
     * Rows are square and fill the height, so the width is cut into as many whole columns as fit
     * and the leftover is centred. Example: 720x1500 gives blockSize 100, x 7, startX (720-700)/2
     * = 10 and startY 0.
     */
    public void generateBoard(int columnWidth, int columnHeight) {
        stage = new Stage(y, new int[] {5, 0, -7, -12},
                new int[] {10, 5, 0}, 30, 180, new String[]{"10", "15", "22", "Win"}, 4);
        end = false;
        // The first moving block uses the new stage's initial speed.
        speed = stage.currentSpeed;

        blockSize = columnHeight / y;
        x = columnWidth / blockSize;

        startX = (columnWidth - (x * blockSize)) / 2;
        startY = (columnHeight - (y * blockSize)) / 2;

        board = new Board(x, y, blockSize, startX, startY);
        // The moving block starts at column x - 1 with the stage's starting size.
        movingBlock = new MovingBlock(x - 1, stage.currentY, stage.size, speed);
    }


    /**
     * Splits the tapped block's cells into those over the top block (intersection) and those
     * beside it (dispatch); cells outside columns 0..x-1 are ignored. Example: top at x 2 size 3
     * (cells 2..4) and moving at x 3 size 3 (cells 3..5) give intersection [3,4] and dispatch [5],
     * so a size-2 block lands at 3 and one cell falls from 5.
     */
    private void manageTouch(MovingBlock movingBlock) {
        // get the last block in the board
        Block last = board.top();

        List<Integer> intersection = new ArrayList<>();
        List<Integer> dispatch = new ArrayList<>();

        if (last != null) {
            for (int i = movingBlock.x; i < (movingBlock.x + movingBlock.size); i++) {
                if (i >= 0 && i < x) {
                    // if the block is in the range of last block
                    if (i >= last.x && i < (last.x + last.size) ) {
                        intersection.add(i);
                    } else {
                        dispatch.add(i);
                    }
                }
            }
        }

        // While the board is empty, last is null and both lists stay empty, so this branch is
        // skipped and the whole moving block is placed as it is.
        if (intersection.isEmpty() && last != null) {
            // no intersection --> the user has lost
            fallingBlock = new FallingBlock(this.movingBlock.x, this.movingBlock.y, this.movingBlock.size, fallingTime, nbSteps);
            this.movingBlock = null;
            end = true;
            if (gameListener != null) {
                gameListener.onLose();
            }
        } else {
            // an intersection or no more blocks --> continue the game
            // Verify if the user has won
            if (stage.hasWon()) {
                // The win check comes before the block is placed; end stops the moving block from
                // advancing in draw().
                end = true;
                if (gameListener != null) {
                    gameListener.onWin();
                }
                return;
            }

            // Define the X position
            int useX = (last != null) ? intersection.get(0) : movingBlock.x;

            // Define the size
            int useSize = (last != null) ? intersection.size() : movingBlock.size;

            // The cut-off cells become a falling animation on the current row.
            if (!dispatch.isEmpty()) {
                // create a falling block with dispatch positions
                fallingBlock = new FallingBlock(dispatch.get(0), stage.currentY, dispatch.size(), fallingTime, nbSteps);
            }

            // Create the blink block
            blinkBlock = new BlinkBlock(useX, stage.currentY, useSize, blinkTime);

            // add a new element in the board
            Block block = new Block(useX, stage.currentY, useSize);
            board.addBlock(block);
            // If the stage says the stack must rise, the active row moves up one, since smaller y
            // is higher. Otherwise the row stays and the board drops its first line.
            stage.realY--;

            // move the stage
            if (stage.mustFall()) {
                stage.currentY--;
            } else {
                // remove the first line
                stage.incSteps();
                board.removeFirst();
            }

            // Verify if the size must change
            if (stage.gapReached()) {
                useSize = stage.size();
            } else {
                stage.size = useSize;
            }

            // Increment the speed
            speed = stage.nextSpeed();

            // reset the movingBlock
            this.movingBlock = new MovingBlock(useX, stage.currentY, useSize, movingBlock.dir, speed);
        }
    }


    /**
     * Unlocking in finally releases the canvas even if rendering throws. Removing pending
     * callbacks before posting keeps at most one frame queued.
     */
    private void draw() {
        SurfaceHolder holder = getHolder();

        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            if (canvas != null) {
                draw(canvas);
            }
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }

        handler.removeCallbacks(drawRunner);
        if (visible) {
            handler.postDelayed(drawRunner, refreshRate);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        long now = System.currentTimeMillis();
        // Time since the previous frame, used to advance movement and animations.
        long elapsedTime = (startTime != 0) ? now - startTime : refreshRate;

        canvas.drawColor(bgPaint.getColor());

        board.draw(canvas, bgPaint, bgEltPaint, borderPaint);

        if (!end) {
            // The block moves only while the game runs; after a loss movingBlock is null, so
            // drawing it is skipped below.
            movingBlock.move(x, elapsedTime);
        }

        if (movingBlock != null) {
            movingBlock.draw(canvas, blockSize, startX, startY, x, bgEltPaint, borderPaint);
        }

        // Draw the prizes
        for (int i = 0; i < stage.steps.length; i++) {
            canvas.drawRect(startX, startY + (stage.steps[i] * blockSize),
                    startX + (x * blockSize), startY + ((stage.steps[i] + 1) * blockSize), bgPrizes);

            float width = txtPrizes.measureText(stage.lbls[i]);
            canvas.drawText(stage.lbls[i], (this.width - width) / 2f, startY + ((stage.steps[i] + 0.5f) * blockSize) + (REAL_TXT_SIZE / 2f) -3, txtPrizes);
        }

        if (blinkBlock != null) {
            // Both animations return true when finished, and the reference is then dropped so they
            // are no longer drawn.
            if (blinkBlock.draw(canvas, blockSize, startX, startY, x, bgBlink, borderPaint, elapsedTime)) {
                blinkBlock = null;
            }
        }

        if (fallingBlock != null) {
            if (fallingBlock.draw(canvas, blockSize, startX, startY, x, y, bgEltPaint, borderPaint, elapsedTime)) {
                fallingBlock = null;
            }
        }

        // Recorded last so the next frame measures time from this one.
        startTime = now;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {}

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.width = width;
        this.height = height;
        // Any surface size change rebuilds the board, which restarts the game.
        generateBoard(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        visible = false;
        handler.removeCallbacks(drawRunner);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Showing the view restarts the loop and hiding it stops the loop.
        visible = visibility == VISIBLE;

        if (visible) {
            handler.post(drawRunner);
        } else {
            handler.removeCallbacks(drawRunner);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN before the end places a block. The clone lets manageTouch read a
        // snapshot while it replaces this.movingBlock. Returning true keeps receiving later
        // events.
        if (!end && event.getAction() == MotionEvent.ACTION_DOWN) {
            manageTouch(movingBlock.clone());
        }
        return true;
    }

}

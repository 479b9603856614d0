/*
 * Launches a game activity the way the launcher does and drives it on Robolectric's main looper.
 * play advances the looper clock in FRAME steps, draws the stacker view into a bitmap at each step
 * and taps at chosen moments. tap sends a touch-down, and the other tests build on launch, play
 * and tap.
 */
package com.selravo.stackgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Plays the device's part for one mode: mvn -q test -Dtest=Start -Dmode=arcade -Dtaps=700,715
 * (tap moments in ms). Launches the mode's launcher entry, draws the game view every 15 ms, taps
 * at the given moments, then prints the title and any dialog and saves target/MODE.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Tests also play a single FRAME to let work queued by a click run.
     */
    public static final long FRAME = 15;

    /** Launches the launcher activity whose name holds mode, as the manifest declares it. */
    public static AppCompatActivity launch(String mode) throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0)) {
            String name = info.activityInfo.name;
            // Only the class name is lower-cased, so mode must be given in lower case to match.
            if (name.toLowerCase().contains(mode)) {
                Class<? extends AppCompatActivity> activity = Class.forName(name).asSubclass(AppCompatActivity.class);
                // setup runs create, start and resume and makes the activity visible before it is
                // returned.
                return Robolectric.buildActivity(activity, intent.setClassName(info.activityInfo.packageName, name)).setup().get();
            }
        }
        throw new IllegalArgumentException("No launcher entry for " + mode);
    }

    /** Draws a frame every 15 ms of looper clock for ms, tapping at each given moment (ms from now). */
    public static Bitmap play(AppCompatActivity activity, long ms, long... taps) {
        View view = activity.findViewById(R.id.stacker);
        // The bitmap takes the view's size, so a view with zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        long start = SystemClock.uptimeMillis();
        // t only moves to the looper time reached, so an ms of 0 or less draws nothing and returns
        // a blank bitmap.
        for (long t = 0; t < ms; ) {
            shadowOf(Looper.getMainLooper()).idleFor(FRAME, TimeUnit.MILLISECONDS);
            long now = SystemClock.uptimeMillis() - start;
            for (long tap : taps) {
                // A tap fires in the frame whose span [t, now) holds it, once, after that frame's
                // looper work. With 15 ms frames, a tap at 700 fires when t is 690 and now is 705.
                if (tap >= t && tap < now) {
                    tap(activity);
                }
            }
            view.draw(new Canvas(bitmap));
            t = now;
        }
        return bitmap;
    }

    public static void tap(AppCompatActivity activity) {
        long now = SystemClock.uptimeMillis();
        // Only a down event at (10, 10) is sent, with no matching up.
        activity.findViewById(R.id.stacker).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        String mode = System.getProperty("mode", "arcade");
        // Empty entries are dropped, so a blank or unset taps property means no taps.
        long[] taps = Arrays.stream(System.getProperty("taps", "").split(",")).filter(s -> !s.isEmpty()).mapToLong(Long::parseLong).toArray();
        // Without an ms property the session lasts 2000 ms past the last tap, or 2000 ms when
        // there are no taps.
        long ms = Long.getLong("ms", Arrays.stream(taps).max().orElse(0) + 2000);
        AppCompatActivity activity = launch(mode);
        Bitmap frame = play(activity, ms, taps);
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
        }
        // The target directory must already exist, or opening the file throws.
        try (FileOutputStream out = new FileOutputStream("target/" + mode + ".png")) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

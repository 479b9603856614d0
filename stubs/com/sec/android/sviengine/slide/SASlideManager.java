/*
 * Stand-in for the slide engine's manager, whose renderer is not rebuilt here: what its two
 * handlers use, and the smallest way to post to them.
 */
package com.sec.android.sviengine.slide;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class SASlideManager {

    public interface SASlideImplicitAnimationListener {
        void onImplicitAnimationStart(Object animation);
        void onImplicitAnimationRepeat(Object animation);
        void onImplicitAnimationEnd(Object animation);
    }

    public interface SASlideRequestRender {
        void requestSlideRender();
    }

    /** Animation id to listener. */
    static final Map<Integer, SASlideImplicitAnimationListener> implicitAnimationListeners = new HashMap<>();
    private static final ImplicitAnimationHandler implicitAnimationHandler = new ImplicitAnimationHandler();

    boolean released;
    boolean rendering;
    SASlideRequestRender renderRequester;
    private boolean renderPending;
    private final SlideRenderHandler renderHandler = new SlideRenderHandler(this);

    /** Clears the manager's pending render request. */
    static void clearRenderPending(SASlideManager manager) {
        manager.renderPending = false;
    }

    void requestRender() {
        if (!renderPending) {
            renderPending = true;
            renderHandler.sendEmptyMessage(1);
        }
    }

    /** what: 3 start, 2 repeat, 1 end. */
    static void postImplicitAnimationEvent(int what, int animationId) {
        Message.obtain(implicitAnimationHandler, what, animationId, 0).sendToTarget();
    }
}

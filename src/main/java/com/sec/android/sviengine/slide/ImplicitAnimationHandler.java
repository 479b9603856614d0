/*
 * Passes implicit-animation events to the listener stored under the id in arg1 in SASlideManager's
 * static map. Codes 1, 2 and 3 call the end, repeat and start callbacks with null, and any other
 * code is ignored.
 */
package com.sec.android.sviengine.slide;

import android.os.Handler;
import android.os.Message;

final class ImplicitAnimationHandler extends Handler {
    @Override
    public final void handleMessage(Message msg) {
        int animationId = msg.arg1;
        SASlideManager.SASlideImplicitAnimationListener listener = SASlideManager.implicitAnimationListeners.get(animationId);
        switch (msg.what) {
            case 1:
                if (listener != null) {
                    listener.onImplicitAnimationEnd(null);
                }
                // Only an end message removes the map entry, so a repeat or start message that
                // comes after it finds no listener and does nothing.
                SASlideManager.implicitAnimationListeners.remove(animationId);
                return;
            case 2:
                if (listener != null) {
                    listener.onImplicitAnimationRepeat(null);
                }
                return;
            case 3:
                if (listener != null) {
                    listener.onImplicitAnimationStart(null);
                }
                return;
            default:
                return;
        }
    }
}

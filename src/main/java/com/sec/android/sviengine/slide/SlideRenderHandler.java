/*
 * Turns render message 1 from the slide manager into a render request, and does nothing at all
 * once the manager is marked released.
 */
package com.sec.android.sviengine.slide;

import android.os.Handler;
import android.os.Message;

final class SlideRenderHandler extends Handler {
    private SASlideManager slideManager;

    SlideRenderHandler(SASlideManager slideManager) {
        this.slideManager = slideManager;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (!this.slideManager.released) {
            switch (msg.what) {
                case 1:
                    // If a render is already running, no request is made, but the pending state
                    // below is still cleared; a missing requester throws, which leaves that state
                    // set.
                    if (!this.slideManager.rendering) {
                        if (this.slideManager.renderRequester != null) {
                            this.slideManager.renderRequester.requestSlideRender();
                        } else {
                            throw new RuntimeException("SASlideRequestRender instance is not defined!!!");
                        }
                    }
                    SASlideManager.clearRenderPending(this.slideManager);
                    return;
                default:
                    return;
            }
        }
    }
}

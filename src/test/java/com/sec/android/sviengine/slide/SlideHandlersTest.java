/*
 * Checks which posted events and render requests reach a Printer, using the SlideExample helpers
 * and reading the outcome from the shared CALLS list.
 */
package com.sec.android.sviengine.slide;

import static com.sec.android.sviengine.slide.SlideExample.CALLS;
import static com.sec.android.sviengine.slide.SlideExample.post;
import static com.sec.android.sviengine.slide.SlideExample.render;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlideHandlersTest {

    @Before
    public void setUp() {
        // Both collections are static, so they are emptied to keep one test from seeing another's
        // calls.
        CALLS.clear();
        SASlideManager.implicitAnimationListeners.clear();
    }

    @Test
    public void eventsReachTheListenerOfTheirAnimation() {
        SASlideManager.implicitAnimationListeners.put(1, new SlideExample.Printer("1"));
        SASlideManager.implicitAnimationListeners.put(2, new SlideExample.Printer("2"));
        post("start", 3, 1);
        post("repeat", 2, 2);
        post("end", 1, 1);
        post("repeat", 2, 1);
        // After its end event, animation 1 is expected to be unregistered, so its later repeat is
        // dropped. Event code 4 is expected to call nothing.
        post("other", 4, 2);

        assertEquals(List.of("1: start", "2: repeat", "1: end"), CALLS);
        assertEquals(Set.of(2), SASlideManager.implicitAnimationListeners.keySet());
    }

    @Test
    public void renderIsRequestedOnlyWhenDue() {
        SASlideManager manager = new SASlideManager();
        manager.renderRequester = new SlideExample.Printer("requester");
        manager.requestRender();
        // The first request has not run yet when the second is made, and the two together must
        // yield exactly one render call.
        render(manager, "twice");
        manager.rendering = true;
        render(manager, "while rendering");
        manager.rendering = false;
        manager.released = true;
        render(manager, "after release");
        assertEquals(List.of("requester: render"), CALLS);

        SASlideManager noRequester = new SASlideManager();
        // With no renderRequester set, render is expected to throw a RuntimeException.
        assertThrows(RuntimeException.class, () -> render(noRequester, "with no requester"));
    }
}

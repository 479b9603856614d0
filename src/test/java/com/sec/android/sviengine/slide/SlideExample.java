/*
 * Drives SASlideManager by hand under Robolectric, registering a Printer per animation id and
 * posting implicit-animation events and render requests. After each step it runs the main looper,
 * so the posted work is handled before the next step. Each event a Printer receives is printed and
 * added to CALLS.
 */
package com.sec.android.sviengine.slide;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Example of the slide-engine handlers: mvn -q test -Dtest=SlideExample
 */
@RunWith(RobolectricTestRunner.class)
public class SlideExample {

    /**
     * Static and shared with SlideHandlersTest, which clears it before each test; nothing here
     * clears it.
     */
    static final List<String> CALLS = new ArrayList<>();

    /** Prints and records each event that reaches it. */
    static class Printer implements SASlideManager.SASlideImplicitAnimationListener, SASlideManager.SASlideRequestRender {
        private final String name;

        Printer(String name) {
            this.name = name;
        }

        private void print(String event) {
            CALLS.add(name + ": " + event);
            System.out.println(name + ": " + event);
        }

        public void onImplicitAnimationStart(Object animation) { print("start"); }
        public void onImplicitAnimationRepeat(Object animation) { print("repeat"); }
        public void onImplicitAnimationEnd(Object animation) { print("end"); }
        public void requestSlideRender() { print("render"); }
    }

    static void post(String what, int event, int animationId) {
        System.out.println("post " + what + " for animation " + animationId);
        SASlideManager.postImplicitAnimationEvent(event, animationId);
        // idle runs everything already queued on the main looper, so the event is handled before
        // post returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void render(SASlideManager manager, String when) {
        System.out.println("render request " + when);
        manager.requestRender();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() {
        // The listener map is static, so these registrations outlive this test unless cleared.
        SASlideManager.implicitAnimationListeners.put(1, new Printer("animation 1"));
        SASlideManager.implicitAnimationListeners.put(2, new Printer("animation 2"));
        post("start", 3, 1);
        post("repeat", 2, 2);
        post("end", 1, 1);
        post("repeat", 2, 1);
        // No listener is registered for animation 3.
        post("end", 1, 3);
        System.out.println("registered: " + SASlideManager.implicitAnimationListeners.keySet());

        SASlideManager manager = new SASlideManager();
        manager.renderRequester = new Printer("requester");
        render(manager, "while idle");
        // SlideHandlersTest expects no render call once released is set.
        manager.released = true;
        render(manager, "after release");
    }
}

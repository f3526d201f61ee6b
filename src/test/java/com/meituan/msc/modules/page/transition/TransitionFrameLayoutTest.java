/*
 * Drives a transition frame inside a real Robolectric activity: it adds and removes pages while
 * checking which property the frame's layout transition animates, turns transitions off, and then
 * swaps the activity's content so the frame leaves the window. A list collects the attach
 * callbacks in order, so the final check proves exactly one attach followed by one detach.
 */
package com.meituan.msc.modules.page.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.page.PageHolder;
import com.meituan.msc.modules.page.PageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A container's page frame: pages come in and go out with their transitions, and it tells its holder when it is shown. */
@RunWith(RobolectricTestRunner.class)
public class TransitionFrameLayoutTest {

    /**
     * The cast holds only while the frame installs ObjectAnimators; any other animator type fails
     * the test with a ClassCastException.
     */
    private static String property(LayoutTransition transition, int type) {
        return ((ObjectAnimator) transition.getAnimator(type)).getPropertyName();
    }

    @Test
    public void pagesSlideInAndOutUntilTransitionsAreOffAndTheHolderHearsOfItsWindow() {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        // A set-up activity gives the frame a window, which the attach callback needs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        TransitionFrameLayout frame = new TransitionFrameLayout(activity).setAttachListener(new PageHolder.AttachCallback() {
            @Override
            public void onAttached() {
                calls.add("attached");
            }

            @Override
            public void onDetached() {
                calls.add("detached");
            }
        });
        // Attaching here produces the first "attached" entry.
        activity.setContentView(frame);

        PageManager page = new PageManager(activity);
        frame.addView(page);
        assertEquals("translationX", property(frame.getLayoutTransition(), LayoutTransition.APPEARING));
        // The transition is cleared before the removal, so the check that follows expects the
        // frame to supply a sliding transition of its own when a page leaves.
        frame.setLayoutTransition(null);
        frame.removeViewAt(0);
        assertEquals("translationX", property(frame.getLayoutTransition(), LayoutTransition.DISAPPEARING));

        // Once transitions are disabled, adding a page must leave the frame with no layout
        // transition at all.
        frame.disableTransitions();
        frame.addView(new PageManager(activity));
        assertNull(frame.getLayoutTransition());

        // Replacing the content view takes the frame off the window, which produces "detached".
        activity.setContentView(new View(activity));
        assertEquals(List.of("attached", "detached"), calls);
    }
}

/*
 * Checks that a view finds the `NavController` set on its parent container, and that navigating
 * forward and back updates the current destination and notifies the listener in order. It also
 * checks that a controller held through a `WeakReference` tag is found, that a cleared reference
 * yields null, and that an unknown destination id is refused.
 */
package com.sankuai.meituan.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.meituan.retail.v.android.R;
import com.sankuai.meituan.navigation.common.NavDestination;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavControllerUtilsTest {

    @Test
    public void viewFindsItsPagesControllerAndNavigatesBackAndForth() {
        Context context = ApplicationProvider.getApplicationContext();
        FrameLayout container = new FrameLayout(context);
        View input = new View(context);
        container.addView(input);
        NavController controller = new NavController();
        controller.addDestination(new NavDestination(1, "mobile"));
        controller.addDestination(new NavDestination(2, "verify"));
        List<CharSequence> reached = new ArrayList<>();
        controller.addOnNavigatedListener(destination -> reached.add(destination.getLabel()));
        // Only the container holds the controller. The `input` child has none of its own, so the
        // lookups below must reach it through the parent.
        NavControllerUtils.setNavController(container, controller);

        NavControllerUtils.requireNavController(input).navigate(1);
        // Both `navigate` overloads are used. The null second argument is accepted.
        NavControllerUtils.requireNavController(input).navigate(2, null);
        assertEquals("verify", controller.getCurrentDestination().getLabel());
        assertTrue(controller.navigateUp());
        // From `mobile` there is nothing left to go back to, so a second step up returns false.
        assertFalse(controller.navigateUp());
        // The listener fires on each move, forward and back.
        assertEquals(List.of("mobile", "verify", "mobile"), reached);

        // A controller held weakly is found the same way; a cleared tag is no controller.
        View other = new View(context);
        other.setTag(R.id.nav_controller_view_tag, new WeakReference<>(controller));
        assertSame(controller, NavControllerUtils.findNavControllerOrNull(other));
        other.setTag(R.id.nav_controller_view_tag, new WeakReference<NavController>(null));
        // A weak reference whose target is null counts as no controller rather than causing an
        // error.
        assertNull(NavControllerUtils.findNavControllerOrNull(other));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownDestinationIsRefused() {
        // Id 42 was never added to this fresh controller.
        new NavController().navigate(42);
    }
}

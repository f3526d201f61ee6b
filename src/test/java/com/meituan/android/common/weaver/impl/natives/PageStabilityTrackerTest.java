/*
 * Builds a tree of dynamic-proxy BaseVirtualNodes, attaches its root to a host view under the
 * ffp_root_virtual_node tag, and checks that PageStabilityTracker restarts its start point when a
 * child node moves down. The tracker gets a page whose virtual node mode is 1, a long slot
 * duration and a start point just before now. snapshot records the node positions, and
 * checkViewChanged compares them again after the child is moved.
 */
package com.meituan.android.common.weaver.impl.natives;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.FrameLayout;

import com.meituan.android.common.weaver.interfaces.ffp.FFPUtils;
import com.meituan.android.common.weaver.interfaces.virtual.BaseVirtualNode;
import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/** A virtual node that moves on the page counts as layout shift, as a view does. */
@RunWith(RobolectricTestRunner.class)
public class PageStabilityTrackerTest {

    /**
     * Answers BaseVirtualNode calls from the given bounds and children. The bounds are read live
     * from the Rect, so offsetting it later moves the node. nextChild walks the children with its
     * own counter, wrapping by the child count.
     */
    private static BaseVirtualNode node(Context context, Rect bounds, BaseVirtualNode... children) {
        int[] next = {0};
        return (BaseVirtualNode) Proxy.newProxyInstance(BaseVirtualNode.class.getClassLoader(), new Class[]{BaseVirtualNode.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getLeft": return bounds.left;
                case "getTop": return bounds.top;
                case "getRight": return bounds.right;
                case "getBottom": return bounds.bottom;
                case "getChildCount": return children.length;
                case "nextChild": return children[next[0]++ % children.length];
                case "getContext": return context;
                case "getAlpha": return 1f;
                case "getVisibility": return 0;
                case "isGlobalVisible": case "isVisibleOnScreen": return true;
                // These must not fall to the null default, because their return types are
                // primitive and a null would throw. Identity semantics keep each node distinct.
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                default: return null;
            }
        });
    }

    @Test
    public void aVirtualNodeMovingDownRestartsTheSlots() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        activity.setContentView(host);
        Rect moving = new Rect(0, 0, 100, 100);
        // The root is 300x400 with a single 100x100 child at the origin.
        host.setTag(R.id.ffp_root_virtual_node, node(activity, new Rect(0, 0, 300, 400), node(activity, moving)));
        // Runs pending main-looper work before the tracker is set up.
        shadowOf(Looper.getMainLooper()).idle();
        PageStabilityTracker tracker = new PageStabilityTracker();
        tracker.setPage(new PagePathHelper(activity) {
            @Override
            public int getVirtualNodeMode() {
                return 1;
            }
        });
        // A 60000 ms slot is far longer than the test runs.
        tracker.slotDuration = 60000;
        // One millisecond in the past, so a restart at the current time or later yields a
        // different start point.
        long start = FFPUtils.now() - 1;
        tracker.setStartPoint(start);
        tracker.snapshot(host);

        // Moves the child from (0,0,100,100) to (0,300,100,400), still inside the root's height of
        // 400; the proxy sees the change through the shared Rect.
        moving.offset(0, 300);
        tracker.checkViewChanged(host);

        assertNotEquals(start, tracker.getStartPoint());
    }
}

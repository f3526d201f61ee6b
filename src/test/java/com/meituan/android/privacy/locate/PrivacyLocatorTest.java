/*
 * Runs two ConnectionTask instances, each dispatching a location fix into PrivacyLocator. It
 * checks that the Android-OWL cache keeps the fix with the later time: an earlier fix arriving
 * second does not replace it, and the cached object is the same instance that was dispatched
 * first.
 */
package com.meituan.android.privacy.locate;

import static org.junit.Assert.assertSame;

import com.dianping.nvtunnelkit.conn.ConnectionTask;
import com.meituan.android.common.locate.MtLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyLocatorTest {

    private static MtLocation fix(long time) {
        MtLocation location = new MtLocation("network");
        location.setTime(time);
        return location;
    }

    @Test
    public void dispatchedFixBecomesCachedAndAnOlderOneDoesNotReplaceIt() {
        MtLocation newer = fix(4_000_000_000_000L);
        new ConnectionTask(newer, 1).run();
        new ConnectionTask(fix(3_000_000_000_000L), 1).run();
        assertSame(newer, PrivacyLocator.getInstance().getCachedLocation("Android-OWL"));
    }
}

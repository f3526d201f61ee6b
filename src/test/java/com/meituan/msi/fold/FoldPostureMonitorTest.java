/*
 * Drives the fold posture monitor singleton through MsiStartup.init and fake posture settings, and
 * checks two things: the listener sees each distinct posture, and a remote config switch keeps the
 * monitor from starting. The monitor, the device-type cache and the adaptive config are all static
 * state. The same reset therefore runs both before and after each test, so no test inherits
 * another's listeners, cached device type or config.
 */
package com.meituan.msi.fold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.provider.Settings;

import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.MsiStartup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The fold posture monitor, started with the MSI layer, reports each posture change of a foldable. */
@RunWith(RobolectricTestRunner.class)
public class FoldPostureMonitorTest {

    /** Earlier test classes in this JVM may have started the monitor on their own Application. */
    @Before
    @After
    public void tearDown() {
        FoldPostureMonitor monitor = FoldPostureMonitor.getInstance();
        monitor.listeners.clear();
        monitor.started = false;
        monitor.status = FoldStatus.UNKNOWN;
        monitor.context = null;
        // Clearing the cached type makes the detector read the manufacturer and model again, using
        // the values the next test shadows.
        FoldDeviceDetector.cachedType = null;
        FoldAdaptiveConfig.config = new FoldAdaptiveConfig.FoldConfig();
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    @Test
    public void aFoldableReportsItsPostureSettingOnEachChange() {
        // The manufacturer and model, and the model's entry in foldableDeviceList, are all set
        // before init, because init is where the monitor is started. The listener is also added
        // before init so it sees the first change.
        ShadowBuild.setManufacturer("HONOR");
        ShadowBuild.setModel("FOLD-TEST");
        FoldAdaptiveConfig.config.foldableDeviceList = Collections.singletonList("FOLD-TEST");
        final List<FoldStatus> seen = new ArrayList<>();
        FoldPostureMonitor.getInstance().addListener(seen::add);

        Application app = RuntimeEnvironment.getApplication();
        MsiStartup.init(app);
        assertTrue(FoldPostureMonitor.getInstance().started);

        ContentResolver resolver = app.getContentResolver();
        // Every write is followed by an explicit notifyChange and a main-looper idle, so the
        // observer's callback has run before the next step. The expected list pairs the writes 2
        // and 3 with FOLDED and HALF_FOLDED, in that order.
        Settings.Global.putInt(resolver, "hn_fold_screen_state", 2);
        resolver.notifyChange(Settings.Global.getUriFor("hn_fold_screen_state"), null);
        ShadowLooper.idleMainLooper();
        Settings.Global.putInt(resolver, "hn_fold_screen_state", 3);
        resolver.notifyChange(Settings.Global.getUriFor("hn_fold_screen_state"), null);
        ShadowLooper.idleMainLooper();
        // The same posture again is no change.
        resolver.notifyChange(Settings.Global.getUriFor("hn_fold_screen_state"), null);
        ShadowLooper.idleMainLooper();

        // The third notification left the setting at 3, so only two statuses are recorded, not
        // three.
        assertEquals(java.util.Arrays.asList(FoldStatus.FOLDED, FoldStatus.HALF_FOLDED), seen);
    }

    @Test
    public void theRemoteSwitchKeepsTheMonitorOff() {
        // The config is applied before init; with posture_monitor_enable false, the start-up
        // leaves the monitor unstarted.
        FoldAdaptiveConfig.applyConfig("{\"posture_monitor_enable\":false}");

        MsiStartup.init(RuntimeEnvironment.getApplication());

        assertEquals(false, FoldPostureMonitor.getInstance().started);
    }
}

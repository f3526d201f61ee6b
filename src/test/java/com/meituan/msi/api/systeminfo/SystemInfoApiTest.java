/*
 * Checks the system and window info APIs on a Robolectric device configured as 400x700 dp at
 * xhdpi. EventContainer stands in for a container with an event channel: broadcast events from the
 * bridge go to events, and scoped onSystemInfoChange events go to systemInfoChanges. Tests drive
 * the bridge lifecycle (onCreate, then onResume, then later onDestroy). Between those calls they
 * change the configuration or send a ringer broadcast, then read what reached the container. setUp
 * and tearDown set and clear MsiEnvironment's static context around each test.
 */
package com.meituan.msi.api.systeminfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;

import com.google.gson.JsonObject;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.util.MsiConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * xhdpi has a density of 2, so pixelRatio is 2.0 and a 400 dp width is answered as 400, in dp
 * rather than as 800 pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h700dp-xhdpi")
public class SystemInfoApiTest {
    /** A container whose event channel keeps the events sent to its page. */
    static class EventContainer extends TestContainer implements EventDispatcher {
        final List<BroadcastEvent> events = new ArrayList<>();
        /**
         * A CopyOnWriteArrayList lets changes be added from another thread while the polling loop
         * below iterates the list.
         */
        final List<Object> systemInfoChanges = new CopyOnWriteArrayList<>();

        EventContainer(Activity activity) {
            super(activity);
        }

        @Override
        public EventDispatcher getEventDispatcher() {
            // The container is its own dispatcher, so every event the bridge sends through
            // getEventDispatcher lands in the lists above.
            return this;
        }

        @Override
        public void dispatchEvent(String event, Object data) {
        }

        @Override
        public void dispatchEvent(String scope, String event, Object data) {
            // Only onSystemInfoChange is kept; other scoped events and the two-argument form are
            // dropped.
            if ("onSystemInfoChange".equals(event)) {
                systemInfoChanges.add(data);
            }
        }

        @Override
        public void dispatchEvent(BroadcastEvent event) {
            events.add(event);
        }

        @Override
        public void dispatchJsonEvent(String event, String json) {
        }
    }

    private Activity activity;

    @Before
    public void setUp() {
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    /** getSystemInfo and getWindowInfo answer what the device's display and build say, in dp. */
    @Test
    public void systemAndWindowInfoAreReadFromTheDevice() {
        // call returns the container, and its result for getSystemInfo is read as a JsonObject of
        // named values.
        JsonObject info = (JsonObject) new TestContainer(activity).call("default", "getSystemInfo", new JsonObject()).result;
        assertEquals(400, info.get("windowWidth").getAsInt());
        assertEquals(400, info.get("screenWidth").getAsInt());
        assertEquals(2.0f, info.get("pixelRatio").getAsFloat(), 0.001f);
        assertEquals("portrait", info.get("orientation").getAsString());
        assertEquals(Build.MODEL, info.get("model").getAsString());
        assertEquals("Android " + Build.VERSION.RELEASE, info.get("system").getAsString());

        WindowInfoChangeResponse window = (WindowInfoChangeResponse) new TestContainer(activity)
                .call("default", "getWindowInfo", new JsonObject()).result;
        assertEquals(700, window.windowHeight);
        // safeArea.bottom must be the window height less the reported soft menu bar height, for
        // example 700 minus that bar height.
        assertEquals(window.windowHeight - window._mt.softMenuBarHeight, window.safeArea.bottom);
    }

    /**
     * The window info module sends onWindowInfoChange when the container reports a new
     * configuration whose window differs, and nothing when it is the same.
     */
    @Test
    public void aWindowSizeChangeReachesTheContainerOnce() {
        EventContainer container = new EventContainer(activity);
        container.bridge.lifecycle.onCreate();
        container.bridge.lifecycle.onResume();
        // After onCreate and onResume exactly one event has gone out, and it carries the starting
        // 400 dp width.
        assertEquals(1, container.events.size());
        assertEquals(400, ((WindowInfoChangeResponse) container.events.get(0).getData()).windowWidth);

        // The new qualifiers swap width and height and set landscape, so the next configuration
        // differs from the one last sent.
        RuntimeEnvironment.setQualifiers("w700dp-h400dp-land");
        container.bridge.apiModuleManager.onContainerEvent(activity.getResources().getConfiguration());
        // The same configuration is reported twice. The first report yields an event and the
        // second matches the one just sent, so the count goes from 1 to 2, not 3.
        container.bridge.apiModuleManager.onContainerEvent(activity.getResources().getConfiguration());

        assertEquals(2, container.events.size());
        WindowInfoChangeResponse changed = (WindowInfoChangeResponse) container.events.get(1).getData();
        assertEquals("onWindowInfoChange", container.events.get(1).getName());
        assertEquals(700, changed.windowWidth);
        assertEquals("landscape", changed.orientation);
        assertTrue(changed.windowWidth > changed.windowHeight);
        container.bridge.lifecycle.onDestroy();
    }

    /**
     * With the front end's system info cache on (the remote MSI config), the window info module
     * starts the system info monitor, and a device state broadcast reaches the page as a change.
     */
    @Test
    public void aDeviceStateChangeReachesThePageWhenItCachesSystemInfo() throws Exception {
        // The config object is shared, so the flag is turned on in place and switched off again in
        // finally even when an assert fails.
        MsiConfigManager.SystemInfoConfig systemInfo = MsiConfigManager.getConfig().systemInfoBridgeConfig;
        systemInfo.enableSystemCacheInFe = true;
        try {
            EventContainer container = new EventContainer(activity) {
                @Override
                public ContainerInfo getContainerInfo() {
                    ContainerInfo info = new ContainerInfo();
                    info.containerType = "knb";
                    return info;
                }
            };
            container.bridge.lifecycle.onCreate();
            container.bridge.lifecycle.onResume();

            AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
            // Robolectric's AudioManager keeps the ringer mode set here, and the broadcast then
            // tells registered receivers about the change.
            audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
            // Idling the main looper delivers the broadcast to receivers that run on it.
            ShadowLooper.idleMainLooper();
            Object muteState = null;
            // The change may arrive off the main thread, so the loop polls up to 50 times at 100
            // ms, about 5 s. If nothing arrives, muteState stays null and the assert fails.
            for (int i = 0; i < 50 && muteState == null; i++) {
                Thread.sleep(100);
                for (Object change : container.systemInfoChanges) {
                    // Each Map change overwrites muteState with its "muteState" entry, which may
                    // be null; changes of any other type leave muteState as it was.
                    muteState = change instanceof Map ? ((Map<?, ?>) change).get("muteState") : muteState;
                }
            }
            assertEquals("mute", muteState);
            container.bridge.lifecycle.onDestroy();
        } finally {
            systemInfo.enableSystemCacheInFe = false;
        }
    }
}

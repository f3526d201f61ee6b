/*
 * Loads the event modules registered in the service-loader table through the bridge a
 * TestContainer creates, and checks that each event reaches the container. EventContainer is both
 * the container and its dispatcher, recording every event name and payload. setUp builds the
 * activity and then starts the bridge lifecycle. tearDown destroys the lifecycle and clears static
 * state: the volume receiver, the Aurora application instance and manager config, and the MSI
 * contexts. Tests fire system broadcasts, activity transitions or a media-store change, then poll
 * awaitEvent, since some modules send from background threads.
 */
package com.meituan.msi.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.PowerManager;

import com.meituan.msi.MsiBridge;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;
import com.meituan.msi.api.GlobalEventTransfer;
import com.meituan.msi.api.appstatus.AppStatus;
import com.meituan.msi.api.audio.AudioVolumeStatusChangeEvent;
import com.meituan.msi.api.batteryinfo.BatteryInfoChangeEvent;
import com.meituan.msi.api.batteryinfo.module.OnBatteryInfoChangeEvent;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.dispather.EventDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The event modules the service-loader table registers, loaded by the bridge a container creates
 * and started by the container's lifecycle; each sends its event through the container's
 * dispatcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MsiEventModulesTest.HostApplication.class)
public class MsiEventModulesTest {

    /** The host's Application base, as the app's own Application extends it. */
    public static class HostApplication extends com.meituan.android.aurora.AuroraApplication<HostApplication> {
        /**
         * Hands the base context to attachApplication without calling super.attachBaseContext. The
         * Aurora instance is cleared again in tearDown.
         */
        @Override
        protected void attachBaseContext(Context base) {
            attachApplication(base);
        }

        @Override
        public void onApplicationCreate() {
        }
    }

    /** A container whose event dispatcher keeps what reaches the JS side. */
    static final class EventContainer extends TestContainer implements EventDispatcher {
        /**
         * A copy-on-write list lets module threads add events while awaitEvent iterates, without
         * ConcurrentModificationException.
         */
        final List<Object[]> events = new CopyOnWriteArrayList<>();
        GlobalEventTransfer transfer;

        EventContainer(Activity activity) {
            super(activity);
        }

        @Override
        public EventDispatcher getEventDispatcher() {
            return this;
        }

        /**
         * The bridge passes its global event transfer here; the first test checks that it is the
         * API module manager.
         */
        @Override
        public void setGlobalEventTransfer(GlobalEventTransfer transfer) {
            this.transfer = transfer;
        }

        @Override
        public GlobalEventTransfer getGlobalEventTransfer() {
            return transfer;
        }

        @Override
        public void dispatchEvent(String event, Object data) {
            events.add(new Object[]{event, data});
        }

        @Override
        public void dispatchEvent(String scope, String event, Object data) {
            events.add(new Object[]{event, data});
        }

        @Override
        public void dispatchEvent(BroadcastEvent event) {
            events.add(new Object[]{event.getName(), event.getData()});
        }

        @Override
        public void dispatchJsonEvent(String event, String json) {
            events.add(new Object[]{event, json});
        }

        /** The data of the first event of that name, waiting for the modules' background threads. */
        Object awaitEvent(String name) throws InterruptedException {
            // Polls up to 200 times, 10 ms apart, so about two seconds at most. Each round idles
            // the main looper so posted callbacks run, then returns the first matching event's
            // data. It returns null on timeout, and also when the matching event's data is null.
            for (int i = 0; i < 200; i++) {
                ShadowLooper.idleMainLooper();
                for (Object[] event : events) {
                    if (name.equals(event[0])) {
                        return event[1];
                    }
                }
                Thread.sleep(10);
            }
            return null;
        }
    }

    private ActivityController<Activity> controller;
    private EventContainer container;
    private MsiBridge bridge;

    @Before
    public void setUp() {
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(Activity.class).setup();
        container = new EventContainer(controller.get());
        // The container creates the bridge; the bridge lifecycle's onCreate is where the first
        // test finds the modules loaded.
        bridge = container.bridge;
        bridge.lifecycle.onCreate();
    }

    @After
    public void tearDown() throws Exception {
        bridge.lifecycle.onDestroy();
        // The static volume receiver is cleared so it does not carry into the next test.
        OnAudioVolumeStatusChangeEvent.volumeReceiver = null;
        // AuroraApplication's private static instance is reset by reflection, so the next test's
        // HostApplication is attached with it unset.
        java.lang.reflect.Field instance = com.meituan.android.aurora.AuroraApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        com.meituan.android.aurora.AuroraManager.getInstance().config = null;
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    @Test
    public void theBridgeLoadsTheRegisteredModulesAndHandsThemTheContainer() {
        Map<String, Object> loaded = new java.util.HashMap<>();
        // Modules are keyed by simple class name, so if a class appeared twice only the last
        // instance would be kept.
        for (ApiModule module : bridge.apiModuleManager.modules) {
            loaded.put(module.getClass().getSimpleName(), module);
        }
        assertTrue(loaded.keySet().containsAll(java.util.Arrays.asList("OnAppStatusChangeEvent",
                "OnBatteryInfoChangeEvent", "OnAudioVolumeStatusChangeEvent", "OnScreenCaptureEvent")));
        // The container's transfer is the manager; with the global capture monitor off (the
        // default), the screen capture module marks it instead of watching the media store.
        assertTrue(container.transfer == bridge.apiModuleManager);
        assertTrue(bridge.apiModuleManager.isUserCaptureScreen());
    }

    @Test
    public void powerSaveChangesReachTheContainerAsBatteryInfoEvents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Power-save mode is set on the shadowed PowerManager before the broadcast, and the
        // resulting event reports low-power mode as enabled.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
        app.sendBroadcast(new Intent(OnBatteryInfoChangeEvent.batteryChangedAction));

        BatteryInfoChangeEvent event = (BatteryInfoChangeEvent) container.awaitEvent("onBatteryInfoChange");
        assertNotNull(event);
        assertTrue(event.isLowPowerModeEnabled);
    }

    @Test
    public void mediaVolumeChangesReachTheContainerInPercentOfTheRange() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Worked example: if max were 15, the volume is set to 15 / 2 = 7, and the expected
        // currentVolume is (int)(7f / 15 * 100) = 46. The integer division happens before the cast
        // to float.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);

        // Another stream's change is not reported.
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION")
                .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_RING));
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION")
                .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC));

        AudioVolumeStatusChangeEvent event = (AudioVolumeStatusChangeEvent) container.awaitEvent("onAudioVolumeStatusChange");
        assertNotNull(event);
        assertEquals((int) ((float) (max / 2) / max * 100), event.currentVolume);
        // Exactly one recorded event shows that the STREAM_RING broadcast produced none.
        assertEquals(1, container.events.size());
    }

    @Test
    public void returningToAndLeavingTheAppSendsForegroundThenBackground() throws Exception {
        // The page listens by the API's name (the table's AppStatusApi).
        container.call("default", "onAppStatusChange", new com.google.gson.JsonObject());
        // A null error message shows the listener API was accepted.
        assertNull(container.errorMsg);
        // The activity started before the modules loaded, so its stop is not counted.
        controller.pause().stop();
        // Restarting reports foreground as appStatus 0. After the events are cleared, the next
        // stop reports background as appStatus 1.
        controller.restart();
        AppStatus foreground = (AppStatus) container.awaitEvent("onAppStatusChange");
        assertNotNull(foreground);
        assertEquals(0, foreground.appStatus);

        container.events.clear();
        controller.pause().stop();
        AppStatus background = (AppStatus) container.awaitEvent("onAppStatusChange");
        assertEquals(1, background.appStatus);
    }

    @Test
    public void withTheGlobalMonitorOnANewScreenshotReachesTheContainer() throws Exception {
        // The global switch is turned off before the second container is created, so that
        // container's module starts with the monitor on; finally restores the switch to true.
        com.meituan.msi.util.MsiConfigManager.getConfig().disableGlobalScreenCapture = false;
        EventContainer second = new EventContainer(controller.get());
        try {
            second.bridge.lifecycle.onCreate();
            // The page listens by the API's name (the table's CaptureScreenListenerApi).
            second.call("default", "onUserCaptureScreen", new com.google.gson.JsonObject());
            assertNull(second.errorMsg);
            OnScreenCaptureEvent capture = null;
            for (ApiModule module : second.bridge.apiModuleManager.modules) {
                if (module instanceof OnScreenCaptureEvent) {
                    capture = (OnScreenCaptureEvent) module;
                }
            }
            // The observer registers on the monitor's serial thread: wait for what was queued.
            com.meituan.msi.util.ThreadUtils2.SerialPool.serialExecutor.submit(() -> { }).get();
            // registered is true and the manager no longer marks capture, so this module watches
            // the media store itself.
            assertTrue(capture.registered.get());
            assertFalse(second.bridge.apiModuleManager.isUserCaptureScreen());

            // A change notification for an item under the external images URI is reported to the
            // page as onUserCaptureScreen with an empty string.
            RuntimeEnvironment.getApplication().getContentResolver().notifyChange(
                    android.net.Uri.withAppendedPath(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), null);

            assertEquals("", second.awaitEvent("onUserCaptureScreen"));
        } finally {
            // Destroyed in finally so the second container's modules stop even if an assertion
            // fails.
            second.bridge.lifecycle.onDestroy();
            com.meituan.msi.util.MsiConfigManager.getConfig().disableGlobalScreenCapture = true;
        }
    }

    @Test
    public void destroyedModulesSendNothingMore() throws Exception {
        // The modules are destroyed before any trigger. After the broadcasts and the stop and
        // restart, awaitEvent's two-second poll finds nothing and no event is recorded.
        bridge.lifecycle.onDestroy();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(OnBatteryInfoChangeEvent.batteryChangedAction));
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION")
                .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC));
        controller.pause().stop();
        controller.restart();

        assertFalse(container.awaitEvent("onBatteryInfoChange") != null);
        assertTrue(container.events.isEmpty());
        // Starts the lifecycle again so tearDown's onDestroy runs on started modules, as it does
        // after the other tests.
        bridge.lifecycle.onCreate();
    }
}

/*
 * Tests MeituanVideoView and ScreenStateMonitor under Robolectric, with
 * ShadowSurfaceViewWithSurface installed for the whole class through @Config. The video test
 * registers media info for a URL with ShadowMediaPlayer, records every ControllerCallback event as
 * a string and starts the view. It then fires surfaceCreated on the holder's callbacks by hand,
 * since nothing else triggers it here, and await idles the main looper until the expected event
 * appears. The screen test sends screen broadcasts to the application and checks which of them the
 * monitor forwards, depending on the keyguard's restricted input mode and on whether the monitor
 * is running.
 */
package com.meituan.android.mtplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.meituan.android.mtplayer.core.ControllerCallback;
import com.meituan.android.mtplayer.core.DataSource;
import com.meituan.android.mtplayer.core.MeituanVideoView;
import com.meituan.android.mtplayer.utils.ScreenStateMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** The player view and the screen monitor of the player SDK. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MtPlayerTest.ShadowSurfaceViewWithSurface.class)
public class MtPlayerTest {

    /** Robolectric's surface holder has no surface; the view releases its old one on start. */
    @Implements(SurfaceView.class)
    public static class ShadowSurfaceViewWithSurface extends ShadowSurfaceView {
        /**
         * The holder is kept for the shadow's whole life, so the callbacks the view registers on
         * it are the same ones the test later fires. getSurface returns a new Surface over a fresh
         * SurfaceTexture on every call.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return new Surface(new SurfaceTexture(0));
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            // The test casts this holder to FakeSurfaceHolder to reach its callbacks, so it must
            // keep that type.
            return holder;
        }
    }

    private static void await(List<String> events, String event) throws InterruptedException {
        // Polls for at most 5 seconds in 20 ms steps. The assertion message lists every recorded
        // event, so a failure shows what did arrive.
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(5);
        while (!events.contains(event) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(event + " in " + events, events.contains(event));
    }

    @Test
    public void aLoopingVideoPlaysOnceItsSurfaceIsReadyAndItsProgressTaskReportsThePosition() throws Exception {
        String url = "https://video.example/clip.mp4";
        // The registered duration of 10000 ms is what later appears as the progress denominator.
        ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(url),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        // Safe to read while callbacks are adding to it.
        List<String> events = new CopyOnWriteArrayList<>();
        MeituanVideoView view = new MeituanVideoView(RuntimeEnvironment.getApplication());
        view.addControllerCallback(new ControllerCallback() {
            public void onStart() { events.add("start"); }
            public void onPrepared() { events.add("prepared"); }
            public void onPlay() { events.add("play"); }
            public void onPlayingChanged(boolean playing) { events.add("playing " + playing); }
            public void onCompletion() { events.add("completion"); }
            public void onProgress(int position, int duration) { events.add("progress " + position + "/" + duration); }
            public void onBufferingUpdate(int percent) { }
            public void onVideoSizeChanged(int width, int height) { }
            // Errors are recorded as well, so an unexpected failure shows up in the event list
            // instead of being silently dropped.
            public boolean onError(int what, int extra) { events.add("error " + what); return true; }
        });
        view.setDataSource(new DataSource(url, true));
        view.start();
        SurfaceView surfaceView = (SurfaceView) view.getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) surfaceView.getHolder();
        // play arrives only after surfaceCreated. The exact list start, prepared, play confirms
        // that no playing change or progress was reported before it.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        await(events, "play");
        assertEquals(List.of("start", "prepared", "play"), events);

        // Moves the main looper's clock 1500 ms forward, so the progress task reports position
        // 1500 of 10000.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        await(events, "progress 1500/10000");
        assertTrue(view.isPlaying());
        view.stop();
    }

    @Test
    public void theScreenMonitorPassesScreenChangesOnUntilItStops() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> events = new CopyOnWriteArrayList<>();
        ScreenStateMonitor monitor = new ScreenStateMonitor(app, new ScreenStateMonitor.ScreenStateListener() {
            public void onScreenOff() { events.add("off"); }
            public void onScreenOn() { events.add("on"); }
            public void onUserPresent() { events.add("present"); }
        });
        monitor.startMonitor();
        // With restricted input mode on, the SCREEN_ON broadcast below produces no onScreenOn, so
        // only off is recorded.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setInRestrictedInputMode(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Broadcasts are delivered on the main looper, so idling it runs the receivers.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("off"), events);

        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setInRestrictedInputMode(false);
        // With restricted input mode off, SCREEN_ON now produces on, and USER_PRESENT produces
        // present.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        // After stopMonitor, the SCREEN_OFF sent next adds nothing, so the final list ends at
        // present.
        monitor.stopMonitor();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("off", "on", "present"), events);
    }
}

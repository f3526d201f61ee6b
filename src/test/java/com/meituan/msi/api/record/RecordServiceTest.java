/*
 * Drives the recorder end to end under Robolectric: a page calls RecorderManager.start, the start
 * intent it produces is handed to RecordService by hand, and the test polls the page's captured
 * events until onStop arrives. The microphone shadow is replaced by a source that delivers bytes
 * in real time, so recordings last as long as requested. One test holds RecordManager's private
 * pauseLock to force a pause and resume to meet in a narrow order; another checks the service's
 * foreground notification and self-stop. The RecordManager singleton and MsiEnvironment are
 * process-wide, so tearDown resets both.
 */
package com.meituan.msi.api.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.media.AudioRecord;

import com.google.gson.JsonObject;
import com.meituan.android.privacy.impl.permission.PermissionGuardInit;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.provider.DefaultPathProvider;
import com.meituan.msi.provider.PathProvider;
import com.meituan.retail.android.launchtask.main.ui.AppLogoProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;

/** The recording service of the manifest: it keeps a recording in the foreground, with the page's text. */
@RunWith(RobolectricTestRunner.class)
public class RecordServiceTest {

    @Before
    public void setUp() {
        // The recorder and its service read the application context through MsiEnvironment.
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // The recorder is one for the process: a later bare start must not record this test's request again.
        RecordManager.getInstance().setStartParam(null);
        // Clears the static contexts so no later test inherits this application.
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    /** A page that keeps the recorder's events by name. */
    static final class RecorderPage extends TestContainer implements EventDispatcher {
        /**
         * Written from the recorder's thread while the test thread polls, hence the concurrent
         * map; a later event of the same name replaces the earlier one.
         */
        final Map<String, BroadcastEvent> events = new ConcurrentHashMap<>();

        RecorderPage(Activity activity) {
            super(activity);
        }

        @Override
        public PathProvider getFileProvider() {
            // Gives calls on this page a DefaultPathProvider for resolving file paths.
            return new DefaultPathProvider();
        }

        @Override
        public EventDispatcher getEventDispatcher() {
            // The page is its own dispatcher, so every broadcast the recorder sends lands in
            // events.
            return this;
        }

        /**
         * Only the BroadcastEvent form is kept; the other dispatch forms are ignored.
         */
        @Override
        public void dispatchEvent(String event, Object data) {
        }

        @Override
        public void dispatchEvent(String scope, String event, Object data) {
        }

        @Override
        public void dispatchEvent(BroadcastEvent event) {
            events.put(event.getName(), event);
        }

        @Override
        public void dispatchJsonEvent(String event, String json) {
        }
    }

    @Test
    public void thePagesRecorderRecordsThroughTheServiceUntilItsDurationAndSendsTheFile() throws Exception {
        // The app's privacy guard, as the app's start sets it up, lets the granted microphone through.
        PermissionGuardInit.init(RuntimeEnvironment.getApplication(), new AppLogoProvider(RuntimeEnvironment.getApplication()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A microphone hands out its samples in real time (16 kHz mono: 32 bytes a millisecond); the shadow's
        // default answers at once, so the recorder's loop would fill the heap in its 300 ms.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // Paces each read at 32 bytes per millisecond: a 3200-byte read sleeps 100 ms,
                    // and a 16-byte read still sleeps the 1 ms floor.
                    Thread.sleep(Math.max(1, sizeInBytes / 32));
                } catch (InterruptedException e) {
                    // An interrupted read returns AudioRecord.ERROR instead of data.
                    return AudioRecord.ERROR;
                }
                // Reports every requested byte as read; the buffer's contents are left as they
                // were.
                return sizeInBytes;
            }
        });
        RecorderPage page = new RecorderPage(Robolectric.buildActivity(Activity.class).setup().get());
        // getRecorderManager answers with an empty string.
        assertEquals("", page.call("default", "getRecorderManager", new JsonObject()).result);

        JsonObject args = new JsonObject();
        args.addProperty("taskId", "memo");
        // 300 ms is short enough for the recording to end on its own duration within the test.
        args.addProperty("duration", 300);
        args.addProperty("sampleRate", 16000);
        args.addProperty("numberOfChannels", 1);
        args.addProperty("encodeBitRate", 48000);
        args.addProperty("format", "wav");
        // Cleared so the check after the loop sees the start call's own result.
        page.result = null;
        page.call("default", "RecorderManager.start", args);

        // The API starts the recording service, which starts the manager.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("ACTION_START_RECORDING", start.getAction());
        assertEquals(300L, start.getLongExtra("extra_duration", 0));
        // Robolectric does not start services by itself, so the captured intent is delivered by
        // building the service and running its start command.
        Robolectric.buildService(RecordService.class, start).create().startCommand(0, 1);

        // Polls for up to 30 s, idling the main looper each round so tasks posted to it run; the
        // loop ends once onStop is seen or time runs out.
        long end = System.currentTimeMillis() + 30000;
        while (page.events.get("RecorderManager.onStop") == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        assertEquals("", page.result);
        assertEquals("memo", page.events.get("RecorderManager.onStart").getInnerData().get("taskId"));
        OnStopEvent stop = (OnStopEvent) page.events.get("RecorderManager.onStop").getData();
        // The reported duration is at least the requested 300 ms.
        assertTrue(stop.duration >= 300);
        // The reported size matches the file left on disk.
        assertEquals(new File(stop.tempFilePath).length(), stop.fileSize);
        // 44 bytes is the size of a standard WAV header, so a larger file holds audio samples.
        assertTrue(stop.fileSize > 44);
    }

    @Test
    public void aResumeJustBeforeTheRecorderWaitsLetsTheRecordingStop() throws Exception {
        PermissionGuardInit.init(RuntimeEnvironment.getApplication(), new AppLogoProvider(RuntimeEnvironment.getApplication()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(Math.max(1, sizeInBytes / 32));
                } catch (InterruptedException e) {
                    return AudioRecord.ERROR;
                }
                return sizeInBytes;
            }
        });
        RecorderPage page = new RecorderPage(Robolectric.buildActivity(Activity.class).setup().get());
        JsonObject args = new JsonObject();
        args.addProperty("taskId", "memo");
        // A minute-long duration keeps the recording from ending by itself; only the explicit stop
        // below ends it.
        args.addProperty("duration", 60000);
        args.addProperty("sampleRate", 16000);
        args.addProperty("numberOfChannels", 1);
        args.addProperty("encodeBitRate", 48000);
        args.addProperty("format", "wav");
        page.call("default", "RecorderManager.start", args);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The same service instance receives every later command, so its onStartCommand is called
        // directly.
        RecordService service = Robolectric.buildService(RecordService.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        long end = System.currentTimeMillis() + 30000;
        // Waits for onStart, so the recording thread is running before the pause is sent.
        while (page.events.get("RecorderManager.onStart") == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }

        // The recording thread sees the pause, and the resume comes before it can wait.
        Field lockField = RecordManager.class.getDeclaredField("pauseLock");
        lockField.setAccessible(true);
        // While the test holds this monitor, the recording thread cannot enter its own block on
        // pauseLock after seeing the pause.
        synchronized (lockField.get(RecordManager.getInstance())) {
            service.onStartCommand(new Intent("ACTION_PAUSE_RECORDING"), 0, 2);
            Thread recorder = null;
            // Scans all threads for one with a recordAudio frame and waits until that thread is
            // BLOCKED, which shows it is stuck at the monitor the test holds.
            while (recorder == null || recorder.getState() != Thread.State.BLOCKED) {
                Thread.sleep(5);
                for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                    for (StackTraceElement frame : thread.getValue()) {
                        if ("recordAudio".equals(frame.getMethodName())) {
                            recorder = thread.getKey();
                        }
                    }
                }
            }
            // The resume is sent while the monitor is still held, so it lands before the recorder
            // can reach its wait.
            service.onStartCommand(new Intent("ACTION_RESUME_RECORDING"), 0, 3);
        }
        // Sent after the monitor is released and the recorder can go on.
        service.onStartCommand(new Intent("ACTION_STOP_RECORDING"), 0, 4);

        end = System.currentTimeMillis() + 10000;
        while (page.events.get("RecorderManager.onStop") == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // onStop arriving within 10 s shows the recorder did not stay waiting after the early
        // resume.
        assertNotNull(page.events.get("RecorderManager.onStop"));
    }

    @Test
    public void aStartRunsInTheForegroundWithThePagesTitleAndAStopEndsTheService() {
        // Android starts it by its manifest entry.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveService(new Intent(RuntimeEnvironment.getApplication(), RecordService.class), 0));
        // Created without an intent; commands are sent to onStartCommand directly.
        ServiceController<RecordService> controller = Robolectric.buildService(RecordService.class).create();
        RecordService service = controller.get();
        // A start with only title and content extras is enough to put the service in the
        // foreground.
        service.onStartCommand(new Intent("ACTION_START_RECORDING")
                .putExtra("extra_title", "Voice note")
                .putExtra("extra_content", "Recording…"), 0, 1);

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("Voice note", notification.extras.getString(Notification.EXTRA_TITLE));
        // The foreground notification uses id 10001.
        assertEquals(10001, shadowOf(service).getLastForegroundNotificationId());

        service.onStartCommand(new Intent("ACTION_STOP_RECORDING"), 0, 2);
        // A stop makes the service stop itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}

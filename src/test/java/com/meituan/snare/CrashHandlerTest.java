/*
 * Drives the crash handler end to end. An uncaught exception on a worker thread must produce a
 * tombstone file and a crash-step file, notify registered callbacks, append provider data, and
 * then reach the previous default handler. The handler is a singleton that other tests in the same
 * JVM share. Its flags, context and defaultHandler are therefore reset before each use. The second
 * test calls writeCrashReport directly to check how a deep stack is trimmed.
 */
package com.meituan.snare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CrashHandlerTest {
    @Test
    public void uncaughtCrashIsWrittenAsTombstoneThenPassedOn() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        List<Throwable> passedOn = new ArrayList<>();
        List<String> told = new ArrayList<>();
        // The default handler is JVM-wide, so it is saved here and restored in finally, even when
        // an assertion fails.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        SnareManager.getInstance().context = null; // another test of this JVM may have set it up
        CrashHandler handler = CrashHandler.instance;
        // Cleared so a handler left by an earlier test is not the one the crash is passed to;
        // passedOn must receive exactly one throwable.
        handler.defaultHandler = null;
        // Reset the once-only flags so this crash counts as the first and its Java tombstone is
        // written again.
        CrashHandler.firstCrash.set(true);
        CrashHandler.javaCrashWritten = false;
        try {
            CrashConfig config = new CrashConfig();
            config.processName = "main";
            handler.init(context, config);
            SnareManager.getInstance().register(new CrashCallback() {
                @Override
                public void onCrash(String crashTime, boolean isOOM, boolean isJavaCrash) {
                    told.add(isOOM + "/" + isJavaCrash);
                }
            });
            SnareManager.getInstance().register(new CrashInfoProvider() {
                @Override
                public Map<String, String> getCrashInfo(String uuid, boolean uncaught) {
                    return Collections.singletonMap("container", "mrn");
                }

                @Override
                public void reset(String uuid, boolean uncaught) {
                }
            });

            Thread thread = new Thread(() -> {
                throw new IllegalArgumentException("boom");
            }, "worker");
            thread.start();
            // The uncaught handler runs on the dying thread before it ends, so after join every
            // file and callback below is already in place.
            thread.join();

            assertEquals(1, passedOn.size());
            // The callback's arguments come out as isOOM/isJavaCrash, so this expects a plain Java
            // crash that is not out of memory.
            assertTrue(told.contains("false/true"));
            File tombstone = new File(FileLocator.instance.getTombstonePath("Java-crash"));
            String text = new String(Files.readAllBytes(tombstone.toPath()), StandardCharsets.UTF_8);
            // Each section title and its value sit on separate lines, and the provider's key and
            // value come last.
            assertTrue(text.startsWith("****************Tombstone****************\n"));
            assertTrue(text.contains("IllegalArgumentException: boom"));
            assertTrue(text.contains("Thread name\nworker\n"));
            assertTrue(text.contains("Process name\nmain\n"));
            assertTrue(text.contains("Main thread\n"));
            assertTrue(text.endsWith("container\nmrn\n"));
            // The crash file records one step per line; the last step must be the one for the
            // providers' extra data.
            List<String> stages = Files.readAllLines(new File(FileLocator.instance.getCrashFilePath("Java-crash")).toPath());
            assertEquals("Extra Info", stages.get(stages.size() - 1));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void aStackOverflowKeepsItsFiftyTopAndFiftyBottomFrames() throws Exception {
        SnareManager.getInstance().context = null;
        CrashHandler handler = CrashHandler.instance;
        // Context and config are set directly rather than through init, so this test installs no
        // handler.
        handler.context = ApplicationProvider.getApplicationContext();
        handler.config = new CrashConfig();
        StackOverflowError error = new StackOverflowError();
        StackTraceElement[] frames = new StackTraceElement[1024];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = new StackTraceElement("Deep", "call" + i, "Deep.java", i);
        }
        error.setStackTrace(frames);

        handler.writeCrashReport(Thread.currentThread(), error);

        String text = new String(Files.readAllBytes(new File(FileLocator.instance.getTombstonePath("Java-crash")).toPath()),
                StandardCharsets.UTF_8);
        // With 1024 frames, the first 50 (0 to 49) and the last 50 (974 to 1023, since 1024 minus
        // 50 is 974) are kept, and one marker line replaces the 924 between them.
        assertTrue(text.contains("Deep.call49(Deep.java:49)\n====== omit intermediate stacktrace =====\n    at Deep.call974("));
        assertTrue(text.contains("Deep.call1023(Deep.java:1023)\n"));
        assertFalse(text.contains("Deep.call50("));
        assertFalse(text.contains("Deep.call973("));
    }
}

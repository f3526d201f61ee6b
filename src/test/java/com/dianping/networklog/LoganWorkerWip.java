package com.dianping.networklog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.dianping.networklog.protocol.LegacyLoganProtocol;
import com.dianping.networklog.protocol.LoganProtocolProxy;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Passes alone; after other tests in the same JVM the entry never shows in this test's log
 * directory (process-wide Logan state, not yet found).
 */
@RunWith(RobolectricTestRunner.class)
public class LoganWorkerWip {

    /** As the Logan start-up task starts it: the worker thread drains a written entry into the day's log file. */
    @Test
    public void writtenEntryReachesTheLogFile() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // the log protocol is one per process: drop a directory an earlier test's app gave it
        LoganProtocolProxy.InstanceHolder.instance.initialized = false;
        LegacyLoganProtocol.getInstance().initialized = false;
        // the app's platform type (1); id 10 is held back until allowed
        Logan.init(app, 1, "test", "1.0", () -> "one-id");
        long deadline = System.currentTimeMillis() + 15000;
        while (LoganCenter.getInstance().logThread == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Logan.w("network-part entry 42", 3);
        File dir = new File(LoganCenter.getInstance().logThread.getLogFilePath());
        boolean found = false;
        while (!found && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // a write wakes the worker at most once per notify interval; the protocol buffers its file
            LoganCenter.getInstance().logThread.wakeUp();
            LoganCenter.getInstance().logThread.logWriter.flushProtocol();
            try (Stream<Path> files = Files.walk(dir.toPath())) {
                for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    found |= new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains("network-part entry 42");
                }
            }
        }
        try (Stream<Path> all = Files.walk(new File("/tmp").toPath())) {
            all.filter(f -> f.toString().contains("robolectric") && Files.isRegularFile(f)).forEach(f -> { try { if (new String(Files.readAllBytes(f), StandardCharsets.ISO_8859_1).contains("network-part entry 42")) System.out.println("DBGW " + f); } catch (Exception e) { } });
        } catch (Exception e) { }
        System.out.println("DBGD " + dir);
        assertTrue(found);
    }
}

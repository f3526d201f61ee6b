package com.dianping.networklog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoganWorkerTest {

    /** As the Logan start-up task starts it: the worker thread drains a written entry into the day's log file. */
    @Test
    public void writtenEntryReachesTheLogFile() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // the app's platform type (1); id 10 is held back until allowed
        Logan.init(app, 1, "test", "1.0", () -> "one-id");
        long deadline = System.currentTimeMillis() + 15000;
        // the worker thread starts first and opens its log folder a moment later
        while ((LoganCenter.getInstance().logThread == null
                || LoganCenter.getInstance().logThread.getLogFilePath().isEmpty())
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Logan.w("network-part entry 42", 3);
        // the open file is in the cache folder beside the log folder; closed files move to the log folder
        File dir = new File(LoganCenter.getInstance().logThread.getLogFilePath()).getParentFile();
        boolean found = false;
        while (!found && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // the log protocol buffers its file; nothing public asks for a flush
            LoganCenter.getInstance().logThread.logWriter.flushProtocol();
            try (Stream<Path> files = Files.walk(dir.toPath())) {
                for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    found |= new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains("network-part entry 42");
                }
            }
        }
        assertTrue(found);
    }
}

package com.meituan.snare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The watchdog's clean-up of Snare's crash folder: each kind of file kept claims its first match,
 * and every file no kind claims is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class FdWatchdogTest {
    @Test
    public void unclaimedCrashFilesAreDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (SnareManager.getInstance().context == null) {
            // what SnareManager.init sets, without installing its crash handler in the test JVM
            SnareManager.getInstance().context = app;
        }
        File dir = SnareManager.getInstance().getCrashDir();
        dir.mkdirs();
        File report = new File(dir, "a1.json");
        File otherReport = new File(dir, "b2.json");
        File dump = new File(dir, "fd_dump.txt");
        for (File file : new File[]{report, otherReport, dump}) {
            assertTrue(file.createNewFile() || file.exists());
        }
        FileMatcher reports = new FileMatcher(".*\\.json");
        FileMatcher dumps = new FileMatcher(".*/fd_dump\\.txt");

        FdWatchdog.instance.cleanUnmatchedFiles(new FileMatcher[]{reports, dumps});

        assertTrue(dump.exists());
        assertEquals(dump.getAbsolutePath(), dumps.matched.getAbsolutePath());
        // one .json file was claimed and kept, the other deleted
        assertTrue(reports.matched.exists());
        assertFalse(report.exists() && otherReport.exists());
        assertEquals(2, dir.listFiles().length);
    }
}

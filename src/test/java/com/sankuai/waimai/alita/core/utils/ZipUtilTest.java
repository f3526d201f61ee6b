/*
 * Builds small archives in a JUnit temporary folder and runs ZipUtil.isZipFile and
 * ZipUtil.unzipFile on them, watching the result through a BundleUnzipCallback subclass. The
 * success case checks where entries land and that a "../" entry is not written outside the target.
 * The two failure cases check that onUnzipFailed fires and onUnzipFinished does not. The unpack
 * folder sits beside the archive and is named from the DownloadInfo's two constructor values
 * joined by an underscore, so "b1" and "2" give "b1_2".
 */
package com.sankuai.waimai.alita.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sankuai.waimai.alita.bundle.download.BundleUnzipCallback;
import com.sankuai.waimai.alita.bundle.download.model.DownloadInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Records how an unzip ended. */
    static final class Outcome extends BundleUnzipCallback {
        boolean finished;
        Exception error;

        /**
         * All four superclass arguments are null; only the two overridden callbacks are used.
         */
        Outcome() {
            super(null, null, null, null);
        }

        @Override
        public void onUnzipFinished() {
            finished = true;
        }

        @Override
        public void onUnzipFailed(Exception e) {
            error = e;
        }
    }

    /**
     * Takes alternating entry names and contents, so the argument count must be even, or reading
     * index i + 1 throws. Each entry is written as UTF-8 into bundle.zip; TemporaryFolder.newFile
     * refuses a name that already exists, so each test can make only one archive.
     */
    private File zip(String... namesAndContents) throws Exception {
        File file = folder.newFile("bundle.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndContents[i]));
                out.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }

    /**
     * A bundle archive is unpacked beside it into a folder named by its key; an entry that would
     * leave that folder is skipped.
     */
    @Test
    public void unzipsIntoTheBundleFolderAndSkipsEscapingEntries() throws Exception {
        // The third entry, "../evil.js", points one level above the unpack folder; the last
        // assertion checks that it was not written into the archive's own folder.
        File archive = zip("main.js", "run()", "lib/util.js", "x", "../evil.js", "bad");
        assertTrue(ZipUtil.isZipFile(archive));
        DownloadInfo info = new DownloadInfo("b1", "2");
        Outcome outcome = new Outcome();
        ZipUtil.unzipFile(archive, info, outcome);

        assertTrue(outcome.finished);
        assertNull(outcome.error);
        // The expected folder is a sibling of the archive named "b1_2", and unzipFile also records
        // its path into info.
        File dir = new File(folder.getRoot(), "b1_2");
        assertEquals(dir.getPath(), info.getUnzipPath());
        assertEquals("run()", new String(Files.readAllBytes(new File(dir, "main.js").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(dir, "lib/util.js").exists());
        assertFalse(new File(folder.getRoot(), "evil.js").exists());
    }

    /** A file that is no archive fails through the callback. */
    @Test
    public void notAnArchiveFails() throws Exception {
        // Plain text lacks a zip header, so isZipFile is false, and unzipFile reports an error
        // instead of finishing.
        File file = folder.newFile("plain.txt");
        Files.write(file.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        assertFalse(ZipUtil.isZipFile(file));
        Outcome outcome = new Outcome();
        ZipUtil.unzipFile(file, new DownloadInfo("b2", "1"), outcome);
        assertFalse(outcome.finished);
        assertTrue(outcome.error != null);
    }

    /** An archive with no folder to unpack into fails, and is not also reported finished. */
    @Test
    public void noUnzipFolderOnlyFails() {
        Outcome outcome = new Outcome();
        // A relative File with no parent directory, which does not exist on disk; finished must
        // stay false, so the callback ends with a single outcome.
        ZipUtil.unzipFile(new File("bundle.zip"), new DownloadInfo("b3", "1"), outcome);
        assertFalse(outcome.finished);
        assertTrue(outcome.error != null);
    }
}

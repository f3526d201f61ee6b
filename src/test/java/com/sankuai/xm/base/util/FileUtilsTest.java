package com.sankuai.xm.base.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A bare file name, with no parent directory, is created in the working directory. */
    @Test
    public void createsFileNamedWithoutDirectory() throws Exception {
        File file = new File("FileUtilsTest-" + System.nanoTime() + ".tmp");
        try {
            assertTrue(FileUtils.createFile(file.getPath()));
            assertTrue(file.isFile());
        } finally {
            file.delete();
        }
    }

    /** Deleting a directory removes it with its files and reports success. */
    @Test
    public void deletingDirectoryReportsSuccess() throws Exception {
        File dir = folder.newFolder("cache");
        new File(dir, "a.txt").createNewFile();

        assertTrue(FileUtils.deleteFile(dir.getPath()));
        assertFalse(dir.exists());
    }
}

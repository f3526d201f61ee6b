package com.dianping.networklog.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Trimming a log folder's shards of one session down to a size. */
@RunWith(RobolectricTestRunner.class)
public class LogCacheCleanerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A file of the session without a shard number beside the shards: the oldest shard still goes. */
    @Test(timeout = 10000)
    public void theOldestShardGoesBesideAnUnnumberedFile() throws Exception {
        File dir = folder.newFolder();
        Files.write(new File(dir, "k.1").toPath(), new byte[100]);
        Files.write(new File(dir, "k.2").toPath(), new byte[100]);
        Files.write(new File(dir, "k.log").toPath(), new byte[10]);

        LogCacheCleaner.trimFilesBySize(dir, "k", 150, true, () -> { });

        assertFalse(new File(dir, "k.1").exists());
        assertTrue(new File(dir, "k.2").exists());
    }
}

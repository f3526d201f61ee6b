/*
 * Builds small folder trees under the Robolectric application's cache and files directories, then
 * runs the cleaners on them and checks which files survive and how many bytes are reported as
 * freed. The file helper gives each file a chosen size and age. A duration rule and a size rule
 * each run through ActionButtonDialog.CacheCleaner. A business limit runs through
 * BusinessLimitTask, which reports its outcome in a shared map and a latch.
 */
package com.meituan.android.cipstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/** The rules of the cache cleaner and of the business storage window. */
@RunWith(RobolectricTestRunner.class)
public class CacheCleanTasksTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Before every test, the global context is pointed at the Robolectric application, so each
        // test starts with the same context.
        CIPSGlobals.appContext = app;
    }

    /**
     * Creates the folder if needed and writes bytes zero bytes. It then moves both the modified
     * time and the access time back by ageSeconds. For example, 3 * 86400 puts the file three days
     * in the past, and 60 puts it one minute back. Setting both times means the file looks equally
     * old to a rule that reads either one.
     */
    private static File file(File dir, String name, int bytes, long ageSeconds) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        long time = System.currentTimeMillis() - ageSeconds * 1000L;
        f.setLastModified(time);
        // java.io.File can only set the modified time, so the access time is set through java.nio
        // file attributes.
        java.nio.file.Files.setAttribute(f.toPath(), "lastAccessTime", java.nio.file.attribute.FileTime.fromMillis(time));
        return f;
    }

    /** The duration rule deletes files unread for longer than the window, except whitelisted ones. */
    @Test
    public void durationRuleDeletesOldFilesOutsideTheWhitelist() throws Exception {
        File root = new File(app.getCacheDir(), "lru");
        File old = file(new File(root, "img"), "old.png", 100, 3 * 86400);
        File fresh = file(new File(root, "img"), "fresh.png", 50, 60);
        File kept = file(new File(root, "keep"), "old.json", 70, 3 * 86400);

        // The whitelist holds only the keep folder's path, so the three-day-old file under it must
        // survive. The ages tested place the window somewhere between one minute and three days.
        CIPSStrategy.LRUConfig config = new CIPSStrategy.LRUConfig(0, 1,
                Collections.singletonList(new File(root, "keep").getPath()), "duration_lru");
        long cleaned = new ActionButtonDialog.CacheCleaner(root.getPath(), config, null).clean(false);

        // Only old.png counts: 100 bytes. fresh.png (50 bytes) and the whitelisted old.json (70
        // bytes) are neither deleted nor counted, so the total is not 170 or 220.
        assertEquals(100, cleaned);
        assertFalse(old.exists());
        assertTrue(fresh.exists());
        assertTrue(kept.exists());
    }

    /** The size rule deletes the least recently read files until the folder fits. */
    @Test
    public void sizeRuleDeletesLeastRecentlyReadFirst() throws Exception {
        File root = new File(app.getCacheDir(), "sized");
        File oldest = file(root, "a", 600 * 1024, 300);
        File middle = file(root, "b", 600 * 1024, 200);
        File newest = file(root, "c", 600 * 1024, 100);

        // There are three files of 614400 bytes each, with access times 300, 200 and 100 seconds
        // ago. The rule deletes from the oldest access time onward until the folder fits.
        long cleaned = new ActionButtonDialog.CacheCleaner(root.getPath(), new CIPSStrategy.LRUConfig(1, 0, null, "max_size_lru"), null).clean(false);

        // 2 * 600 * 1024 = 1228800 bytes, for a and b; c, the most recently read file, remains.
        assertEquals(2 * 600 * 1024, cleaned);
        assertFalse(oldest.exists());
        assertFalse(middle.exists());
        assertTrue(newest.exists());
    }

    /** A business over its window loses its caches first, and its data only if still over. */
    @Test
    public void businessOverWindowClearsCachesBeforeData() throws Exception {
        File data = file(new File(app.getFilesDir(), "biz/data"), "d", 400, 0);
        File cache = file(new File(app.getFilesDir(), "biz/cache"), "c", 300, 0);
        // The window is 500 bytes against 400 bytes of data plus 300 of cache, 700 in all. The
        // "/internal/files/" paths name the folders created under getFilesDir() above.
        CacheConfigProvider.BusinessConfig config = new CacheConfigProvider.BusinessConfig(500,
                null, new String[]{"/internal/files/biz/data"}, true, new String[]{"/internal/files/biz/cache"}, true);
        ConcurrentHashMap<String, Boolean> results = new ConcurrentHashMap<>();
        CountDownLatch done = new CountDownLatch(1);

        // run() is called directly on the test thread, so the latch and the result map can be
        // checked right after it returns.
        new BusinessLimitTask(new CacheCleanTask(), config, "biz", null, new CacheConfigProvider.DefaultCacheConfigProvider(), results, done).run();

        assertEquals(0, done.getCount());
        assertTrue(results.get("biz"));
        assertFalse(cache.exists());
        // 400 bytes of data fit the 500-byte window once the cache is gone.
        assertTrue(data.exists());
    }
}

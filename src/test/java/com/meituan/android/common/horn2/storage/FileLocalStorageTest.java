package com.meituan.android.common.horn2.storage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.met.mercury.load.core.FileLocker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Horn's file storage: a config read first frees the locks left by threads that ended. */
@RunWith(RobolectricTestRunner.class)
public class FileLocalStorageTest {

    @Test
    public void configReadReleasesLocksOfEndedThreads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FileLocalStorage storage = new FileLocalStorage();
        storage.init(app);
        storage.initStorage();
        String path = new File(app.getFilesDir() + "/horn", "config.lock").getAbsolutePath();
        FileLocker left = FileLocker.create(path);
        Thread thread = new Thread(() -> {
            try {
                left.acquire();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        thread.start();
        thread.join();
        assertTrue(FileLocker.held.containsKey(left));

        storage.loadConfig("retail_v_config", 0);

        assertFalse(FileLocker.held.containsKey(left));
        // the file can be locked again (a lock still held in this JVM would throw)
        FileLocker again = FileLocker.create(path);
        again.acquire();
        again.release();
    }
}

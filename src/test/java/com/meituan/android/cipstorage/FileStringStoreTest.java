/*
 * Rewrites one file 300 times on the test thread while a second thread reads it in a loop. Every
 * read must return a non-null string of the full length, and the file must end holding the last
 * value written. The two values are 16384 copies of 'a' and 16384 copies of 'b'.
 */
package com.meituan.android.cipstorage;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class FileStringStoreTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Reads while the same file is rewritten each see a whole value, and the last write is what stays. */
    @Test
    public void readsDuringWritesKeepTheLastValue() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String path = new File(tmp.getRoot(), "value").getPath();
        // Each value is 16 * 1024 = 16384 characters. These are single-byte characters in UTF-8,
        // so a read that catches a partly written file shows up as shorter.
        char[] chars = new char[16 * 1024];
        Arrays.fill(chars, 'a');
        String first = new String(chars);
        Arrays.fill(chars, 'b');
        String last = new String(chars);
        FileStringStore.writeString(app, path, first);
        AtomicBoolean done = new AtomicBoolean();
        AtomicInteger broken = new AtomicInteger();
        Thread reader = new Thread(() -> {
            while (!done.get()) {
                String read = FileStringStore.readString(app, path);
                // A null result or a short string counts as a broken read.
                if (read == null || read.length() != chars.length) {
                    broken.incrementAndGet();
                }
            }
        });
        reader.start();
        for (int i = 0; i < 300; i++) {
            // Even values of i write the 'a' string and odd values write the 'b' string. new
            // String gives each write its own object.
            FileStringStore.writeString(app, path, new String(i % 2 == 0 ? first : last));
        }
        // This extra write of last makes the expected final content independent of how the loop
        // ends.
        FileStringStore.writeString(app, path, last);
        // The flag is set only after the final write. The reader leaves its loop, and join waits
        // for it before broken is read.
        done.set(true);
        reader.join();

        assertEquals(0, broken.get());
        assertEquals(last, new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
    }
}

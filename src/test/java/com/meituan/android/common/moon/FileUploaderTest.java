/*
 * Robolectric test that FileUploader.upload, given a path with no file, reports through the
 * callback's onFailure with a message that names the path.
 */
package com.meituan.android.common.moon;

import static org.junit.Assert.assertEquals;

import com.meituan.android.common.moon.function.upload.FileUploader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The memory-dump upload tells its caller why it failed. */
@RunWith(RobolectricTestRunner.class)
public class FileUploaderTest {
    @Test
    public void missingFileFailsAtOnce() {
        // A one-element array lets the anonymous callback store its outcome; a success would store
        // a "success ..." string, and the equality check would then fail.
        final String[] outcome = new String[1];
        FileUploader.upload("/no/such/dump.hprof", new FileUploader.ReportCallback() {
            @Override
            public void onSuccess(String url) {
                outcome[0] = "success " + url;
            }

            @Override
            public void onFailure(String message) {
                outcome[0] = message;
            }
        });
        // The check runs as soon as upload returns, so the test also needs the failure callback to
        // fire synchronously when the file is missing.
        assertEquals("/no/such/dump.hprof is not exists.", outcome[0]);
    }
}

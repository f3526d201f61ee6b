package com.meituan.android.common.locate.megrez;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.reporter.ConfigCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MegrezInitTest {

    private static File zipWith(File dir, String entry, byte[] bytes) throws Exception {
        File zip = new File(dir, "megrez.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(bytes);
            out.closeEntry();
        }
        return zip;
    }

    /** With the config off the module stays off; nothing is loaded and it is not ready. */
    @Test
    public void configOffKeepsTheModuleOff() {
        Application app = RuntimeEnvironment.getApplication();
        ContextProvider.setContext(app);
        MegrezInit.onSdkStart(app, 1);
        assertFalse(MegrezInit.ensureInit(app));
        assertFalse(MegrezInit.isReady());
    }

    /** In the main process the module switch alone turns it on; the subprocess flag is not needed. */
    @Test
    public void mainProcessNeedsOnlyTheModuleSwitch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextProvider.setContext(app);
        ConfigCenter.getConfigSharePreference(app).edit().putBoolean("enable_megrez_1", true).commit();
        assertTrue(MegrezNativeLibManager.onNewZipDownloaded(app, zipWith(app.getCacheDir(), "arm64/libmegrez.so", new byte[]{1})));

        assertFalse(MegrezInit.ensureInit(app));
        assertTrue(new File(new File(app.getFilesDir(), "megrez"), "libmegrez.so").exists());
    }

    /**
     * With the config on, a downloaded library is unpacked and takes the current one's place at
     * the next start; a library that can't load leaves the module not ready, and a delete mark
     * removes what was delivered.
     */
    @Test
    public void deliveredLibraryIsUpdatedLoadedAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextProvider.setContext(app);
        ConfigCenter.getConfigSharePreference(app).edit()
                .putBoolean("enable_subprocess_megrez", true).putBoolean("enable_megrez_1", true).commit();
        byte[] lib = {1, 2, 3, 4};
        assertTrue(MegrezNativeLibManager.onNewZipDownloaded(app, zipWith(app.getCacheDir(), "arm64/libmegrez.so", lib)));
        File current = new File(new File(app.getFilesDir(), "megrez"), "libmegrez.so");
        assertFalse(current.exists());

        // the update moves the unpacked library into place; loading it fails on this host
        assertFalse(MegrezInit.ensureInit(app));
        assertFalse(MegrezInit.isReady());
        assertArrayEquals(lib, Files.readAllBytes(current.toPath()));

        // a zip without the library delivers nothing
        assertFalse(MegrezNativeLibManager.onNewZipDownloaded(app, zipWith(app.getCacheDir(), "readme.txt", lib)));

        // the mark a failed library leaves for the next start
        assertTrue(new File(current.getParentFile(), "delete.mark").createNewFile());
        MegrezInit.onSdkStart(app, 1);
        assertFalse(current.exists());
    }
}

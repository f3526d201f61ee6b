package com.meituan.android.cipstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StorageCleanTasksTest {

    /**
     * The non-user clean drops the values that are not the user's (storage and cache scopes) and
     * empties the storage folders, but keeps the user's values; the storage clean drops the
     * storage values, the user's stored ones included; the cache clean-up drops the cache and
     * user values and keeps the stored ones.
     */
    @Test
    public void cleanTasksDropTheirScopes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StorageRegistry.centers.clear();
        DirectorySizeUtil.init(app);
        CIPStorageCenter center = CIPStorageCenter.instance(app, "clean_test", 2);
        center.setString("user", "u", StorageScope.USER_RELATED);
        center.setString("user_storage", "us", StorageScope.BOTH);
        center.setString("cache", "c", StorageScope.NEITHER);
        center.setString("storage", "s", StorageScope.STORAGE);
        File dir = new File(DirectorySizeUtil.getStorageDirPath(false));
        File file = new File(dir, "biz/data.bin");
        assertTrue(file.getParentFile().mkdirs() || file.getParentFile().isDirectory());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }

        new NonUserCleanTask().run();
        assertEquals("u", center.getString("user", null, StorageScope.USER_RELATED));
        assertEquals("us", center.getString("user_storage", null, StorageScope.BOTH));
        assertNull(center.getString("cache", null, StorageScope.NEITHER));
        assertNull(center.getString("storage", null, StorageScope.STORAGE));
        assertFalse(file.exists());
        assertTrue(dir.isDirectory());

        new StorageCleanTask().run();
        assertNull(center.getString("user_storage", null, StorageScope.BOTH));
        assertEquals("u", center.getString("user", null, StorageScope.USER_RELATED));

        center.setString("storage", "s", StorageScope.STORAGE);
        new CacheCleanupTask().run();
        assertNull(center.getString("user", null, StorageScope.USER_RELATED));
        assertEquals("s", center.getString("storage", null, StorageScope.STORAGE));
    }
}

/*
 * Robolectric tests for CIPStorageCenter, a key-value store opened per channel, and for the file
 * paths it hands out. setUp clears the registry of open centers and resets CIPStorageGlobal's
 * context, init flag and user id, so each test opens centers as a new process would. Clearing the
 * registry again partway through a test is how a reopen is simulated. Values are scoped by
 * channel, by storage type and by the user id set through updateUserId. The tests check typed
 * reads and defaults, user switching, per-scope clearing and a full clear-all.
 */
package com.meituan.android.cipstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.privacy.interfaces.def.permission.PermissionCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CIPStorageCenterTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test is a fresh process: its own app folders.
        StorageRegistry.centers.clear();
        // With no app context and the init flag false, the global state looks uninitialised to the
        // next instance call, which receives this test's application.
        CIPStorageGlobal.appContext = null;
        CIPStorageGlobal.initialized = false;
        CIPStorageGlobal.setUserId(null);
    }

    /** A value written through one center is read back by a center opened later (as after a restart). */
    @Test
    public void valuesPersistAcrossCenters() {
        CIPStorageCenter center = CIPStorageCenter.instance(app, "launch", 2);
        assertFalse(center.getBoolean("launch_privacy_dialog", false));
        // setBoolean reports success as true; a double and bytes are also written so the reopen
        // checks more than one type.
        assertTrue(center.setBoolean("launch_privacy_dialog", true));
        center.setDouble("rate", 0.25);
        center.setBytes("raw", new byte[]{1, 2, 3});

        // Dropping the cached centers makes instance build a new center, which must read the
        // values back from storage rather than from memory.
        StorageRegistry.centers.clear();
        CIPStorageCenter reopened = CIPStorageCenter.instance(app, "launch", 2);
        assertTrue(reopened.getBoolean("launch_privacy_dialog", false));
        assertEquals(0.25, reopened.getDouble("rate", 0), 0);
        assertEquals(3, reopened.getBytes("raw", null).length);
        // Another channel does not see it.
        assertFalse(CIPStorageCenter.instance(app, "other", 2).isExist("launch_privacy_dialog"));
    }

    /** User-related values follow the user id; clearing user data keeps the shared ones. */
    @Test
    public void userScopesFollowUserAndClearSeparately() {
        CIPStorageCenter center = CIPStorageCenter.instance(app, "account");
        // The user id is set before the user value is written, so the token is stored under alice.
        CIPStorageCenter.updateUserId("alice", app);
        center.setString("token", "a-token", StorageType.USER_STORAGE);
        center.setString("city", "1");
        center.setString("tmp", "x", StorageType.CACHE);

        // Switching to bob hides alice's token, and switching back shows it again, so user values
        // are kept per id rather than erased on a switch.
        CIPStorageCenter.updateUserId("bob", app);
        assertNull(center.getString("token", null, StorageType.USER_STORAGE));
        CIPStorageCenter.updateUserId("alice", app);
        assertEquals("a-token", center.getString("token", null, StorageType.USER_STORAGE));

        // removeUserData drops only the user scope and removeCacheObject only the cache scope; the
        // default-scope city survives both.
        center.removeUserData();
        assertNull(center.getString("token", null, StorageType.USER_STORAGE));
        assertEquals("1", center.getString("city", null));
        center.removeCacheObject();
        assertNull(center.getString("tmp", null, StorageType.CACHE));
        assertEquals("1", center.getString("city", null));
    }

    /** A mistyped or unparsable value gives the default instead of failing. */
    @Test
    public void wrongTypesGiveDefaults() {
        CIPStorageCenter center = CIPStorageCenter.instance(app, "types");
        // A non-numeric string read as an integer or a double gives the passed default, 7 and 1.5,
        // instead of throwing.
        center.setString("n", "not a number");
        assertEquals(7, center.getInteger("n", 7));
        assertEquals(1.5, center.getDouble("n", 1.5), 0);
        // Integer.valueOf throws NumberFormatException on "not a number", so getObject falls back
        // to the default 9.
        StringSerializer<Integer> failing = new StringSerializer<Integer>() {
            @Override
            public String serializeAsString(Integer object) {
                return String.valueOf(object);
            }

            @Override
            public Integer deserializeFromString(String content) {
                return Integer.valueOf(content);
            }
        };
        assertEquals(Integer.valueOf(9), center.getObject("n", failing, 9));
        // An empty key is refused, and setString returns false.
        assertFalse(center.setString("", "v"));
    }

    /** Storage files go under files/, cache under cache/, user ones under the user's folder; a clean-all empties them. */
    @Test
    public void filePathsAndClearAll() throws Exception {
        // Default-group paths fall under the files folder and TEMP-group paths under the cache
        // folder; the folder is created on request, but not the file, so createNewFile still
        // returns true.
        File stored = CIPStorageCenter.requestFilePath(app, "arbiter", "arbiter.lock");
        File temp = CIPStorageCenter.requestFilePath(app, "msi", "temp", StorageGroup.TEMP);
        assertTrue(stored.getPath().startsWith(app.getFilesDir().getPath()));
        assertTrue(temp.getPath().startsWith(app.getCacheDir().getPath()));
        CIPStorageCenter.updateUserId("alice", app);
        // With user storage and a null name, the returned folder differs from the grandparent of
        // the default path, so user files do not share that folder.
        File user = CIPStorageCenter.requestFilePath(app, "msi", null, StorageType.USER_STORAGE);
        assertNotEquals(stored.getParentFile().getParentFile(), user.getParentFile());
        assertTrue(stored.getParentFile().isDirectory());
        assertTrue(stored.createNewFile());

        // PermissionCache's own center is used; run is called directly on this thread, after which
        // both its value and the created file must be gone.
        CIPStorageCenter center = new PermissionCache(app).storage;
        center.setInteger("camera", 1);
        new ClearAllRunnable().run();
        assertFalse(stored.exists());
        assertFalse(center.isExist("camera"));
    }
}

package com.meituan.android.cipstorage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The object store over the key-value store, and the shared-preferences view of a center. */
@RunWith(RobolectricTestRunner.class)
public class CipsObjectStorageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;

    private static final StringSerializer<String> UPPER = new StringSerializer<String>() {
        @Override
        public String serializeAsString(String value) {
            return value.toUpperCase();
        }

        @Override
        public String deserializeFromString(String data) {
            return data.toLowerCase();
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.setProperty("mmkv.root", tmp.newFolder("mmkv").getPath());
        CIPStorageGlobal.appContext = app;
        DirectorySizeUtil.init(app);
        StorageRegistry.centers.clear();
    }

    /** Values and objects written through one store are read back by the store reopened by name. */
    @Test
    public void valuesAndObjectsRoundTrip() {
        ListenableStorage storage = new ListenableStorage("profile", StorageScope.STORAGE, 2);
        assertTrue(storage.putInt("age", 7));
        assertTrue(storage.putBytes("raw", new byte[]{1, 2}));
        assertTrue(storage.putObject("name", "ada", UPPER));
        storage.sync();

        CipsObjectStorage reopened = new CipsObjectStorage(storage.storagePath,
                DirectorySizeUtil.getUuid("profile", StorageScope.STORAGE),
                DirectorySizeUtil.getAccountId("profile", StorageScope.STORAGE), 2);
        assertEquals(7, reopened.getInt("age", 0));
        assertArrayEquals(new byte[]{1, 2}, reopened.getBytes("raw", null));
        assertEquals("ada", reopened.getObject("name", UPPER, "none"));
        // The object's key is internal; callers see their own keys only.
        assertTrue(reopened.contains("name"));
        assertEquals(2, reopened.getKeys().size());
        assertFalse(reopened.putString("::Object::x", "v"));
    }

    /** Removing an object drops its key and its file; a missing object gives the default. */
    @Test
    public void removeDropsObjectFile() {
        ListenableStorage storage = new ListenableStorage("cart", StorageScope.STORAGE, 2);
        storage.putObject("items", "a,b", UPPER);
        File file = new File(storage.delegate.primaryPath(DirectorySizeUtil.toFileName("items".getBytes())));
        assertTrue(file.exists());

        assertTrue(storage.remove("items"));
        assertFalse(file.exists());
        assertFalse(storage.contains("items"));
        assertEquals("none", storage.getObject("items", UPPER, "none"));
    }

    /** The center's shared-preferences view writes through the editor; remove and clear take effect. */
    @Test
    public void sharedPreferencesEditorWritesTheCenter() {
        CIPStorageCenter center = CIPStorageCenter.instance(app, "map_sdk", 2);
        SharedPreferences prefs = center.asSharedPreferences();
        prefs.edit().putString("style", "dark").putInt("zoom", 12).putBoolean("traffic", true).apply();
        assertEquals("dark", center.getString("style", null));
        assertEquals(12, prefs.getInt("zoom", 0));

        prefs.edit().remove("style").commit();
        assertNull(prefs.getString("style", null));
        prefs.edit().clear().putInt("zoom", 3).commit();
        // A clear drops everything; changes made in the same editor are not applied.
        assertFalse(prefs.contains("zoom"));
        assertFalse(center.isExist("traffic"));
    }
}

/*
 * Checks how LaunchConfigManager layers a FileConfig over a remote ConfigProvider. Ids the file
 * carries are answered from the file. Ids in the file's ignore set return null even when the
 * remote has them, and all other ids fall through to the delegate. After saveLaunchConfig, the
 * test reads the storage's raw bytes back with a DataInputStream in the order entry count, id
 * string, snapshot, and checks which unanswered id was recorded.
 */
package com.meituan.android.privacy.impl.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.meituan.android.privacy.interfaces.config.ConfigItem;
import com.meituan.android.privacy.interfaces.config.ConfigSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The launch config: file snapshots first, ignored ids skipped, preloaded ids kept for the next start. */
@RunWith(RobolectricTestRunner.class)
public class LaunchConfigManagerTest {

    /**
     * Builds a snapshot with exactly one rule; the second map is empty and the flag is passed as
     * true.
     */
    private static ConfigSnapshot snapshot(String rule, String value) {
        Map<String, ConfigItem> entries = new HashMap<>();
        entries.put(rule, new ConfigItem(value));
        return new ConfigSnapshot(entries, Collections.<String, ConfigItem>emptyMap(), true);
    }

    /**
     * Fake remote side. get answers from the remote map and returns null for any id not put there,
     * and resolve always returns null, so any value seen through manager.resolve comes from the
     * manager itself.
     */
    private static final class Delegate implements ConfigProvider {
        final Map<String, ConfigSnapshot> remote = new HashMap<>();

        @Override
        public ConfigStorage.ConfigRule getRule(String ruleId) {
            return new ConfigStorage.ConfigRule(ruleId);
        }

        @Override
        public ConfigItem resolve(ConfigSnapshot snapshot, String ruleId, String customRuleId) {
            return null;
        }

        @Override
        public ConfigSnapshot get(String configId, boolean preload) {
            return remote.get(configId);
        }

        @Override
        public ConfigSpec loadConfig(String path) {
            return ConfigSpec.getDefault();
        }

        @Override
        public String getConfigName() {
            return "remote";
        }
    }

    @Test
    public void fileFirstThenRemoteAndPreloadsAreSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Delegate delegate = new Delegate();
        delegate.remote.put("camera", snapshot("scan", "allow"));
        // The remote also holds a snapshot for this id, so the null asserted below can only come
        // from the file's ignore set.
        delegate.remote.put("ignored", snapshot("x", "y"));
        Map<String, ConfigItem> overrides = new HashMap<>();
        overrides.put("scan.custom", new ConfigItem("deny"));
        FileConfig file = new FileConfig("launch", Collections.singletonMap("location", snapshot("locate", "once")),
                Collections.singleton("ignored"), overrides);
        ConfigStorage storage = ConfigStorage.getInstance(app);
        LaunchConfigManager manager = new LaunchConfigManager(delegate, app, file, storage);

        assertEquals("once", manager.get("location", true).find("locate", null).value);
        assertNull(manager.get("ignored", true));
        ConfigSnapshot camera = manager.get("camera", true);
        assertEquals("allow", manager.resolve(camera, "scan", null).value);
        // The file's override of a custom rule wins over the snapshot.
        assertEquals("deny", manager.resolve(camera, "scan", "scan.custom").value);
        // unknown is in neither the file nor the remote map; besides the null here, the saved
        // not_registered set below shows the id was recorded.
        assertNull(manager.get("unknown", true));

        manager.saveLaunchConfig();
        // Saved: the one preloaded remote snapshot, under its id.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(storage.store.getBytes("additional_launch", null)));
        // The count is 1 because camera is the only snapshot that came back from the remote:
        // location was served by the file, ignored was skipped, and unknown returned nothing.
        assertEquals(1, in.readInt());
        assertEquals("camera", ConfigItem.readString(in));
        ConfigSnapshot saved = new ConfigSnapshot();
        saved.read(in, null);
        assertEquals("allow", saved.find("scan", null).value);
        assertEquals(Collections.singleton("unknown"), storage.store.getStringSet("not_registered", null));
        // The check is on identity rather than equality: getSpec for any id returns the very
        // instance that ConfigSpec.getDefault gives.
        assertSame(file.getSpec("any"), ConfigSpec.getDefault());
    }
}

package com.meituan.android.privacy.impl.config;

import com.meituan.android.privacy.interfaces.config.ConfigItem;
import com.meituan.android.privacy.interfaces.config.ConfigSpec;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The privacy config shipped as a file: its name, the snapshots it holds, the ids it says to
 * ignore, its rule overrides and the specs of its files by path.
 */
public final class FileConfig {
    public final String name;
    public final Map<String, ConfigSnapshot> snapshots;
    public final Set<String> ignoredKeys;
    public final Map<String, ConfigItem> overrides;
    public final Map<String, ConfigSpec> specs = new HashMap<>();

    public FileConfig(String name, Map<String, ConfigSnapshot> snapshots, Set<String> ignoredKeys, Map<String, ConfigItem> overrides) {
        this.name = name;
        this.snapshots = snapshots == null ? Collections.<String, ConfigSnapshot>emptyMap() : snapshots;
        this.ignoredKeys = ignoredKeys == null ? Collections.<String>emptySet() : ignoredKeys;
        this.overrides = overrides == null ? Collections.<String, ConfigItem>emptyMap() : overrides;
    }

    /** The spec of a file, or the default one when the file has none. */
    public ConfigSpec getSpec(String path) {
        ConfigSpec spec = specs.get(path);
        return spec == null ? ConfigSpec.getDefault() : spec;
    }
}

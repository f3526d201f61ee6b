/*
 * Holds a configuration as two maps of ConfigItem keyed by rule id, one regular and one for
 * overrides, and converts them to and from a binary stream. Each map is written as a count
 * followed by key and value pairs, regular entries first. They are read back in the same order, so
 * write and read must stay in step. Lookups check the overrides before the regular entries.
 */
package com.meituan.android.privacy.impl.config;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.config.ConfigItem;
import com.meituan.android.privacy.interfaces.config.ConfigSerializable;
import com.meituan.android.privacy.interfaces.config.ConfigSpec;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ConfigSnapshot implements ConfigSerializable {

    /**
     * Both maps start as empty immutable maps, so lookups work before read or the full constructor
     * assigns real maps.
     */
    public Map<String, ConfigItem> entries = Collections.emptyMap();
    public Map<String, ConfigItem> overrideEntries = Collections.emptyMap();

    /**
     * This flag is left out of write and read, so a snapshot restored from a stream keeps the
     * default false.
     */
    public transient boolean loaded;

    public ConfigSnapshot() {
    }

    public ConfigSnapshot(Map<String, ConfigItem> entries, Map<String, ConfigItem> overrideEntries, boolean loaded) {
        this.entries = entries;
        this.overrideEntries = overrideEntries;
        this.loaded = loaded;
    }

    /**
     * Reads a count, then that many pairs of key string and ConfigSpec. A count of zero or below
     * returns an immutable empty map, which callers must not add to. For a count of 2 the reads
     * are key, spec, key, spec, and a repeated key keeps the later spec.
     */
    public static Map<String, ConfigSpec> readConfigMap(DataInput source) throws IOException {
        int N = source.readInt();
        if (N <= 0) {
            return Collections.emptyMap();
        }
        Map<String, ConfigSpec> entries = new HashMap<>(N);
        for (int i = 0; i < N; i++) {
            String ruleId = ConfigItem.readString(source);
            ConfigSpec spec = new ConfigSpec();
            spec.read(source, null);
            entries.put(ruleId, spec);
        }
        return entries;
    }

    /**
     * Uses the same layout as readConfigMap but builds ConfigItem values, so it reads back what
     * writeEntryMap wrote.
     */
    public static Map<String, ConfigItem> readItemMap(DataInput source) throws IOException {
        int N = source.readInt();
        if (N <= 0) {
            return Collections.emptyMap();
        }
        Map<String, ConfigItem> itemMap = new HashMap<>(N);
        for (int i = 0; i < N; i++) {
            String ruleId = ConfigItem.readString(source);
            ConfigItem item = new ConfigItem();
            item.read(source, null);
            itemMap.put(ruleId, item);
        }
        return itemMap;
    }

    /**
     * Writes the map size, then each key string followed by the value's own write output; a
     * two-entry map gives the int 2, then key, value, key, value.
     */
    public static void writeConfigMap(DataOutput target, ByteBuffer buffer, @NonNull Map<String, ? extends ConfigSerializable> entries) throws IOException {
        target.writeInt(entries.size());
        for (Map.Entry<String, ? extends ConfigSerializable> en : entries.entrySet()) {
            ConfigItem.writeString(target, en.getKey());
            en.getValue().write(target, buffer);
        }
    }

    public static void writeEntryMap(DataOutput target, ByteBuffer buffer, @NonNull Map<String, ? extends ConfigSerializable> entries) throws IOException {
        target.writeInt(entries.size());
        for (Map.Entry<String, ? extends ConfigSerializable> en : entries.entrySet()) {
            ConfigItem.writeString(target, en.getKey());
            en.getValue().write(target, buffer);
        }
    }

    @Override
    public final void write(final DataOutput out, final ByteBuffer buffer) throws IOException {
        writeEntryMap(out, buffer, entries);
        writeEntryMap(out, buffer, overrideEntries);
    }

    /**
     * The read order mirrors write: regular entries first, then overrides.
     */
    public final void read(final DataInput in, final ByteBuffer buffer) throws IOException {
        this.entries = readItemMap(in);
        this.overrideEntries = readItemMap(in);
    }

    /**
     * Checks only the regular entries, so a key present only among the overrides reports false.
     */
    public final boolean hasKey(String ruleId) {
        return entries.containsKey(ruleId);
    }

    // An override registered under the custom id wins over the regular entry.
    public final ConfigItem find(String ruleId, String customRuleId) {
        ConfigItem item = overrideEntries.get(customRuleId);
        if (item != null) {
            return item;
        }
        return entries.get(ruleId);
    }
}

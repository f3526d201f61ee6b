/*
 * Serves configuration snapshots during launch, answering from a local map seeded by the
 * FileConfig and falling back to a delegate provider for any other id. While serving preload
 * requests it records which ids the delegate resolved and which it could not. saveLaunchConfig
 * later persists the resolved snapshots and the unresolved ids through ConfigStorage. When the
 * configs map and the ignored set are extended, each is replaced by a new collection rather than
 * edited in place.
 */
package com.meituan.android.privacy.impl.config;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.meituan.android.privacy.interfaces.config.ConfigItem;
import com.meituan.android.privacy.interfaces.config.ConfigSpec;
import com.sankuai.common.utils.ProcessUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public final class LaunchConfigManager implements ConfigProvider {
    /**
     * Starts as the FileConfig's snapshot map and is later reassigned by addConfigs, not mutated.
     */
    public Map<String, ConfigSnapshot> configs;
    public Set<String> ignoredKeys = Collections.emptySet();

    public final ConfigStorage storage;
    public final FileConfig fileConfig;
    @NonNull
    public final ConfigProvider delegate;
    @NonNull
    public final Context context;

    public final KeySet2<String> unregisteredKeys = new KeySet2<>();
    public final KeySet2<String> preloadKeys = new KeySet2<>();

    public LaunchConfigManager(@NonNull ConfigProvider delegate, @NonNull Context context, @NonNull FileConfig fileConfig, ConfigStorage storage) {
        this.delegate = delegate;
        this.context = context;
        this.fileConfig = fileConfig;
        this.storage = storage;
        this.configs = fileConfig.snapshots;
        this.ignoredKeys = fileConfig.ignoredKeys;
    }


    @Override
    public final ConfigStorage.ConfigRule getRule(String ruleId) {
        return delegate.getRule(ruleId);
    }

    @Override
    public final ConfigItem resolve(ConfigSnapshot snapshot, String ruleId, String customRuleId) {
        return ConfigResolver.resolve(ruleId, customRuleId, fileConfig.overrides, snapshot);
    }

    @Override
    public final ConfigSnapshot get(String configId, boolean preload) {
        // Local snapshots take priority, and ignored ids return null without asking the delegate.
        ConfigSnapshot snapshot = configs.get(configId);
        if (snapshot != null) {
            return snapshot;
        }
        if (ignoredKeys.contains(configId)) {
            return null;
        }
        snapshot = delegate.get(configId, preload);
        // Only preload lookups are tracked: an id the delegate resolves goes into preloadKeys, and
        // one it cannot resolve goes into unregisteredKeys.
        if (preload) {
            if (snapshot != null) {
                preloadKeys.put(configId, true);
            } else {
                unregisteredKeys.put(configId, true);
            }
        }
        return snapshot;
    }

    @NonNull
    @Override
    public final ConfigSpec loadConfig(String path) {
        if (fileConfig == null) {
            return ConfigSpec.getDefault();
        }
        return fileConfig.getSpec(path);
    }


    public final void addConfigs(Map<String, ConfigSnapshot> entries) {
        // Copies the current map and then layers the new entries on top, so an id already present
        // takes the new snapshot. The field is then swapped in one assignment.
        Map<String, ConfigSnapshot> nc = new HashMap<>();
        nc.putAll(this.configs);
        nc.putAll(entries);
        this.configs = nc;

        // Each added id is recorded in preloadKeys with false.
        for (String k : entries.keySet()) {
            preloadKeys.put(k, false);
        }
    }

    public final void addIgnoredKeys(Set<String> ignoredKeys) {
        // Merges into a fresh set and swaps the field, the same way addConfigs does; each added id
        // is recorded in unregisteredKeys with false.
        Set<String> nc = new HashSet<>();
        nc.addAll(this.ignoredKeys);
        nc.addAll(ignoredKeys);
        this.ignoredKeys = nc;

        for (String k : ignoredKeys) {
            unregisteredKeys.put(k, false);
        }
    }

    @Override
    public final String getConfigName() {
        return fileConfig.name;
    }

    @WorkerThread
    public final void saveLaunchConfig() throws JSONException {
        // Any process other than the main one returns without writing anything.
        if (!ProcessUtils.isMainProcess(context)) {
            return;
        }
        final Set<String> allKeys = preloadKeys.getKeys();

        Map<String, ConfigSnapshot> keyed = new HashMap<>();
        ConfigSnapshot item;
        for (String key : allKeys) {
            // Calls the delegate directly with preload false, so this pass adds nothing to the
            // tracking sets, and ids the delegate no longer resolves are left out.
            item = delegate.get(key, false);
            if (item == null) {
                continue;
            }
            keyed.put(key, item);
        }
        System.out.println("LDK: " + "启动过程中需要预先加载的配置: " + preloadKeys.toString());
        System.out.println("LDK: " + "启动过程中使用到的未注册配置: " + unregisteredKeys.toString());
        // Stores the serialized snapshots under additional_launch and the unregistered ids under
        // not_registered.
        storage.store.setBytes("additional_launch", storage.serialize(keyed));
        storage.store.setStringSet("not_registered", unregisteredKeys.getKeys());
    }
}

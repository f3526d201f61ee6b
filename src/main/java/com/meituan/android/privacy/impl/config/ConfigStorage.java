package com.meituan.android.privacy.impl.config;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * The privacy config kept on this device: the configs that the last start needed early
 * ("additional_launch", encoded) and the ids it asked for that were not registered
 * ("not_registered"). preload() reads both at start so that the first lookups don't go to disk.
 */
public final class ConfigStorage {
    public static final String CHANNEL = "privacy_config";

    private static volatile ConfigStorage instance;

    public final CIPStorageCenter store;
    public volatile byte[] launchConfig;
    public volatile Set<String> notRegistered = Collections.emptySet();
    public volatile boolean preloaded;

    private ConfigStorage(Context context) {
        this.store = CIPStorageCenter.instance(context, CHANNEL);
    }

    public static ConfigStorage getInstance(Context context) {
        if (instance == null) {
            synchronized (ConfigStorage.class) {
                if (instance == null) {
                    instance = new ConfigStorage(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    public synchronized void preload() {
        if (preloaded) {
            return;
        }
        launchConfig = store.getBytes("additional_launch", null);
        Set<String> ids = store.getStringSet("not_registered", null);
        notRegistered = ids == null ? Collections.<String>emptySet() : ids;
        preloaded = true;
    }

    /** Whether the last start asked for the config id without it being registered. */
    /** A rule of the config center, named by its id. */
    public static final class ConfigRule {
        public final String ruleId;

        public ConfigRule(String ruleId) {
            this.ruleId = ruleId;
        }
    }

    /** The snapshots in the launch-config file's binary form. */
    public byte[] serialize(Map<String, ConfigSnapshot> snapshots) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ConfigSnapshot.writeConfigMap(new DataOutputStream(bytes), null, snapshots);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public boolean isNotRegistered(String configId) {
        return configId != null && notRegistered.contains(configId);
    }
}

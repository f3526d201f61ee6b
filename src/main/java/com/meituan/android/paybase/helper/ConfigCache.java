/*
 * Holds remote configuration per business key and turns it into typed objects. getInstance keeps
 * one cache per key. registerHorn registers a HornChangeCallback with Horn under that key, and the
 * callback stores pushed JSON in remoteConfig. load parses remoteConfig into the requested type,
 * falls back to a default value when the JSON is empty or fails to parse, and keeps the first
 * non-null result per type until clear runs.
 */
package com.meituan.android.paybase.helper;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.common.fingerprint.GpsEnabledSupplier;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.login.AccountLogin;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.GsonUtils2;
import com.meituan.android.paybase.utils.NetworkUtils;
import com.meituan.android.paybase.utils.ResultUtils;
import com.meituan.android.paypassport.PassportAccountLogin;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigCache {
    /**
     * Shared across the process; this class never removes entries from it.
     */
    public static final ConcurrentHashMap<String, ConfigCache> INSTANCES = new ConcurrentHashMap<>();
    public final String bizKey;
    public final ConcurrentHashMap<TypeToken<?>, Object> values = new ConcurrentHashMap<>();
    public String remoteConfig;

    public ConfigCache(String bizKey) {
        this.bizKey = bizKey;
    }

    public static ConfigCache getInstance(String bizKey) {
        // The unlocked check serves the common hit. The re-check under the class lock stops two
        // threads that ask for a new key from each putting its own cache.
        if (!INSTANCES.containsKey(bizKey)) {
            synchronized (ConfigCache.class) {
                if (!INSTANCES.containsKey(bizKey)) {
                    INSTANCES.put(bizKey, new ConfigCache(bizKey));
                }
            }
        }
        return INSTANCES.get(bizKey);
    }

    public final <T> T load(@NonNull final TypeToken<T> typeToken) {
        // Computed on every call, even when the remote config parses; its value may itself be
        // null.
        Object fallback = ResultUtils.call(GpsEnabledSupplier.wrapTypeToken(typeToken)).getValue();

        // Parse the remote config when present, otherwise (or on a parse error) use the default instance
        boolean hasRemoteConfig = !TextUtils.isEmpty(remoteConfig);
        ResultUtils.Outcome outcome;
        try {
            outcome = new ResultUtils.Outcome<>(hasRemoteConfig
                    ? GsonUtils2.getGsonWithAdapter().fromJson(remoteConfig, typeToken.getType())
                    : fallback, null);
        } catch (Throwable e) {
            // Any Throwable while parsing, such as malformed JSON, falls back to the default
            // value; the error is kept in the Outcome but not read here.
            outcome = new ResultUtils.Outcome<>(fallback, e);
        }
        Object instance = outcome.getValue();

        // Nothing is cached for a null result, so a later call tries again.
        if (null == instance) {
            return null;
        }
        // The first non-null value per token wins. If remoteConfig later changes from JSON x to
        // JSON y, load still returns the object parsed from x until clear empties values.
        if (!values.containsKey(typeToken)) {
            synchronized (ConfigCache.class) {
                if (!values.containsKey(typeToken)) {
                    values.put(typeToken, instance);
                }
            }
        }
        return (T) values.get(typeToken);
    }

    public final void registerLoginListener() {
        // Registers now with no extra params. The HornRegisterTask calls registerHorn again on
        // each login state change, so PayConfig values such as user_id are read anew.
        registerHorn(null);
        AccountLogin accountLogin = PayConfig.getInstance().getAccountLogin();
        ((PassportAccountLogin) accountLogin).addLoginStateListener(new HornRegisterTask(this, null));
    }

    public final void registerHorn(Map<String, Object> extraParams) {
        HornChangeCallback callback = new HornChangeCallback(this);

        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", PayConfig.getInstance().getUserId());
        params.put("pay_sdk_version", PayConfig.getInstance().getPayVersion());
        params.put("channel", PayConfig.getInstance().getChannel());
        params.put("debug", NetworkUtils.isInternalTest() ? "1" : "0");
        params.put("manufacture", Build.MANUFACTURER);
        params.put("deviceModel", Build.MODEL);
        // Extra entries go in last, so a key such as channel in extraParams replaces the base
        // value.
        if (!CollectionUtils.isEmpty(extraParams)) {
            params.putAll(extraParams);
        }
        Horn.register(bizKey, callback, params);
    }

    /** Drops the parsed values, so the next load of each type parses the config again. */
    public final void clear() {
        values.clear();
    }

    /**
     * Builds an instance of the token's type with Gson's ConstructorConstructor and no instance
     * creators; it throws when no constructor can be used.
     */
    public static Object createInstance(TypeToken typeToken) throws Throwable {
        return new ConstructorConstructor(Collections.emptyMap()).get(typeToken).construct();
    }
}

/*
 * Lets JavaScript inspect and override the configuration items registered in
 * MRNConfigManager.registry. getRegistrationInfoByKey describes each item by its key, type,
 * description and effective value, plus the list of slots that can supply a value. Each slot is
 * tagged debug, horn, custom or Unknown according to its handler class. Values cross the bridge as
 * JSON strings from transformValue, except the ListConfigHandler.CONTAINS_ALL_LIST sentinel, which
 * is sent as a marker string. setDebugValue reverses that mapping before storing a value in the
 * debug config, so the two must stay in step.
 */
package com.meituan.android.mrn.debug.module;

import android.support.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.mrn.config.MRNConfigManager;
import com.meituan.android.mrn.config.handler.CustomConfigHandler;
import com.meituan.android.mrn.config.handler.DebugConfigHandler;
import com.meituan.android.mrn.config.handler.HornConfigHandler;
import com.meituan.android.mrn.config.handler.ListConfigHandler;
import com.meituan.android.mrn.utils.JsonUtils;
import com.meituan.android.mrn.utils.config.ConfigItem;
import com.meituan.android.mrn.utils.config.ConfigSlot;

import java.util.List;

public class MRNFeatureManagerModule extends ReactContextBaseJavaModule {
    /**
     * Wire form of the CONTAINS_ALL_LIST sentinel: transformValue emits it and setDebugValue turns
     * it back into the sentinel.
     */
    public static final String CONTAINS_ALL_LIST_VALUE = "CONTAINS_ALL_LIST";

    public static final String MODULE_NAME = "MRNFeatureManagerModule";

    public MRNFeatureManagerModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Resolves an array with one detail map per registered key, in the order getKeys returns them.
     */
    @ReactMethod
    public void getRegistrationInfo(Promise promise) {
        try {
            WritableArray excepted = Arguments.createArray();
            for (String key : MRNConfigManager.registry.getKeys()) {
                excepted.pushMap(getRegistrationInfoByKey(key));
            }
            promise.resolve(excepted);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no item is registered under the key, and the bridge method below resolves
     * that null as is. The type string comes from TypeToken, so generic types keep their
     * parameters; for example, a list-of-strings item reads as java.util.List<java.lang.String>.
     */
    private WritableMap getRegistrationInfoByKey(String configKey) {
        ConfigItem<Object> item = MRNConfigManager.registry.getItem(configKey);
        if (item == null) {
            return null;
        }
        WritableMap configDetailMap = Arguments.createMap();
        configDetailMap.putString("key", configKey);
        configDetailMap.putString("type", TypeToken.get(item.getType()).toString());
        configDetailMap.putString("description", item.getDescription());
        configDetailMap.putString("value", transformValue(item.getValue()));
        configDetailMap.putArray("valueSlotList", getValueSlotList(item.getSlots()));

        return configDetailMap;
    }

    @ReactMethod
    public void getRegistrationInfoByKey(String configKey, Promise promise) {
        try {
            promise.resolve(getRegistrationInfoByKey(configKey));
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Compares by reference, so only the sentinel instance itself is mapped to the marker string,
     * not a list that merely looks equal. Every other value goes through JsonUtils.toJson.
     */
    private String transformValue(Object value) {
        if (value == ListConfigHandler.CONTAINS_ALL_LIST) {
            return CONTAINS_ALL_LIST_VALUE;
        }
        return JsonUtils.toJson(value);
    }

    /**
     * existsValue is sent apart from value, so JavaScript can tell a slot with no value from one
     * whose value serialises the same way.
     */
    private WritableArray getValueSlotList(List<ConfigSlot<Object>> slotList) {
        WritableArray valueSlotItem = Arguments.createArray();
        for (ConfigSlot<Object> valueSlot : slotList) {
            WritableMap item = Arguments.createMap();
            item.putString("type", getSlotType(valueSlot));
            item.putBoolean("existsValue", valueSlot.hasValue());
            item.putString("value", transformValue(valueSlot.getValue()));
            valueSlotItem.pushMap(item);
        }
        return valueSlotItem;
    }

    /**
     * The instanceof checks run in this order; a slot that is none of the three handler classes is
     * reported as Unknown.
     */
    private String getSlotType(ConfigSlot<Object> slot) {
        if (slot instanceof DebugConfigHandler) {
            return "debug";
        }
        if (slot instanceof HornConfigHandler) {
            return "horn";
        }
        if (slot instanceof CustomConfigHandler) {
            return "custom";
        }
        return "Unknown";
    }

    /**
     * Parses the incoming string into the debug handler's value type with Gson before storing it.
     * For example, "true" for a Boolean-typed handler becomes Boolean.TRUE, and the marker string
     * becomes the sentinel itself. A malformed value throws during parsing, so nothing is stored
     * and the promise is rejected.
     */
    @ReactMethod
    public void setDebugValue(String key, String value, Promise promise) {
        try {
            DebugConfigHandler<Object> debugConfig = MRNConfigManager.debugConfig.getDebugHandler(key);
            Object castedValue = CONTAINS_ALL_LIST_VALUE.equals(value) ?
                    ListConfigHandler.CONTAINS_ALL_LIST :
                    JsonUtils.getGson().fromJson(value, debugConfig.getValueType());
            MRNConfigManager.debugConfig.setValue(key, castedValue);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @Override
    @NonNull
    public String getName() {
        return MODULE_NAME;
    }
}

/*
 * Decides per feature key, and optionally per mini-program bundleId, whether a feature is on. It
 * uses a GrayscaleConfig that Horn delivers through GrayscaleConfigCallback into the volatile
 * config field. registerGrayscaleConfig must run for any config to arrive; until one does,
 * shouldRollBack returns false for every key. A decision checks the roll-back list first, then the
 * per-key switch, then the grayscale bundle list. isGrayscaleAllowed treats a missing or empty
 * limit as allowing every bundle.
 */
package com.meituan.msi.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.common.horn.Horn;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.log.MsiLogger;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class GrayscaleManager {

    /**
     * Volatile so that a config published from the Horn callback thread becomes visible to
     * readers; the callback replaces it as a whole object.
     */
    public static volatile GrayscaleConfig config = null;

    /**
     * @param bundleIdLimit 灰度范围bundleId存放
     * @param hornKey       灰度配置项
     * @param bundleId      当前传入的bundleId
     * @return 是否在灰度范围/是否允许被灰度
     */
    public static boolean isGrayscaleAllowed(Map<String, Set<String>> bundleIdLimit, String hornKey, String bundleId) {
        // Example with {"featA": ["b1"]}: featA with b1 gives true and featA with b2 gives false.
        // featB with b2 gives true because featB has no entry. A null map, an empty bundleId or an
        // empty set also gives true.
        if (bundleIdLimit == null) {
            //key未配置，默认没有灰度功能：允许全量
            return true;
        }
        if (TextUtils.isEmpty(bundleId)) {
            //入参bundleId为空，默认允许
            return true;
        }
        Set<String> allows = bundleIdLimit.get(hornKey);
        if (allows != null && !allows.isEmpty()) {
            return allows.contains(bundleId);
        }
        //配置空字典时，默认全量
        return true;
    }

    /**
     * Horn初始化配置
     */
    public static void registerGrayscaleConfig() {
        // The single shared callback instance serves both the cached read and the update
        // registration, so both pass through parseGrayscaleConfig.
        final GrayscaleConfigCallback callback = GrayscaleConfigCallback.instance;
        Horn.accessCache("msi_grayscale_release_config_android", callback);
        Horn.register("msi_grayscale_release_config_android", callback);
    }
   
    // --------------------------几个方法供外部使用的公共方法------------------------
    /**
     * 根据灰度配置判断hornKey对应的功能是否开启
     *
     * @param hornKey   配置内的key
     * @param bundleId  需要检查的小程序的bundleId
     * @return          配置未拉取、命中回滚列表或开关关闭时返回false；未配置开关时返回true；否则按灰度范围判断
     */
    public static boolean shouldRollBack(@NonNull String hornKey, @Nullable String bundleId) {
        // An empty key throws in debug builds; release builds report the feature as off.
        if (TextUtils.isEmpty(hornKey)) {
            if (MsiEnvironment.isDebug()) {
                throw new IllegalArgumentException("hornKey is empty");
            }
            return false;
        }
        // The volatile field is read once into a local, so one call works against a single config
        // even if the callback swaps it midway.
        GrayscaleConfig grayscaleConfig = GrayscaleManager.config;
        if (grayscaleConfig == null) {
            //配置尚未拉取
            return false;
        }
        //先判断是否是全局回滚的key
        Set<String> rollBackKeys = grayscaleConfig.rollBackList;
        // A key on the roll-back list is off for the bundles matched by rollBackBundleIds. If the
        // key has no roll-back bundle limit, or the bundleId is empty, it is off for everyone. For
        // example, roll_back_list ["featA"] with no roll_back_bundle_ids returns false for featA
        // whatever the bundleId.
        if (rollBackKeys != null && rollBackKeys.contains(hornKey) &&
                isGrayscaleAllowed(grayscaleConfig.rollBackBundleIds, hornKey, bundleId)) {
            return false;
        }
        //然后再判定是否在door里面允许开
        HashMap<String, Boolean> switches = grayscaleConfig.switches;
        // parseGrayscaleConfig always sets switches, so a null here only comes from a config built
        // some other way; a key with no switch counts as on.
        if (switches == null) {
            //无门
            return true;
        }
        // Only a switch set to true reaches the grayscale bundle check. For example, {"featA":
        // true, "grayscale_bundle_ids": {"featA": ["b1"]}} gives true for b1, false for b2 and
        // true for a null bundleId.
        Boolean value = switches.get(hornKey);
        if (value == null) {
            //无门
            return true;
        } else if (!value) {
            //门关着
            return false;
        }
        //判断传入bundleId是否在门内
        return isGrayscaleAllowed(grayscaleConfig.grayscaleBundleIds, hornKey, bundleId);
    }

    /**
     * 不区分bundleId，判断hornKey对应的功能是否开启
     *
     * @param hornKey 配置内的key
     * @return 同 shouldRollBack(hornKey, null)
     */
    public static boolean isRollBackBundle(@NonNull String hornKey) {
        // With a null bundleId, isGrayscaleAllowed returns true. A listed roll-back key is
        // therefore off everywhere, and a true switch is on regardless of the grayscale bundle
        // lists.
        return shouldRollBack(hornKey, null);
    }

    /**
     * Built by parseGrayscaleConfig. Three reserved JSON keys fill the roll-back set and the two
     * maps from feature key to bundleIds, and every other top-level key becomes an entry in
     * switches.
     */
    @VisibleForTesting
    public static final class GrayscaleConfig {
        public Set<String> rollBackList;
        public Map<String, Set<String>> rollBackBundleIds;
        public HashMap<String, Boolean> switches;
        public Map<String, Set<String>> grayscaleBundleIds;

        //解析Json为灰度发布配置对象
        public static GrayscaleConfig parseGrayscaleConfig(String grayscaleConfigJson) {
            GrayscaleConfig grayscaleConfig = new GrayscaleConfig();
            // Empty input returns null rather than an empty config, which lets
            // GrayscaleConfigCallback keep the previous config.
            if (TextUtils.isEmpty(grayscaleConfigJson)) {
                MsiLogger.d("get empty grayscale config");
                return null;
            }
            // Malformed JSON, or a payload that is not an object such as an array, throws here;
            // GrayscaleConfigCallback catches this and keeps the old config.
            JsonObject jsonObject = new JsonParser().parse(grayscaleConfigJson).getAsJsonObject();
            //定义泛型
            Type bundleIdLimitType = new TypeToken<Map<String, Set<String>>>() {
            }.getType();
            //所需要的类型
            Type hornKeyLimitType = new TypeToken<Set<String>>() {
            }.getType();
            Gson commonGson = new Gson();
            //默认值应用于对象赋值
            grayscaleConfig.switches = new HashMap<>();

            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                String configKey = entry.getKey();
                JsonElement configElement = entry.getValue();
                switch (configKey) {
                    case "roll_back_list":
                        grayscaleConfig.rollBackList = commonGson.fromJson(configElement, hornKeyLimitType);
                        break;
                    case "grayscale_bundle_ids":
                        grayscaleConfig.grayscaleBundleIds = commonGson.fromJson(configElement, bundleIdLimitType);
                        break;
                    case "roll_back_bundle_ids":
                        grayscaleConfig.rollBackBundleIds = commonGson.fromJson(configElement, bundleIdLimitType);
                        break;
                    default:
                        // Only a real JSON boolean true turns a switch on. {"a": true, "b":
                        // "true", "c": 1, "d": {}} yields a=true, while b, c and d are all false.
                        if (configElement.isJsonPrimitive()) {
                            JsonPrimitive jsonPrimitive = configElement.getAsJsonPrimitive();
                            grayscaleConfig.switches.put(configKey, jsonPrimitive.isBoolean() && jsonPrimitive.getAsBoolean());
                        } else {
                            grayscaleConfig.switches.put(configKey, false);
                        }
                        break;
                }
            }
            return grayscaleConfig;
        }
    }
}

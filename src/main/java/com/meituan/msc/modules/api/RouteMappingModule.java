/*
 * Lets a mini-program set, read and clear two route-mapping tables through MSI calls. The first
 * table is kept in the "mscRouteMapping" preferences and checked against the publishId. The second
 * is kept in "mscRouteMappingPersist" and, when enabled, checked against the buildId. Set calls
 * validate each origin and target against the app config pages, turn the mappings into a map keyed
 * by origin with buildRouteMap, push that map into AppConfigModule and store the Gson JSON under
 * the app id. Read calls load that JSON and fall back to the shared empty Mappings when a record
 * is missing or stale. The MSCHornRollbackConfig switches are checked first and end a call with
 * error 800000501.
 */
package com.meituan.msc.modules.api;

import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.reporter.MSCLog;
import com.meituan.msc.modules.update.AppConfigModule;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.ApiCallback;
import com.meituan.msi.bean.EmptyResponse;

import java.util.HashMap;
import java.util.Map;

@MsiApiEnv(name = "msc")
public class RouteMappingModule extends MSCApi {


    /**
     * 持久化 buildId 使用的 key
     */
    private static final String ROUTE_MAPPING_PERSIST_BUILD_ID_KEY = "mscRouteMappingPersistBuildId";

    /**
     * When the persist rollback switch is on, the call ends with an error and nothing is cleared;
     * otherwise clearPersist empties the persisted table and reports success.
     */
    @MsiApiMethod(env = "msc", name = "clearRouteMappingPersist", scope = "msc")
    public void clearRouteMappingPersist(ApiCallback callback) {
        if (MSCHornRollbackConfig.rollbackRouteMappingPersist()) {
            callback.onError("rollbackRouteMappingPersist", ApiError.clientError(800000501));
            return;
        }

        clearPersist(callback);
    }

    /**
     * Both branches return EmptyResponse, so success or failure reaches the caller only through
     * the callback.
     */
    @MsiApiMethod(env = "msc", name = "clearRouteMappingPersistSync", scope = "msc")
    public EmptyResponse clearRouteMappingPersistSync(ApiCallback callback) {
        if (MSCHornRollbackConfig.rollbackRouteMappingPersist()) {
            callback.onError("rollbackRouteMappingPersist", ApiError.clientError(800000501));
            return EmptyResponse.INSTANCE;
        }

        clearPersist(callback);
        return EmptyResponse.INSTANCE;
    }

    @MsiApiMethod(env = "msc", name = "getRouteMappingPersist", response = Mappings.class, scope = "msc")
    public void getRouteMappingPersist(ApiCallback callback) {
        // fetchPersistedRouteMapping never returns null, so onSuccess always receives at least the
        // empty instance.
        if (MSCHornRollbackConfig.rollbackRouteMappingPersist()) {
            callback.onError("rollbackRouteMappingPersist", ApiError.clientError(800000501));
            return;
        }

        Mappings mappings = fetchPersistedRouteMapping(callback);
        callback.onSuccess(mappings);
    }

    @MsiApiMethod(env = "msc", name = "getRouteMappingPersistSync", response = Mappings.class, scope = "msc")
    public Mappings getRouteMappingPersistSync(ApiCallback callback) {
        if (MSCHornRollbackConfig.rollbackRouteMappingPersist()) {
            callback.onError("rollbackRouteMappingPersist", ApiError.clientError(800000501));
            // After reporting the error it still returns the shared empty Mappings, so a sync
            // caller gets an empty list and not null.
            return Mappings.getInstance();
        }

        // fetchPersistedRouteMapping ignores its callback, so the sync variant reports its result
        // only by return value, with no onSuccess.
        return fetchPersistedRouteMapping(callback);
    }

    @MsiApiMethod(env = "msc", name = "setRouteMappingPersist", request = Mappings.class, scope = "msc")
    public void setRouteMappingPersist(Mappings mappings, ApiCallback callback) {
        if (MSCHornRollbackConfig.rollbackRouteMappingPersist()) {
            callback.onError("rollbackRouteMappingPersist", ApiError.clientError(800000501));
            return;
        }

        savePersistedMapping(mappings, callback);
    }

    @MsiApiMethod(env = "msc", name = "setRouteMappingPersistSync", request = Mappings.class, scope = "msc")
    public EmptyResponse setRouteMappingPersistSync(Mappings mappings, ApiCallback callback) {
        if (MSCHornRollbackConfig.rollbackRouteMappingPersist()) {
            callback.onError("rollbackRouteMappingPersist", ApiError.clientError(800000501));
            return EmptyResponse.INSTANCE;
        }

        savePersistedMapping(mappings, callback);
        return EmptyResponse.INSTANCE;
    }

    /**
     * The set calls check the rollbackSetRouteMapping switch inside applyRouteMapping, not the
     * persist switch.
     */
    @MsiApiMethod(env = "msc", name = "setRouteMappingSync", request = Mappings.class, scope = "msc")
    public EmptyResponse setRouteMappingSync(Mappings mappings, ApiCallback callback) {
        applyRouteMapping(mappings, callback);
        return EmptyResponse.INSTANCE;
    }

    @MsiApiMethod(env = "msc", name = "getRouteMapping", response = Mappings.class, scope = "msc")
    public void getRouteMapping(ApiCallback callback) {
        fetchRouteMapping(callback);
    }

    /**
     * fetchRouteMapping has already called onSuccess by the time it returns this same object.
     */
    @MsiApiMethod(env = "msc", name = "getRouteMappingSync", response = Mappings.class, scope = "msc")
    public Mappings getRouteMappingSync(ApiCallback callback) {
        return fetchRouteMapping(callback);
    }

    @MsiApiMethod(env = "msc", name = "setRouteMapping", request = Mappings.class, scope = "msc")
    public void setRouteMapping(Mappings mappings, ApiCallback callback) {
        applyRouteMapping(mappings, callback);
    }

    /**
     * 处理 mapping 应用：回滚开关、校验、构建 routeMap、持久化。
     */
    private void applyRouteMapping(Mappings mappings, ApiCallback api) {
        // The rollback is checked before validation, so nothing is validated, applied or stored.
        if (MSCHornRollbackConfig.rollbackSetRouteMapping()) {
            MSCLog.info("RouteMappingModule", "realSetRouteMapping");
            api.onError("set_route_mapping horn not open", ApiError.clientError(800000501));
            return;
        }

        // validateMappings has already reported the error through the callback.
        if (!validateMappings(mappings, api)) {
            return;
        }

        AppConfigModule appConfig = getEngine().getAppConfigModule();
        // Stamping the current publishId lets loadRouteMapping reject the record later: saved with
        // "P1", read back while the current id is "P2", isValidVersion is false, so the entry is
        // removed and null is returned.
        mappings.publishId = getEngine().getAppMetaInfo().getPublishId();
        // buildRouteMap writes the resolved flags back into each Mapping, so it must run before
        // the Gson call below for the stored JSON to carry explicit booleans. Passing false makes
        // a missing isTabDerived become true.
        appConfig.setRouteMapping(buildRouteMap(mappings, false));
        getRouteMappingPreferences().edit().putString(getAppId(), new Gson().toJson(mappings)).apply();
        api.onSuccess(null);
    }

    /**
     * 处理持久化 mapping 存储：校验、设置 buildId、保存并应用。
     */
    private void savePersistedMapping(Mappings mappings, ApiCallback api) {
        if (!validateMappings(mappings, api)) {
            return;
        }

        // When the check is off, no buildId is set here, and isValidVersionPersist treats a null
        // buildId as valid.
        if (MSCHornRollbackConfig.isPersistBuildIdCheckEnabled()) {
            mappings.buildId = getEngine().getAppMetaInfo().getBuildId();
        }

        saveAndApplyMappings(getEngine(), mappings);
        api.onSuccess(null);
    }

    /**
     * 校验所有 mapping 的 origin/target 是否合法且存在于 appConfig 的页面中。
     */
    private boolean validateMappings(Mappings mappings, ApiCallback api) {
        AppConfigModule appConfig = getEngine().getAppConfigModule();
        // Validation stops at the first bad mapping, so only one error is reported even when
        // several mappings are wrong.
        for (Mappings.Mapping mapping : mappings.mappings) {
            // A null entry or an empty origin or target gives 800000605. A missing page gives
            // 800000604, and the origin is checked before the target.
            if (mapping == null || TextUtils.isEmpty(mapping.origin) || TextUtils.isEmpty(mapping.target)) {
                api.onError("setRouteMapping config error, there is mapping/origin/target null in appConfig",
                        ApiError.clientError(800000605));
                return false;
            }

            if (!appConfig.hasPage(mapping.origin)) {
                api.onError("setRouteMapping config error, there is no originPath " + mapping.origin + " in appConfig",
                        ApiError.clientError(800000604));
                return false;
            }

            if (!appConfig.hasPage(mapping.target)) {
                api.onError("setRouteMapping config error, there is no targetPath " + mapping.target + " in appConfig",
                        ApiError.clientError(800000604));
                return false;
            }
        }
        return true;
    }

    /**
     * 将 Mappings 对象转换为路由映射 HashMap。
     *
     * @param mappings     路由映射配置
     * @param defaultValue 为 true 时，未指定 isTabDerived 的 mapping 视为非 tab 派生
     * @return 路由映射 HashMap，key=origin
     */
    public static Map<String, RouteEntry> buildRouteMap(Mappings mappings, boolean defaultValue) {
        if (mappings == null || mappings.mappings == null) {
            return new HashMap<>();
        }

        Map<String, RouteEntry> routeMap = new HashMap<>();
        for (Mappings.Mapping mapping : mappings.mappings) {
            // Only nulls are skipped here, so empty strings pass. With duplicate origins, the
            // later put wins.
            if (mapping == null || mapping.origin == null || mapping.target == null) {
                MSCLog.info("RouteMappingModule", "getRouteMap", "mapping is illegal");
                continue;
            }
            // defaultValue decides what a missing isTabDerived means: false gives true (the set
            // path), true gives false (the persist path). A missing onlyExternalRouter always
            // becomes false.
            boolean isTabDerived = mapping.isTabDerived == null ? !defaultValue : mapping.isTabDerived;
            boolean onlyExternalRouter = Boolean.TRUE.equals(mapping.onlyExternalRouter);
            // The resolved flags overwrite the caller's Mapping fields; this is what makes the
            // JSON saved afterwards explicit.
            mapping.isTabDerived = isTabDerived;
            mapping.onlyExternalRouter = onlyExternalRouter;
            routeMap.put(mapping.origin, new RouteEntry(mapping.target, isTabDerived, onlyExternalRouter));
        }
        return routeMap;
    }

    /**
     * 从 SharedPreferences 加载路由映射配置。
     * <p>
     * 校验失败时自动清除无效记录。
     *
     * @param key          SharedPreferences key
     * @param curPublishId 当前发布 ID，用于版本校验
     * @return 路由映射对象，校验失败时返回 null
     */
    @Nullable
    public static Mappings loadRouteMapping(String key, String curPublishId) {
        SharedPreferences sp = getRouteMappingPreferences();
        String json = sp.getString(key, null);
        // Gson returns null for a null JSON string, so an absent key yields null here.
        Mappings mappings = new Gson().fromJson(json, new TypeToken<Mappings>() {
        }.getType());
        // A publishId mismatch removes the stored entry under this key, so a stale record is
        // dropped on its first read.
        return mappings != null && mappings.checkIsValidVersionAndDeleteInvalidMappings(curPublishId, key) ? mappings : null;
    }

    /**
     * 读取持久化的路由映射记录（不做版本校验）。
     *
     * @param persistKey 持久化 key
     * @return Mappings 对象，不存在时返回 null
     */
    public static Mappings readPersistedMappings(String persistKey) {
        Gson gson = new Gson();
        String persistRouteMapping = getPersistPreferences().getString(persistKey, null);
        // No version check happens here; fetchPersistedRouteMapping applies the buildId check
        // itself.
        return gson.fromJson(persistRouteMapping, new TypeToken<Mappings>() {
        }.getType());
    }

    /**
     * 清除路由映射持久化，恢复为空映射。
     */
    public static void restoreRouteMappings(MSCEngine engine) {
        // With the buildId check on, clearing removes the stored entry and installs an empty map.
        // Otherwise it stores the empty Mappings JSON, which reads back as an empty list rather
        // than null.
        if (MSCHornRollbackConfig.isPersistBuildIdCheckEnabled()) {
            engine.getAppConfigModule().setRouteMappingPersist(new HashMap<>());
            removePersistedMapping(engine.getAppId());
        } else {
            saveAndApplyMappings(engine, Mappings.getInstance());
        }
    }

    /**
     * 保存路由映射并应用到 appConfig 和持久化。
     *
     * @param engine   引擎对象
     * @param mappings 路由映射对象
     */
    private static void saveAndApplyMappings(MSCEngine engine, Mappings mappings) {
        // The route map is applied before the write. Passing true makes a missing isTabDerived
        // become false.
        engine.getAppConfigModule().setRouteMappingPersist(buildRouteMap(mappings, true));
        getPersistPreferences().edit()
                .putString(engine.getAppId(), new Gson().toJson(mappings))
                .apply();
    }


    /**
     * 清除路由映射持久化数据
     */
    private void clearPersist(ApiCallback api) {
        restoreRouteMappings(getEngine());
        api.onSuccess(null);
    }

    /**
     * 从 SP 获取已持久化的路由映射配置
     */
    private Mappings fetchPersistedRouteMapping(ApiCallback api) {
        Mappings persistedMapping = readPersistedMappings(getAppId());

        if (MSCHornRollbackConfig.isPersistBuildIdCheckEnabled()) {
            // A missing record, or a stored buildId newer than the current one, yields the empty
            // instance. Example: stored "120" with current "118" gives 118 >= 120, which is false,
            // so the result is empty; current "125" returns the record.
            if (persistedMapping == null || !persistedMapping.isValidVersionPersist(getEngine().getAppMetaInfo().getBuildId())) {
                return Mappings.getInstance();
            } else {
                return persistedMapping;
            }
        } else {
            // With the check off, any stored record is returned whatever its buildId.
            return persistedMapping == null ? Mappings.getInstance() : persistedMapping;
        }
    }

    /**
     * 从 SP 获取路由映射配置
     */
    private Mappings fetchRouteMapping(ApiCallback api) {
        if (MSCHornRollbackConfig.rollbackSetRouteMapping()) {
            MSCLog.info("RouteMappingModule", "rollbackSetRouteMapping");
            // On rollback, this reports an error through the callback and returns null, which the
            // sync caller returns as is.
            api.onError("set_route_mapping horn not open", ApiError.clientError(800000501));
            return null;
        }

        // loadRouteMapping may delete a stale record as a side effect of this read.
        Mappings mappings = loadRouteMapping(getAppId(), getEngine().getAppMetaInfo().getPublishId());

        if (mappings == null) {
            mappings = Mappings.getInstance();
        }
        api.onSuccess(mappings);
        return mappings;
    }

    @Deprecated
    public static void setLegacyBuildId(long buildId) {
        // The long is stored under a fixed key in the same preferences file that holds the
        // per-app-id JSON entries.
        getPersistPreferences().edit().putLong(ROUTE_MAPPING_PERSIST_BUILD_ID_KEY, buildId).apply();
    }

    @MsiSupport
    public static class Mappings {

        /**
         * The holder class creates the instance lazily and thread-safely on first access. Every
         * caller of getInstance receives the same object.
         */
        private static class InstanceHolder {
            private static final Mappings instance =
                    new Mappings(new Mapping[0]);
        }

        @MsiSupport
        public static class Mapping {
            @MsiParamChecker(required = true)
            public String origin;
            @MsiParamChecker(required = true)
            public String target;
            public Boolean isTabDerived;

            public Boolean onlyExternalRouter;
        }

        @MsiParamChecker(required = true)
        public Mapping[] mappings;
        /**
         * These fields are package-private, but Gson still serializes and restores them with the
         * record, which is how the version checks see them after a reload.
         */
        String publishId;
        String buildId; // Persist map 时使用

        Mappings(Mapping[] mappings) {
            this.mappings = mappings;
        }

        /**
         * Validity is judged by publishId alone; an invalid record is removed from the non-persist
         * preferences under the given key.
         */
        public boolean checkIsValidVersionAndDeleteInvalidMappings(String curPublishId, String key) {
            boolean isValid = isValidVersion(curPublishId);
            if (!isValid) {
                removeRouteMapping(key);
            }
            return isValid;
        }

        /**
         * A stored record without a buildId always passes, while a null current buildId always
         * fails. Both ids must parse as long values for the numeric comparison.
         */
        public boolean isValidVersionPersist(String curBuildId) {
            if (this.buildId == null) {
                MSCLog.info("RouteMappingModule", "valid exBuildId is null");
                return true;
            }

            if (curBuildId == null) {
                MSCLog.error("RouteMappingModule", "invalid curBuildId is null");
                return false;
            }

            return Long.parseLong(curBuildId) >= Long.parseLong(this.buildId);
        }

        public static Mappings getInstance() {
            return InstanceHolder.instance;
        }

        /**
         * TextUtils.equals treats two nulls as equal, so a record without a publishId matches a
         * null current publishId.
         */
        public boolean isValidVersion(String publishId) {
            return TextUtils.equals(this.publishId, publishId);
        }
    }

    /**
     * Holds the resolved target and flags for one origin; buildRouteMap creates one per valid
     * mapping.
     */
    public static class RouteEntry {
        private final String target;
        private final boolean tabDerived;
        private final boolean onlyExternalRouter;

        public RouteEntry(String target, boolean isTabDerived, boolean onlyExternalRouter) {
            this.target = target;
            this.tabDerived = isTabDerived;
            this.onlyExternalRouter = onlyExternalRouter;
        }

        public String getTarget() {
            return target;
        }

        public boolean isOnlyExternalRouter() {
            return onlyExternalRouter;
        }

        public boolean isTabDerived() {
            return tabDerived;
        }
    }

    /**
     * 删除指定 key 的路由映射信息
     */
    public static void removeRouteMapping(String buildId) {
        // The argument is used as the preference key; fetchRouteMapping's path passes the app id.
        getRouteMappingPreferences().edit().remove(buildId).apply();
    }

    /**
     * 删除指定 key 的路由映射持久化信息
     */
    public static void removePersistedMapping(String buildId) {
        // restoreRouteMappings passes the engine's app id as the key.
        getPersistPreferences().edit().remove(buildId).apply();
    }

    public static SharedPreferences getPersistPreferences() {
        // This preferences file is separate from the one used by getRouteMappingPreferences, so
        // clearing one table never touches the other.
        return MSCEnvHelper.getSharedPreferences("mscRouteMappingPersist");
    }

    @Deprecated
    public static long getLegacyBuildId() {
        // Returns 0 when no legacy buildId was ever stored.
        return getPersistPreferences().getLong(ROUTE_MAPPING_PERSIST_BUILD_ID_KEY, 0);
    }

    private static SharedPreferences getRouteMappingPreferences() {
        return MSCEnvHelper.getSharedPreferences("mscRouteMapping");
    }
}

/*
 * Holds the login configuration sent by the server: which login types are enabled, the extra
 * parameter for each type, a version string and a list of named problems. fetchCompassData
 * requests this data, fills the in-memory fields, saves a copy on a new thread through
 * CompassDataSaveTask, and reports the one-key operator switches to the registered callback. Each
 * getter checks its in-memory field first. If the field is unset, it reloads the stored copy and
 * caches what it finds, so lookups still work after a restart, before a new fetch finishes.
 */
package com.meituan.passport.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alipay.sdk.m.u.b_2;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.PassportConfig;
import com.meituan.passport.api.AccountApi;
import com.meituan.passport.api.AccountApiFactory;
import com.meituan.passport.onekeylogin.OperatorConfigListener;
import com.meituan.passport.plugins.PluginConfig;
import com.meituan.passport.plugins.PluginMarker;
import com.meituan.passport.pojo.CompassData;
import com.meituan.passport.pojo.LoginConfigResult;
import com.meituan.passport.sso.SsoHelper;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback2;
import com.sankuai.meituan.retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * This class is to manage the dynamic data used in login,
 * including the available login types and the problems (question and answer).
 */
public final class LoginDynamicConfigUtil {

    public static LoginDynamicConfigUtil instance;
    public String version;
    /**
     * Only a successful fetch sets this field, and it is never restored from storage, so it stays
     * null until fetchCompassData succeeds.
     */
    public ArrayList<String> loginTypeNames = null;
    public List<CompassData.Problem> problemEntities;
    /**
     * Maps a login type name to its extra parameter. A key being present marks that type as
     * enabled, and its value may be null.
     */
    public Map<String, String> loginExtraParams;
    /**
     * fetchCompassData casts this to OperatorConfigListener, so any marker stored here must also
     * implement that interface.
     */
    public PluginMarker callback;
    /**
     * True only after a fetch returns a complete payload; reading the stored copy does not set it.
     */
    public boolean dataLoaded = false;

    public static LoginDynamicConfigUtil getInstance() {
        if (instance == null) {
            instance = new LoginDynamicConfigUtil();
        }
        return instance;
    }

    /**
     * An empty name counts as enabled. wangzheng_login is decided by device and client settings,
     * not by the server list. Every other name is looked up as a key in loginExtraParams.
     */
    public final boolean isLoginTypeEnabled(String loginTypeName) {
        if (TextUtils.isEmpty(loginTypeName)) {
            return true;
        }

        if ("wangzheng_login".equals(loginTypeName)) {
            final String clientId = PassportConfig.getClientId();
            final String clientSecret = PassportConfig.getClientSecret();
            final String clientIdForSysAuth = PassportConfig.getClientIdForSysAuth();
            // b is true when the type cannot be used: API level below M, the remote switch is off,
            // or any of the three client values is empty. For example, on API 22 this returns
            // false even when all the values are set.
            boolean b = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || CommonHornConfig.isNetIdOAuthDisabled()
                    || TextUtils.isEmpty(clientId)
                    || TextUtils.isEmpty(clientSecret)
                    || TextUtils.isEmpty(clientIdForSysAuth);
            return !b;
        }

        // Once a map is cached, a missing key means disabled. A fetch with an empty list therefore
        // disables every type.
        final Map<String, String> loginTypeMap = loginExtraParams;
        if (loginTypeMap != null) {
            return loginTypeMap.containsKey(loginTypeName);
        }
        final CompassData.Data data = loadCompassData();
        final Map<String, String> map = data == null ? null : toExtraParamMap(data);
        // An empty stored map is not cached and falls through to the permissive default below.
        // This differs from an empty map that came from a fetch.
        if (map != null && map.size() > 0) {
            this.loginExtraParams = map;
            return map.containsKey(loginTypeName);
        }
        // 没有可用的配置时, 认为所有登录方式都已开通
        return true;
    }

    /**
     * 三个运营商的一键登录中任意一个开通了, 就认为开通了一键登录
     */
    public final boolean isAnyOnekeyLoginEnabled() {
        return getInstance().isLoginTypeEnabled("china_mobile_onekey_login")
                || getInstance().isLoginTypeEnabled("china_unicom_onekey_login")
                || getInstance().isLoginTypeEnabled("china_telecom_onekey_login");
    }

    /**
     * 一键登录是否开通, 根据运营商判断
     */
    public final boolean isOperatorOnekeyEnabled(@NonNull PluginConfig config) {
        if (config == null) {
            return false;
        }
        // Maps the token to one operator: "0" is telecom, "1" is mobile and "2" is unicom. Any
        // other value returns false.
        switch (config.getToken()) {
            case "0":
                return getInstance().isLoginTypeEnabled("china_telecom_onekey_login");
            case "1":
                return getInstance().isLoginTypeEnabled("china_mobile_onekey_login");
            case "2":
                return getInstance().isLoginTypeEnabled("china_unicom_onekey_login");
            default:
                return false;
        }
    }

    /**
     * Reads the copy written by CompassDataSaveTask. Returns null when storage is unavailable.
     */
    public final CompassData.Data loadCompassData() {
        final Context context = PageRenderUtils.getAppContext();
        final CIPStorageCenter storage = SsoHelper.getCipStorage(context);
        return storage != null ? storage.getParcelable("KEY_COMPASS_DATA", CompassData.Data.CREATOR) : null;
    }

    /**
     * Uses the same cache-then-storage lookup as isLoginTypeEnabled, but returns null when there
     * is no data, and also when a listed type has a null parameter.
     */
    public final String getExtraParam(String loginTypeName) {
        if (TextUtils.isEmpty(loginTypeName)) {
            return null;
        }
        final Map<String, String> loginTypeMap = loginExtraParams;
        if (loginTypeMap != null) {
            return loginTypeMap.get(loginTypeName);
        }
        final CompassData.Data data = loadCompassData();
        final Map<String, String> map = data == null ? null : toExtraParamMap(data);
        if (map != null && map.size() > 0) {
            this.loginExtraParams = map;
            return map.get(loginTypeName);
        }
        return null;
    }

    /**
     * Builds a map from name to extraParam and skips null entries. A later entry with the same
     * name overwrites an earlier one. An empty list gives an empty map, not null.
     */
    public final Map<String, String> toExtraParamMap(CompassData.Data data) {
        if (data == null || data.loginEntities == null) {
            return null;
        }
        final HashMap<String, String> map = new HashMap<>();
        for (CompassData.LoginType loginType : data.loginEntities) {
            if (loginType != null) {
                map.put(loginType.name, loginType.extraParam);
            }
        }
        return map;
    }

    /**
     * Checks the cached list first, then the stored copy. An empty stored list is not cached, so
     * storage is read again on the next call.
     */
    public final CompassData.Problem getProblem(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        final List<CompassData.Problem> problems = problemEntities;
        if (problems != null) {
            return findProblem(problems, name);
        }

        final CompassData.Data data = loadCompassData();
        final List<CompassData.Problem> list = data == null ? null : data.problemEntities;
        if (list != null && list.size() > 0) {
            this.problemEntities = list;
            return findProblem(list, name);
        }
        return null;
    }

    public final CompassData.Problem findProblem(List<CompassData.Problem> problems, String name) {
        if (problems != null && problems.size() > 0) {
            for (CompassData.Problem entity : problems) {
                if (entity != null && TextUtils.equals(entity.name, name)) {
                    return entity;
                }
            }
        }
        return null;
    }

    /**
     * An empty cached version makes every call read storage again. An empty stored version returns
     * null.
     */
    public final String getVersion() {
        if (!TextUtils.isEmpty(version)) {
            return version;
        } else {
            CompassData.Data data = loadCompassData();
            if (data != null && !TextUtils.isEmpty(data.version)) {
                this.version = data.version;
                return this.version;
            }
            return null;
        }
    }

    public final ArrayList<String> getLoginTypeNames() {  // 获取当前可用登录类型的名字列表
        return this.loginTypeNames;
    }

    public final boolean isDataLoaded() {
        return dataLoaded;
    }

    /**
     * Runs asynchronously: the fields change only inside the callbacks, and only after a response
     * passes every check.
     */
    public final void fetchCompassData() {
        AccountApi accountApi = AccountApiFactory.getInstance().create();
        final Call<CompassData> call = accountApi.getCompassLoginData();
        call.enqueue(new Callback2<CompassData>() {
            @Override
            public void onResponse(Call<CompassData> call, Response<CompassData> response) {
                // A missing response, a non-success status, an empty body or a body code other
                // than 0 ends the call silently, and the callback is not told.
                if (!((response != null) && (response.isSuccessful()) && (response.body() != null) && (response.body().code == 0)))
                    return;

                final CompassData.Data data = response.body().data;
                // A payload missing either list is dropped whole, which leaves all previous fields
                // unchanged.
                if (data == null
                        || data.loginEntities == null
                        || data.problemEntities == null) {
                    return;
                }

                dataLoaded = true;
                b_2.y("LoginDynamicConfigUtil.getCompassData", "response succeed", data.toString());
                // The save runs on its own thread while the fields below are filled here. The
                // stored copy is what the getters fall back to after a restart.
                Jarvis.newThread("passport_save_compass_data", new CompassDataSaveTask(data)).start();

                final ArrayList<String> list;
                if (data.loginEntities == null) {
                    list = null;
                } else {
                    list = new ArrayList<>();
                    for (int i = 0; i < data.loginEntities.size(); i++) {
                        final CompassData.LoginType loginEntity = data.loginEntities.get(i);
                        // Null or nameless entries are left out of this list, but toExtraParamMap
                        // still keeps a nameless non-null entry.
                        if (loginEntity == null || TextUtils.isEmpty(loginEntity.name)) {
                            continue;
                        }
                        list.add(loginEntity.name);
                    }
                }
                loginTypeNames = list;
                version = data.version;
                problemEntities = data.problemEntities;
                loginExtraParams = toExtraParamMap(data);

                // operator switch data
                LoginConfigResult ll = null;
                // Sets one flag for each one-key operator type found. For example, a list with
                // china_mobile_onekey_login plus one other type leaves only mobileOperatoeOpen
                // true.
                if (data.loginEntities != null) {
                    ll = new LoginConfigResult();
                    LoginConfigResult.OperatorSwitchData operatorSwitchData = new LoginConfigResult.OperatorSwitchData();
                    for (CompassData.LoginType loginType : data.loginEntities) {
                        if (loginType == null) {
                            continue;
                        }

                        if (TextUtils.equals(loginType.name, "china_mobile_onekey_login")) {
                            operatorSwitchData.mobileOperatoeOpen = true;
                        }

                        if (TextUtils.equals(loginType.name, "china_unicom_onekey_login")) {
                            operatorSwitchData.unicomOperatorOpen = true;
                        }

                        if (TextUtils.equals(loginType.name, "china_telecom_onekey_login")) {
                            operatorSwitchData.telecomOperatorOpen = true;
                        }
                    }

                    ll.operatorSwitchData = operatorSwitchData;
                }

                // The callback, a PluginMarker, is an OperatorConfigListener.
                if( callback != null ) {
                    ((OperatorConfigListener) callback).onLoginConfig(ll);
                }
            }

            // Only logs the error. The callback is not notified and dataLoaded keeps its value.
            @Override
            public void onFailure(Call<CompassData> call, Throwable t) {
                PluginMarker pluginMarker = callback;
                b_2.y("LoginDynamicConfigUtil.getCompassData", "response error", t != null ? t.getMessage() : "");
            }
        });
    }

    /**
     * A null argument is ignored, so this method cannot clear a registered callback; the last
     * non-null one is kept.
     */
    public final void setCallback(PluginMarker pluginMakter) {
        if( pluginMakter != null ) {
            callback = pluginMakter;
        }
    }
}

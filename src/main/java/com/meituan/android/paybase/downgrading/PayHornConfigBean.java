/*
 * Stores cashier switches and settings taken from pushed config, plus two static flags shared by
 * all instances. Plain setters take values the callbacks have already extracted. The setters that
 * take a JSON string parse it themselves and fall back to off or empty values when parsing fails.
 * The list and map getters return an empty collection instead of null. financeBootOptimize is read
 * from local storage once, in the static initializer. gmDegradeFlag, set from an encoded payload,
 * overrides the per-request encryption check.
 */
package com.meituan.android.paybase.downgrading;

import android.text.TextUtils;

import com.alipay.sdk.m.j.b_2;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.paybase.net.interceptor.PayRequestConfig;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.DecodeUtils;
import com.meituan.android.paybase.utils.GsonUtils2;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.paybase.config.PayConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayHornConfigBean implements Serializable {
    private static final long serialVersionUID = 8997018580215686320L;

    /**
     * 启动优化开关，类加载时从本地缓存读取
     */
    public static volatile Boolean financeBootOptimize;

    /**
     * Read by isGmEncryptRequest on every instance; each setGmDegradeFlag call resets it to false
     * before parsing.
     */
    public static boolean gmDegradeFlag;

    static {
        // Any exception from the storage read falls back to false, so the static initializer does
        // not fail on it.
        if (financeBootOptimize == null) {
            boolean bootOptimize = false;
            try {
                bootOptimize = CIPStorageCenter.instance(PayConfig.getContext(), "jinrong_pay_horn_cache").getBoolean("finance_boot_optimize", false);
            } catch (Exception e) {
                // 读取失败时按关闭处理
            }
            financeBootOptimize = bootOptimize;
        }
        gmDegradeFlag = false;
    }

    public static void setGmDegradeFlag(String gmAlgDegradeFlag) {
        // Clearing first means an empty input, a decode or parse failure, or a payload without the
        // key all leave encryption not degraded.
        gmDegradeFlag = false;
        if (TextUtils.isEmpty(gmAlgDegradeFlag)) {
            return;
        }
        try {
            byte[] encryptedBytesWithBase64 = DecodeUtils.decode(gmAlgDegradeFlag);
            // The decoded bytes are turned into text with the platform default charset.
            String gmAlgDegradeFlagValue = new String(encryptedBytesWithBase64);
            JsonParser jsonParser = new JsonParser();
            // getAsJsonObject throws when the decoded text is not a JSON object; the catch then
            // leaves the flag false.
            JsonObject json = jsonParser.parse(gmAlgDegradeFlagValue).getAsJsonObject();
            if (json != null && json.has("gm_alg_degrade_flag")) {
                // The element's JSON text is compared, so a bare number 1 sets the flag, while the
                // string "1" renders with its quotes and does not match.
                gmDegradeFlag = TextUtils.equals("1", json.get("gm_alg_degrade_flag").toString());
            }
        } catch (Exception e) {
            b_2.m0("PayCashierHornConfigBean_setGmDegradeFlag", e.getMessage());
        }
    }

    public static boolean isFinanceBootOptimize() {
        // Unboxes the value the static block loaded; setFinanceBootOptimize does not change it.
        return financeBootOptimize;
    }

    public static void setFinanceBootOptimize(boolean status) {
        // Writes only the storage entry that the static block reads, so the new value is seen the
        // next time this class is initialized.
        try {
            CIPStorageCenter.instance(PayConfig.getContext(), "jinrong_pay_horn_cache").setBoolean("finance_boot_optimize", status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String weekPayConfirmUrl;
    private boolean downgradeConfig;
    private boolean samsungFoldModel;
    private String webCashierConfig;
    /**
     * Switches initialized to true keep that value until a push. The flexible callback also
     * defaults each of them to true, except enableSharkRequest, which the black-list parser sets
     * to false when its key is absent.
     */
    private boolean androidBugfixParams = true;
    private boolean showSafeKeyNotice = false;
    private String safeKeyNoticeUrl;
    private boolean routeInfoSaveSwitch = true;
    private boolean hwNotDrawPointSwitch = true;
    private boolean asynFingerprintSwitch = true;
    private boolean androidPayThreadSwitch;
    private boolean payRequestUtilsInstanceSwitch;
    //是否使用新版SharkConfig
    private boolean useNewSharkConfig;
    //AndroidSharkUrlWhitelists
    private String sharkUrls;
    //gm配置
    private boolean gmEncryptSwitch = false;
    /**
     * Gateway paths that isGmEncryptRequest checks the request uri against by exact string
     * equality.
     */
    private List<String> gmRequestPathList;
    //shark黑名单
    private List<String> sharkUrlBlackList;
    private boolean routerResultSwitch;
    private boolean routerSignPaySwitch = false;
    private boolean androidRouterLoadingBackEnabled;
    private boolean openCardpayParamsSwitch = true;
    private boolean discountMonitorSwitch;
    private boolean androidResetGoogleFingerprintLocked = true;
    private boolean deleteOldRouter;

    private boolean disableNativeCashierTrack;

    private boolean disableNativeCashier;

    private boolean forceUsingOriginTTE = false;

    /**
     * 微信代扣切换老SDK提单
     */
    private boolean enableOldWechatPayScore;

    private boolean enableHybridPredisplayRefactor = false;
    private boolean enableReccePredisplayRefactor = false;
    private boolean enableHybridCashierBlacklistConfig = false;




    private boolean androidOptimizeExperience = true;

    private String mCashierRouterParamsRule;

    private boolean samsungFoldSwitch;

    /**
     * Subclassing keeps the List<String> element type at run time, so Gson can build the list.
     */
    static class GmPathListTypeToken extends TypeToken<List<String>> {

    }

    /**
     * 是否显示延迟支付loading
     */
    private boolean showDelayPayLoading = true;

    /**
     * 是否启用Shark特性，true：启用Shark，false：不启用
     */
    private boolean enableSharkRequest = true;
    /**
     * appId and orgId are filled by setCfcaId and stay null until it first runs.
     */
    private String appId;
    private String orgId;

    public final void setCfcaId(String cfcaId) {
        try {
            // Text that is not a JSON object, including an empty string, sets both ids to empty
            // strings. Missing keys inside a valid object also give empty strings through
            // optString.
            JSONObject jsonObject = new JSONObject(cfcaId);
            appId = jsonObject.optString("cfca_appid");
            orgId = jsonObject.optString("cfca_orgid");
        } catch (JSONException e) {
            appId = "";
            orgId = "";
            b_2.m0("PayCashierHornConfigBean_setCfcaId", e.getMessage());
        }
    }

    public final void setGmEncryptConfig(String gmEncryptConfig) {
        /*
              "gm_encrypt_switch": true,
              "gm_encrypt_api_list": [
                 网关路径
              ]
         */
        try {
            JSONObject jsonObject = new JSONObject(gmEncryptConfig);
            // optBoolean defaults to false, so encryption is on only when the key is present and
            // true.
            gmEncryptSwitch = jsonObject.optBoolean("gm_encrypt_switch");
            JSONArray apiList = jsonObject.optJSONArray("gm_encrypt_api_list");
            // Without an api list the previous path list stays. Only a JSONException replaces it
            // with an empty list and switches encryption off. A Gson parsing error is not a
            // JSONException and propagates to the caller.
            if (apiList != null) {
                gmRequestPathList = GsonUtils2.getGsonWithAdapter().fromJson(apiList.toString(), new GmPathListTypeToken().getType());
            }
        } catch (JSONException e) {
            gmEncryptSwitch = false;
            gmRequestPathList = new ArrayList<>();
            b_2.m0("PayCashierHornConfigBean_setSharkBlackConfig", e.getMessage());
        }
    }

    public final void setSharkBlackConfig(String sharkConfig) {
        /*
        "enable_shark_request":true, //true：启用Shark，false：不启用，默认 false

        "shark_url_blacklist":[//全局默认的block list
        ],
         */
        try {
            JSONObject jsonObject = new JSONObject(sharkConfig);
            // Unlike the field's initial true, a parsed object without this key turns Shark
            // requests off. For example, {"shark_url_blacklist":[]} gives false and an empty list.
            enableSharkRequest = jsonObject.optBoolean("enable_shark_request");
            JSONArray sharkUrlBlackArray = jsonObject.optJSONArray("shark_url_blacklist");
            // A missing array keeps the earlier black list.
            if (sharkUrlBlackArray != null) {
                sharkUrlBlackList = GsonUtils2.getGsonWithAdapter().fromJson(sharkUrlBlackArray.toString(), new SharkUrlListTypeToken().getType());
            }
        } catch (JSONException e) {
            enableSharkRequest = false;
            sharkUrlBlackList = new ArrayList<>();
            b_2.m0("PayCashierHornConfigBean_setSharkBlackConfig", e.getMessage());
        }
    }

    public final void setSharkWhiteConfig(String sharkConfig) {
        /*
        "use_new_shark_config":true,//是否使用新版SharkConfig，默认false
        "shark_urls":[//AndroidSharkUrlWhitelists
        ],
         */
        try {
            JSONObject jsonObject = new JSONObject(sharkConfig);
            // The white list is kept as the raw JSON array text, for example ["a","b"], not parsed
            // into a list. A missing array keeps the previous text.
            useNewSharkConfig = jsonObject.optBoolean("use_new_shark_config");
            JSONArray sharkArray = jsonObject.optJSONArray("shark_urls");
            if (sharkArray != null) {
                sharkUrls = sharkArray.toString();
            }
        } catch (JSONException e) {
            // Text that is not a JSON object, such as the empty string a caller gets for a missing
            // key, lands here.
            useNewSharkConfig = false;
            sharkUrls = "";
            b_2.m0("PayCashierHornConfigBean_setSharkWhiteConfig", e.getMessage());
        }
    }

    public final String getWeekPayConfirmUrl() {
        return weekPayConfirmUrl;
    }

    public final void setWeekPayConfirmUrl(String weekPayConfirmUrl) {
        this.weekPayConfirmUrl = weekPayConfirmUrl;
    }

    public final void setSafeKeyNoticeInfo(String saveKeyInfoJson) {
        try {
            JSONObject jsonObject = new JSONObject(saveKeyInfoJson);
            // show defaults to false and url to an empty string when absent.
            showSafeKeyNotice = jsonObject.optBoolean("show");
            safeKeyNoticeUrl = jsonObject.optString("url");
        } catch (JSONException e) {
            // Only the show flag is reset; a URL from an earlier successful push is kept.
            showSafeKeyNotice = false;
            b_2.m0("PayCashierHornConfigBean_setSafeKeyNotice", e.getMessage());
        }
    }

    public final boolean isShowSafeKeyNotice() {
        return showSafeKeyNotice;
    }

    public final String getSafeKeyNoticeUrl() {
        return safeKeyNoticeUrl;
    }

    public final boolean isRouteInfoSaveSwitch() {
        return routeInfoSaveSwitch;
    }

    public final void setRouteInfoSaveSwitch(boolean routeInfoSaveSwitch) {
        this.routeInfoSaveSwitch = routeInfoSaveSwitch;
    }

    public final boolean isHwNotDrawPointSwitch() {
        return hwNotDrawPointSwitch;
    }

    public final void setHwNotDrawPointSwitch(boolean hwNotDrawPointSwitch) {
        this.hwNotDrawPointSwitch = hwNotDrawPointSwitch;
    }

    public final boolean isAsynFingerprintSwitch() {
        return asynFingerprintSwitch;
    }

    public final void setAsynFingerprintSwitch(boolean asynFingerprintSwitch) {
        this.asynFingerprintSwitch = asynFingerprintSwitch;
    }

    public final boolean isAndroidPayThreadSwitch() {
        return androidPayThreadSwitch;
    }

    public final void setAndroidPayThreadSwitch(boolean androidPayThreadSwitch) {
        this.androidPayThreadSwitch = androidPayThreadSwitch;
    }

    public final boolean isPayRequestUtilsInstanceSwitch() {
        return payRequestUtilsInstanceSwitch;
    }

    public final void setPayRequestUtilsInstanceSwitch(boolean payRequestUtilsInstanceSwitch) {
        this.payRequestUtilsInstanceSwitch = payRequestUtilsInstanceSwitch;
    }

    public final boolean isUseNewSharkConfig() {
        return useNewSharkConfig;
    }

    public final String getSharkUrls() {
        return sharkUrls;
    }

    public final List<String> getSharkUrlBlackList() {
        List<String> sharkUrlBlackList = this.sharkUrlBlackList;
        // A null list yields a new empty list that is not stored, so anything added to it is lost.
        return sharkUrlBlackList == null ? new ArrayList<>() : sharkUrlBlackList;
    }

    public final boolean isEnableSharkRequest() {
        return enableSharkRequest;
    }

    public final boolean isRouterResultSwitch() {
        return routerResultSwitch;
    }

    public final void setRouterResultSwitch(boolean routerResultSwitch) {
        this.routerResultSwitch = routerResultSwitch;
    }

    public final boolean isRouterSignPaySwitch() {
        return routerSignPaySwitch;
    }

    public final void setRouterSignPaySwitch(boolean routerSignPaySwitch) {
        this.routerSignPaySwitch = routerSignPaySwitch;
    }

    public final boolean isAndroidRouterLoadingBackEnabled() {
        return androidRouterLoadingBackEnabled;
    }

    public final void setAndroidRouterLoadingBackEnabled(boolean androidRouterLoadingBackEnabled) {
        this.androidRouterLoadingBackEnabled = androidRouterLoadingBackEnabled;
    }

    public final boolean isAndroidBugfixParams() {
        return androidBugfixParams;
    }

    public final void setAndroidBugfixParams(boolean androidBugfixParams) {
        this.androidBugfixParams = androidBugfixParams;
    }

    public final boolean isOpenCardpayParamsSwitch() {
        return openCardpayParamsSwitch;
    }

    public final void setOpenCardpayParamsSwitch(boolean openCardpayParamsSwitch) {
        this.openCardpayParamsSwitch = openCardpayParamsSwitch;
    }

    public final boolean isDiscountMonitorSwitch() {
        return discountMonitorSwitch;
    }

    public final void setDiscountMonitorSwitch(boolean discountMonitorSwitch) {
        this.discountMonitorSwitch = discountMonitorSwitch;
    }

    public final boolean isAndroidResetGoogleFingerprintLocked() {
        return androidResetGoogleFingerprintLocked;
    }

    public final void setAndroidResetGoogleFingerprintLocked(boolean androidResetGoogleFingerprintLocked) {
        this.androidResetGoogleFingerprintLocked = androidResetGoogleFingerprintLocked;
    }

    public final boolean isAndroidOptimizeExperience() {
        return androidOptimizeExperience;
    }

    public final void setAndroidOptimizeExperience(boolean optimizeItem) {
        this.androidOptimizeExperience = optimizeItem;
    }

    public final boolean isDeleteOldRouter() {
        return deleteOldRouter;
    }

    public final void setDeleteOldRouter(boolean deleteOldRouter) {
        this.deleteOldRouter = deleteOldRouter;
    }

    public final boolean isDisableNativeCashierTrack() {
        return disableNativeCashierTrack;
    }

    public final void setDisableNativeCashierTrack(boolean disableNativeCashierTrack) {
        this.disableNativeCashierTrack = disableNativeCashierTrack;
    }

    /** The phone is a foldable on which the hybrid cashier must not open single-top. */
    public final boolean isSamsungFoldModel() {
        return samsungFoldModel;
    }

    /** The native cashier is to go on in the web cashier. */
    public final boolean getDowngradeConfig() {
        return downgradeConfig;
    }

    /** The web cashier's settings, as the config gives them. */
    public final String getWebCashierConfig() {
        return webCashierConfig;
    }

    public final boolean isDisableNativeCashier() {
        return disableNativeCashier;
    }

    public final void setDisableNativeCashier(boolean disableNativeCashier) {
        this.disableNativeCashier = disableNativeCashier;
    }

    public final boolean isForceUsingOriginTte() {
        return forceUsingOriginTTE;
    }

    public final void setForceUsingOriginTte(boolean usingOriginTTE) {
        this.forceUsingOriginTTE = usingOriginTTE;
    }

    public final boolean isEnableOldWechatPayScore() {
        return enableOldWechatPayScore;
    }

    public final void setEnableOldWechatPayScore(boolean enableOldWechatPayScore) {
        this.enableOldWechatPayScore = enableOldWechatPayScore;
    }

    public final boolean isEnableHybridCashierBlacklistConfig() {
        return enableHybridCashierBlacklistConfig;
    }

    public final void setEnableHybridCashierBlacklistConfig(boolean blacklistConfig) {
        this.enableHybridCashierBlacklistConfig = blacklistConfig;
    }

    public final boolean isEnableHybridPredisplayRefactor() {
        return enableHybridPredisplayRefactor;
    }

    public final void setEnableHybridPredisplayRefactor(boolean enableHybridPredisplayRefactor) {
        this.enableHybridPredisplayRefactor = enableHybridPredisplayRefactor;
    }

    public final void setEnableReccePredisplayRefactor(boolean enableReccePredisplayRefactor) {
        this.enableReccePredisplayRefactor = enableReccePredisplayRefactor;
    }

    public final boolean isSamsungFoldSwitch() {
        return samsungFoldSwitch;
    }

    public final void setSamsungFoldSwitch(boolean samsungFoldSwitch) {
        this.samsungFoldSwitch = samsungFoldSwitch;
    }

    public final String getCashierRouterParamsRule() {
        return mCashierRouterParamsRule;
    }

    public final void setCashierRouterParamsRule(String cashierRouterParamsRule) {
        this.mCashierRouterParamsRule = cashierRouterParamsRule;
    }

    public final boolean isShowDelayPayLoading() {
        return showDelayPayLoading;
    }

    public final void setShowDelayPayLoading(boolean showDelayPayLoading) {
        this.showDelayPayLoading = showDelayPayLoading;
    }

    public final String getAppId() {
        return appId;
    }

    public final String getOrgId() {
        return orgId;
    }


    static class SharkUrlListTypeToken extends TypeToken<List<String>> {

    }

    public final boolean isGmEncryptRequest(String uri) {
        //GM加密降级时不加密
        if (gmDegradeFlag) {
            return false;
        }
        // This is true only when the path list is non-empty, the switch is on and the uri equals
        // an entry. For example, with the switch on and the list ["/a"], "/a" gives true and "/a/"
        // gives false.
        return !CollectionUtils.isEmpty(gmRequestPathList) && gmEncryptSwitch && gmRequestPathList.contains(uri);
    }

    /**
     * Per-request settings keyed by string, replaced as a whole by setPayRequestConfig.
     */
    private Map<String, PayRequestConfig> requestConfigs;

    /**
     * 获取requestConfigs
     */
    public final Map<String, PayRequestConfig> getRequestConfigs() {
        // Each call with a null map returns a fresh empty map that is not stored, so writes to it
        // are not kept.
        if (requestConfigs == null) {
            return new HashMap<>();
        }
        return requestConfigs;
    }

    /**
     * Keeps the map's key and value types at run time for Gson.
     */
    @SuppressWarnings("AlibabaLowerCamelCaseVariableNaming")
    static class RequestConfigMapTypeToken extends TypeToken<Map<String, PayRequestConfig>> {
    }

    public final void setPayRequestConfig(String requestConfig) {
        try {
            // The whole map is replaced on each call. A parse exception leaves an empty map. An
            // empty payload, which Gson reads as null, leaves null, and getRequestConfigs turns
            // that into an empty map.
            requestConfigs = GsonUtils2.getGson().fromJson(requestConfig, new RequestConfigMapTypeToken().getType());
        } catch (Exception e) {
            requestConfigs = new HashMap<>();
        }
    }
}

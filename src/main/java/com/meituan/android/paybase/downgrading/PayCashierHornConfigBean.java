/*
 * Holds payment cashier configuration switches, URLs and rules, mostly as plain fields with
 * getters and setters whose defaults apply until a setter runs. Two process-wide static values sit
 * beside them: a boot-optimize flag read once from shared preferences when the class loads, and a
 * GM degrade flag parsed from an encoded JSON string. isGmEncryptPath checks that degrade flag
 * together with the instance's path list and encrypt switch. parseSafeKeyNotice fills the safe-key
 * notice pair from a JSON string.
 */
package com.meituan.android.paybase.downgrading;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.utils.DecodeUtils;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.ErrorLogger;
import com.meituan.android.paybase.utils.SharedPrefsManager;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PayCashierHornConfigBean implements Serializable {
    /**
     * Fixed so serialized instances stay readable while the fields stay compatible; changing it
     * makes earlier serialized forms unreadable. Static fields are not part of the serialized
     * state.
     */
    private static final long serialVersionUID = 8997018580215686320L;

    /**
     * Writes the preference only and swallows exceptions; cachedBootOptimize is not updated, so
     * isBootOptimizeEnabled keeps the value read at class load until the class is loaded again in
     * a new process.
     */
    public static void setFinanceBootOptimize(boolean enabled) {
        try {
            SharedPrefsManager.getInstance("jinrong_pay_horn_cache").setBoolean("finance_boot_optimize", enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Volatile, but written only by the static initializer.
     */
    private static volatile Boolean cachedBootOptimize;

    static {
        // Runs once when the class is initialised, so the field is set before
        // isBootOptimizeEnabled can read it.
        if (cachedBootOptimize == null) {
            cachedBootOptimize = loadBootOptimizeFlag();
        }
    }

    /**
     * Nothing in this class reassigns the cache after initialization.
     */
    public static boolean isBootOptimizeEnabled() {
        return cachedBootOptimize;
    }

    /**
     * A missing preference or any exception gives false.
     */
    private static boolean loadBootOptimizeFlag() {
        try {
            return SharedPrefsManager.getInstance("jinrong_pay_horn_cache").getBoolean("finance_boot_optimize", false);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Static, so one parse affects isGmEncryptPath on every instance.
     */
    private static boolean gmDegradeFlag;

    public static void parseGmDegradeFlag(String json) {
        // Reset first so an empty input or any failure below leaves the flag false.
        gmDegradeFlag = false;
        if (TextUtils.isEmpty(json)) {
            return;
        }

        try {
            String content = new String(DecodeUtils.decode(json));
            // A non-object payload throws here and is logged, keeping false; a config without the
            // key also keeps false.
            JsonObject config = new JsonParser().parse(content).getAsJsonObject();
            if (config != null && config.has("gm_alg_degrade_flag")) {
                // Compares the element's JSON text with "1", so the number 1 gives true while 0 or
                // 1.0 gives false.
                gmDegradeFlag = TextUtils.equals("1", config.get("gm_alg_degrade_flag").toString());
            }
        } catch (Exception exp) {
            // Failures are logged with their message, not rethrown.
            ErrorLogger.log("b_an74lgy8", new AnalyseUtils.MapBuilder().add("scene", "GM_get_degrade_flag")
                    .add("message", exp.getMessage()).build());
        }
    }

    private String appId;
    private boolean androidBugfixParams;
    private boolean androidFixedCallbackResult;
    private boolean androidLoadingMerge;
    private boolean androidPayThreadSwitch;
    private boolean androidResetGoogleFingerprintLocked;
    /**
     * Starts true, as do cashierWrapperActivitySwitch, mtprocessRouteInstanceSwitch and
     * payRequestUtilsInstanceSwitch; the other booleans start false until set.
     */
    private boolean androidRouterLoadingBackEnabled = true;
    private boolean androidWasmSwitch = false;
    /**
     * 异步指纹采集开关
     */
    private boolean asynFingerprintSwitch;

    private String mCashierRouterParamsRule;

    private boolean cashierWrapperActivitySwitch = true;
    private boolean discountMonitorSwitch;
    /**
     * 双次支付优化开关
     */
    private boolean doublePayOptimizeSwitch;
    private boolean forceUsingOriginTTE = false;
    /**
     * Starts as an empty list; setGmRequestPathList replaces it with the caller's list object.
     */
    private ArrayList<String> gmRequestPathList = new ArrayList<>();
    private boolean gmEncryptSwitch = false;

    /**
     * 半页加载优化
     */
    private double halfPageLoadingTime = 6;
    private boolean hwNotDrawPointSwitch;
    /**
     * 是否关闭身份证OCR上传图片加密
     */
    private boolean isIdentityCardOCREncryptOff;
    /**
     * 三星可折叠手机适配
     */
    private boolean samsungFoldSwitch;
    private String orgId;
    private String sharkUrls;
    /**
     * 安全键盘说明
     */
    private String safeKeyNoticeUrl;
    private String weekPayConfirmUrl;
    private boolean showSafeKeyNotice = false;
    private boolean mtprocessRouteInstanceSwitch = true;
    private boolean payRequestUtilsInstanceSwitch = true;
    private boolean openCardpayParamsSwitch;
    private boolean routeInfoSaveSwitch;

    private boolean routerResultSwitch;

    private boolean routerSlaFixSwitch;

    private boolean routerSignPaySwitch = false;
    private boolean useNewSharkConfig;

    public boolean getForceUsingOriginTTE() {
        return forceUsingOriginTTE;
    }

    public boolean getHwNotDrawPointSwitch() {
        return this.hwNotDrawPointSwitch;
    }

    public boolean isIdentityCardOCREncryptOff() {
        return this.isIdentityCardOCREncryptOff;
    }

    public boolean getOpenCardpayParamsSwitch() {
        return this.openCardpayParamsSwitch;
    }

    public boolean getPayRequestUtilsInstanceSwitch() {
        return this.payRequestUtilsInstanceSwitch;
    }

    public boolean getRouteInfoSaveSwitch() {
        return this.routeInfoSaveSwitch;
    }

    public boolean getRouterResultSwitch() {
        return this.routerResultSwitch;
    }

    public boolean getRouterSignPaySwitch() {
        return this.routerSignPaySwitch;
    }

    public boolean getSamsungFoldSwitch() {
        return this.samsungFoldSwitch;
    }

    /**
     * Set only by parseSafeKeyNotice; false by default and after a parse failure.
     */
    public boolean getShowSafeKeyNotice() {
        return this.showSafeKeyNotice;
    }

    public boolean getUseNewSharkConfig() {
        return this.useNewSharkConfig;
    }

    /**
     * Setters store values as given, with no checks or persistence.
     */
    public void setAndroidBugfixParams(boolean androidBugfixParams) {
        this.androidBugfixParams = androidBugfixParams;
    }

    public void setAndroidFixedCallbackResult(boolean androidFixedCallbackResult) {
        this.androidFixedCallbackResult = androidFixedCallbackResult;
    }

    public void setAndroidLoadingMerge(boolean androidLoadingMerge) {
        this.androidLoadingMerge = androidLoadingMerge;
    }

    public void setAndroidPayThreadSwitch(boolean androidPayThreadSwitch) {
        this.androidPayThreadSwitch = androidPayThreadSwitch;
    }

    public void setAndroidResetGoogleFingerprintLocked(boolean androidResetGoogleFingerprintLocked) {
        this.androidResetGoogleFingerprintLocked = androidResetGoogleFingerprintLocked;
    }

    public void setAndroidRouterLoadingBackEnabled(boolean androidRouterLoadingBackEnabled) {
        this.androidRouterLoadingBackEnabled = androidRouterLoadingBackEnabled;
    }

    public void setAndroidWasmSwitch(boolean androidWasmSwitch) {
        this.androidWasmSwitch = androidWasmSwitch;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAsynFingerprintSwitch(boolean asynFingerprintSwitch) {
        this.asynFingerprintSwitch = asynFingerprintSwitch;
    }

    public void setCashierRouterParamsRule(String mCashierRouterParamsRule) {
        this.mCashierRouterParamsRule = mCashierRouterParamsRule;
    }

    public void setCashierWrapperActivitySwitch(boolean cashierWrapperActivitySwitch) {
        this.cashierWrapperActivitySwitch = cashierWrapperActivitySwitch;
    }

    public void setDiscountMonitorSwitch(boolean discountMonitorSwitch) {
        this.discountMonitorSwitch = discountMonitorSwitch;
    }

    public void setDoublePayOptimizeSwitch(boolean doublePayOptimizeSwitch) {
        this.doublePayOptimizeSwitch = doublePayOptimizeSwitch;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setForceUsingOriginTTE(boolean value) {
        this.forceUsingOriginTTE = value;
    }

    public String getCashierRouterParamsRule() {
        return this.mCashierRouterParamsRule;
    }

    /**
     * The caller's list is kept, not copied, so later edits to it change isGmEncryptPath results.
     */
    public void setGmRequestPathList(ArrayList<String> gmPathArr) {
        this.gmRequestPathList = gmPathArr;
    }

    /**
     * Has no effect on isGmEncryptPath while the degrade flag is true or the path list is empty.
     */
    public void setGmEncryptSwitch(boolean value) {
        this.gmEncryptSwitch = value;
    }

    /**
     * True only when the degrade flag is off, the path list is non-empty, the encrypt switch is on
     * and the list contains path exactly. Example: switch on and the list holding the path, but
     * the degrade flag parsed from the number 1, gives false.
     */
    public boolean isGmEncryptPath(String path) {
        return !gmDegradeFlag && !CollectionUtils.isEmpty(this.gmRequestPathList)
                && this.gmEncryptSwitch && this.gmRequestPathList.contains(path);
    }

    public void setHalfPageLoadingTime(double halfPageLoadingTime) {
        this.halfPageLoadingTime = halfPageLoadingTime;
    }

    /**
     * Returns 6 when never set.
     */
    public double getHalfPageLoadingTime() {
        return this.halfPageLoadingTime;
    }


    public void setHwNotDrawPointSwitch(boolean hwNotDrawPointSwitch) {
        this.hwNotDrawPointSwitch = hwNotDrawPointSwitch;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setIsIdentityCardOCREncryptOff(boolean isIdentityCardOCREncryptOff) {
        this.isIdentityCardOCREncryptOff = isIdentityCardOCREncryptOff;
    }

    /**
     * Empty text after a parse without url; null if parseSafeKeyNotice never succeeded.
     */
    public String getSafeKeyNoticeUrl() {
        return this.safeKeyNoticeUrl;
    }

    public void setMtprocessRouteInstanceSwitch(boolean mtprocessRouteInstanceSwitch) {
        this.mtprocessRouteInstanceSwitch = mtprocessRouteInstanceSwitch;
    }

    public void setOpenCardpayParamsSwitch(boolean openCardpayParamsSwitch) {
        this.openCardpayParamsSwitch = openCardpayParamsSwitch;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getSharkUrls() {
        return this.sharkUrls;
    }

    public void setPayRequestUtilsInstanceSwitch(boolean payRequestUtilsInstanceSwitch) {
        this.payRequestUtilsInstanceSwitch = payRequestUtilsInstanceSwitch;
    }

    public void setRouteInfoSaveSwitch(boolean routeInfoSaveSwitch) {
        this.routeInfoSaveSwitch = routeInfoSaveSwitch;
    }

    public boolean getRouterSlaFixSwitch() {
        return this.routerSlaFixSwitch;
    }

    public void setRouterResultSwitch(boolean routerResultSwitch) {
        this.routerResultSwitch = routerResultSwitch;
    }

    public String getWeekPayConfirmUrl() {
        return this.weekPayConfirmUrl;
    }

    public void setRouterSignPaySwitch(boolean routerSignPaySwitch) {
        this.routerSignPaySwitch = routerSignPaySwitch;
    }

    /**
     * optBoolean treats a missing show as false, and optString turns a missing url into empty
     * text. On malformed JSON only show is reset to false, url keeps its earlier value, and the
     * error is reported.
     */
    public void parseSafeKeyNotice(String safeKeyNoticeStr) {
        try {
            JSONObject config = new JSONObject(safeKeyNoticeStr);
            this.showSafeKeyNotice = config.optBoolean("show");
            this.safeKeyNoticeUrl = config.optString("url");
        } catch (JSONException e) {
            this.showSafeKeyNotice = false;
            AnalyseUtils.reportException(e, "setSafeKeyNotice", null);
        }
    }

    public boolean getAndroidBugfixParams() {
        return this.androidBugfixParams;
    }

    public boolean getAndroidFixedCallbackResult() {
        return this.androidFixedCallbackResult;
    }

    public void setSamsungFoldSwitch(boolean samsungFoldSwitch) {
        this.samsungFoldSwitch = samsungFoldSwitch;
    }

    public boolean getAndroidPayThreadSwitch() {
        return this.androidPayThreadSwitch;
    }

    public void setSharkUrls(String sharkUrls) {
        this.sharkUrls = sharkUrls;
    }

    public boolean getAndroidResetGoogleFingerprintLocked() {
        return this.androidResetGoogleFingerprintLocked;
    }


    public void setRouterSlaFixSwitch(boolean routerSlaFixSwitch) {
        this.routerSlaFixSwitch = routerSlaFixSwitch;
    }


    /**
     * True unless setAndroidRouterLoadingBackEnabled(false) was called.
     */
    public boolean getAndroidRouterLoadingBackEnabled() {
        return this.androidRouterLoadingBackEnabled;
    }

    public void setUseNewSharkConfig(boolean useNewSharkConfig) {
        this.useNewSharkConfig = useNewSharkConfig;
    }

    public boolean getAndroidWasmSwitch() {
        return this.androidWasmSwitch;
    }

    public void setWeekPayConfirmUrl(String weekPayConfirmUrl) {
        this.weekPayConfirmUrl = weekPayConfirmUrl;
    }

    public boolean getAsynFingerprintSwitch() {
        return asynFingerprintSwitch;
    }

    /**
     * Defaults to true, like the router loading back flag.
     */
    public boolean getCashierWrapperActivitySwitch() {
        return cashierWrapperActivitySwitch;
    }

    public boolean getDiscountMonitorSwitch() {
        return discountMonitorSwitch;
    }

    public boolean getDoublePayOptimizeSwitch() {
        return doublePayOptimizeSwitch;
    }

}

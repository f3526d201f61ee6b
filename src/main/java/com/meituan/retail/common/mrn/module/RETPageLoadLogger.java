/*
 * Reports page-load failures from React Native pages and from native code as one metric event, one
 * log line and, when enabled, a long-tail monitoring event. Both logError entry points build a
 * PageLoadInfo first. The JS entry builds it from two ReadableMaps and marks it type 1; the Java
 * entry builds it from plain arguments and marks it type 0. Both then call fillCommonInfo to add
 * app, user, version, network and referer, pass the record to logErrorImpl, and finally choose a
 * long-tail event type. Every method first asks PatchProxy whether a redirect is registered for
 * its numeric id and, if so, dispatches there instead of running its own body.
 */
package com.meituan.retail.common.mrn.module;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.ArrayMap;

import com.dianping.networklog.Logan;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.mrn.config.MRNViewErrorCode;
import com.meituan.retail.android.common.log.LogUploader;
import com.meituan.retail.android.monitor.EventHub;
import com.meituan.retail.android.monitor.beans.MetricSet;
import com.meituan.retail.core.android.app.ActivityTracker;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.meituan.retail.common.android.utils.NetworkUtils;
import com.meituan.retail.common.longtail.LongTailMonitor;
import com.meituan.retail.common.longtail.RETLongTailEventType;
import com.meituan.retail.elephant.initimpl.app.AppAccountManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * React Native module that JS reaches under the name returned by getName; the static members are
 * also callable from Java without a module instance.
 */
public class RETPageLoadLogger extends ReactContextBaseJavaModule {
    /**
     * Shared by every method of the outer class, which passes it to PatchProxy.isSupport together
     * with that method's own numeric id; when isSupport answers true, the method's result is
     * whatever accessDispatch returns.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String FROM_MRN = "mrn";
    public static final String FROM_NATIVE = "native";
    /**
     * Used as the module name given to JS, as the LogUtils2 tag and as the single tag passed to
     * Logan.w.
     */
    public static final String NAME = "RETPageLoadLogger";

    public RETPageLoadLogger(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
        // Unlike the other methods, this dispatch does not return early, but the constructor has
        // nothing after it, so the outcome is the same.
        if (PatchProxy.isSupport(new Object[]{reactApplicationContext}, this, RETPageLoadLogger.changeQuickRedirect, 2481368)) {
            PatchProxy.accessDispatch(new Object[]{reactApplicationContext}, this, RETPageLoadLogger.changeQuickRedirect, 2481368);
        }
    }

    /**
     * Called from JS. coreInfo must supply error_type and error_desc as ints and component_name
     * and load_status as strings; every entry of otherInfo is copied into the record's extra map.
     */
    @ReactMethod
    public void logError(ReadableMap coreInfo, ReadableMap otherInfo) {
        if (PatchProxy.isSupport(new Object[]{coreInfo, otherInfo}, this, RETPageLoadLogger.changeQuickRedirect, 16128804)) {
            PatchProxy.accessDispatch(new Object[]{coreInfo, otherInfo}, this, RETPageLoadLogger.changeQuickRedirect, 16128804);
            return;
        }
        LogUtils2.log(NAME, "logError (MRN) coreInfo: " + coreInfo + ", otherInfo: " + otherInfo);
        final PageLoadInfo pageLoadInfo = PageLoadInfo.ofMrn(coreInfo, otherInfo);
        logErrorImpl(pageLoadInfo);
        // JS-reported failures always go to the PAGE_LOAD_ERROR long-tail event and never take the
        // bundle-error route.
        reportLongTailMrnPageLoadError(pageLoadInfo);
    }

    /**
     * Java-side overload. The record carries mrnErrorCode, errorCode and bundleName but leaves
     * errorType, errorDesc, loadStatus and extra at 0 or null, so those appear as "0" or null
     * downstream.
     */
    public static void logError(String componentName, int mrnErrorCode, int errorCode, String bundleName) {
        if (PatchProxy.isSupport(new Object[]{componentName, mrnErrorCode, errorCode, bundleName}, null, RETPageLoadLogger.changeQuickRedirect, 15112858)) {
            PatchProxy.accessDispatch(new Object[]{componentName, mrnErrorCode, errorCode, bundleName}, null, RETPageLoadLogger.changeQuickRedirect, 15112858);
            return;
        }
        LogUtils2.log(NAME, "logError (native) fullComponentName: " + componentName + ", mrnErrorCode: " + mrnErrorCode);
        final PageLoadInfo pageLoadInfo = PageLoadInfo.ofNative(componentName, mrnErrorCode, errorCode, bundleName);
        logErrorImpl(pageLoadInfo);
        // mrnErrorCode is passed again here because it decides which long-tail event type is
        // posted.
        reportLongTailMrnBundleError(pageLoadInfo, mrnErrorCode);
    }

    /**
     * Shared sink for both paths. It emits one RETPageLoadError metric with value 1.0, writes a
     * single text line to Logan and then forces an upload. The metric tags omit referer,
     * errorCode, bundleName and extra. The log line adds referer and extra but also omits
     * errorCode and bundleName.
     */
    public static void logErrorImpl(@NonNull PageLoadInfo pageLoadInfo) {
        if (PatchProxy.isSupport(new Object[]{pageLoadInfo}, null, RETPageLoadLogger.changeQuickRedirect, 7530978)) {
            PatchProxy.accessDispatch(new Object[]{pageLoadInfo}, null, RETPageLoadLogger.changeQuickRedirect, 7530978);
            return;
        }
        // Int fields become strings through String.valueOf. For example, an MRN record with
        // error_type 3 is tagged error_type "3", and its unset mrnErrorCode is tagged "0".
        EventHub.dispatchEvent(MetricSet.newBuilder().setName("RETPageLoadError").addValue(1.0f)
                .addTag("type", String.valueOf(PageLoadInfo.getType(pageLoadInfo)))
                .addTag("os", "Android")
                .addTag("source", PageLoadInfo.getSource(pageLoadInfo))
                .addTag("user_id", PageLoadInfo.getUserId(pageLoadInfo))
                .addTag("version_name", PageLoadInfo.getVersionName2(pageLoadInfo))
                .addTag("network", PageLoadInfo.getNetwork(pageLoadInfo))
                .addTag("mrn_error_code", String.valueOf(PageLoadInfo.getMrnErrorCode(pageLoadInfo)))
                .addTag("error_type", String.valueOf(PageLoadInfo.getErrorType(pageLoadInfo)))
                .addTag("error_desc", String.valueOf(PageLoadInfo.getErrorDesc(pageLoadInfo)))
                .addTag("component_name", PageLoadInfo.getComponentName(pageLoadInfo))
                .addTag("load_status", PageLoadInfo.getLoadStatus(pageLoadInfo))
                .build());
        // extra is printed with the HashMap's toString; for a native record it is null and appears
        // as "null". The arguments 3 and the NAME array are passed to Logan unchanged.
        Logan.w("imc_n: type: " + PageLoadInfo.getType(pageLoadInfo) +
                ", os: " + "Android" +
                ", source: " + PageLoadInfo.getSource(pageLoadInfo) +
                ", user_id: " + PageLoadInfo.getUserId(pageLoadInfo) +
                ", version: " + PageLoadInfo.getVersionName2(pageLoadInfo) +
                ", network: " + PageLoadInfo.getNetwork(pageLoadInfo) +
                ", referer: " + PageLoadInfo.getReferer(pageLoadInfo) +
                ", mrn_error_code: " + PageLoadInfo.getMrnErrorCode(pageLoadInfo) +
                ", error_type: " + PageLoadInfo.getErrorType(pageLoadInfo) +
                ", error_desc: " + PageLoadInfo.getErrorDesc(pageLoadInfo) +
                ", component_name: " + PageLoadInfo.getComponentName(pageLoadInfo) +
                ", load_status: " + PageLoadInfo.getLoadStatus(pageLoadInfo) +
                ", extra: " + PageLoadInfo.getExtra(pageLoadInfo), 3, new String[]{NAME});
        // Runs after every log write, so each reported error triggers its own upload request
        // through LogUploader.
        forceLoganUpload();
    }

    /**
     * The argument 6 is handed to LogUploader.forceUpload as is.
     */
    private static void forceLoganUpload() {
        if (PatchProxy.isSupport(new Object[0], null, RETPageLoadLogger.changeQuickRedirect, 13380334)) {
            PatchProxy.accessDispatch(new Object[0], null, RETPageLoadLogger.changeQuickRedirect, 13380334);
        } else {
            LogUploader.forceUpload(6);
        }
    }

    /**
     * Routes native errors. A JS runtime exception code is redirected to the page-load event, and
     * any other code becomes MRN_BUNDLE_ERROR. Each event type is posted only when LongTailMonitor
     * reports it enabled, otherwise nothing is sent.
     */
    private static void reportLongTailMrnBundleError(@NonNull PageLoadInfo pageLoadInfo, int mrnErrorCode) {
        if (PatchProxy.isSupport(new Object[]{pageLoadInfo, Integer.valueOf(mrnErrorCode)}, null, RETPageLoadLogger.changeQuickRedirect, 377134)) {
            PatchProxy.accessDispatch(new Object[]{pageLoadInfo, Integer.valueOf(mrnErrorCode)}, null, RETPageLoadLogger.changeQuickRedirect, 377134);
            return;
        }
        LongTailMonitor m = LongTailMonitor.getInstance();
        // JS runtime exceptions are reported as page load errors instead of bundle errors
        if (MRNViewErrorCode.ERROR_CODE_RUNTIME_JS_EXCEPTION.getCode() == mrnErrorCode) {
            reportLongTailMrnPageLoadError(pageLoadInfo);
            return;
        }
        // This point is reached only for codes other than the runtime-JS-exception code.
        final RETLongTailEventType eventType = RETLongTailEventType.MRN_BUNDLE_ERROR;
        if (!m.isEventEnabled(eventType)) {
            return;
        }
        LongTailMonitor.getInstance().postEvent(eventType, getLongTailReportInfo(pageLoadInfo));
    }

    /**
     * Posts PAGE_LOAD_ERROR for JS-reported errors and for native runtime-JS-exception codes, and
     * does nothing when that event type is disabled.
     */
    private static void reportLongTailMrnPageLoadError(@NonNull PageLoadInfo pageLoadInfo) {
        if (PatchProxy.isSupport(new Object[]{pageLoadInfo}, null, RETPageLoadLogger.changeQuickRedirect, 12717627)) {
            PatchProxy.accessDispatch(new Object[]{pageLoadInfo}, null, RETPageLoadLogger.changeQuickRedirect, 12717627);
            return;
        }
        LongTailMonitor m = LongTailMonitor.getInstance();
        final RETLongTailEventType eventType = RETLongTailEventType.PAGE_LOAD_ERROR;
        if (!m.isEventEnabled(eventType)) {
            return;
        }
        LongTailMonitor.getInstance().postEvent(eventType, getLongTailReportInfo(pageLoadInfo));
    }

    /**
     * Builds the long-tail payload with camelCase keys, unlike the snake_case metric tags. It
     * includes errorCode, bundleName and referer but leaves out source, userId, versionName and
     * extra. Int fields are stringified, so unset ones read "0".
     */
    private static Map<String, String> getLongTailReportInfo(@NonNull PageLoadInfo pageLoadInfo) {
        if (PatchProxy.isSupport(new Object[]{pageLoadInfo}, null, RETPageLoadLogger.changeQuickRedirect, 14593071)) {
            return (Map<String, String>) PatchProxy.accessDispatch(new Object[]{pageLoadInfo}, null, RETPageLoadLogger.changeQuickRedirect, 14593071);
        }
        // ArrayMap is Android's compact map; ten entries are inserted here.
        Map<String, String> info = new ArrayMap<>();
        info.put("type", String.valueOf(PageLoadInfo.getType(pageLoadInfo)));
        info.put("network", PageLoadInfo.getNetwork(pageLoadInfo));
        info.put("referer", PageLoadInfo.getReferer(pageLoadInfo));
        info.put("errorCode", String.valueOf(PageLoadInfo.getErrorCode(pageLoadInfo)));
        info.put("mrnErrorCode", String.valueOf(PageLoadInfo.getMrnErrorCode(pageLoadInfo)));
        info.put("bundleName", PageLoadInfo.getBundleName(pageLoadInfo));
        info.put("errorType", String.valueOf(PageLoadInfo.getErrorType(pageLoadInfo)));
        info.put("errorDesc", String.valueOf(PageLoadInfo.getErrorDesc(pageLoadInfo)));
        info.put("componentName", PageLoadInfo.getComponentName(pageLoadInfo));
        info.put("loadStatus", PageLoadInfo.getLoadStatus(pageLoadInfo));
        return info;
    }

    /**
     * The returned string is the key under which JS looks up this native module.
     */
    @Override
    @NonNull
    public String getName() {
        if (PatchProxy.isSupport(new Object[0], this, RETPageLoadLogger.changeQuickRedirect, 2186631)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, RETPageLoadLogger.changeQuickRedirect, 2186631);
        }
        return NAME;
    }

    /**
     * Mutable record of one page-load failure. The factories ofMrn and ofNative set only the
     * fields their source provides and then call fillCommonInfo, so environment fields reflect the
     * moment of creation.
     */
    private static class PageLoadInfo {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static PageLoadInfo parseMrnInfo(ReadableMap mrnCoreInfo, ReadableMap mrnOtherInfo) {
            if (PatchProxy.isSupport(new Object[]{mrnCoreInfo, mrnOtherInfo}, null, PageLoadInfo.changeQuickRedirect, 663572)) {
                return (PageLoadInfo) PatchProxy.accessDispatch(new Object[]{mrnCoreInfo, mrnOtherInfo}, null, PageLoadInfo.changeQuickRedirect, 663572);
            }
            PageLoadInfo pageLoadInfo = new PageLoadInfo();
            // Type 1 marks a JS-reported record and type 0 a native one; this value is emitted as
            // the "type" tag and field.
            pageLoadInfo.type = 1;
            pageLoadInfo.errorType = mrnCoreInfo.getInt("error_type");
            pageLoadInfo.errorDesc = mrnCoreInfo.getInt("error_desc");
            pageLoadInfo.componentName = mrnCoreInfo.getString("component_name");
            pageLoadInfo.loadStatus = mrnCoreInfo.getString("load_status");
            // toHashMap returns a HashMap snapshot of the ReadableMap, kept for the Logan line
            // only.
            pageLoadInfo.extra = mrnOtherInfo.toHashMap();
            // Must run after the source-specific fields are set; it adds the fields shared by both
            // paths.
            pageLoadInfo.fillCommonInfo();
            return pageLoadInfo;
        }

        private static PageLoadInfo buildNativeInfo(String componentName, int mrnErrorCode, int errorCode, String bundleName) {
            if (PatchProxy.isSupport(new Object[]{componentName, mrnErrorCode, errorCode, bundleName}, null, PageLoadInfo.changeQuickRedirect, 3096846)) {
                return (PageLoadInfo) PatchProxy.accessDispatch(new Object[]{componentName, mrnErrorCode, errorCode, bundleName}, null, PageLoadInfo.changeQuickRedirect, 3096846);
            }
            PageLoadInfo pageLoadInfo = new PageLoadInfo();
            // Native records leave errorType, errorDesc, loadStatus and extra unset.
            pageLoadInfo.type = 0;
            pageLoadInfo.mrnErrorCode = mrnErrorCode;
            pageLoadInfo.componentName = componentName;
            pageLoadInfo.errorCode = errorCode;
            pageLoadInfo.bundleName = bundleName;
            pageLoadInfo.fillCommonInfo();
            return pageLoadInfo;
        }

        /**
         * Public entry for JS-side data; it simply forwards to parseMrnInfo.
         */
        public static PageLoadInfo ofMrn(ReadableMap mrnCoreInfo, ReadableMap mrnOtherInfo) {
            return parseMrnInfo(mrnCoreInfo, mrnOtherInfo);
        }

        public static PageLoadInfo ofNative(String componentName, int mrnErrorCode, int errorCode, String bundleName) {
            return buildNativeInfo(componentName, mrnErrorCode, errorCode, bundleName);
        }

        /**
         * Checks the three AppAccountManager app flags in order, and the first true one picks a
         * fixed label. When none matches, the result is null, which becomes the source tag.
         */
        private String getAppName() {
            if (PatchProxy.isSupport(new Object[0], this, PageLoadInfo.changeQuickRedirect, 8081016)) {
                return (String) PatchProxy.accessDispatch(new Object[0], this, PageLoadInfo.changeQuickRedirect, 8081016);
            }
            if (AppAccountManager.isGroceryApp()) {
                return "买菜";
            } else if (AppAccountManager.isMainApp()) {
                return "星橙";
            } else if (AppAccountManager.isReviewApp()) {
                return "云雀";
            } else {
                return null;
            }
        }

        /**
         * Public fields, read by the logger through the static getters below.
         */
        public int type;
        public String os;
        public String source;
        public String userId;
        public String versionName;
        public String network;
        public String componentName;
        public int errorCode;
        public String bundleName;
        public String referer;
        public int mrnErrorCode;
        public int errorType;
        public int errorDesc;
        public String loadStatus;
        public HashMap<String, Object> extra;

        public PageLoadInfo() {
            if (PatchProxy.isSupport(new Object[0], this, PageLoadInfo.changeQuickRedirect, 6171845)) {
                PatchProxy.accessDispatch(new Object[0], this, PageLoadInfo.changeQuickRedirect, 6171845);
                return;
            }
            // Only os is initialised here; all other fields keep Java defaults until a factory
            // fills them.
            this.os = "Android";
        }

        private void fillCommonInfo() {
            if (PatchProxy.isSupport(new Object[0], this, PageLoadInfo.changeQuickRedirect, 15539279)) {
                PatchProxy.accessDispatch(new Object[0], this, PageLoadInfo.changeQuickRedirect, 15539279);
                return;
            }
            // Each value is read live from AppAccountManager or NetworkUtils at build time rather
            // than cached, so two records built at different times may differ.
            this.source = getAppName();
            this.userId = AppAccountManager.getAccountProvider().getUserIdAsString();
            this.versionName = AppAccountManager.getAppInfo().getVersionName();
            this.network = NetworkUtils.getNetworkType(AppAccountManager.getContext());
            this.referer = fetchReferer();
        }

        /**
         * Reads the data Uri of the top activity's launch Intent and returns its "referer" query
         * parameter; for example, a query string referer=home yields "home". Returns null when
         * there is no top activity, Intent, data or parameter.
         */
        private String fetchReferer() {
            if (PatchProxy.isSupport(new Object[0], this, PageLoadInfo.changeQuickRedirect, 9055707)) {
                return (String) PatchProxy.accessDispatch(new Object[0], this, PageLoadInfo.changeQuickRedirect, 9055707);
            }
            Uri data;
            Activity activity = ActivityTracker.getInstance().getTopActivity();
            if (activity == null || activity.getIntent() == null || activity.getIntent().getData() == null) {
                return null;
            }
            data = activity.getIntent().getData();
            return data != null ? data.getQueryParameter("referer") : null;
        }

        /**
         * Static accessors that only return the matching field; getVersionName2 returns
         * versionName.
         */
        public static String getSource(PageLoadInfo pageLoadInfo) {
            return pageLoadInfo.source;
        }

        public static int getType(PageLoadInfo pageLoadInfo) {
            return pageLoadInfo.type;
        }

        public static String getReferer(PageLoadInfo pageLoadInfo) {
            return pageLoadInfo.referer;
        }

        public static HashMap getExtra(PageLoadInfo pageLoadInfo) {
            return pageLoadInfo.extra;
        }

        public static int getErrorCode(PageLoadInfo pageLoadInfo) {
            return pageLoadInfo.errorCode;
        }

        public static String getBundleName(PageLoadInfo pageLoadInfo) {
            return pageLoadInfo.bundleName;
        }

        public static String getLoadStatus(PageLoadInfo pageLoadInfo) {
            return pageLoadInfo.loadStatus;
        }

        public static String getComponentName(PageLoadInfo pageLoadInfo) {
            return pageLoadInfo.componentName;
        }

        public static int getErrorDesc(PageLoadInfo pageLoadInfo) {
            return pageLoadInfo.errorDesc;
        }

        public static int getErrorType(PageLoadInfo pageLoadInfo) {
            return pageLoadInfo.errorType;
        }

        public static int getMrnErrorCode(PageLoadInfo pageLoadInfo) {
            return pageLoadInfo.mrnErrorCode;
        }

        public static String getNetwork(PageLoadInfo pageLoadInfo) {
            return pageLoadInfo.network;
        }

        public static String getVersionName2(PageLoadInfo pageLoadInfo) {
            return pageLoadInfo.versionName;
        }

        public static String getUserId(PageLoadInfo pageLoadInfo) {
            return pageLoadInfo.userId;
        }
    }
}

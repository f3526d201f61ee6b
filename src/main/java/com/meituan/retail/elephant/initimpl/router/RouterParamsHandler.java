/*
 * Prepares the extras for an activity route. handleRoute gathers the router's extras and records
 * tracking. It then merges every non-empty query parameter of the URI into the extras, adds the
 * route source, and stores the Bundle on the request under the intent-extra field before routing
 * goes on. While reading the query, getQueryParams hands the parameter names to
 * processCommonParams. That method copies mc_source, scene_effective_skus, mc_subset and liveId
 * into the shared app environment, may send a scan report, and may clear intermediate pages. These
 * global writes are a side effect of building the Bundle, so the most recently routed URI decides
 * the stored source.
 */
package com.meituan.retail.elephant.initimpl.router;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.retail.core.android.app.AppContext;
import com.meituan.retail.core.android.newhome.utils.MainActivityLauncher;
import com.meituan.retail.common.android.report.ChaoshiReporter;
import com.meituan.retail.android.router.BaseRouteHandler;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.common.android.utils.RouterBundleUtils;
import com.meituan.retail.common.android.utils.StorageUtilProxy;
import com.meituan.retail.common.MCCodeLog;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.waimai.router.core.a_2$a;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.RoutingRequest;

import java.util.HashMap;
import java.util.Set;

public final class RouterParamsHandler extends BaseRouteHandler {
    /**
     * Hot-patch hook shared by this class's methods. Each method first asks PatchProxy whether a
     * replacement exists; if one does, it dispatches there and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final void handleRoute(@NonNull RoutingRequest params, @NonNull UriCallback callback) {
        Object[] objArr = {params, callback};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 1866702)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 1866702);
            return;
        }
        Uri rawUri = params.uri();
        Bundle intentExtras = RouterBundleUtils.getRouterExtras(params);
        // Tracking sees the extras before the query parameters and the source are merged in.
        RouterTrackUtils.trackRouter(params, intentExtras);

        Bundle queryParams = getQueryParams(rawUri);
        // putAll overwrites keys already in the extras, so a query parameter wins over a
        // same-named extra: extras {a:"x"} plus query a=1 gives a="1".
        intentExtras.putAll(queryParams);

        // 如果设置了来源，设到extras中
        Integer fromValue = params.getField(Integer.class, "com.sankuai.waimai.router.from");
        // This is written after the merge, so the route's own source value overrides a query
        // parameter with the same key. An absent source leaves the extras unchanged.
        if (fromValue != null) {
            intentExtras.putInt("com.sankuai.waimai.router.from", fromValue);
        }

        // WebPageAction reads this Bundle back from the same field to obtain its fromId.
        params.putField("com.sankuai.waimai.router.activity.intent_extra", intentExtras);
        ((a_2$a) callback).proceed();
    }

    private Bundle getQueryParams(Uri rawUri) {
        Object[] objArr = {rawUri};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 7661312)) {
            return (Bundle) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 7661312);
        }
        // 从uri的query中获取参数。
        // 这些参数需要放到intentExtras中
        Bundle queryParams = new Bundle();
        // Android's query accessors throw UnsupportedOperationException on opaque URIs such as
        // mailto:x. Those URIs therefore yield an empty Bundle and skip processCommonParams.
        if (!rawUri.isOpaque()) {
            Set<String> paramsName = rawUri.getQueryParameterNames();
            if (paramsName != null) {
                for (String key : paramsName) {
                    // For a repeated key only the first value is used, and empty values are
                    // dropped: ?a=1&a=2&b= gives {a:"1"}.
                    String value = rawUri.getQueryParameter(key);
                    if (!TextUtils.isEmpty(value)) {
                        queryParams.putCharSequence(key, value);
                    }
                }
                // Runs even when every value was empty, because it works from the names and
                // re-reads the URI itself.
                processCommonParams(rawUri, paramsName);
            }
        }
        return queryParams;
    }

    private void processCommonParams(Uri rawUri, Set<String> paramsName) {
        Object[] objArr = {rawUri, paramsName};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 7416688)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 7416688);
            return;
        }
        // When the app context asks to skip source parameters, the scan report and the mc_source,
        // scene_effective_skus and mc_subset updates are all bypassed. The liveId and
        // page-clearing steps below still run.
        if (!AppContext.getInstance().shouldSkipSourceParams()) {
            String path = rawUri.getPath();
            // Scan reporting needs three things: the feature switch on, a path containing /web,
            // and a url parameter containing scanForwardUrl. The status is "1" if the user is
            // logged in, else "0".
            if (AppInitManager.isScanReportEnabled() && path.contains("/web")) {
                String scanForwardUrl = rawUri.getQueryParameter("url");
                if (scanForwardUrl != null && scanForwardUrl.contains("scanForwardUrl")) {
                    boolean logStatus = AppInitManager.getUserCenter().isLogin();
                    HashMap<String, Object> scanForward = new HashMap<>();
                    scanForward.put("url", scanForwardUrl);
                    scanForward.put("status", logStatus ? "1" : "0");
                    ChaoshiReporter.reportViewEvent("", "c_chaoshi_2e4ad96e", "b_chaoshi_q6nhjbw2_mv", scanForward);
                }
            }
            String mcSource = rawUri.getQueryParameter("mc_source");
            // A missing mc_source is logged and its stored copy removed. The environment value is
            // still assigned below, to null in that case.
            if (mcSource == null) {
                Logger2.logInfoTagged("router", String.valueOf(rawUri), "没有mc_source");
                String detail = "uri: " + rawUri + ", mc_source: " + mcSource;
                MCCodeLog.getInstance().e("没有mc_source", detail);
                StorageUtilProxy.removeStorage("com.meituan.iretail.mc_source");
            }
            AppInitManager.getEnvironment().setMcSource(mcSource);
            StorageUtilProxy.saveStorageValue("com.meituan.iretail.mc_source", mcSource, 0);

            String sceneEffectiveSkus = rawUri.getQueryParameter("scene_effective_skus");
            // These two are assigned on every pass, null when absent, unlike liveId, which is only
            // set when its key is present.
            AppInitManager.getEnvironment().setSceneEffectiveSkus(sceneEffectiveSkus);

            String mcSubset = rawUri.getQueryParameter("mc_subset");
            AppInitManager.getEnvironment().setMcSubset(mcSubset);
        }

        // 直播id
        if (paramsName.contains("liveId")) {
            String liveId = rawUri.getQueryParameter("liveId");
            AppInitManager.getEnvironment().setLiveId(liveId);
        }

        // 清除中间路由
        try {
            // Both flags must equal "1" exactly; a value such as "true" does not trigger clearing.
            // Any exception is logged with the URI and swallowed, so routing still proceeds.
            if ("1".equals(rawUri.getQueryParameter("routerFromRoot")) && "1".equals(rawUri.getQueryParameter("expAndroidClearMiddlePage"))) {
                AppContext.getInstance().clearMiddlePages(MainActivityLauncher.getActivityClass().getName());
                Logger2.logInfoTagged("router", "清除中间页", "完成");
            }
        } catch (Exception e) {
            Logger2.logInfoTagged("router", "清除中间页", "跳链：" + rawUri.toString() + "，异常：" + e.getMessage());
        }

    }
}

/*
 * Aligns the selected POI with the POI ids carried by a route's URI before the route continues.
 * Routes without such ids, or whose ids include the current POI, pass on untouched. Otherwise the
 * URI is rewritten through PoiUtils and stored on the request. Then either PoiManager2 sets a
 * specified POI directly, reporting to a SpecifiedPoiCallback, or SwitchPoiHelper locates and
 * switches the POI from an Activity. Each path resumes the route only after its async work reports
 * back, and the specified path ends the route and opens the home tab on failure.
 */
package com.meituan.retail.elephant.initimpl.router;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.meituan.retail.c.android.base.monitor.PerfMonitor;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.mrn.MrnPoiUtils;
import com.meituan.retail.android.newhome.main2.popup.switchpoi.SwitchPoiCallback;
import com.meituan.retail.android.newhome.main2.popup.switchpoi.SwitchPoiHelper;
import com.meituan.retail.c.android.newhome.newmain.router.ExternalJumpIntercept;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.android.poi.PoiUtils;
import com.meituan.retail.core.android.poi.base.PoiResult;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.android.router.BaseRouteHandler;
import com.meituan.retail.common.android.utils.CollectionUtils;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.common.android.utils.NavigationUtils;
import com.meituan.retail.common.android.utils.RouterBundleUtils;
import com.meituan.retail.common.android.utils.StringParser;
import com.meituan.retail.common.android.utils.StringUtils;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.RoutingRequest;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * <p>
 * 此处应该负责拦截所有需要切换poi的页面，
 * 从而判断能重用poi
 */
public final class PoiSwitchInterceptor extends BaseRouteHandler {
    @Override
    public void handleRoute(@NonNull RoutingRequest result, @NonNull UriCallback callback) {
        Context context = result.context();
        Uri originUri = result.uri();

        List<Long> poiIds = ExternalJumpIntercept.parsePoiIds(originUri.toString());

        //当前uri里面不包含poiId，则直接放过
        if (CollectionUtils.isEmpty(poiIds)) {
            callback.proceed();
            return;
        }

        //如果当前uri里面的poiId就是当前选中的poiId，则直接放过
        if (poiIds.contains(PoiManager2.getInstance().getPoiId2())) {
            callback.proceed();
            return;
        }

        String originUriStr = originUri.toString();
        // The rewritten URI is set on the request before branching, so whichever path later
        // proceeds carries it, and the specified-POI check reads this version rather than the
        // original.
        String specifiedUriStr = PoiUtils.switchPoiInUri(originUriStr);
        Uri specifiedUri = Uri.parse(specifiedUriStr);
        result.setUri(specifiedUri);

        // 是否指定 poi
        boolean isSpecifiedPoi = isSpecifiedPoi(specifiedUri);

        long poiId = -1L;
        long addressIndex = -1L;
        String locationStr = null;
        if (isSpecifiedPoi) {
            // Only the first parsed id is used. extAddressId falls back to -1 and a missing
            // extLocation stays null.
            poiId = poiIds.get(0);
            addressIndex = parseExtAddressId(specifiedUri);
            locationStr = specifiedUri.getQueryParameter("extLocation");
        }
        if (isSpecifiedPoi) {
            PerfMonitor.cancelColdStart();
            LogUtils3.logInfo("mall_router", "directOpenPageWithSpecifiedPoi:" + specifiedUri);
            SpecifiedPoiCallback poiCallback = new SpecifiedPoiCallback(context, callback);
            PoiManager2.getInstance().setPoiByAddressList(poiId, addressIndex, locationStr, poiCallback);
        } else {
            LogUtils3.logInfo("dialog_switch_poi", "allPoiList");
            // A non-Activity context lets the route through, since the helper needs an Activity.
            if (!(context instanceof Activity)) {
                callback.proceed();
                return;
            }
            boolean openMainPage = isOpenMainPage(RouterBundleUtils.getRouterExtras(result));
            SwitchPoiHelper.locateAndSwitchPoi((Activity) context, specifiedUriStr, openMainPage, poiIds,
                    new SwitchPoiCallback() {
                        @Override
                        public void onResult(boolean result1) {
                            // The parameter is named result1 so it does not hide the request
                            // variable result, which the anonymous class captures. Only after a
                            // successful switch are the extras re-read, adjusted by
                            // setMainOpenMode and stored under the router's intent-extra key for
                            // the launched page. A failed switch still proceeds with the rewritten
                            // URI.
                            if (result1) {
                                Bundle extras = RouterBundleUtils.getRouterExtras(result);
                                setMainOpenMode(extras);
                                result.putField("com.sankuai.waimai.router.activity.intent_extra", extras);
                            }
                            callback.proceed();
                        }
                    });
        }
    }

    /**
     * A null URI gives -1, the same value the parser default gives for an absent parameter, so -1
     * means no address index.
     */
    private static long parseExtAddressId(Uri uri) {
        if (uri == null) {
            return -1L;
        }
        return StringParser.parseLong(uri.getQueryParameter("extAddressId"), -1L);
    }

    /* ----------------------------------------------------------------------------
     * Poi Callback
     * ---------------------------------------------------------------------------- */

    /**
     * 指定 poi 成功失败的回调
     */
    public static final class SpecifiedPoiCallback implements PoiManager2.PoiCallback {
        /**
         * Held weakly, so the pending POI request does not keep the context from being garbage
         * collected. On error the home tab is opened only if the context is still reachable.
         */
        public WeakReference<Context> contextRef;
        public UriCallback routerCallback;

        public SpecifiedPoiCallback(Context context, UriCallback cb) {
            contextRef = new WeakReference<>(context);
            routerCallback = cb;
        }

        /**
         * 指定 poi 如果成功，则回调给处理链
         * 如果失败，则跳转主页
         */
        @Override
        public final void onStoreSelected(@NonNull PoiEntity poiEntity) {
            MrnPoiUtils.notifyPoiLocatingState(2);
            routerCallback.proceed();
        }

        @Override
        public final void onError(@NonNull PoiResult poiResult) {
            // poiResult.data may be null, in which case the log carries an empty message.
            ResponseError error = poiResult.data;
            LogUtils3.logInfo("retail_poi",  "specified poi failed: "
                    + StringUtils.nullToEmpty(error != null ? error.msg : "")
                    + ", go to main home tab");
            // The route is ended before the home tab is opened, so the original target is not
            // launched after a failed POI switch.
            routerCallback.onComplete(200);
            if (contextRef != null && contextRef.get() != null) {
                NavigationUtils.openUrl(contextRef.get(), "/main?tab=home");
            }
        }
    }

}

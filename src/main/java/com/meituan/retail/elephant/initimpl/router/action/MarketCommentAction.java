/*
 * Handles a rating route by trying to open the device's app market. If the market does not open,
 * or opening throws, reportPageInfo schedules AppStoreFailToast on the main scheduler. It also
 * sends a view event with the URI's cid and pageinfo. The request is completed with 200 in every
 * case, so the router never sees a failure, and shouldHandle accepts every request.
 */
package com.meituan.retail.elephant.initimpl.router.action;

import androidx.annotation.NonNull;

import com.meituan.retail.android.common.scheduler.Schedulers2;
import com.meituan.retail.common.android.report.ChaoshiReporter;
import com.meituan.retail.common.android.utils.AppMarketUtil;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.RoutingRequest;

import java.util.HashMap;

/**
 * 跳转商店页面评论
 */
public final class MarketCommentAction extends UriHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final void handleInternal(@NonNull RoutingRequest result,
                        @NonNull UriCallback callback) {
        Object[] objArr = {result, callback};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 15281203)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 15281203);
            return;
        }
        // Stays false when openAppMarket throws, so an exception is logged and then treated like a
        // failed launch.
        boolean appInvoked = false;
        try {
            appInvoked = AppMarketUtil.openAppMarket(result.context());
        } catch (Exception e) {
            Logger2.logError("MarketCommentAction", e.getMessage());
        }
        if (!appInvoked) {
            // 未成功调起应用商店时提示不能进行评价
            reportPageInfo(result);
        }
        callback.onComplete(200);
    }

    public final void reportPageInfo(@NonNull RoutingRequest result) {
        Object[] objArr = {result};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 4856823)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 4856823);
            return;
        }
        // The toast runs 300 ms after this call on the main scheduler, while the event report
        // below happens immediately on the calling thread.
        Schedulers2.getMainScheduler().postDelayed(AppStoreFailToast.INSTANCE, 300L);
        String cid = result.uri().getQueryParameter("cid");
        String pageInfo = result.uri().getQueryParameter("pageinfo");
        // A missing cid or pageinfo parameter passes through as null.
        reportCommonFailEvent(cid, pageInfo);
    }

    private void reportCommonFailEvent(String cid, String pageInfo) {
        Object[] objArr = {cid, pageInfo};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 321394)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 321394);
            return;
        }
        HashMap<String, Object> event = new HashMap<>();
        event.put("pageinfo", pageInfo);
        // pageinfo is sent both as the report's page argument and inside the event map, with cid
        // as the report's second argument.
        ChaoshiReporter.reportViewEvent(pageInfo, cid, "b_chaoshi_4r3urjex_mv", event);
    }

    @Override
    public final boolean shouldHandle(@NonNull RoutingRequest result) {
        return true;
    }
}

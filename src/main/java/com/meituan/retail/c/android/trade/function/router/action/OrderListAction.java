/*
 * Router action that opens OrderListActivity on the tab given by the uri's cur_tab parameter,
 * forwarding the request's RouterFrom extra.
 */
package com.meituan.retail.c.android.trade.function.router.action;

import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.android.router.RouterResult;
import com.meituan.retail.android.router.action.RouterAction;
import com.meituan.retail.c.android.trade.order.list.OrderListActivity;
import com.meituan.retail.client.android.utils.UriUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class OrderListAction implements RouterAction {
    public static ChangeQuickRedirect changeQuickRedirect;

    public OrderListAction() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "458b384e2ebb2f803525e8e6982cc13a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "458b384e2ebb2f803525e8e6982cc13a", new Class[0], Void.TYPE);
        }
    }

    @Override
    public RouterResult action(final RouterRequest request) {
        if (PatchProxy.isSupport(new Object[]{request}, this, changeQuickRedirect, false, "e308791bf2603b4ac4686ffe8eb4ab87", 4611686018427387904L, new Class[]{RouterRequest.class}, RouterResult.class)) {
            return (RouterResult) PatchProxy.accessDispatch(new Object[]{request}, this, changeQuickRedirect, false, "e308791bf2603b4ac4686ffe8eb4ab87", new Class[]{RouterRequest.class}, RouterResult.class);
        }
        // cur_tab defaults to 0 when absent, so a plain order-list link opens at tab position 0.
        int tabPos = UriUtils.getIntParam(request.getUri(), "cur_tab", 0);
        // Bundle.getString substitutes "" for a missing or null RouterFrom, so launch never
        // receives null here.
        String routerFrom = request.getExtras().getString("RouterFrom", "");
        OrderListActivity.launch(request.getContext(), tabPos, routerFrom);
        // The action reports no result, returning null after the launch call.
        return null;
    }
}

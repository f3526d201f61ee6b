/*
 * Router action that opens either the old or the new goods detail activity. It forwards the
 * request extras as intent extras and returns null as the router result.
 */
package com.meituan.retail.c.android.goodsdetail.router.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.android.router.RouterResult;
import com.meituan.retail.android.router.action.RouterAction;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.NewGoodsDetailActivity;
import com.meituan.retail.c.android.goodsdetail.ui.GoodsDetailActivity;
import com.meituan.retail.c.android.model.abtest.AbTestConfig;
import com.meituan.retail.client.android.utils.UrlRouter;

public class GoodsDetailLocalJumpAction implements RouterAction {

    public GoodsDetailLocalJumpAction() {
    }

    @Override
    public RouterResult action(RouterRequest routerRequest) {
        Context context = routerRequest.getContext();
        Bundle bundle = routerRequest.getExtras();
        boolean useOldPage;
        // Offline entries always open the old page; otherwise the AB test decides.
        String offline = bundle.getString("extra_offline");
        if (TextUtils.isEmpty(offline)) {
            // Only the strategy value "b" selects the old GoodsDetailActivity; any other value
            // opens NewGoodsDetailActivity.
            useOldPage = "b".equals(AbTestConfig.getABTestStrategy("ab_c_skudetail_440_newform", "b"));
        } else {
            useOldPage = true;
        }

        Class<?> clazz = useOldPage ? GoodsDetailActivity.class : NewGoodsDetailActivity.class;
        Intent intent = new Intent(context, clazz);
        // Every request extra, including extra_offline, is copied, so whichever activity opens
        // receives the same arguments.
        intent.putExtras(bundle);
        UrlRouter.startActivity(context, intent);
        return null;
    }
}

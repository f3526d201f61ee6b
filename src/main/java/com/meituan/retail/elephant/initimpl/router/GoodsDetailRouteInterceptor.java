/*
 * Rewrites goods-detail links before routing continues. A /detail URI with a usable
 * selected_sku_id is redirected to an offline page when it carries a bar_code and to an online
 * page otherwise. A /detail URI without a usable id ends the route, and URIs with any other path
 * pass through unchanged.
 */
package com.meituan.retail.elephant.initimpl.router;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.retail.android.router.BaseRouteHandler;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.common.android.utils.StringParser;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.RoutingRequest;

public final class GoodsDetailRouteInterceptor extends BaseRouteHandler {

    @Override
    public void handleRoute(@NonNull RoutingRequest result, @NonNull UriCallback callback) {
        Uri originUri = result.uri();
        if (originUri == null) {
            /* 如果uri为空，没有跳转信息，直接返回200，不再往后传递 */
            callback.onComplete(200);
            return;
        }
        if (TextUtils.equals(originUri.getPath(), "/detail")) {
            // -1 is the default handed to the parser and is treated as no valid sku id, so the
            // route is completed with 200 rather than passed on.
            long selectedSkuId = StringParser.parseLong(originUri.getQueryParameter("selected_sku_id"), -1L);
            if (selectedSkuId == -1L) {
                LogUtils3.logInfo("GoodsDetailInterceptor", "Invalid selected sku id param.");
                callback.onComplete(200);
                return;
            }
            String barCode = originUri.getQueryParameter("bar_code");
            String finalPath = TextUtils.isEmpty(barCode) ? "/goodsdetail/online" : "/goodsdetail/offline";
            // Replaces every occurrence of /detail in the string form and keeps the query, e.g.
            // .../detail?selected_sku_id=5&bar_code=69 becomes
            // .../goodsdetail/offline?selected_sku_id=5&bar_code=69.
            Uri targetUri = Uri.parse(originUri.toString().replace("/detail", finalPath));
            result.setUri(targetUri);
        }

        callback.proceed();
    }
}

package com.meituan.retail.elephant.initimpl.router.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.meituan.retail.android.mall.msc.MallMSCActivity;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.RoutingRequest;

/**
 * /mmp of the older generated tables: the mini program, which the current app opens in its
 * mini-program container (the /msc route's MallMSCActivity), with the request's uri.
 */
public class MiniProgramAction extends UriHandler {

    @Override
    public boolean shouldHandle(@NonNull RoutingRequest request) {
        return true;
    }

    @Override
    public void handleInternal(@NonNull RoutingRequest request, @NonNull UriCallback callback) {
        Context context = request.context();
        Intent intent = new Intent(context, MallMSCActivity.class);
        intent.setData(request.uri());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        callback.onComplete(200);
    }
}

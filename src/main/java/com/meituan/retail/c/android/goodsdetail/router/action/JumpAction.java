/*
 * Base router action that passes the request's context and URI to the subclass's jump method and
 * always returns null as the router result.
 */
package com.meituan.retail.c.android.goodsdetail.router.action;

import android.content.Context;
import android.net.Uri;

import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.android.router.RouterResult;
import com.meituan.retail.android.router.action.RouterAction;

public abstract class JumpAction implements RouterAction {

    public JumpAction() {
    }

    @Override
    public RouterResult action(RouterRequest routerRequest) {
        Uri uri = routerRequest.getUri();
        jump(routerRequest.getContext(), uri);
        return null;
    }

    /**
     * Each subclass reads its own query parameters from the URI.
     */
    public abstract void jump(Context context, Uri uri);
}

/*
 * Adapts a RouterRequest to a simpler callback: the request's context and URI go to the subclass's
 * abstract jump method, and the action always returns a null result.
 */
package com.meituan.retail.c.android.router.action;

import android.content.Context;
import android.net.Uri;

import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.android.router.RouterResult;
import com.meituan.retail.android.router.action.RouterAction;

public abstract class BaseJumpAction implements RouterAction {
    @Override
    public RouterResult action(RouterRequest request) {
        final Uri uri = request.getUri();
        jump(request.getContext(), uri);
        return null;
    }

    public abstract void jump(Context context, Uri uri);

}

/*
 * Base router action with two optional jump hooks that subclasses override as needed.
 */
package com.meituan.retail.c.android.router.action;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.android.router.RouterResult;
import com.meituan.retail.android.router.action.RouterAction;

public abstract class JumpAction implements RouterAction {
    @Override
    public RouterResult action(RouterRequest request) {
        final Uri uri = request.getUri();
        // Both overloads run for every request, in this order. A subclass that overrides both
        // would act twice.
        jump(request.getContext(), uri);
        jump(request.getContext(), uri, request.getBundle());
        // No result is reported back to the router.
        return null;
    }

    public void jump(Context context, Uri uri) {
    }
    public void jump(Context context, Uri uri, Bundle bundle) {
    }

}

/*
 * Base class for router actions driven only by a URI. action pulls the URI and context out of the
 * router request, passes them to the subclass's jump, and always returns null from its normal
 * path.
 */
package com.meituan.retail.c.android.category.router;

import android.content.Context;
import android.net.Uri;

import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.android.router.RouterResult;
import com.meituan.retail.android.router.action.RouterAction;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public abstract class JumpAction implements RouterAction {

    public static ChangeQuickRedirect changeQuickRedirect;

    public JumpAction() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2bc2c8483ba157bebb89fba5fc46660c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2bc2c8483ba157bebb89fba5fc46660c", new Class[0], Void.TYPE);
        }
    }

    @Override
    public RouterResult action(RouterRequest request) {
        // When PatchProxy reports a redirect, the redirected result is cast and returned;
        // otherwise the request is unpacked below.
        if (PatchProxy.isSupport(new Object[]{request}, this, changeQuickRedirect, false, "08da6e4cbf11f4ca2ca8ef9add083e0e", 4611686018427387904L, new Class[]{RouterRequest.class}, RouterResult.class)) {
            return (RouterResult)PatchProxy.accessDispatch(new Object[]{request}, this, changeQuickRedirect, false, "08da6e4cbf11f4ca2ca8ef9add083e0e", new Class[]{RouterRequest.class}, RouterResult.class);
        } else {
            Uri uri = request.getUri();
            this.jump(request.getContext(), uri);
            // No RouterResult is produced; jump returns void, so nothing comes back from the
            // subclass to report.
            return null;
        }
    }

    /**
     * Subclasses open their screen from the context and URI. They get no way to return a result,
     * and they decide for themselves what to do with bad parameters.
     */
    public abstract void jump(Context context, Uri uri);
}

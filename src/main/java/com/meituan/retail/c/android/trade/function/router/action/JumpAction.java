/*
 * Base for router actions that work only from a context and a uri. action unpacks both from the
 * RouterRequest and calls the subclass's jump. The request's extras and request code are not
 * passed along. Actions that read them, such as OrderDetailAction and OrderListAction, implement
 * RouterAction directly.
 */
package com.meituan.retail.c.android.trade.function.router.action;

import android.content.Context;
import android.net.Uri;

import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.android.router.RouterResult;
import com.meituan.retail.android.router.action.RouterAction;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Router action that hands the request's context and uri to {@link #jump(Context, Uri)}.
 */
public abstract class JumpAction implements RouterAction {
    public static ChangeQuickRedirect changeQuickRedirect;

    public JumpAction() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "78afa4f94133d9e74b9b674e15c205aa", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "78afa4f94133d9e74b9b674e15c205aa", new Class[0], Void.TYPE);
        }
    }

    @Override
    public RouterResult action(final RouterRequest request) {
        if (PatchProxy.isSupport(new Object[]{request}, this, changeQuickRedirect, false, "5c096c75b639ee3019c9d4ab7070c5bf", 4611686018427387904L, new Class[]{RouterRequest.class}, RouterResult.class)) {
            return (RouterResult) PatchProxy.accessDispatch(new Object[]{request}, this, changeQuickRedirect, false, "5c096c75b639ee3019c9d4ab7070c5bf", new Class[]{RouterRequest.class}, RouterResult.class);
        }
        Uri uri = request.getUri();
        jump(request.getContext(), uri);
        // The result is null whatever jump did, so the router gets no sign of whether a screen
        // opened.
        return null;
    }

    /**
     * Implementations handle missing or malformed parameters themselves; CouponToUseAction, for
     * one, simply returns without opening anything.
     */
    public abstract void jump(Context context, Uri uri);
}

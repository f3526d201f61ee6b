/*
 * Router action that hands the request's context, extras and request code straight to
 * OfflinePreviewLauncher.launch, and reads nothing from the uri.
 */
package com.meituan.retail.c.android.trade.function.router.action;

import android.os.Bundle;

import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.android.router.RouterResult;
import com.meituan.retail.android.router.action.RouterAction;
import com.meituan.retail.c.android.trade.order.preview.OfflinePreviewLauncher;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class OfflinePreviewAction implements RouterAction {
    public static ChangeQuickRedirect changeQuickRedirect;

    public OfflinePreviewAction() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "591f884e3aec18bb0086684d60aa145d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "591f884e3aec18bb0086684d60aa145d", new Class[0], Void.TYPE);
        }
    }

    @Override
    public RouterResult action(RouterRequest request) {
        if (PatchProxy.isSupport(new Object[]{request}, this, changeQuickRedirect, false, "e4b84ac6ce7e3d93280e06d9e2626a14", 4611686018427387904L, new Class[]{RouterRequest.class}, RouterResult.class)) {
            return (RouterResult) PatchProxy.accessDispatch(new Object[]{request}, this, changeQuickRedirect, false, "e4b84ac6ce7e3d93280e06d9e2626a14", new Class[]{RouterRequest.class}, RouterResult.class);
        }
        Bundle bundle = request.getExtras();
        // Nothing in the bundle is checked here, and null is returned whether or not a screen
        // opened.
        OfflinePreviewLauncher.launch(request.getContext(), bundle, request.getRequestCode());
        return null;
    }
}

/*
 * Fallback action that reopens the request's URI through an implicit ACTION_VIEW Intent, limited
 * to this app's own package and tagged with RouterFrom=not_process. Every path returns null, and
 * any exception raised while building or launching the Intent is caught and logged.
 */
package com.meituan.retail.android.router.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.android.router.RouterResult;
import com.meituan.retail.android.router.log.RouterLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 未匹配到路由时的默认实现：以 VIEW 隐式 Intent 在本应用内打开该地址
 */
public class NoFoundAction implements RouterAction {
    public static ChangeQuickRedirect changeQuickRedirect;
    
    public NoFoundAction() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "6ca43cfa3fb63f56cb72c01ed87a9f71", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "6ca43cfa3fb63f56cb72c01ed87a9f71", new Class[0], Void.TYPE);
        }
    }
    
    @Override
    public RouterResult action(RouterRequest request) {
        if (PatchProxy.isSupport(new Object[]{request}, this, changeQuickRedirect, false, "7091eefb158e025993d57e5caf29e0eb", 4611686018427387904L, new Class[]{RouterRequest.class}, RouterResult.class)) {
            return (RouterResult) PatchProxy.accessDispatch(new Object[]{request}, this, changeQuickRedirect, false, "7091eefb158e025993d57e5caf29e0eb", new Class[]{RouterRequest.class}, RouterResult.class);
        }
        try {
            Context context = request.getContext();
            // With a null context nothing is started. A null request throws inside the try and is
            // only logged.
            if (context != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(request.getData());
                // setPackage limits resolution to this app's own components, so the URI cannot
                // open another app. If no component matches, startActivity throws and the catch
                // below logs it.
                intent.setPackage(context.getPackageName());
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // A receiver can read RouterFrom to tell that the Intent came from this fallback
                // rather than a registered route.
                intent.putExtra("RouterFrom", "not_process");
                context.startActivity(intent);
            }
        } catch (Exception e) {
            RouterLog.log(e);
        }
        return null;
    }
}

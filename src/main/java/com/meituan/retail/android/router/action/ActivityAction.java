/*
 * Starts a fixed activity class for a router request. The class is captured at construction, and
 * action() builds an explicit Intent carrying the request's extras and data, then launches it from
 * the request's context. A null request or null context is logged and yields null; a launch
 * returns code 200 with the class as target.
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
 * 启动页面的默认实现
 */
public class ActivityAction implements RouterAction {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG;
    /**
     * Target class used for every Intent this instance builds; it is set only in the constructor.
     */
    private Class cls;

    static {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "86315bb396a6a90d829b4d839497c71e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "86315bb396a6a90d829b4d839497c71e", new Class[0], Void.TYPE);
            // If class initialisation is patched, TAG stays null, so the log calls below receive a
            // null tag.
            TAG = null;
        } else {
            TAG = ActivityAction.class.getSimpleName();
        }
    }

    public ActivityAction(Class cls) {
        if (PatchProxy.isSupport(new Object[]{cls}, this, changeQuickRedirect, false, "27bcfc8764cdf96f4dd6cbe602e52223", 4611686018427387904L, new Class[]{Class.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{cls}, this, changeQuickRedirect, false, "27bcfc8764cdf96f4dd6cbe602e52223", new Class[]{Class.class}, Void.TYPE);
            return;
        }
        this.cls = cls;
    }

    @Override
    public RouterResult action(RouterRequest request) {
        if (PatchProxy.isSupport(new Object[]{request}, this, changeQuickRedirect, false, "d1896c56dfcc347cc1f2179659cc8e05", 4611686018427387904L, new Class[]{RouterRequest.class}, RouterResult.class)) {
            return (RouterResult) PatchProxy.accessDispatch(new Object[]{request}, this, changeQuickRedirect, false, "d1896c56dfcc347cc1f2179659cc8e05", new Class[]{RouterRequest.class}, RouterResult.class);
        }
        RouterLog.log(TAG, "ActivityAction");
        if (request == null) {
            RouterLog.log(TAG, "request == null");
            return null;
        }
        Context context = request.getContext();
        if (context == null) {
            RouterLog.log(TAG, "context == null");
            return null;
        }
        Intent intent = new Intent(context, cls);
        // Extras and data are copied so the started page receives the same parameters the route
        // was called with.
        intent.putExtras(request.getExtras());
        intent.setData(request.getData());
        // An Activity context launches for result with the request's code, so the caller can get a
        // reply. Any other context must add FLAG_ACTIVITY_NEW_TASK, which Android requires when
        // starting an activity from outside an activity.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, request.getRequestCode());
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return RouterResult.builder()
                .setCode(200)
                .setTarget(cls);
    }
}

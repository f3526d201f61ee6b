/*
 * Gates a route on a runtime permission named in the URI's permission query parameter. When that
 * parameter has a value, intercept asks a PermissionManager bound to the requesting Activity for
 * it. The chain is then continued or failed later, from the RxJava callbacks, through
 * handlePermissionResult. Requests without the parameter, or with an empty value, pass straight
 * through.
 */
package com.meituan.retail.c.android.router;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.retail.android.router.RouteRequest;
import com.meituan.retail.android.router.chain.InterceptorChain;
import com.meituan.retail.android.router.intercepter.Interceptor;
import com.meituan.retail.c.android.permissions.PermissionManager;
import com.meituan.retail.c.android.permissions.PermissionResult;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Set;

import rx.functions.Action1;

public class PermissionInterceptor implements Interceptor {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String KEY_PERMISSION = "permission";

    public PermissionInterceptor() {
        // When PatchProxy reports support, the call goes to accessDispatch and the body is
        // skipped; the same guard opens every method in these files.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a58e7043d0c47eb47c00e79e14d5b1c4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a58e7043d0c47eb47c00e79e14d5b1c4", new Class[0], Void.TYPE);
        }
    }

    @Override public void intercept(final InterceptorChain chain) {
        if (PatchProxy.isSupport(new Object[]{chain}, this, changeQuickRedirect, false, "46490c3b990c8b5c0757dbedad2880a7", 4611686018427387904L, new Class[]{InterceptorChain.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{chain}, this, changeQuickRedirect, false, "46490c3b990c8b5c0757dbedad2880a7", new Class[]{InterceptorChain.class}, Void.TYPE);
            return;
        }
        final RouteRequest request = chain.getRequest();
        final Uri parameterUri = request.getUri();
        // A request without a URI fails with -100 before any query parameter is read.
        if (parameterUri == null) {
            chain.fail(-100);
            return;
        }
        Set<String> queryParameterNames = parameterUri.getQueryParameterNames();
        // Checking the name set first separates an absent parameter from an empty one; for example
        // ?permission= reaches the isEmpty branch and proceeds like a URI without it.
        if (queryParameterNames.contains(KEY_PERMISSION)) {
            String permission = parameterUri.getQueryParameter(KEY_PERMISSION);
            if (TextUtils.isEmpty(permission)) {
                chain.proceed();
            } else {
                Context context = request.getContext();
                // PermissionManager needs an Activity, so a request started from any other Context
                // fails with -300 before anything is asked.
                if (!(context instanceof Activity)) {
                    chain.fail(-300);
                    return;
                }
                Activity activity = (Activity) context;
                try {
                    PermissionManager manager = new PermissionManager(activity);
                    // doOnError reports a failed permission stream as -300; the empty error
                    // handler given to subscribe stops RxJava from raising that already-reported
                    // error as unhandled.
                    manager.request(permission).doOnError(new Action1<Throwable>() {
                        @Override public void call(Throwable throwable) {
                            if (PatchProxy.isSupport(new Object[]{throwable}, this, changeQuickRedirect, false, "15a3bb644ade430f2b4db53afbdf89a2", 4611686018427387904L, new Class[]{Throwable.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{throwable}, this, changeQuickRedirect, false, "15a3bb644ade430f2b4db53afbdf89a2", new Class[]{Throwable.class}, Void.TYPE);
                                return;
                            }
                            chain.fail(-300);
                        }
                    }).subscribe(result -> handlePermissionResult(chain, result), throwable -> { });
                } catch (Exception ignored) {
                    // A synchronous exception while building the manager or subscribing also fails
                    // with -300, the same code used for a denied permission.
                    chain.fail(-300);
                    return;
                }
            }
        } else {
            chain.proceed();
        }
    }

    /**
     * Granted continues routing; any other result fails with -300.
     */
    static void handlePermissionResult(final InterceptorChain chain, PermissionResult result) {
        if (PatchProxy.isSupport(new Object[]{chain, result}, null, changeQuickRedirect, true, "2291bd5aff3435e67d3fe09a5c2ee9da", 4611686018427387904L, new Class[]{InterceptorChain.class, PermissionResult.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{chain, result}, null, changeQuickRedirect, true, "2291bd5aff3435e67d3fe09a5c2ee9da", new Class[]{InterceptorChain.class, PermissionResult.class}, Void.TYPE);
        } else if (result.granted) {
            chain.proceed();
        } else {
            chain.fail(-300);
        }
    }
}

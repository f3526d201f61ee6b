/*
 * Requests a runtime permission before a routed page opens. The name comes from the permission
 * query parameter; routes without it or with an empty value proceed untouched. For an Activity
 * context it asks through PermissionRequest and proceeds when granted, failing with -300 on
 * denial, on a stream error or when starting the request throws; non-Activity contexts also fail
 * with -300 and a missing URI with -100.
 */
package com.meituan.retail.c.android.router.interceptor;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.android.router.chain.InterceptorChain;
import com.meituan.retail.android.router.intercepter.RouterInterceptor;
import com.meituan.retail.c.android.permissions.PermissionRequest;
import com.meituan.retail.c.android.permissions.PermissionResult;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import rx.functions.Action1;

/**
 * 对路由对应的页面进行权限申请
 * 用法：
 * 在路由中加上permission=XXX的参数
 */
public class PermissionInterceptor implements RouterInterceptor {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String KEY_PERMISSION = "permission";

    public PermissionInterceptor() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "aac501f1d9516c5f6b550734f69c0e5e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "aac501f1d9516c5f6b550734f69c0e5e", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void intercept(InterceptorChain chain) {
        // If a Robust patch is installed for this method, the call goes to the patch and the
        // original body is skipped.
        if (PatchProxy.isSupport(new Object[]{chain}, this, changeQuickRedirect, false, "43ebea1f59049446d2f78fbfb3c4f9fb", 4611686018427387904L, new Class[]{InterceptorChain.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{chain}, this, changeQuickRedirect, false, "43ebea1f59049446d2f78fbfb3c4f9fb", new Class[]{InterceptorChain.class}, Void.TYPE);
            return;
        }
        RouterRequest request = chain.request();
        Uri uri = request.getUri();
        if (uri == null) {
            chain.onFail(-100);
            return;
        }
        if (!uri.getQueryParameterNames().contains(KEY_PERMISSION)) {
            chain.proceed();
            return;
        }
        String permissionName = uri.getQueryParameter(KEY_PERMISSION);
        // Both an absent parameter and an empty one such as ?permission= end up proceeding without
        // any request.
        if (TextUtils.isEmpty(permissionName)) {
            chain.proceed();
            return;
        }
        Context context = request.getContext();
        // PermissionRequest is built from an Activity, so a service or application context fails
        // with -300 rather than opening the page without asking.
        if (!(context instanceof Activity)) {
            chain.onFail(-300);
            return;
        }

        final Activity activity = (Activity) context;
        try {
            final PermissionRequest permissionRequest = new PermissionRequest(activity);
            // The chain is completed from the callbacks below, not by intercept itself on return.
            permissionRequest.request(permissionName)
                    .doOnError(new Action1() {
                        public static ChangeQuickRedirect quickRedirect;

                        @Override
                        public void call(Object o) {
                            handleError((Throwable) o);
                        }

                        public void handleError(Throwable throwable) {
                            if (PatchProxy.isSupport(new Object[]{throwable}, this, quickRedirect, false, "2f0f17c10755f80059affbcb519a1f06", 4611686018427387904L, new Class[]{Throwable.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{throwable}, this, quickRedirect, false, "2f0f17c10755f80059affbcb519a1f06", new Class[]{Throwable.class}, Void.TYPE);
                                return;
                            }
                            chain.onFail(-300);

                        }
                    })
                    .subscribe(new Action1() {
                        @Override

                        public void call(Object o) {
                            // A granted result proceeds; any other result, such as the user
                            // tapping deny, fails with -300.
                            if (((PermissionResult) o).granted) {
                                //用户同意
                                chain.proceed();
                            } else {
                                //用户点击了拒绝
                                chain.onFail(-300);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // 失败已在 doOnError 中处理
                        }
                    });
        } catch (Exception e) {
            // An exception while creating or subscribing to the request fails the chain with the
            // same -300 as a denial.
            chain.onFail(-300);
        }
    }
}

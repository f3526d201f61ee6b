/*
 * Decides whether a routed jump must first pass through the app's main screen. For a request from
 * an Activity it rebuilds an Intent from the URI and extras and asks ExternalJumpIntercept about
 * it: if that intercepts, or if the app is not yet opened while AppState is ready, the intent is
 * handed over and the chain fails with -600 so the normal route stops. In every other case the
 * request proceeds.
 */
package com.meituan.retail.c.android.router.interceptor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.android.router.chain.InterceptorChain;
import com.meituan.retail.android.router.intercepter.RouterInterceptor;
import com.meituan.retail.c.android.app.AppState;
import com.meituan.retail.c.android.router.ExternalJumpIntercept;
import com.meituan.retail.c.android.ui.newmain.MainTabManager;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.UriUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 校验是不是从主界面启动
 */
public class CheckMainActivityInterceptor implements RouterInterceptor {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String KEY_TAB_NAME = "tab";

    public CheckMainActivityInterceptor() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "eafc0cf696ae73fd0bbaa7aeb3fdd829", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "eafc0cf696ae73fd0bbaa7aeb3fdd829", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void intercept(InterceptorChain chain) {
        // If a Robust patch is installed for this method, the call goes to the patch and the
        // original body is skipped.
        if (PatchProxy.isSupport(new Object[]{chain}, this, changeQuickRedirect, false, "f4711801ad58f290400ab1560b58beb0", 4611686018427387904L, new Class[]{InterceptorChain.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{chain}, this, changeQuickRedirect, false, "f4711801ad58f290400ab1560b58beb0", new Class[]{InterceptorChain.class}, Void.TYPE);
            return;
        }
        RouterRequest request = chain.request();
        Context context = request.getContext();
        Bundle bundle = request.getExtras();
        // Non-Activity contexts, such as an application context, skip the check entirely; the
        // instanceof test alone already rejects null.
        if (context == null || !(context instanceof Activity)) {
            chain.proceed();
            return;
        }
        Activity activity = (Activity) context;
        Intent intent = new Intent();
        intent.setData(request.getUri());
        intent.putExtras(bundle);

        // When ExternalJumpIntercept takes the jump, -600 stops the original route so the page is
        // not opened twice.
        if (ExternalJumpIntercept.getInstance().interceptExternalJump(activity, intent)) {
            chain.onFail(-600);
            return;
        } else if (!ExternalJumpIntercept.getInstance().isAppOpened() && AppState.getInstance().isReady()) {
            Logger.log("mall_router", "jumpToMainActivityWithInitPoiAnd2TargetPage:" + request.getUri());
            String tabName = UriUtils.getQueryParameter(request.getUri(), KEY_TAB_NAME, "");
            String channelId = request.getUri().getQueryParameter("utm_source");
            // Only a tab that maps to HOME together with a utm_source value goes through
            // transferIntentWithUri, with a report URI carrying the URL-encoded channel; the tab
            // is upper-cased first, so tab=home and tab=HOME behave alike.
            if (!TextUtils.isEmpty(tabName) && channelId != null && MainTabManager.Tab.fromName(tabName.toUpperCase()).getId() == MainTabManager.Tab.HOME.getId()) {
                ExternalJumpIntercept.getInstance().transferIntentWithUri(activity, intent, Uri.parse("http://report.example?utm_source=" + Uri.encode(channelId)));
            } else {
                ExternalJumpIntercept.getInstance().transferIntent(activity, intent);
            }
            // Both transfer branches end the chain with -600, the same code as an intercepted
            // jump.
            chain.onFail(-600);
            return;
        } else {
            chain.proceed();
        }

    }
}

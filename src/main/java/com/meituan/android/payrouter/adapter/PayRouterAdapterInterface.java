/*
 * Abstract base for route adapters. init stores the activity proxy and the route data, and
 * setRouterLoadCallback stores the callback that subclasses send load results to. isConsumed asks
 * the subclass, through consume, whether it takes a request. startActivityForResult launches an
 * intent through the stored proxy, keyed by the route's unique id. Failures in these steps go to
 * RouterReportModule. The proxy and request callback methods are empty here, and most of them are
 * final.
 */
package com.meituan.android.payrouter.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.paybase.payrouter.RouterActivityProxy;
import com.meituan.android.paybase.payrouter.callback.ProxyCallback;
import com.meituan.android.paybase.retrofit.RequestCallback;
import com.meituan.android.payrouter.data.RouterReportModule;
import com.meituan.android.payrouter.load.RouterLoadCallback;
import com.meituan.android.payrouter.load.RouterLoadResultData;
import com.meituan.android.payrouter.router.RouterData;
import com.meituan.android.payrouter.router.RouterRequestData;

import java.util.HashMap;

public abstract class PayRouterAdapterInterface implements ProxyCallback, RequestCallback {

    /**
     * Null until setRouterLoadCallback runs; DefaultAdapter treats a null here as an error case.
     */
    public RouterLoadCallback routerLoadCallback;

    /**
     * Set by init; reportCommonError reports against it, and startActivityForResult takes its
     * launch key from it.
     */
    public RouterData routerData;

    /**
     * Set by init; while it is null, isConsumed returns a failure and never calls consume.
     */
    public RouterActivityProxy context;

    public abstract void invoke(RouterRequestData data);

    public abstract ConsumeResult consume(RouterRequestData data);

    /**
     * Builds a new DefaultAdapter on each call rather than sharing one instance.
     */
    public static PayRouterAdapterInterface getDefaultAdapter() {
        NetworkUtils.trace("PayRouterAdapterInterface", "getDefaultAdapter");
        return new DefaultAdapter();
    }

    /**
     * No restore key is offered, and restoreState below ignores what it is given.
     */
    @Override
    public final String getRestoreKey(Bundle bundle) {
        return null;
    }

    @Override
    public final void restoreState(Bundle bundle, String s, RouterActivityProxy routerActivityProxy) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onLoadResult(RouterLoadResultData loadResultData) {
    }

    @Override
    public final void onRequestStart(int requestCode) {
    }

    @Override
    public final void onRequestFinal(int requestCode) {
    }

    @Override
    public final void onRequestSucc(int requestCode, Object data) {
    }

    @Override
    public final void onRequestException(int requestCode, Exception t) {
    }

    /**
     * data must be non-null because its getRouterRequestData is called here; this must run before
     * isConsumed or startActivityForResult can succeed.
     */
    public final void init(RouterActivityProxy routerActivityProxy, RouterData data) {
        NetworkUtils.trace("PayRouterAdapterInterface", "init");
        this.routerData = data;
        this.context = routerActivityProxy;
        data.getRouterRequestData();
    }

    /**
     * Example: before init, context is null, so the result is a failure with message "consumed
     * result : context is null".
     */
    public final ConsumeResult isConsumed(RouterRequestData routerRequestData) {
        NetworkUtils.trace("PayRouterAdapterInterface", "isConsumed");
        if (context == null) {
            return ConsumeResult.createFailure("consumed result : context is null");
        }
        return consume(routerRequestData);
    }


    /**
     * The message goes under errorMsg in a new map; routerData may still be null here because the
     * report module fills in missing parts.
     */
    public final void reportCommonError(String msg) {
        NetworkUtils.trace("PayRouterAdapterInterface", "reportCommonError");
        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty("errorMsg")) {
            map.put("errorMsg", msg);
        }
        RouterReportModule.reportRouterCommonError(this.routerData, map);
    }

    public final void setRouterLoadCallback(RouterLoadCallback loadCallback) {
        NetworkUtils.trace("PayRouterAdapterInterface", "setRouterLoadCallback");
        this.routerLoadCallback = loadCallback;
    }

    /**
     * requestCode is not forwarded; the launch is keyed by routerData's unique id. Without init,
     * the null check fails and only an error report is made.
     */
    public final void startActivityForResult(Intent intent, int requestCode) {
        NetworkUtils.trace("PayRouterAdapterInterface", "startActivityForResult");
        if (context == null || routerData == null) {
            reportCommonError("context && data is null");
            return;
        }
        context.startActivityForResultWithKey(intent, routerData.getRouterUniqueId());
    }

    /**
     * Outcome of a consume check, a success flag plus a message, built through the two factories
     * below.
     */
    public final static class ConsumeResult {
        public boolean success;
        public String message;

        public ConsumeResult() {
            NetworkUtils.trace("PayRouterAdapterInterface-ConsumeResult", "constructor2");
        }

        public static ConsumeResult createFailure(String message) {
            NetworkUtils.trace("PayRouterAdapterInterface-ConsumeResult", "fail");
            ConsumeResult result = new ConsumeResult();
            result.success = false;
            result.message = message;
            return result;
        }

        public static ConsumeResult createSuccess(String message) {
            NetworkUtils.trace("PayRouterAdapterInterface-ConsumeResult", "success1");
            ConsumeResult result = new ConsumeResult();
            result.success = true;
            result.message = message;
            return result;
        }

        public final boolean isSuccess() {
            return success;
        }

        public final String getMessage() {
            return message;
        }
    }
}

/*
 * Builds the carrier client on a worker thread. run checks the owner's context and the
 * credentials, stores a new UmcClient on the owner, then calls notifyClientState so the login
 * center hears the result.
 */
package com.meituan.passport.onekeylogin;

import android.text.TextUtils;

import com.meituan.umc.library.UmcClient;
import com.alipay.sdk.m.u.b_2;

public final class OperatorClientInitTask implements Runnable {

    public final OperatorLoginManager owner;

    public final String appId;

    public final String appKey;

    @Override
    public final void run() {

        if (owner.context == null) {
            throw new IllegalArgumentException("context is null,please call context(Context context);");
        }
        if (appId == null || TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("appId is null or empty,please call appId(String appId);");
        }
        if (appKey == null || TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException("appKey is null or empty,please call appKey(String appKey);");
        }
        // notifyClientState reports success only when this field is non-null, so it has to come
        // after the write. If any check above throws, the thread ends before notifying, and the
        // login center hears neither outcome.
        owner.operatorClient = new UmcClient(owner.context, appId, appKey, false);
        owner.notifyClientState();
        b_2.y("OperatorLoginUtil.createOperatorClient", "create operatorClient 异步", "");
    }

    public OperatorClientInitTask(OperatorLoginManager owner, String appId, String appKey) {
        this.owner = owner;
        this.appId = appId;
        this.appKey = appKey;
    }
}

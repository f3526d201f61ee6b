/*
 * Receives WeChat payment callbacks through the OpenSDK. onCreate and onNewIntent let IWXAPI parse
 * the intent and call back into this activity. Each response is handed to WxResultDispatcher and
 * the activity finishes. Requests are ignored.
 */
package com.meituan.retail.v.android.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.meituan.android.cashier.WxResultDispatcher;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    public IWXAPI api;

    @Override
    public final void onCreate(Bundle bundle) {
        Object[] objArr = {bundle};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 891638)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 891638);
            return;
        }
        super.onCreate(bundle);
        this.api = WXAPIFactory.createWXAPI(this, AppInitManager.getInstance().getClientId(), false);
        // The handled flag is not checked here. The activity finishes in onResp, or when onResp's
        // body is dispatched to a patch.
        this.api.handleIntent(getIntent(), this);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        Object[] objArr = {intent};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 7797661)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 7797661);
            return;
        }
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent.
        setIntent(intent);
        this.api.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat get no handling and do not finish the activity.
     */
    public final void onReq(BaseReq baseReq) {
    }

    @Override
    public final void onResp(BaseResp baseResp) {
        Object[] objArr = {baseResp};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 15752809)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 15752809);
            return;
        }
        getApplicationContext();
        // The cashier module receives the raw response before this activity closes.
        WxResultDispatcher.dispatch(baseResp);
        finish();
    }
}

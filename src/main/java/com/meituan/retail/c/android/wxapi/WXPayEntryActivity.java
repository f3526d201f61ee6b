/*
 * Receives WeChat payment results through the WeChat OpenSDK. onCreate and onNewIntent pass the
 * current intent to an IWXAPI created with the app's WeChat app id. The SDK answers through
 * onResp, which forwards the response to WXPayResultHandler with the application context and then
 * finishes the activity. Requests that arrive through onReq are ignored. Every method except onReq
 * first lets PatchProxy take the call over.
 */
package com.meituan.retail.c.android.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.meituan.android.cashier.WXPayResultHandler;
import com.meituan.retail.c.android.ContextProvider;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    /**
     * Robust redirect checked by the PatchProxy calls below; when isSupport returns true,
     * accessDispatch runs instead of the method body.
     */
    public static ChangeQuickRedirect patchRedirect;
    private IWXAPI wxApi;

    public WXPayEntryActivity() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "6900c5e33ddb0a864c1e8183b5a2dca9", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "6900c5e33ddb0a864c1e8183b5a2dca9", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, patchRedirect, false, "21b6ee15c0b983f9130631606ebcb729", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, patchRedirect, false, "21b6ee15c0b983f9130631606ebcb729", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(bundle);
        // The app id comes from ContextProvider, and false turns off the SDK's signature check.
        // onNewIntent relies on this field being set here first.
        this.wxApi = WXAPIFactory.createWXAPI(this, ContextProvider.getInstance().getWxAppId(), false);
        this.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (PatchProxy.isSupport(new Object[]{intent}, this, patchRedirect, false, "a350d389def66ce72d09a48dd133e296", 4611686018427387904L, new Class[]{Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{intent}, this, patchRedirect, false, "a350d389def66ce72d09a48dd133e296", new Class[]{Intent.class}, Void.TYPE);
            return;
        }
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest delivery before the SDK parses it.
        setIntent(intent);
        this.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (PatchProxy.isSupport(new Object[]{baseResp}, this, patchRedirect, false, "13f5777d02de9d48b2b7294cbc7c1d35", 4611686018427387904L, new Class[]{BaseResp.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{baseResp}, this, patchRedirect, false, "13f5777d02de9d48b2b7294cbc7c1d35", new Class[]{BaseResp.class}, Void.TYPE);
            return;
        }
        // Hand the payment result to the cashier module.
        WXPayResultHandler.handle(getApplicationContext(), baseResp);
        // Runs only after the handler returns, so the result has been handed on before the
        // activity closes. The handler was given the application context, which outlives this
        // activity.
        finish();
    }
}

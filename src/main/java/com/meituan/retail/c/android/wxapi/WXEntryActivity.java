/*
 * Receives callbacks that the WeChat OpenSDK delivers when WeChat returns to the app. onCreate and
 * onNewIntent both pass the incoming intent to an IWXAPI built with the app's WeChat app id, and
 * the SDK calls back onReq or onResp on this activity. A request opens MainActivity, and a
 * mini-program launch response shows its extMsg in a toast. Any other response is logged, recorded
 * as two true flags in the "wxresp" preferences and rebroadcast as a "weixinshare" intent carrying
 * its error code, after which the activity finishes. Each method first offers its call to
 * PatchProxy, which can take over the whole body.
 */
package com.meituan.retail.c.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.meituan.retail.c.android.ContextProvider;
import com.meituan.retail.c.android.ui.main.MainActivity;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static Robust redirect consulted by every PatchProxy.isSupport check below; when a check
     * succeeds, accessDispatch handles the call and the original body does not run.
     */
    public static ChangeQuickRedirect patchRedirect;
    private IWXAPI wxApi;
    /**
     * Hold the same key names that onResp writes as literals into the "wxresp" preferences.
     */
    private String respFlagKey;
    private String shareFlagKey;

    public WXEntryActivity() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "c52697cc5871d3a3600bba2563e27e41", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "c52697cc5871d3a3600bba2563e27e41", new Class[0], Void.TYPE);
            return;
        }
        this.respFlagKey = "wx_entry_resp";
        this.shareFlagKey = "wx_entry_share";
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, patchRedirect, false, "e8fccea8a4595c917533ffd774d3ac3f", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, patchRedirect, false, "e8fccea8a4595c917533ffd774d3ac3f", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(bundle);
        // The false argument turns off the SDK's signature check. wxApi must be set here before
        // onNewIntent can use it.
        this.wxApi = WXAPIFactory.createWXAPI(this, ContextProvider.getInstance().getWxAppId(), false);
        this.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (PatchProxy.isSupport(new Object[]{intent}, this, patchRedirect, false, "b2e84b02f6a25b91e6239e7d2c0a88c3", 4611686018427387904L, new Class[]{Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{intent}, this, patchRedirect, false, "b2e84b02f6a25b91e6239e7d2c0a88c3", new Class[]{Intent.class}, Void.TYPE);
            return;
        }
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one the activity
        // started with.
        setIntent(intent);
        this.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        if (PatchProxy.isSupport(new Object[]{baseReq}, this, patchRedirect, false, "e54dd16b3fcec0aba6c36141c66e9737", 4611686018427387904L, new Class[]{BaseReq.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{baseReq}, this, patchRedirect, false, "e54dd16b3fcec0aba6c36141c66e9737", new Class[]{BaseReq.class}, Void.TYPE);
            return;
        }
        // Only opens MainActivity; this method does not call finish.
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (PatchProxy.isSupport(new Object[]{baseResp}, this, patchRedirect, false, "563bd6cc0bad298a2facc72cba5f80a3", 4611686018427387904L, new Class[]{BaseResp.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{baseResp}, this, patchRedirect, false, "563bd6cc0bad298a2facc72cba5f80a3", new Class[]{BaseResp.class}, Void.TYPE);
        } else if (baseResp.getType() == 19) {
            // 19: response to launching a mini program
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
            // Toast duration 1 is Toast.LENGTH_LONG. This branch does not finish the activity.
            Toast.makeText(this, " extraData : " + launchMiniProgramResp.extMsg, 1).show();
        } else {
            LogUtils.log("zh_share", "onResp: baseResp.errCode: " + baseResp.errCode, new Object[0]);
            Intent intent = new Intent();
            intent.setAction("weixinshare");
            // errCode is the SDK result code, for example 0 for success, and receivers read it
            // under "result".
            intent.putExtra("result", baseResp.errCode);
            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences sharedPreferences = getSharedPreferences("wxresp", 0);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a receiver in this process that reads the flags after the broadcast
            // sees true.
            sharedPreferences.edit().putBoolean("wx_entry_resp", true).apply();
            sharedPreferences.edit().putBoolean("wx_entry_share", true).apply();
            sendBroadcast(intent);
            finish();
        }
    }
}

/*
 * Receives WeChat OpenSDK callbacks. The IWXAPI built in onCreate, and used again by onNewIntent,
 * parses each incoming intent and calls back onReq or onResp. If it does not handle the intent,
 * the activity simply finishes. A request from WeChat carries extInfo, which is opened as a URL in
 * the same task, except when it is empty (the home screen opens) or is the papay marker (nothing
 * opens). A response is passed on as a package-local "weixinshare" broadcast, after a flag is set
 * in the "wxresp" preferences.
 */
package com.meituan.retail.v.android.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.retail.core.android.newhome.utils.MainActivityLauncher;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.common.android.utils.NavigationUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set in onCreate; onNewIntent relies on it already being set.
     */
    public IWXAPI api;

    /**
     * Has no body of its own beyond the patch check.
     */
    public WXEntryActivity() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 10582502)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 10582502);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        Object[] objArr = {bundle};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 11499680)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 11499680);
            return;
        }
        super.onCreate(bundle);
        // The false argument turns off the SDK's signature check for this client id.
        this.api = WXAPIFactory.createWXAPI(this, AppInitManager.getInstance().getClientId(), false);
        // False means the intent was not a WeChat callback, so the activity closes without showing
        // anything.
        if (!this.api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        Object[] objArr = {intent};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 10717322)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 10717322);
            return;
        }
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest intent after reuse.
        setIntent(intent);
        if (!this.api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public final void onReq(BaseReq baseReq) {
        Object[] objArr = {baseReq};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 6859337)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 6859337);
            return;
        }
        // Any exception ends at the home screen, including a ClassCastException from a request
        // that is not ShowMessageFromWX.Req and failures inside handleWeChatShare.
        try {
            handleWeChatShare((ShowMessageFromWX.Req) baseReq);
        } catch (Exception e) {
            LogUtils3.logWarnWithCause("WXEntry", "微信调起异常", e);
            openHome();
        }
    }

    public final void openHome() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 2147714)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 2147714);
            return;
        }
        // Finishes after starting the main screen, so this entry activity leaves no screen of its
        // own.
        NavigationUtils.startIntentSafely(this, MainActivityLauncher.createIntent(this));
        finish();
    }

    public final void handleWeChatShare(ShowMessageFromWX.Req req) {
        Object[] objArr = {req};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 731057)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 731057);
            return;
        }
        // A media object of another type throws here and is caught by onReq.
        WXAppExtendObject wXAppExtendObject = (WXAppExtendObject) req.message.mediaObject;
        String str = wXAppExtendObject.extInfo;
        StringBuilder sb = new StringBuilder();
        sb.append("微信调起 :  extraInfo: ");
        sb.append(str);
        sb.append(" filepath: ");
        String str2 = wXAppExtendObject.filePath;
        // A null file path is logged as an empty string.
        if (str2 == null) {
            str2 = "";
        }
        sb.append(str2);
        LogUtils3.logInfo("WXEntry", sb.toString());
        if (TextUtils.isEmpty(str)) {
            openHome();
        } else {
            // The open-or-skip decision has its own patch id, so it can be dispatched separately
            // from the rest of the method.
            Object[] objArr2 = {str};
            ChangeQuickRedirect changeQuickRedirect3 = changeQuickRedirect;
            boolean shouldOpen;
            if (PatchProxy.isSupport(objArr2, this, changeQuickRedirect3, 773562)) {
                shouldOpen = ((Boolean) PatchProxy.accessDispatch(objArr2, this, changeQuickRedirect3, 773562)).booleanValue();
            } else {
                // the WeChat papay marker is not opened as a page
                shouldOpen = !str.equals("from=weixin_papay");
            }
            // Example: extInfo "from=weixin_papay" opens nothing and only finishes, while any
            // other non-empty string is treated as a URL.
            if (shouldOpen) {
                NavigationUtils.openUrlInSameTask(this, str);
            }
        }
        finish();
    }

    @Override
    public final void onResp(BaseResp baseResp) {
        Object[] objArr = {baseResp};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 6800956)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 6800956);
            return;
        }
        // Receivers filter on the "weixinshare" action, and setPackage limits delivery to this
        // app.
        Intent intent = new Intent();
        intent.setAction("weixinshare");
        intent.setPackage(getPackageName());
        // Only auth responses carry a code; the error code is added for every response type.
        if (baseResp instanceof SendAuth.Resp) {
            intent.putExtra("code", ((SendAuth.Resp) baseResp).code);
        }
        intent.putExtra("result", baseResp.errCode);
        // The flag is set before the broadcast goes out, though apply writes it to disk
        // asynchronously.
        SharedPreferences.Editor edit = getSharedPreferences("wxresp", Context.MODE_PRIVATE).edit();
        edit.putBoolean("wx_entry_resp", true);
        edit.apply();
        sendBroadcast(intent);
        finish();
    }
}

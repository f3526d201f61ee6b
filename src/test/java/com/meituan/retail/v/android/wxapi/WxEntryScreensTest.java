/*
 * Builds the intents the entry screens receive by running the WeChat SDK's MMessageActV2.send
 * against the Robolectric application, takes the intent it started, and creates the screen with
 * it. A pay response is checked through PaymentChannelManager's listener, a message request
 * through the next activity started, and an auth response through the last broadcast and a
 * preference. A hand-built intent is checked by the screen finishing with nothing started. Each
 * case expects the screen to finish.
 */
package com.meituan.retail.v.android.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.meituan.android.paybase.moduleinterface.payment.PayActionListener;
import com.meituan.android.paybase.moduleinterface.payment.PayFailInfo;
import com.meituan.android.paymentchannel.PaymentChannelManager;
import com.meituan.retail.core.android.newhome.utils.MainActivityLauncher;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The WeChat entry screens, started with the intent WeChat sends back (built by the SDK's own
 * sender, with the WeChat token).
 */
@RunWith(RobolectricTestRunner.class)
public class WxEntryScreensTest {

    @After
    public void clearListener() {
        // PaymentChannelManager is a singleton, so the listener set by the pay test would
        // otherwise remain for later tests.
        PaymentChannelManager.getInstance().setPayActionListener(null);
    }

    /** The intent WeChat starts the named entry screen with, carrying the bundle of a request or response. */
    private static Intent fromWeChat(Class<? extends Activity> screen, Bundle bundle) {
        Application app = RuntimeEnvironment.getApplication();
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The package and class name aim the started intent at the given screen in this app.
        args.targetPkgName = app.getPackageName();
        args.targetClassName = screen.getName();
        args.content = "weixin://sendresp?appid=";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // Robolectric records activities started from the application instead of launching them.
        // This pops the one send just started, so later getNextStartedActivity calls see only what
        // the screen itself starts.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void payResultGoesToThePayListenerAndTheScreenCloses() {
        List<Object> results = new ArrayList<>();
        PaymentChannelManager.getInstance().setPayActionListener(new PayActionListener() {
            @Override
            public void onPayPreExecute() {
            }

            @Override
            public void onGotPayResult(String payType, int resultCode, PayFailInfo failInfo) {
                // The three values are stored in call order: pay type, result code, then the
                // failure message or null.
                results.add(payType);
                results.add(resultCode);
                results.add(failInfo == null ? null : failInfo.getMsg());
            }
        });
        PayResp resp = new PayResp();
        // ERR_COMM with an error string is the failing case; the assertions expect it mapped to
        // RESULT_FAIL, with errStr as the failure message.
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        resp.errStr = "signature error";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);

        WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class,
                fromWeChat(WXPayEntryActivity.class, bundle)).create().get();

        assertEquals(3, results.size());
        assertEquals("wxpay", results.get(0));
        assertEquals(PaymentChannelManager.RESULT_FAIL, results.get(1));
        assertEquals("signature error", results.get(2));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aMessageWithoutALinkOpensHome() {
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        // The extend object is left empty, so the message carries no link.
        req.message = new WXMediaMessage(new WXAppExtendObject());
        Bundle bundle = new Bundle();
        req.toBundle(bundle);

        WXEntryActivity screen = Robolectric.buildActivity(WXEntryActivity.class,
                fromWeChat(WXEntryActivity.class, bundle)).create().get();

        // fromWeChat already took the entry screen's own start, so this is the activity the screen
        // started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivityLauncher.getActivityClass().getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anIntentNotFromWeChatClosesTheScreenAndOpensNothing() {
        // Built directly rather than through the SDK's sender, so it lacks what send adds, such as
        // the token entry.
        Intent forged = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra("_wxapi_command_type", 4);
        WXEntryActivity screen = Robolectric.buildActivity(WXEntryActivity.class, forged).create().get();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anAuthAnswerIsBroadcastWithItsCode() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "auth-code";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);

        WXEntryActivity screen = Robolectric.buildActivity(WXEntryActivity.class,
                fromWeChat(WXEntryActivity.class, bundle)).create().get();

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent share = sent.get(sent.size() - 1);
        assertEquals("weixinshare", share.getAction());
        assertEquals("auth-code", share.getStringExtra("code"));
        // Besides broadcasting, the screen records in its wxresp preferences that a response
        // arrived.
        assertTrue(screen.getSharedPreferences("wxresp", 0).getBoolean("wx_entry_resp", false));
        assertTrue(screen.isFinishing());
    }
}

/*
 * Shares a link to a WeChat friend through ShareUtils.share under Robolectric and follows the
 * share both ways. Outbound, it is the intent the WeChat open SDK starts; inbound, it is WeChat's
 * answer delivered to the app's WXEntryActivity. installWeChat registers a package with WeChat's
 * name and signing certificate in the shadow package manager. share polls until the listener hears
 * a status or an activity start is captured. The first test rebuilds the request from that intent
 * and replays a successful response. The second runs with no package installed and expects an
 * immediate failure with a toast.
 */
package com.sankuai.android.share.keymodule.shareChannel.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.meituan.retail.v.android.wxapi.WXEntryActivity;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.util.ShareUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The WeChat channel as a share through ShareUtils reaches it (CashierUtils' channel table). */
@RunWith(RobolectricTestRunner.class)
public class WeixinShareChannelTest {
    /** WeChat's signing certificate, as the WeChat open SDK checks it. */
    private static final String WECHAT_CERT =
            "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302"
            + "383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355"
            + "040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564"
            + "313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f"
            + "706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a17"
            + "0d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f"
            + "6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f"
            + "6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e742047"
            + "75616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e06035504"
            + "03130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb13"
            + "23670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859"
            + "e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c37355"
            + "0ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c"
            + "8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad"
            + "341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93e"
            + "ce5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /**
     * The application whose package manager receives the fake WeChat and whose captured activity
     * starts share reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Statuses heard, in order. The list stays empty while the share is handed to WeChat and fills
     * only when an answer or a failure comes.
     */
    private final List<OnShareListener.ShareStatus> events = new ArrayList<>();

    private void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        // The Signature(String) constructor takes the certificate's bytes written as hex text.
        info.signatures = new Signature[] {new Signature(WECHAT_CERT)};
        // The package is added to the shadow package manager only, so it is visible just to this
        // test's application.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Shares the bean to a WeChat friend; returns the intent that went to WeChat, if any. */
    private Intent share(ShareBaseBean bean) throws InterruptedException {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ShareUtils.share(activity, IShareBase.ShareType.WEIXIN_FRIEDN, bean, new OnShareListener() {
            @Override
            public void onShareResult(IShareBase.ShareType type, OnShareListener.ShareStatus status) {
                events.add(status);
            }
        });
        // The loop has three exits: a status is heard (the failure path), a start is captured (the
        // WeChat path), or 100 rounds of 20 ms pass, about 2 seconds, with neither, leaving null.
        Intent toWeChat = null;
        for (int i = 0; i < 100 && events.isEmpty() && toWeChat == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the start it returns, so the intent is kept here. A
            // later call gives the next captured start or null.
            toWeChat = shadowOf(app).getNextStartedActivity();
        }
        return toWeChat;
    }

    /** A link goes to WeChat as a web page card; WeChat's answer completes the share. */
    @Test
    public void linkGoesToWeChatAndItsAnswerCompletesTheShare() throws Exception {
        installWeChat();
        Intent toWeChat = share(new ShareBaseBean("title", "content", "https://www.shop.example/p"));

        assertNotNull(toWeChat);
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // Rebuilds the SDK request from the intent's extras, so the checks read what was actually
        // sent.
        SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat.getExtras());
        // WXSceneSession is the single-chat scene, matching the friend share type.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("title", req.message.title);
        assertEquals("https://www.shop.example/p", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // A thumbnail was built even though the bean names no image.
        assertTrue(req.message.thumbData.length > 0);
        // No status yet: handing the share to WeChat does not complete it.
        assertTrue(events.isEmpty());

        // From here the test plays WeChat, building an ERR_OK send response and writing it into a
        // bundle as the SDK carries it.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Addresses the message to this app's WXEntryActivity, which handles WeChat's answers.
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=";
        args.bundle = bundle;
        // send only starts an activity, and Robolectric records the start instead of running it.
        // So the next line builds and creates WXEntryActivity from that captured intent, and
        // idling lets the answer reach the listener.
        MMessageActV2.send(app, args);
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).create();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one COMPLETE, heard only after WeChat's response was handled.
        assertEquals(1, events.size());
        assertEquals(OnShareListener.ShareStatus.COMPLETE, events.get(0));
    }

    /** Without WeChat the share fails at once and says so. */
    @Test
    public void withoutWeChatTheShareFails() throws Exception {
        // No installWeChat call, so no WeChat package exists here.
        Intent toWeChat = share(new ShareBaseBean("title", "content", "https://www.shop.example/p"));

        // null means the polling loop ended on a heard status with no start captured.
        assertEquals(null, toWeChat);
        assertEquals(OnShareListener.ShareStatus.FAILED, events.get(0));
        // The expected toast is read from the share_no_weixin_client resource rather than written
        // out, so the check follows the resource text.
        assertEquals(app.getString(com.meituan.retail.v.android.R.string.share_no_weixin_client), ShadowToast.getTextOfLatestToast());
    }
}

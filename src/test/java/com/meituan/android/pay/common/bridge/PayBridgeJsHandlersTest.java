/*
 * A generic helper loads any handler by interface type and method key, binds it to a recording
 * JsHost, and returns it typed as the class the caller names. Each test then runs doExec or a
 * handler callback directly and asserts on the scripts list, whose order follows the calls. Some
 * tests prepare more than the handler so the branch under test is reached: a PayActivity started
 * with a container URI, MTPayConfig with a provider that has no account, or media registered with
 * ShadowMediaPlayer.
 */
package com.meituan.android.pay.common.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHost;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.pay.common.activity.PayActivity;
import com.meituan.android.pay.jshandler.CFCAJSHandler;
import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.retail.android.launchtask.main.ui.PayProviderImpl;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Pay's bridge handlers as the JS bridge loads them by their ServiceLoader keys: the hybrid page's
 * render signal shows the pay page it waited for; the other-verify call takes only a yoda request
 * and hands back yoda's answer; the audio player answers when the sound plays or fails; the
 * certificate calls stop with their own codes where the flow cannot go on (no page, no
 * certificate library on this machine, no fragment page, an unknown step); the calendar remind
 * calls refuse missing arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class PayBridgeJsHandlersTest {

    /**
     * Shared by every handler one test creates; each test starts with a fresh list.
     */
    private final List<String> scripts = new ArrayList<>();

    /**
     * type names the interface the handler is registered under (FinanceJsHandler or
     * BaseJsHandler), while T is the concrete class. The cast is unchecked, so the compiler does
     * not catch a wrong T.
     */
    private <T extends BaseJsHandler> T handler(Class<? super T> type, String method, final Activity activity, String args)
            throws Exception {
        @SuppressWarnings("unchecked")
        T handler = (T) ServiceLoaderHelper.createAll(type, method).get(0);
        // The callback ID is the method key plus -cb, which is what several assertions search the
        // scripts for.
        JsBean bean = new JsBean(method, args, method + "-cb");
        bean.argsJson = args == null ? null : new JSONObject(args);
        handler.setJsHost(new JsHost() {
            @Override public Activity getActivity() { return activity; }
            @Override public Context getContext() { return activity; }
            @Override public String getUrl() { return "https://pay.example/entry"; }
            @Override public void loadJs(String script) { scripts.add(script); }
        });
        handler.setJsBean(bean);
        return handler;
    }

    @Test
    public void renderSuccessShowsTheHybridPayPage() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        MTPayConfig.config(app, new PayProviderImpl(app));
        Intent titans = new Intent(Intent.ACTION_VIEW,
                Uri.parse("meituanpayment://container/launch?containerType=HybridTitans&businessAdapterType=hybridBusiness"));
        titans.putExtra("url", "https://pay.example/page");
        PayActivity page = Robolectric.buildActivity(PayActivity.class, titans).setup().get();
        // The container starts out not visible; only the render signal should show it.
        assertTrue(View.VISIBLE != page.findViewById(R.id.container).getVisibility());

        // The handler is bound to the PayActivity that hosts the container, and after doExec the
        // container is visible and exactly one callback was sent.
        this.<HybridRenderSuccessJSHandler>handler(FinanceJsHandler.class, "pay.hybridRenderSuccess", page, "{}").doExec();
        assertEquals(View.VISIBLE, page.findViewById(R.id.container).getVisibility());
        assertEquals(1, scripts.size());
        assertTrue(scripts.get(0), scripts.get(0).contains("pay.hybridRenderSuccess-cb"));
    }

    @Test
    public void otherVerifyTakesOnlyYodaAndHandsBackItsAnswer() throws Exception {
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        Activity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String yoda = "{\"action\":\"yoda\",\"data\":{\"requestCode\":\"rc-1\"}}";
        // The valid request from a plain Activity gets 20100, and the sms action from a
        // FragmentActivity gets 20101, so host type and action are refused separately.
        this.<StartOtherVerifyJSHandler>handler(FinanceJsHandler.class, "pay.startOtherVerify", plain, yoda).doExec();
        this.<StartOtherVerifyJSHandler>handler(FinanceJsHandler.class, "pay.startOtherVerify", page, "{\"action\":\"sms\"}").doExec();
        assertTrue(scripts.get(0), scripts.get(0).contains("20100"));
        assertTrue(scripts.get(1), scripts.get(1).contains("20101"));

        // This handler is never run; onYodaResponse is called directly, and the response value
        // comes back in a script with callback_status.
        StartOtherVerifyJSHandler verify = handler(FinanceJsHandler.class, "pay.startOtherVerify", page, yoda);
        verify.onYodaResponse("rc-1", "resp-9");
        assertTrue(scripts.get(2), scripts.get(2).contains("resp-9") && scripts.get(2).contains("callback_status"));
    }

    @Test
    public void audioPlayerAnswersOnceTheSoundPlaysOrFails() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Only paid.mp3 is registered, as 1000 ms of media with no preparation delay, so the
        // unknown URL cannot play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://pay.example/paid.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Without audioUrl the call is answered with 502 straight away.
        this.<CashierAudioPlayerJSHandler>handler(FinanceJsHandler.class, "pay.cashierAudioPlayer", page, "{}").doExec();
        this.<CashierAudioPlayerJSHandler>handler(FinanceJsHandler.class, "pay.cashierAudioPlayer", page,
                "{\"audioUrl\":\"https://pay.example/unknown.mp3\"}").doExec();
        CashierAudioPlayerJSHandler playing = handler(FinanceJsHandler.class, "pay.cashierAudioPlayer", page,
                "{\"audioUrl\":\"https://pay.example/paid.mp3\"}");
        playing.doExec();
        // Idling the main looper lets the player finish preparing, so the third callback exists
        // only after this.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, scripts.size());
        assertTrue(scripts.get(0), scripts.get(0).contains("502"));
        assertTrue(scripts.get(1), scripts.get(1).contains("502"));
        assertTrue(scripts.get(2), !scripts.get(2).contains("502") && scripts.get(2).contains("pay.cashierAudioPlayer-cb"));
        // The player fields are read directly, and onDestroy must leave audioPlayer null.
        assertTrue(playing.audioPlayer.mediaPlayer.isPlaying());
        playing.onDestroy();
        assertEquals(null, playing.audioPlayer);
    }

    @Test
    public void certificateCallsStopWhereTheirFlowCannotGoOn() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // the app's provider with no account signed in
        MTPayConfig.config(app, new PayProviderImpl(app) {
            @Override public String getUserId() { return ""; }
            @Override public String getUserToken() { return ""; }
        });
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        String method = "pay.enterCertificateProcess";
        // A null activity is the first case; the next three get a page and differ only in
        // request_code.
        this.<CFCAJSHandler>handler(FinanceJsHandler.class, method, null, "{}").doExec();
        this.<CFCAJSHandler>handler(FinanceJsHandler.class, method, page, "{\"request_code\":\"getCertificateStatus\"}").doExec();
        this.<CFCAJSHandler>handler(FinanceJsHandler.class, method, page, "{\"request_code\":\"getCertificateSignResult\"}").doExec();
        this.<CFCAJSHandler>handler(FinanceJsHandler.class, method, page, "{\"request_code\":\"other\"}").doExec();
        // The codes pair with the four calls above in order: no page, status request, sign-result
        // request, unknown step.
        String[] codes = {"-407", "-412", "-411", "-406"};
        for (int i = 0; i < codes.length; i++) {
            assertTrue(scripts.get(i), scripts.get(i).contains(codes[i]));
        }
    }

    @Test
    public void calendarRemindsRefuseMissingArguments() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The calendar handlers are looked up under BaseJsHandler rather than FinanceJsHandler.
        this.<PayAddCalendarRemindJSHandler>handler(BaseJsHandler.class, "pay.addCalendarRemind", page, null).doExec();
        this.<PayAddCalendarRemindJSHandler>handler(BaseJsHandler.class, "pay.addCalendarRemind", page, "{\"title\":\"Repay\"}").doExec();
        // An empty object counts as missing arguments, so all three calls must answer 20101.
        this.<PayRemoveCalendarRemindJSHandler>handler(BaseJsHandler.class, "pay.removeCalendarRemind", page, "{}").doExec();
        assertEquals(3, scripts.size());
        for (String script : scripts) {
            assertTrue(script, script.contains("20101"));
        }
    }
}

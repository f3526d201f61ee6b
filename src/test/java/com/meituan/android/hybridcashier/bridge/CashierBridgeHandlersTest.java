/*
 * Fetches the cashier's bridge handlers the same way the app does, through ServiceLoaderHelper,
 * instead of constructing them. bridgeAction picks a Neo bridge action by its getAction name, and
 * jsHandler takes the first FinanceJsHandler registered under a KNB method key, then wires in a
 * recording JsHost and a JsBean with callback "cb". The session tests share the static
 * CashierSessionUtil.sessions map, which is emptied after every test. The snapshot and banner
 * tests run queued main-thread work through the Robolectric main looper before checking any
 * answer.
 */
package com.meituan.android.hybridcashier.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHost;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.hybridcashier.view.CreditBannerDialog;
import com.meituan.android.neohybrid.neo.bridge.handler.NeoBridgeCustomizeInterface;
import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.meituan.android.paybase.utils.CashierSessionUtil;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.retail.android.launchtask.main.ui.PayProviderImpl;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The hybrid cashier's bridge calls as the app's ServiceLoader table hands them out: the Neo
 * bridge action and the KNB method that keep the cashier session id, the snapshot of the cashier page, and the
 * credit banner that closes itself.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierBridgeHandlersTest {

    /**
     * Every script any handler in the test loads back into the page, in call order.
     */
    private final List<String> scripts = new ArrayList<>();

    /**
     * sessions is static, so registrations from one test would otherwise leak into the next.
     */
    @After
    public void clearSessions() {
        CashierSessionUtil.sessions.clear();
    }

    /**
     * Returns null when no registered handler reports the action; a test then fails with a
     * NullPointerException on the first handle call.
     */
    private static NeoBridgeCustomizeInterface bridgeAction(String action) {
        for (NeoBridgeCustomizeInterface handler : ServiceLoaderHelper.createAll(NeoBridgeCustomizeInterface.class, null)) {
            if (action.equals(handler.getAction())) {
                return handler;
            }
        }
        return null;
    }

    private BaseJsHandler jsHandler(String method, final Activity activity, String args) throws Exception {
        // get(0) throws when nothing is registered under the method, and the cast requires the
        // registered handler to extend BaseJsHandler.
        BaseJsHandler handler = (BaseJsHandler) ServiceLoaderHelper.createAll(FinanceJsHandler.class, method).get(0);
        handler.setJsHost(new JsHost() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public Context getContext() {
                return activity;
            }

            @Override
            public String getUrl() {
                return "https://pay.example/cashier";
            }

            @Override
            public void loadJs(String script) {
                scripts.add(script);
            }
        });
        JsBean bean = new JsBean(method, args, "cb");
        // A null args string leaves argsJson null.
        bean.argsJson = args == null ? null : new JSONObject(args);
        handler.setJsBean(bean);
        return handler;
    }

    @Test
    public void syncSessionSetsTheNewestSessionIdAndRefusesBadArguments() throws Exception {
        NeoBridgeCustomizeInterface sync = bridgeAction("pay_syncCashierSessionInfo");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.meituan.android.neohybrid.neo.bridge.NeoBridgeHost host = new com.meituan.android.neohybrid.neo.bridge.NeoBridgeHost() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public android.webkit.WebView getWebView() {
                return null;
            }
        };
        // Two operations are registered in order; the sync must reach only the later one, "op-2",
        // while "op-1" ends up mapped to "".
        CashierSessionUtil.register("op-1");
        CashierSessionUtil.register("op-2");

        String answer = sync.handle(host, "{\"cashierSessionId\":\"session-9\"}");

        // The Neo action answers synchronously with a JSON string whose code is 0 on success.
        assertEquals(0, new JSONObject(answer).getInt("code"));
        assertEquals("session-9", CashierSessionUtil.sessions.get("op-2"));
        assertEquals("", CashierSessionUtil.sessions.get("op-1"));
        // an empty id keeps the stored one; arguments that are no JSON get no answer
        sync.handle(host, "{\"cashierSessionId\":\"\"}");
        // The empty id sent just before left current() at "session-9".
        assertEquals("session-9", CashierSessionUtil.current());
        assertNull(sync.handle(host, "not json"));
        assertNull(sync.handle(host, ""));
    }

    @Test
    public void knbSyncSessionAnswersSuccessWithAnIdAndError502Without() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CashierSessionUtil.register("op-1");

        // Both calls answer through loadJs: the first with an id stores "session-3" and succeeds,
        // and the second with "{}" answers 502 and leaves "session-3" in place.
        jsHandler("pay.syncCashierSessionInfo", activity, "{\"cashierSessionId\":\"session-3\"}").doExec();
        jsHandler("pay.syncCashierSessionInfo", activity, "{}").doExec();

        assertEquals("session-3", CashierSessionUtil.current());
        assertEquals(2, scripts.size());
        assertTrue(scripts.get(0), scripts.get(0).contains("success"));
        assertTrue(scripts.get(1), scripts.get(1).contains("502"));
    }

    @Test
    public void snapshotWritesThePageToAFileAndAnswersItsPath() throws Exception {
        // visible() attaches the window, and the explicit layout gives the decor view a 320x480
        // size to draw from.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        activity.getWindow().getDecorView().layout(0, 0, 320, 480);

        jsHandler("pay.cashierSnapShot", activity, "{}").doExec();
        // The answer is read only after the main looper has run its queued tasks.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, scripts.size());
        // The snapshot is expected in the activity's cache directory under the fixed name
        // cashier_snapshot.png, and that name must appear in the success answer.
        File file = new File(activity.getCacheDir(), "cashier_snapshot.png");
        assertTrue(scripts.get(0), scripts.get(0).contains("success") && scripts.get(0).contains("cashier_snapshot.png"));
        assertTrue(file.length() > 0);
    }

    @Test
    public void snapshotOfAClosingPageFails() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is finishing before the call, and the snapshot answers 502 instead of
        // writing a file.
        activity.finish();

        jsHandler("pay.cashierSnapShot", activity, "{}").doExec();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, scripts.size());
        assertTrue(scripts.get(0), scripts.get(0).contains("502"));
    }

    @Test
    public void creditBannerShowsAndClosesItselfAfterThreeSeconds() throws Exception {
        // the pay SDK's provider as the app's pay start task configures it (the banner's images)
        MTPayConfig.config(RuntimeEnvironment.getApplication(), new PayProviderImpl(RuntimeEnvironment.getApplication()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The "data" value is itself a JSON string nested inside the arguments, hence the doubly
        // escaped quotes.
        jsHandler("pay.bannerShow", activity, "{\"data\":\"{\\\"description\\\":\\\"credit\\\",\\\"buttonText\\\":\\\"go\\\"}\"}").doExec();

        // The banner is found as the most recent dialog Robolectric saw shown.
        CreditBannerDialog dialog = (CreditBannerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // After 2900 ms it still shows, and after 200 ms more (3100 ms in all) it is gone, so the
        // self-close falls between those two times.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(dialog.isShowing());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(dialog.isShowing());
        // clicked stays false, so the close came from the timer rather than from a click.
        assertFalse(dialog.clicked);
    }
}

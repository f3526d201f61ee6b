/*
 * Robolectric tests for the pay.startCashierProcess JS bridge handler, run with a hand-built
 * JsHost and JsBean in place of a web page. The handler is looked up through ServiceLoader and
 * given a host whose loadJs records each script sent back to the page, then run with doExec. On
 * the cashier activity, the handler adds a one-click pay fragment. The tests end that process
 * either by closing its confirm dialog or by passing it a paid order state. They then check the
 * single script the page receives and that the fragment is gone.
 */
package com.meituan.android.cashier.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHost;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.google.gson.Gson;
import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.cashier.oneclick.dialog.SecondConfirmDialog;
import com.meituan.android.cashier.oneclick.fragment.OneClickPayFragment;
import com.meituan.android.cashier.oneclick.model.bean.OneClickPayOrderState;
import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.retail.android.launchtask.main.ui.PayProviderImpl;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The page's "pay.startCashierProcess" (FinanceJsHandler table) on the cashier screen, which hands
 * the process the order it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierProcessJSHandlerTest {
    /**
     * Scripts the handler sends back to the page through loadJs; each test expects exactly one.
     */
    private final List<String> scripts = new ArrayList<>();

    /**
     * The one-click process (CashierProcess table "oneclickpay") opens on the screen's order and asks
     * to confirm; closing its dialog answers the page with the process cancelled.
     */
    @Test
    public void oneClickProcessAnswersThePageCancelledWhenItsConfirmIsClosed() throws Exception {
        MTPayConfig.config(RuntimeEnvironment.getApplication(), new PayProviderImpl(RuntimeEnvironment.getApplication()));
        // The launch URI carries the order the screen shows; its trade_number t1 is what the
        // process must receive as tradeNo.
        Intent order = new Intent(RuntimeEnvironment.getApplication(), MTCashierActivity.class)
                .setData(Uri.parse("meituanpayment://cashier/launch?trade_number=t1&pay_token=p1&cashier_type=preorder_cashier"));
        MTCashierActivity activity = Robolectric.buildActivity(MTCashierActivity.class, order).setup().get();

        // The process name selects the one-click process, and business_params.extra_data reaches
        // the fragment as extraData.
        jsHandler(activity, "{\"process\":\"oneclickpay\",\"business_params\":{\"extra_data\":\"x\"}}").doExec();
        // Fragment work is posted to the main looper, so the looper is idled before the fragment
        // manager is read.
        shadowOf(Looper.getMainLooper()).idle();
        OneClickPayFragment process = (OneClickPayFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals("t1", process.tradeNo);
        assertEquals("x", process.extraData);

        SecondConfirmDialog confirm = (SecondConfirmDialog) ShadowDialog.getLatestDialog();
        // The confirm dialog's buttons sit in the first child of its content view; the test clicks
        // the third, which it expects to close the dialog and cancel the process.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) confirm.findViewById(android.R.id.content)).getChildAt(0);
        ((Button) buttons.getChildAt(2)).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Closing sends the page one script naming both the cancel and the process, and the
        // fragment is removed.
        assertEquals(1, scripts.size());
        assertTrue(scripts.get(0), scripts.get(0).contains("cancel") && scripts.get(0).contains("oneclickpay"));
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    /**
     * The one-click process's paid answer hands the pay's promotion to the page (through the
     * PromotionDispatcher holder) and the process ends.
     */
    @Test
    public void oneClickProcessHandsThePaidPromotionToThePage() throws Exception {
        MTPayConfig.config(RuntimeEnvironment.getApplication(), new PayProviderImpl(RuntimeEnvironment.getApplication()));
        Intent order = new Intent(RuntimeEnvironment.getApplication(), MTCashierActivity.class)
                .setData(Uri.parse("meituanpayment://cashier/launch?trade_number=t1&pay_token=p1&cashier_type=preorder_cashier"));
        MTCashierActivity activity = Robolectric.buildActivity(MTCashierActivity.class, order).setup().get();
        jsHandler(activity, "{\"process\":\"oneclickpay\",\"business_params\":{\"extra_data\":\"x\"}}").doExec();
        shadowOf(Looper.getMainLooper()).idle();
        OneClickPayFragment process = (OneClickPayFragment) activity.getSupportFragmentManager().getFragments().get(0);

        // The order-state query result is passed straight to the fragment, as if the request had
        // succeeded; its promotion text is what must reach the page.
        process.onRequestSucc(OneClickPayFragment.REQ_QUERY, new Gson().fromJson(
                "{\"status\":\"success\",\"promotion\":{\"finalFeeText\":\"Paid 9.90\"}}", OneClickPayOrderState.class));
        shadowOf(Looper.getMainLooper()).idle();

        // One script carries both the success status and the promotion text "Paid 9.90", and the
        // process fragment is gone afterwards.
        assertEquals(1, scripts.size());
        assertTrue(scripts.get(0), scripts.get(0).contains("success") && scripts.get(0).contains("Paid 9.90"));
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    /** A call without a process is refused. */
    @Test
    public void callWithoutAProcessIsRefused() throws Exception {
        // A plain Activity is used; with no process in the arguments, the handler answers at once
        // with a script containing 502, without any looper idling.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        jsHandler(activity, "{}").doExec();
        assertEquals(1, scripts.size());
        assertTrue(scripts.get(0), scripts.get(0).contains("502"));
    }

    /**
     * Builds the handler as the bridge would: the first FinanceJsHandler registered under the
     * method name, and a host that serves as both activity and context.
     */
    private BaseJsHandler jsHandler(final Activity activity, String args) throws Exception {
        BaseJsHandler handler = (BaseJsHandler) ServiceLoaderHelper.createAll(FinanceJsHandler.class, "pay.startCashierProcess").get(0);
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
                // Fixed page URL; loadJs is the only channel through which the tests see answers.
                return "https://pay.example/cashier";
            }

            @Override
            public void loadJs(String script) {
                scripts.add(script);
            }
        });
        // The bean gets the arguments as text and as parsed JSON under the callback id cb, and
        // argsJson is set by hand from the same text.
        JsBean bean = new JsBean("pay.startCashierProcess", args, "cb");
        bean.argsJson = new JSONObject(args);
        handler.setJsBean(bean);
        return handler;
    }
}

/*
 * Drives the float layer's bridge handlers through JsHandlerFactory, using a fake JsHost that
 * records every script a handler loads. Each test registers the handlers it needs and calls them
 * with JSON arguments under the callback id "cb". It then reads the reply script: "statusCode":1
 * on success, 1001 for missing or malformed input, and 1002 when the business has not been
 * initialized. One test checks the same codes through the MSI adapter with a recording
 * ApiCallback. Another sends an event through the page-type content provider and checks that it
 * reaches a registered listener.
 */
package com.meituan.android.floatlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.meituan.multiprocess.MultiProcessManager;
import com.android.meituan.multiprocess.WrapperParcelable;
import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.titans.js.JsHost;
import com.google.gson.Gson;
import com.meituan.android.floatlayer.bridge.CheckFrequency;
import com.meituan.android.floatlayer.bridge.FloatLayerDismiss;
import com.meituan.android.floatlayer.bridge.FloatLayerLoad;
import com.meituan.android.floatlayer.bridge.FloatLayerShow;
import com.meituan.android.floatlayer.bridge.InitFloatLayer;
import com.meituan.android.floatlayer.bridge.ReportBannerData;
import com.meituan.android.floatlayer.bridge.ReportBannerShow;
import com.meituan.android.floatlayer.bridge.RequestMessage;
import com.meituan.android.floatlayer.bridge.WillPageAppear;
import com.meituan.android.floatlayer.bridge.WillPageDisappear;
import com.meituan.android.floatlayer.bridge.msi.FloatLayerBizAdapterImpl;
import com.meituan.msi.api.IError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.mtapp.floatlayer.DimissFloatLayerParam;
import com.meituan.msi.mtapp.floatlayer.InitWithParamsParam;
import com.meituan.msi.mtapp.floatlayer.ReportBannerShowParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The float layer's knb bridge handlers, its MSI adapter and its page-type provider. */
@RunWith(RobolectricTestRunner.class)
public class FloatLayerBridgeTest {

    /**
     * Every script given to loadJs, in order; call clears it first, so it holds one call's scripts
     * plus anything run later on the main looper.
     */
    private final List<String> scripts = new ArrayList<>();

    /**
     * The activity serves as both the activity and the context, and the page URL is fixed.
     */
    private JsHost host(final Activity activity) {
        return new JsHost() {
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
                return "https://floatlayer.example/page";
            }

            @Override
            public void loadJs(String script) {
                scripts.add(script);
            }
        };
    }

    /**
     * Returns the first recorded script that mentions "cb", which is the handler's reply, or null
     * if the handler did not answer synchronously; callers that call contains on a null reply
     * throw.
     */
    private String call(JsHost host, String method, String args) {
        scripts.clear();
        JsHandlerFactory.invoke(host, new JsBean(method, args, "cb"));
        for (String script : scripts) {
            if (script.contains("\"cb\"")) {
                return script;
            }
        }
        return null;
    }

    /**
     * The order of steps matters: each step depends on the state the earlier ones left in the
     * handlers for knbBiz.
     */
    @Test
    public void pageLoadsShowsAndDismissesALayerOnceThroughTheKnbBridge() {
        JsHandlerFactory.registerJsHandler(InitFloatLayer.KEY, InitFloatLayer.class);
        JsHandlerFactory.registerJsHandler(WillPageAppear.KEY, WillPageAppear.class);
        JsHandlerFactory.registerJsHandler(FloatLayerLoad.KEY, FloatLayerLoad.class);
        JsHandlerFactory.registerJsHandler(CheckFrequency.KEY, CheckFrequency.class);
        JsHandlerFactory.registerJsHandler(FloatLayerDismiss.KEY, FloatLayerDismiss.class);
        JsHandlerFactory.registerJsHandler(FloatLayerShow.KEY, FloatLayerShow.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JsHost host = host(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);

        // The page appears before InitFloatLayer has seen knbBiz, so the reply carries 1002.
        String early = call(host, WillPageAppear.KEY, "{\"params\":{\"biz\":\"knbBiz\",\"cid\":\"c_home\"}}");
        assertTrue(early, early.contains("1002"));
        assertTrue(call(host, InitFloatLayer.KEY, "{\"params\":{\"biz\":\"knbBiz\"}}").contains("\"statusCode\":1"));
        // Repeated after init; this reply is not checked.
        call(host, WillPageAppear.KEY, "{\"params\":{\"biz\":\"knbBiz\",\"cid\":\"c_home\"}}");
        String check = "{\"params\":{\"biz\":\"knbBiz\",\"realCid\":\"c_home\",\"taskId\":\"t1\",\"floatPosition\":\"1\",\"floatType\":\"0\"}}";
        assertTrue(call(host, CheckFrequency.KEY, check).contains("\"statusCode\":1"));

        // Baseline child count; a loaded layer adds exactly one view to the content container.
        int before = content.getChildCount();
        // Position 1 with a bottom margin of 16 puts the layer view into the content view.
        String load = call(host, FloatLayerLoad.KEY, "{\"layout\":{\"bottom\":\"16\"},\"params\":{\"taskId\":\"t1\",\"position\":1,"
                + "\"message\":{\"biz\":\"knbBiz\",\"pushId\":\"p1\",\"messageId\":\"m1\",\"businessId\":\"b1\",\"extra\":\"coupon\"}}}");
        assertTrue(load, load.contains("\"statusCode\":1"));
        assertEquals(before + 1, content.getChildCount());
        // Looks across all of the call's scripts, because the onDisplay event is a separate script
        // from the reply.
        assertTrue(String.valueOf(scripts), String.valueOf(scripts).contains("floatlayer.onDisplay"));

        String again = call(host, CheckFrequency.KEY, check);
        // After one display the same check is expected to answer with a code containing "2"; any
        // "2" in the script satisfies this loose test.
        assertTrue(again, again.contains("2"));
        call(host, FloatLayerDismiss.KEY, "{\"entity\":{\"biz\":\"knbBiz\",\"pushId\":\"p1\",\"messageId\":\"m1\"}}");
        // Dismissing takes the view out, so the count is back to the baseline.
        assertEquals(before, content.getChildCount());

        // the page shows the queued layer again by itself
        call(host, FloatLayerShow.KEY, "{\"entity\":{\"biz\":\"knbBiz\",\"pushId\":\"p1\",\"messageId\":\"m1\"},\"layout\":{\"bottom\":\"8\"}}");
        // Showing again re-adds the one layer without a new load.
        assertEquals(before + 1, content.getChildCount());
    }

    @Test
    public void loadWithoutAPositionAnswersAnError() {
        JsHandlerFactory.registerJsHandler(InitFloatLayer.KEY, InitFloatLayer.class);
        JsHandlerFactory.registerJsHandler(FloatLayerLoad.KEY, FloatLayerLoad.class);
        JsHost host = host(Robolectric.buildActivity(Activity.class).setup().get());
        call(host, InitFloatLayer.KEY, "{\"params\":{\"biz\":\"noPositionBiz\"}}");

        // The params carry no position, so the load is refused with 1001.
        String load = call(host, FloatLayerLoad.KEY, "{\"layout\":{},\"params\":{\"taskId\":\"t\","
                + "\"message\":{\"biz\":\"noPositionBiz\",\"pushId\":\"p\",\"messageId\":\"m\",\"businessId\":\"b\"}}}");

        assertTrue(load, load.contains("1001"));
    }

    /**
     * The layer lasts 3000 ms. The test waits 2 s, then dismisses and shows it, then waits 2 s
     * more: 4 s after the load but only 2 s after the new show. A timer left from the first show
     * would have fired at 3 s, so the view must still be there.
     */
    @Test
    public void aLayerShownAgainStaysForItsWholeDuration() {
        JsHandlerFactory.registerJsHandler(InitFloatLayer.KEY, InitFloatLayer.class);
        JsHandlerFactory.registerJsHandler(FloatLayerLoad.KEY, FloatLayerLoad.class);
        JsHandlerFactory.registerJsHandler(FloatLayerDismiss.KEY, FloatLayerDismiss.class);
        JsHandlerFactory.registerJsHandler(FloatLayerShow.KEY, FloatLayerShow.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JsHost host = host(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        call(host, InitFloatLayer.KEY, "{\"params\":{\"biz\":\"timedBiz\"}}");
        int before = content.getChildCount();
        call(host, FloatLayerLoad.KEY, "{\"layout\":{},\"params\":{\"taskId\":\"t\",\"position\":1,\"message\":"
                + "{\"biz\":\"timedBiz\",\"pushId\":\"p\",\"messageId\":\"m\",\"businessId\":\"b\",\"duration\":3000}}}");
        String entity = "{\"entity\":{\"biz\":\"timedBiz\",\"pushId\":\"p\",\"messageId\":\"m\"},\"layout\":{\"bottom\":\"8\"}}";

        // The main looper is paused under Robolectric; idleFor moves its clock ahead and runs the
        // delayed tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        call(host, FloatLayerDismiss.KEY, entity);
        call(host, FloatLayerShow.KEY, entity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(before + 1, content.getChildCount());
    }

    @Test
    public void showDisappearAndReportHandlersCheckTheirInputAndBusiness() {
        JsHandlerFactory.registerJsHandler(InitFloatLayer.KEY, InitFloatLayer.class);
        JsHandlerFactory.registerJsHandler(FloatLayerShow.KEY, FloatLayerShow.class);
        JsHandlerFactory.registerJsHandler(WillPageDisappear.KEY, WillPageDisappear.class);
        JsHandlerFactory.registerJsHandler(ReportBannerData.KEY, ReportBannerData.class);
        JsHandlerFactory.registerJsHandler(ReportBannerShow.KEY, ReportBannerShow.class);
        JsHost host = host(Robolectric.buildActivity(Activity.class).setup().get());

        // Called before init, the handler answers 1002 for the unknown business.
        assertTrue(call(host, WillPageDisappear.KEY, "{\"params\":{\"biz\":\"showBiz\"}}").contains("1002"));
        call(host, InitFloatLayer.KEY, "{\"params\":{\"biz\":\"showBiz\"}}");
        String entity = "\"entity\":{\"biz\":\"showBiz\",\"pushId\":\"p2\",\"messageId\":\"m2\",\"cid\":\"c_list\"}";
        // A show without a layout object is refused with 1001; the same entity with a layout
        // succeeds.
        assertTrue(call(host, FloatLayerShow.KEY, "{" + entity + "}").contains("1001"));
        assertTrue(call(host, FloatLayerShow.KEY, "{" + entity + ",\"layout\":{\"bottom\":\"8\"}}").contains("\"statusCode\":1"));
        assertTrue(call(host, WillPageDisappear.KEY, "{\"params\":{\"biz\":\"showBiz\"}}").contains("\"statusCode\":1"));

        // Both report handlers need params.bid; an empty object gives 1001.
        assertTrue(call(host, ReportBannerData.KEY, "{}").contains("1001"));
        assertTrue(call(host, ReportBannerData.KEY, "{\"params\":{\"bid\":\"b_banner\"}}").contains("\"statusCode\":1"));
        assertTrue(call(host, ReportBannerShow.KEY, "{}").contains("1001"));
        assertTrue(call(host, ReportBannerShow.KEY, "{\"params\":{\"bid\":\"b_banner\"}}").contains("\"statusCode\":1"));
    }

    @Test
    public void requestHandsThePageOnlyValidMessagesItsListsAllow() {
        JsHandlerFactory.registerJsHandler(InitFloatLayer.KEY, InitFloatLayer.class);
        JsHandlerFactory.registerJsHandler(FloatLayerLoad.KEY, FloatLayerLoad.class);
        JsHandlerFactory.registerJsHandler(RequestMessage.KEY, RequestMessage.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JsHost host = host(activity);
        call(host, InitFloatLayer.KEY, "{\"params\":{\"biz\":\"listBiz\"}}");
        // Four messages: white-listed for c_home, black-listed for c_home, white-listed only for
        // c_cart, and one lacking businessId.
        String[] messages = {
                "{\"biz\":\"listBiz\",\"pushId\":\"pWhite\",\"messageId\":\"m\",\"businessId\":\"b\",\"whiteList\":[\"c_home\"]}",
                "{\"biz\":\"listBiz\",\"pushId\":\"pBlack\",\"messageId\":\"m\",\"businessId\":\"b\",\"blackList\":[\"c_home\"]}",
                "{\"biz\":\"listBiz\",\"pushId\":\"pOther\",\"messageId\":\"m\",\"businessId\":\"b\",\"whiteList\":[\"c_cart\"]}",
                "{\"biz\":\"listBiz\",\"pushId\":\"pInvalid\",\"messageId\":\"m\"}"};
        for (String message : messages) {
            call(host, FloatLayerLoad.KEY, "{\"layout\":{},\"params\":{\"taskId\":\"t\",\"position\":0,\"message\":" + message + "}}");
        }

        // A request for cid c_home; the allowed messages are handed to the page later, on the main
        // looper.
        String answer = call(host, RequestMessage.KEY, "{\"params\":{\"biz\":\"listBiz\",\"cid\":\"c_home\",\"slotId\":\"s\"}}");

        assertTrue(answer, answer.contains("\"statusCode\":1"));
        // Cleared after the reply so that only scripts run by the looper idle below are seen.
        scripts.clear();
        shadowOf(Looper.getMainLooper()).idle();
        String published = String.valueOf(scripts);
        assertTrue(published, published.contains("pWhite"));
        // Only the message whose white list names c_home may reach the page.
        assertFalse(published, published.contains("pBlack") || published.contains("pOther") || published.contains("pInvalid"));
    }

    /**
     * Records the last success result, or the error code; the error without a code records -1.
     */
    private static final class Answer implements com.meituan.msi.bean.ApiCallback {
        Object result;
        int code;

        @Override
        public void onSuccess(Object result) {
            this.result = result;
        }

        @Override
        public void onError(int errorCode, String errorMsg, IError error) {
            code = errorCode;
        }

        @Override
        public void onError(String errorMsg, IError error) {
            code = -1;
        }
    }

    @Test
    public void msiAdapterAnswersCodesOfTheKnbHandlers() {
        FloatLayerBizAdapterImpl api = new FloatLayerBizAdapterImpl();
        Gson gson = new Gson();

        // The dismiss comes before init for msiBiz, so the adapter is expected to give 1002 like
        // the knb handler.
        Answer dismissUnknown = new Answer();
        api.msiDimissFloatLayer(gson.fromJson("{\"entity\":{\"biz\":\"msiBiz\",\"pushId\":\"p\",\"messageId\":\"m\"}}",
                DimissFloatLayerParam.class), new MsiContext(null, null, dismissUnknown));
        assertEquals(1002, dismissUnknown.code);

        Answer init = new Answer();
        api.msiInitWithParams(gson.fromJson("{\"params\":{\"biz\":\"msiBiz\"}}", InitWithParamsParam.class),
                new MsiContext(null, null, init));
        assertNotNull(init.result);

        Answer dismiss = new Answer();
        api.msiDimissFloatLayer(gson.fromJson("{\"entity\":{\"biz\":\"msiBiz\",\"pushId\":\"p\",\"messageId\":\"m\"}}",
                DimissFloatLayerParam.class), new MsiContext(null, null, dismiss));
        assertNotNull(dismiss.result);

        // floatPosition is sent as the number 2, not a string, and this is expected to be refused
        // with 1001.
        Answer numeric = new Answer();
        api.checkFrequency(gson.fromJson("{\"params\":{\"biz\":\"msiBiz\",\"realCid\":\"c\",\"taskId\":\"t\",\"floatPosition\":2,"
                + "\"floatType\":\"0\"}}", ReportBannerShowParam.class), new MsiContext(null, null, numeric));
        assertEquals(1001, numeric.code);
    }

    @Test
    public void pageTypeProviderDeliversAnotherProcessEventHere() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> got = new ArrayList<>();
        // The listener stores each delivered event's payload.
        MultiProcessManager.getInstance().register("floatlayer.pageType", (key, event) -> got.add(((WrapperParcelable) event).getPayload()));
        Bundle extras = new Bundle();
        extras.putParcelable("event", new WrapperParcelable("home"));

        // The provider's call method takes the event from the "event" extra and returns a bundle
        // with the process name and a delivered count.
        Bundle result = activity.getContentResolver().call(Uri.parse("content://com.meituan.retail.v.android.floatlayer.pagetype"),
                "floatlayer.pageType", null, extras);

        // Robolectric runs a single process, named after the package.
        assertEquals(activity.getPackageName(), result.getString("process"));
        assertEquals(1, result.getInt("delivered"));
        assertEquals("home", got.get(0));
    }
}

/*
 * setUp creates the "knb" NeoPlugin through ServiceLoaderHelper and calls its lifecycle's onReady,
 * after which JsHandlerFactory.invoke finds a handler for neohybrid.openPage. Each test invokes
 * the method on a RecordingHost over a real activity. The opened page shows up as the next intent
 * the activity started, and its result is posted on NeoEventBus under OpenPage.TAG followed by the
 * opened url. Answers are the scripts the host records, matched by the callback id passed in the
 * JsBean.
 */
package com.meituan.android.neohybrid.kernel.webview.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.titans.js.JsHost;
import com.dianping.titans.js.jshandler.JsHandler;
import com.meituan.android.neohybrid.framework.eventbus.NeoEventBus;
import com.meituan.android.neohybrid.protocol.plugin.NeoPlugin;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A page calls neohybrid.openPage through the bridge: the handler the "knb" plug-in registers opens
 * the Neo page and answers the call with the result that page posts, or fails with 502.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenPageTest {

    private Activity activity;
    private RecordingHost host;

    @Before
    public void setUp() {
        // The Neo page's "knb" plug-in (ServiceLoader) registers the handler when the page is ready.
        ServiceLoaderHelper.createAll(NeoPlugin.class, "knb").get(0).getLifecycle().onReady();
        // A real activity is needed so the intents the handler starts can be read through its
        // shadow.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        host = new RecordingHost(activity);
    }

    @Test
    public void opensPageAndAnswersWithItsResult() {
        String url = "https://m.shop.example/coupon?id=7";
        // The method name selects the handler; the url travels in the JSON args and "cb1" is the
        // callback id the answer must carry.
        JsHandlerFactory.invoke(host, new JsBean("neohybrid.openPage", "{\"url\":\"" + url + "\"}", "cb1"));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The page url is not the intent's data itself but its url query parameter, next to
        // neo_scene set to open_page.
        assertEquals(url, started.getData().getQueryParameter("url"));
        assertEquals("open_page", started.getData().getQueryParameter("neo_scene"));
        // Starting the page answers nothing; the call stays open until a result is posted.
        assertTrue(host.scripts.isEmpty());

        Map<String, Object> result = new HashMap<>();
        result.put("code", 200);
        result.put("status", "success");
        // Posted under the key built from TAG and the same url that was opened, standing in for
        // the opened page finishing.
        NeoEventBus.post(OpenPage.TAG + url, result);

        // Exactly one answer, carrying the callback id and each entry of the posted result.
        assertEquals(1, host.scripts.size());
        String answer = host.scripts.get(0);
        assertTrue(answer, answer.contains("\"cb1\""));
        assertTrue(answer, answer.contains("\"code\":200"));
        assertTrue(answer, answer.contains("\"status\":\"success\""));
    }

    @Test
    public void aClosedOpenerGetsNoLaterResult() {
        String url = "https://m.shop.example/order?id=9";
        // The returned handler is kept so it can be destroyed before any result arrives.
        JsHandler handler = JsHandlerFactory.invoke(host, new JsBean("neohybrid.openPage", "{\"url\":\"" + url + "\"}", "cb3"));
        // After onDestroy the handler must not answer even when the result for its url is posted.
        handler.onDestroy();

        Map<String, Object> result = new HashMap<>();
        result.put("code", 200);
        result.put("status", "success");
        NeoEventBus.post(OpenPage.TAG + url, result);

        // No script was loaded, so the posted result reached no page.
        assertTrue(host.scripts.isEmpty());
    }

    @Test
    public void missingUrlFailsWithoutOpening() {
        // Args with no url at all; enable_loading alone is not enough to open a page.
        JsHandlerFactory.invoke(host, new JsBean("neohybrid.openPage", "{\"enable_loading\":true}", "cb2"));

        // Nothing was started, checked through the activity's shadow.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, host.scripts.size());
        String answer = host.scripts.get(0);
        assertTrue(answer, answer.contains("\"cb2\""));
        // The failure answer names the callback and errorCode 502.
        assertTrue(answer, answer.contains("\"errorCode\":502"));
    }

    private static final class RecordingHost implements JsHost {
        /**
         * Collects every script loadJs receives, in order; the tests count and search these.
         */
        final List<String> scripts = new ArrayList<>();
        final Activity activity;

        RecordingHost(Activity activity) {
            this.activity = activity;
        }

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
            // The calling page's own url; no assertion depends on it.
            return "https://m.shop.example/home";
        }

        @Override
        public void loadJs(String script) {
            scripts.add(script);
        }
    }
}

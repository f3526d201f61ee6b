/*
 * EchoCommand is a minimal BaseBridgeCommand whose handle chooses by the keys of the call's data:
 * "fail" throws, "later" answers 201 at once and calls notifySuccess from a new thread, and
 * anything else records a handled_by option and returns 200 with the data. Before each test the
 * pay SDK config, the MTAppAdapter made by ServiceLoader and NeoFramework are set up in that
 * order, since the framework is given the adapter. page builds a NeoContext over a fresh activity,
 * a container whose config holds only the page url, a lifecycle that is always alive and a kernel
 * with the given name; that name is all that differs between the webview and recce calls.
 */
package com.meituan.android.neohybrid.protocol.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.framework.NeoFramework;
import com.meituan.android.neohybrid.framework.compat.AppInfoAdapter;
import com.meituan.android.neohybrid.framework.compat.MTAppAdapter;
import com.meituan.android.neohybrid.framework.compat.NetworkConfigProvider;
import com.meituan.android.neohybrid.framework.context.NeoContextImpl;
import com.meituan.android.neohybrid.protocol.config.BasePluginConfig;
import com.meituan.android.neohybrid.protocol.config.NeoConfig;
import com.meituan.android.neohybrid.protocol.container.ContainerLifecycle;
import com.meituan.android.neohybrid.protocol.container.KernelInfo;
import com.meituan.android.neohybrid.protocol.container.NeoContainer;
import com.meituan.android.neohybrid.protocol.context.NeoContext;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.retail.android.launchtask.main.ui.PayProviderImpl;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A bridge command run on a Neo page: its answer carries the call's options and data, a later
 * answer (201) reaches the callback on the main thread, and the Recce kernel also gets a direct
 * answer through the callback; a failing command answers 500, a later answer with no callback 400.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseBridgeCommandTest {

    /** Answers at once with the call's "value", later when asked to, fails on "fail". */
    static class EchoCommand extends BaseBridgeCommand {
        /**
         * Also copied into the answer's options as handled_by, checked as "echo".
         */
        @Override
        public String getAction() {
            return "echo";
        }

        @Override
        protected JsonObject handle(NeoContext context, JsonObject data) {
            if (data.has("fail")) {
                // A throw from handle must come back as a 500 answer rather than escape execute.
                throw new IllegalStateException("fail");
            }
            if (data.has("later")) {
                // A plain thread, not the main one, so the test has to idle the main looper for
                // the later answer to arrive.
                new Thread(() -> notifySuccess(200, "done", data)).start();
                // The immediate 201 answer; with no callback to send the later one to, execute
                // answers 400 instead.
                return buildResult(201, "", null);
            }
            // putOption adds to the options echoed back next to those of the call itself, such as
            // seq.
            putOption("handled_by", getAction());
            return buildResult(200, "ok", data);
        }
    }

    @Before
    public void startFramework() {
        // The pay SDK's host config, as the app's start sets it (the Neo network service reads it).
        MTPayConfig.config(RuntimeEnvironment.getApplication(), new PayProviderImpl(RuntimeEnvironment.getApplication()));
        // Takes the first adapter registered under "mt_app_adapter"; it must be initialised before
        // NeoFramework.init receives it.
        MTAppAdapter adapter = ServiceLoaderHelper.createAll(MTAppAdapter.class, "mt_app_adapter").iterator().next();
        adapter.initialize(new AppInfoAdapter(RuntimeEnvironment.getApplication()), new NetworkConfigProvider());
        NeoFramework.init(RuntimeEnvironment.getApplication(), adapter);
    }

    @Test
    public void answersNowOrLaterThroughTheCallback() throws Exception {
        List<JsonObject> answers = new ArrayList<>();
        // execute takes the context, the call's options as JSON, its data as JSON and the callback
        // for answers.
        JsonObject now = new EchoCommand().execute(page("webview"), "{\"seq\":7}", "{\"value\":\"a\"}", answers::add);
        assertEquals(200, now.get("code").getAsInt());
        assertEquals(7, now.getAsJsonObject("options").get("seq").getAsInt());
        assertEquals("echo", now.getAsJsonObject("options").get("handled_by").getAsString());
        assertEquals("a", now.getAsJsonObject("data").get("value").getAsString());
        // On the webview kernel the direct answer is only returned, never also passed to the
        // callback.
        assertTrue(answers.isEmpty());

        // Null options are accepted.
        assertEquals(201, new EchoCommand().execute(page("webview"), null, "{\"later\":1}", answers::add).get("code").getAsInt());
        // Polls at most 1500 times with 10 ms sleeps, about 15 s, idling the main looper so the
        // later answer can reach the callback.
        for (int i = 0; i < 1500 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("done", answers.get(0).get("message").getAsString());

        answers.clear();
        // On the recce kernel the callback also receives the direct answer, so it is there without
        // any waiting.
        new EchoCommand().execute(page("recce"), "{}", "{\"value\":\"b\"}", answers::add);
        assertEquals("b", answers.get(0).getAsJsonObject("data").get("value").getAsString());
    }

    @Test
    public void aFailingOrUnanswerableCallIsRefused() {
        // A throwing command answers 500 even with no callback.
        assertEquals(500, new EchoCommand().execute(page("webview"), "{}", "{\"fail\":1}", null).get("code").getAsInt());
        assertEquals(400, new EchoCommand().execute(page("webview"), "{}", "{\"later\":1}", null).get("code").getAsInt());
    }

    @Test
    public void unreadableOptionsAreRefused() {
        // Options cut off mid-JSON cannot be parsed, and the call answers 500.
        assertEquals(500, new EchoCommand().execute(page("webview"), "{\"seq\":", "{\"value\":\"a\"}", null).get("code").getAsInt());
    }

    private static NeoContext page(final String kernelName) {
        Bundle args = new Bundle();
        args.putString(NeoConfig.NEO_URL, "https://m.shop.example/pay");
        // The config is built from a bundle holding only the page url.
        final NeoConfig config = new NeoConfig(args);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NeoContainer container = new NeoContainer() {
            // Plug-in configs added to the container are dropped; lookups go straight to the
            // config.
            @Override
            public void addPluginConfig(BasePluginConfig pluginConfig) {
            }

            @Override
            public <T extends BasePluginConfig> T getPluginConfig(String pluginName) {
                return config.getPluginConfig(pluginName);
            }

            @Override
            public NeoConfig getNeoConfig() {
                return config;
            }
        };
        ContainerLifecycle lifecycle = new ContainerLifecycle() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public boolean isAlive() {
                // Reports the page as alive at all times, so no answer is held back for a closed
                // page.
                return true;
            }
        };
        KernelInfo kernel = new KernelInfo() {
            @Override
            public String getUserAgent() {
                // An empty user agent; only the kernel name matters for these calls.
                return "";
            }

            @Override
            public String getKernel() {
                return kernelName;
            }
        };
        // Ties the activity, lifecycle, container and kernel into the context each command runs
        // on.
        return new NeoContextImpl(activity, lifecycle, container, kernel);
    }
}

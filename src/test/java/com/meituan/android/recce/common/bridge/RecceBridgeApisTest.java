/*
 * Tests for the bridge APIs, each reached through a run's bridge manager by its bridge name with a
 * Gson array of positional arguments. The sync helper returns the bridge's bytes as a String. The
 * async helper records whichever callback fires, after idling the main looper. setUp initialises
 * the SDK before it builds the context and manager, so every test gets a fresh activity and
 * manager. The EventCenter singleton is shared by all tests, so a listener that a test adds must
 * be removed again.
 */
package com.meituan.android.recce.common.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.meituan.android.recce.RecceAppInfo;
import com.meituan.android.recce.RecceEnvironment;
import com.meituan.android.recce.RecceSdk;
import com.meituan.android.recce.bridge.RecceBridgeManager;
import com.meituan.android.recce.bridge.RecceInterfaceCallback;
import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.common.bridge.eventCenter.EventCenter;
import com.meituan.android.recce.common.bridge.eventCenter.EventListenerInterface;
import com.meituan.android.recce.context.RecceContextCompat;
import com.meituan.android.recce.exception.RecceExceptionHandler;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The bridge plugin's APIs as a Recce run gets them: the SDK's start registers the plugin from the service loader's table, and a run's bridge manager answers by bridge name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecceBridgeApisTest {
    private Activity activity;
    private RecceBridgeManager bridgeManager;
    /**
     * Filled only by the page's exception handler, one "code name message" string per notifyError
     * call, and read by the notifyError test.
     */
    private final List<String> pageErrors = new ArrayList<>();

    @Before
    public void setUp() {
        // A fully set-up activity, so that closePage has a real activity to finish and isFinishing
        // can be checked.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK is initialised with an environment read from this activity before any context
        // compat or bridge manager is built.
        RecceSdk.init(activity, RecceEnvironment.fromContext(activity));
        RecceContextCompat compat = RecceContextCompat.builder(activity, "recce://page?bundle_name=demo", "container")
                .setExceptionHandler(new RecceExceptionHandler() {
                    // Ordinary exceptions are dropped here; only handleNotifyError records
                    // anything.
                    @Override
                    public void handleException(int errorCode, String errorName, Throwable exception) {
                    }

                    @Override
                    public void handleNotifyError(int code, String name, String message) {
                        pageErrors.add(code + " " + name + " " + message);
                    }
                }).build();
        // The manager is bound to a context built from this activity and compat, so bridges like
        // closePage and notifyError act on them.
        bridgeManager = new RecceBridgeManager(new RecceContext(activity, compat));
    }

    /**
     * Each argument becomes a JSON primitive: Numbers and Booleans keep their type, and anything
     * else goes through String.valueOf, so a null turns into the string "null". For example, 404,
     * "not_found" gives [404,"not_found"].
     */
    private String sync(String bridge, Object... args) throws Exception {
        JsonArray array = new JsonArray();
        for (Object arg : args) {
            array.add(arg instanceof Number ? new JsonPrimitive((Number) arg) : arg instanceof Boolean
                    ? new JsonPrimitive((Boolean) arg) : new JsonPrimitive(String.valueOf(arg)));
        }
        // The bridge's byte answer is decoded with the platform default charset.
        return new String(bridgeManager.getRecceInterface(bridge).onSyncBridgeInvoke(array));
    }

    @Test
    public void storageKeepsAPagesStringsUntilRemovedOrCleared() throws Exception {
        // The test expects a missing key to read back as the empty string, not null, whether it
        // was removed one at a time or cleared with everything else.
        sync("setStorage", "token", "abc");
        sync("setStorage", "city", "1");
        assertEquals("abc", sync("getStorage", "token"));
        sync("removeStorage", "token");
        assertEquals("", sync("getStorage", "token"));
        sync("clearStorage");
        assertEquals("", sync("getStorage", "city"));
    }

    @Test
    public void canIUseAnswersForTheRunsBridgesAndTheirParams() throws Exception {
        // The schema is a dotted bridge.object.param path. A known param of a known bridge answers
        // true, an unknown param answers false, and a bridge that is not in this run answers
        // false.
        assertEquals("{\"result\":true}", sync("canIUse", "{\"schema\":\"setStorage.object.key\"}"));
        assertEquals("{\"result\":false}", sync("canIUse", "{\"schema\":\"setStorage.object.colour\"}"));
        assertEquals("{\"result\":false}", sync("canIUse", "{\"schema\":\"scanCode\"}"));
    }

    /**
     * Unlike sync, a null argument becomes JsonNull, and Numbers are sent as strings. A failure is
     * stored with a "fail " prefix. If neither callback has run once the main looper is idle, the
     * helper returns null.
     */
    private String async(String bridge, Object... args) throws Exception {
        final String[] answer = new String[1];
        JsonArray array = new JsonArray();
        for (Object arg : args) {
            array.add(arg == null ? JsonNull.INSTANCE : arg instanceof Boolean
                    ? new JsonPrimitive((Boolean) arg) : new JsonPrimitive(String.valueOf(arg)));
        }
        bridgeManager.getRecceInterface(bridge).onAsyncBridgeInvoke(array, new RecceInterfaceCallback() {
            @Override
            public void onSuccess(String result) {
                answer[0] = result;
            }

            @Override
            public void onFail(String message) {
                answer[0] = "fail " + message;
            }
        });
        // Runs any work posted to the main looper, so a callback delivered there has fired before
        // the answer is read.
        ShadowLooper.idleMainLooper();
        return answer[0];
    }

    @Test
    public void closePageFinishesThePagesActivity() throws Exception {
        // closePage succeeds with an empty answer, and the activity passed to the context is
        // finishing afterwards.
        assertEquals("", async("closePage"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void envDescribesTheDeviceAndTheSdk() throws Exception {
        JSONObject env = new JSONObject(sync("env"));
        // The test expects os to be 0 under this Android runner, and recceVersion to be the SDK's
        // RECCE_VERSION constant.
        assertEquals(0, env.getInt("os"));
        assertEquals(RecceAppInfo.RECCE_VERSION, env.getString("recceVersion"));
    }

    @Test
    public void notifyErrorReachesThePagesExceptionHandler() throws Exception {
        // The number, name and JSON string reach handleNotifyError unchanged and in that order.
        sync("notifyError", 404, "not_found", "{\"id\":1}");
        assertEquals("[404 not_found {\"id\":1}]", pageErrors.toString());
    }

    @Test
    public void publishPostsTheEventToItsListeners() throws Exception {
        List<String> got = new ArrayList<>();
        EventListenerInterface listener = got::add;
        EventCenter.getInstance().addListener("paid", listener);
        // The test expects publish's sync answer to be "1" once the listener is registered for
        // "paid".
        assertEquals("1", sync("publish", "paid", "{\"order\":7}"));
        // The listener is removed before the assertions, so a failing check cannot leave it on the
        // shared EventCenter for later tests.
        EventCenter.getInstance().removeListener(listener);
        assertEquals("[{\"order\":7}]", got.toString());
    }

    @Test
    public void aListenerThatRemovesItselfOnTheEventStillGetsIt() throws Exception {
        List<String> got = new ArrayList<>();
        EventListenerInterface[] listener = new EventListenerInterface[1];
        // The one-cell array lets the lambda refer to itself, so it can remove itself from the
        // EventCenter while the event is being dispatched.
        listener[0] = data -> {
            got.add(data);
            EventCenter.getInstance().removeListener(listener[0]);
        };
        EventCenter.getInstance().addListener("paid", listener[0]);
        assertEquals("1", sync("publish", "paid", "{\"order\":7}"));
        assertEquals("[{\"order\":7}]", got.toString());
    }

    @Test
    public void aKnbCallOfAnUnknownMethodIsAnsweredAsFailedWithKnbsFields() throws Exception {
        // Because async adds "fail " to anything sent to onFail, the answer only parses as JSON if
        // it came through onSuccess. An unknown KNB method is therefore expected as a successful
        // callback whose body reports status "fail", errorCode -1 and an empty knbExtra.
        JSONObject answer = new JSONObject(async("KNB", "noSuchMethod", "{}", false, "7"));
        assertEquals("fail", answer.getString("status"));
        assertEquals(-1, answer.getInt("errorCode"));
        assertEquals("", answer.getString("knbExtra"));
    }

    @Test
    public void requestPostsThePagesFormToItsUrlAndAnswersTheBody() throws Exception {
        // Binding port 0 on loopback lets the system pick a free port, which is read back when the
        // URL is built.
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        final String[] form = new String[1];
        server.createContext("/cart", exchange -> {
            // Keeps the raw request body as UTF-8, so the form encoding can be checked, then
            // answers 200 with the JSON string "saved".
            form[0] = new String(exchange.getRequestBody().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            byte[] body = "\"saved\"".getBytes(java.nio.charset.StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            com.google.gson.JsonObject params = new com.google.gson.JsonObject();
            params.addProperty("sku", "42");
            com.google.gson.JsonObject config = new com.google.gson.JsonObject();
            config.addProperty("timeout", 5);
            config.addProperty("enableShark", false);
            JsonArray args = new JsonArray();
            // The positional arguments are: the URL, the params object, an empty object, the
            // config object with a 5 timeout and enableShark false, and the number 1.
            args.add("http://127.0.0.1:" + server.getAddress().getPort() + "/cart");
            args.add(params);
            args.add(new com.google.gson.JsonObject());
            args.add(config);
            args.add(1);
            final String[] answer = new String[1];
            bridgeManager.getRecceInterface("Request").onAsyncBridgeInvoke(args, new RecceInterfaceCallback() {
                @Override
                public void onSuccess(String result) {
                    answer[0] = result;
                }

                @Override
                public void onFail(String message) {
                    answer[0] = "fail " + message;
                }
            });
            // Polls for at most 250 rounds of 20 ms, about five seconds. Each round idles the main
            // looper, so a callback posted there can run once the reply is in.
            for (int i = 0; i < 250 && answer[0] == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            // The body is the quoted JSON string "saved", and the answer is expected without the
            // quotes.
            assertEquals("saved", answer[0]);
            // The form body is the failure message, and it must carry the params as sku=42.
            assertTrue(form[0], form[0].contains("sku=42"));
        } finally {
            // Stops the server with no delay even when an assertion failed.
            server.stop(0);
        }
    }
}

package com.meituan.android.recce.common.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.meituan.android.recce.bridge.RecceBridgeManager;
import com.meituan.android.recce.bridge.RecceInterfaceCallback;
import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.context.RecceContextCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The bridge plugin's APIs as a Recce run gets them: through its bridge manager, by bridge name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecceBridgeApisTest {
    private Activity activity;
    private RecceBridgeManager bridgeManager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new RecceBridgePlugin().init(activity);
        RecceContextCompat compat = RecceContextCompat.builder(activity, "recce://page?bundle_name=demo", "container").build();
        bridgeManager = new RecceBridgeManager(new RecceContext(activity, compat));
    }

    private String sync(String bridge, String... args) throws Exception {
        JsonArray array = new JsonArray();
        for (String arg : args) {
            array.add(new JsonPrimitive(arg));
        }
        return new String(bridgeManager.getRecceInterface(bridge).onSyncBridgeInvoke(array));
    }

    @Test
    public void storageKeepsAPagesStringsUntilRemovedOrCleared() throws Exception {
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
        assertEquals("{\"result\":true}", sync("canIUse", "{\"schema\":\"setStorage.object.key\"}"));
        assertEquals("{\"result\":false}", sync("canIUse", "{\"schema\":\"setStorage.object.colour\"}"));
        assertEquals("{\"result\":false}", sync("canIUse", "{\"schema\":\"scanCode\"}"));
    }

    @Test
    public void closePageFinishesThePagesActivity() throws Exception {
        final String[] answer = new String[1];
        bridgeManager.getRecceInterface("closePage").onAsyncBridgeInvoke(new JsonArray(), new RecceInterfaceCallback() {
            @Override
            public void onSuccess(String result) {
                answer[0] = "ok";
            }

            @Override
            public void onFail(String message) {
                answer[0] = message;
            }
        });
        assertEquals("ok", answer[0]);
        assertTrue(activity.isFinishing());
    }
}

/*
 * Each test sends a single bridge call through JsHandlerFactory.invoke to a Host that has no
 * activity, then reads back the one script the handler loads into it. call checks that exactly one
 * script arrived and that it names the callback id cb-7. It then parses the JSON that lies between
 * the script's first { and its last }. The tests cover refusals: no activity to ask on, no
 * skeleton, no microphone permission and no host delegate.
 */
package com.dianping.titans.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The web container's own bridge methods run from the bridge table: each page call gets one
 * answer under its callback id, and a call that can't be carried out is answered with its error.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerJsHandlersTest {

    @Test
    public void contactsWithoutAScreenToAskOnAreRefused() throws Exception {
        JSONObject answer = call("getContactList", "{\"limit\":20}");
        assertEquals("fail", answer.getString("status"));
        assertEquals("-100", answer.getString("errorCode"));
        assertEquals(false, answer.getBoolean("authorized"));
        assertEquals("1.1.0", answer.getString("_apiVersion"));
    }

    @Test
    public void aPageWithoutSkeletonGetsNoEnvironmentError() throws Exception {
        JSONObject answer = call("eh.show", "{}");
        assertEquals("fail", answer.getString("status"));
        assertEquals(30009, answer.getInt("errorCode"));
    }

    @Test
    public void recordingWithoutTheMicrophonePermissionIsRefused() throws Exception {
        JSONObject answer = call("startRecord", "{}");
        assertEquals("fail", answer.getString("status"));
        assertTrue(answer.getString("errorMsg"), answer.getString("errorMsg").startsWith("no microphone or storage permission"));
    }

    @Test
    public void delegatedMethodsWithoutAHostDelegateAreUnsupported() throws Exception {
        // Both methods are expected to give the same "not supported" refusal, with the same
        // arguments.
        for (String method : new String[]{"playVoice", "downloadImage"}) {
            JSONObject answer = call(method, "{\"url\":\"https://img.example/a.png\"}");
            assertEquals("fail", answer.getString("status"));
            assertEquals("not supported", answer.getString("errorMsg"));
        }
    }

    private static JSONObject call(String method, String args) throws Exception {
        Host host = new Host();
        JsHandlerFactory.invoke(host, new JsBean(method, args, "cb-7"));
        // A permission check answers on the main thread.
        for (int i = 0; i < 100 && host.scripts.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Runs up to 100 rounds of idling the main looper and sleeping 20 ms, about two
            // seconds in all. This gives an answer that is posted back to the main thread time to
            // land before the size check.
            Thread.sleep(20);
        }
        // Exactly one script: a second one would mean the call was answered twice.
        assertEquals(1, host.scripts.size());
        String script = host.scripts.get(0);
        assertTrue(script, script.contains("\"cb-7\""));
        // Taking the span from the first { to the last } keeps any nested objects inside the
        // parsed answer and drops the script text that wraps it.
        return new JSONObject(script.substring(script.indexOf('{'), script.lastIndexOf('}') + 1));
    }

    /** A page with no screen: it keeps the scripts run in it. */
    private static final class Host implements JsHost {
        final List<String> scripts = new ArrayList<>();

        @Override
        public Activity getActivity() {
            // No activity, so calls that need a screen, such as getContactList in the first test,
            // fail.
            return null;
        }

        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public String getUrl() {
            return "https://m.shop.example/page";
        }

        @Override
        public void loadJs(String script) {
            scripts.add(script);
        }
    }
}

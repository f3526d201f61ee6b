/*
 * Drives EncryptJsHandler the way the bridge does: each call builds a new handler over a stub host
 * that records the scripts it loads, runs it, waits for the answer script and parses the JSON
 * object inside it. The test chains its calls, so later ones depend on data from earlier ones:
 * encrypt, then decrypt with the key encrypt returned, then decrypt again after only the key is
 * swapped, and last an action the handler does not know.
 */
package com.meituan.android.neohybrid.base.jshandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * neohybrid.encrypt: the page's fields come back encrypted with a key that the page then hands to
 * the decrypt action to read one of them; a key that doesn't fit and an unknown action fail.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptJsHandlerTest {

    @Test
    public void encryptedFieldsReadBackWithTheKeyThePageGets() throws Exception {
        // The encrypt answer nests its result under response.data, which holds aes_key and an
        // encrypt_data object keyed like the fields sent in data_to_be_encrypted.
        JSONObject encrypted = call("encrypt", "{\"data_to_be_encrypted\":{\"card_no\":\"6222000011112222\"}}")
                .getJSONObject("response").getJSONObject("data");
        String field = encrypted.getJSONObject("encrypt_data").getString("card_no");
        // Only checks that the field changed; the form of the ciphertext is not pinned.
        assertNotEquals("6222000011112222", field);

        JSONObject request = new JSONObject();
        request.put("aes_key", encrypted.getString("aes_key"));
        request.put("encrypt_res", field);
        assertEquals("6222000011112222", call("decrypt", request.toString())
                .getJSONObject("response").getJSONObject("data").getString("decrypt_data"));

        // The same request object is reused, so the ciphertext stays as it was and only aes_key
        // differs.
        request.put("aes_key", "a2V5");
        assertEquals(-2, call("decrypt", request.toString()).getInt("errorCode"));
        // "sign" is not an action of this handler, which gets its own error code, distinct from
        // the -2 of a failed decrypt.
        assertEquals(-3, call("sign", "{}").getInt("errorCode"));
    }

    /** Runs the bridge method as the page calls it and returns its answer. */
    private static JSONObject call(String action, String data) throws Exception {
        // Synchronized because the polling loop below reads the list while loadJs may run on
        // another thread.
        List<String> scripts = Collections.synchronizedList(new ArrayList<>());
        EncryptJsHandler handler = new EncryptJsHandler();
        handler.setJsHost(new JsHost() {
            @Override
            public Activity getActivity() {
                // No activity is offered; the handler gets only the application context.
                return null;
            }

            @Override
            public Context getContext() {
                return RuntimeEnvironment.getApplication();
            }

            @Override
            public String getUrl() {
                return "https://pay.example/";
            }

            @Override
            public void loadJs(String script) {
                scripts.add(script);
            }
        });
        JSONObject args = new JSONObject();
        args.put("action", action);
        args.put("data", data);
        // The action's data travels as a JSON string inside args, not as a nested object; "1" is
        // the callback id.
        handler.setJsBean(new JsBean(handler.getName(), args.toString(), "1"));
        handler.exec();
        // Polls at most 300 times with 10 ms sleeps, about 3 s, idling the main looper each time
        // so answers posted there run; if none arrives, scripts.get(0) throws and the test fails.
        for (int i = 0; i < 300 && scripts.isEmpty(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        String script = scripts.get(0);
        // Takes the JSON object between the first ", {" and the last ')', so an answer like
        // cb("1", {"errorCode":-3}) yields {"errorCode":-3}.
        return new JSONObject(script.substring(script.indexOf(", {") + 2, script.lastIndexOf(')')));
    }
}

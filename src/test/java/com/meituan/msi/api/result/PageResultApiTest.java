/*
 * Calls setPageResult with a result code and a JSON object, then checks what the activity was
 * given as its result and that PageResultParser rebuilds the same JSON from that result intent.
 * getPageResult afterwards returns the code that was set.
 */
package com.meituan.msi.api.result;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** setPageResult/getPageResult of the MSI table, through the bridge: the opener reads the result back as it was set. */
@RunWith(RobolectricTestRunner.class)
public class PageResultApiTest {
    @After
    public void tearDown() {
        // Clears the static contexts set in the test so later tests start without them.
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    @Test
    public void theResultGoesToTheActivityAndReadsBackAsJson() {
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestContainer container = new TestContainer(activity);
        JsonObject args = new JsonObject();
        args.addProperty("resultCode", Activity.RESULT_OK);
        // Holds both a string and an array, so the read-back must keep nested values, not just
        // flat strings.
        args.add("data", JsonParser.parseString("{\"orderId\":\"7\",\"items\":[1,2]}"));
        container.call("default", "setPageResult", args);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        // A top-level string field is readable as a plain intent extra.
        assertEquals("7", data.getStringExtra("orderId"));
        PageResult read = PageResultParser.getInstance().parseResult(activity, shadowOf(activity).getResultCode(), data);
        // The parser turns the result intent back into JSON equal to what was sent, array
        // included.
        assertEquals(JsonParser.parseString("{\"orderId\":\"7\",\"items\":[1,2]}"), read.data);

        container.call("default", "getPageResult", new JsonObject());
        assertEquals(Activity.RESULT_OK, ((PageResult) container.result).resultCode);
    }
}

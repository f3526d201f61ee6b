/*
 * NeoCompat is given as a lambda whose one method returns a request id, and storage is kept per
 * that id: a second bridge over the same page sees the first one's values, a bridge over a page
 * with another id does not. Each storage call returns a JSON string with a status and, for a hit,
 * a value; a miss has no value key at all, which is what the test checks.
 */
package com.meituan.android.neohybrid.neo.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.meituan.android.neohybrid.core.NeoCompat;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A page's session storage through its script interface: values are kept for that page only,
 * removed and cleared; an unknown type and an interface bound to no page are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class NeoSessionStorageBridgeTest {

    @Test
    public void keepsValuesForItsPageOnly() throws Exception {
        NeoCompat page = () -> "request-1";
        NeoSessionStorageBridge bridge = new NeoSessionStorageBridge(page);
        NeoSessionStorageBridge otherPage = new NeoSessionStorageBridge(() -> "request-2");

        assertEquals("success", new JSONObject(bridge.storage("set", "couponId", "c-9")).getString("status"));
        assertEquals("c-9", new JSONObject(bridge.storage("get", "couponId", null)).getString("value"));
        // A new bridge over the same page still reads the value, so values outlive the bridge
        // object that set them.
        assertEquals("c-9", new JSONObject(new NeoSessionStorageBridge(page).storage("get", "couponId", null)).getString("value"));
        // Another request id gives a miss, shown by the absent value key.
        assertFalse(new JSONObject(otherPage.storage("get", "couponId", null)).has("value"));

        bridge.storage("remove", "couponId", null);
        assertFalse(new JSONObject(bridge.storage("get", "couponId", null)).has("value"));
        bridge.storage("set", "a", "1");
        // clear takes null key and value and empties this page's storage; "a" set just before is
        // gone.
        bridge.storage("clear", null, null);
        assertFalse(new JSONObject(bridge.storage("get", "a", null)).has("value"));

        // "put" is not one of the known types, so the call answers status fail.
        JSONObject unknown = new JSONObject(bridge.storage("put", "a", "1"));
        assertEquals("fail", unknown.getString("status"));
        // A bridge with no page refuses every call with the message "storage: no page".
        assertEquals("storage: no page", new JSONObject(new NeoSessionStorageBridge(null).storage("get", "a", null)).getString("errorMsg"));
    }
}

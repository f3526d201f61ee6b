/*
 * Builds a Response from a header map and checks the order and content of the HeaderPair list it
 * returns.
 */
package com.dianping.nvnetwork;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The header list an NV response hands to the retrofit kernel. */
@RunWith(RobolectricTestRunner.class)
public class ResponseTest {

    @Test
    public void setCookieIsSplitIntoOnePairPerCookieAfterTheOtherHeaders() {
        Response.Builder builder = new Response.Builder();
        HashMap<String, String> headers = new HashMap<>();
        // The value holds two cookies separated by ";,", and they come back as a=1 and b=2 with
        // the separators dropped.
        headers.put("Set-Cookie", "a=1;,b=2");
        headers.put("Content-Type", "application/json");
        builder.setHeaders(headers);
        List<HeaderPair> list = builder.build().getHeaderList();

        List<String> seen = new ArrayList<>();
        for (HeaderPair pair : list) {
            seen.add(pair.getName() + ": " + pair.getValue());
        }
        // A HashMap sets no order, yet Content-Type must come first, so the list has to place the
        // split Set-Cookie pairs after the other headers.
        assertEquals("[Content-Type: application/json, Set-Cookie: a=1, Set-Cookie: b=2]", seen.toString());
    }
}

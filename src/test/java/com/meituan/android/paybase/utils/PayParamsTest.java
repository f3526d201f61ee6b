/*
 * Builds PayParams from JSON, adds params, and reads them back as strings. A number comes back as
 * its text, and an empty value added under an existing key leaves the parsed value in place. A
 * missing key reads as an empty string.
 */
package com.meituan.android.paybase.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayParamsTest {

    @Test
    public void parsesJsonAndKeepsNonEmptyParams() {
        PayParams params = new PayParams("{\"amount\":12,\"name\":\"a\"}");
        params.addParam("name", "");
        params.addParam("city", "10");
        assertEquals("12", params.getString("amount"));
        assertEquals("a", params.getString("name"));
        assertEquals("10", params.getString("city"));
        assertEquals("", params.getString("missing"));
    }
}

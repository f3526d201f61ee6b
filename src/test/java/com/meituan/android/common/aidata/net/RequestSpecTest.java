/*
 * Checks that a RequestSpec for a POST query can be built once, given the query URL again and
 * built a second time, and that the second request still goes by POST to the single-query gateway
 * address.
 */
package com.meituan.android.common.aidata.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class RequestSpecTest {

    /** A query spec set up again for a second send still builds its request. */
    @Test
    public void querySpecBuildsAgainAfterTheUrlIsSetAgain() {
        RequestSpec spec = new RequestSpec().setQueryUrl().post();
        spec.getBody().putLabelIds("label_a");
        assertNotNull(spec.build());

        // The second build only works because the query URL is set again first; the assertions
        // then show that both the URL and the method hold.
        spec.setQueryUrl();
        Request again = spec.build();
        assertNotNull(again);
        assertEquals("https://query-gateway.example/api/query/single", again.url().toString());
        assertEquals("POST", again.method());
    }
}

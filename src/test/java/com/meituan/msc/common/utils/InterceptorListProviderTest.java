/*
 * Builds MSC's interceptor lists and drives single interceptors by hand through a chain stub that
 * captures the forwarded request. This lets headers and URLs be asserted without any network call.
 * setUp gives MSCEnvHelper the application context and env info. tearDown turns the mock manager
 * off and clears the static UserAgentProvider instance and mock interceptor, so state set here
 * does not reach other tests.
 */
package com.meituan.msc.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.extern.RetrofitClients;
import com.meituan.msc.modules.api.msi.hook.UserAgentProvider;
import com.meituan.retail.c.android.init.msc.MscEnvInfo;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.mock.MockManager;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;

/** The interceptors MSC's requests go through: the User-Agent header and, in debug mode, the mock host. */
@RunWith(RobolectricTestRunner.class)
public class InterceptorListProviderTest {

    /** Ends the chain: keeps the request the interceptor sent on. */
    private static final class RecordingChain implements Interceptor2.Chain {
        /**
         * This is the request handed to the interceptor. sent stays null until the interceptor
         * calls proceed.
         */
        final Request request;
        Request sent;

        RecordingChain(Request request) {
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public RawResponse proceed(Request request) throws IOException {
            sent = request;
            // A null response is enough, because the tests inspect only the forwarded request.
            return null;
        }
    }

    @Before
    public void setUp() {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        MSCEnvHelper.init(new MscEnvInfo(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
        MockManager.getInstance().setEnabled(false);
        MockManager.getInstance().setMockHost(null);
        UserAgentProvider.instance = null;
        InterceptorListProvider.mockInterceptor = null;
    }

    @Test
    public void theUserAgentHeaderKeepsOnlyWhatAHeaderCanCarry() throws IOException {
        // The WebView agent ends in two non-ASCII characters that a header cannot carry. The test
        // expects them removed, leaving "(Linux; )".
        UserAgentProvider.getInstance().setWebViewUserAgent("Mozilla/5.0 (Linux; \u4e2d\u6587)");
        List<Interceptor2> interceptors = RetrofitClients.createInterceptors(true, false);
        RecordingChain chain = new RecordingChain(new Request.Builder().url("https://api.example.com/a").method("GET").build());

        // Index 0 of this list is taken to be the User-Agent interceptor.
        interceptors.get(0).intercept(chain);

        String userAgent = chain.sent.header("User-Agent");
        // The app's own " retail_v/" token must follow the WebView part.
        assertTrue(userAgent, userAgent.startsWith("Mozilla/5.0 (Linux; ) "));
        assertTrue(userAgent, userAgent.contains(" retail_v/"));
        // Every character must be a tab or printable ASCII from 0x20 to 0x7e.
        for (int i = 0; i < userAgent.length(); i++) {
            char c = userAgent.charAt(i);
            assertTrue(userAgent, c == '\t' || (c >= ' ' && c < 0x7f));
        }
    }

    @Test
    public void debugModeSendsRequestsToTheMockHostWithTheDeviceUuid() throws IOException {
        MockManager.getInstance().setEnabled(true);
        MockManager.getInstance().setMockHost("mock.example.com");
        List<Interceptor2> interceptors = InterceptorListProvider.getInterceptors(true);
        RecordingChain chain = new RecordingChain(new Request.Builder().url("https://api.example.com/path?a=1").method("GET").build());

        // Index 1 of getInterceptors(true) is taken to be the mock-host interceptor.
        interceptors.get(1).intercept(chain);

        String uuid = UuidUtils.getUuid();
        String expected = "https://mock.example.com/path?a=1" + (TextUtils.isEmpty(uuid) ? "" : "&uuid=" + uuid);
        assertEquals(expected, chain.sent.url());
        // The replaced host travels in the MKOriginHost header.
        assertEquals("api.example.com", chain.sent.header("MKOriginHost"));
    }
}

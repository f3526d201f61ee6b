/*
 * Tests for the common request's interceptors, each running one interceptor against an EndChain
 * that keeps the request it receives and answers 200 with canned headers. setUp initialises the
 * SDK with a fixed environment (app shop 6.1.0, channel store, city 10, uuid u-1, empty user and
 * device ids, /open/list as the only no-cookies path). It also clears the shared CookieManager, so
 * no test sees another test's cookies. The checks read either the proceeded request or the
 * CookieManager.
 */
package com.meituan.android.recce.common.bridge.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.webkit.CookieManager;

import androidx.test.core.app.ApplicationProvider;

import com.meituan.android.recce.RecceEnvironment;
import com.meituan.android.recce.RecceSdk;
import com.meituan.android.recce.common.bridge.request.interceptor.AddCookiesInterceptor;
import com.meituan.android.recce.common.bridge.request.interceptor.CommonQueryParamsInterceptor;
import com.meituan.android.recce.common.bridge.request.interceptor.RecceRequestInterceptor;
import com.meituan.android.recce.common.bridge.request.interceptor.ReceivedCookiesInterceptor;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The interceptors of Recce's common request: query parameters and cookies both ways. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecceRequestInterceptorsTest {

    /** The end of the chain: keeps the request that reaches it and answers with the given headers. */
    private static final class EndChain implements Interceptor2.Chain {
        private final Request request;
        private final List<Header> responseHeaders;
        /**
         * Null until proceed is called; afterwards it holds the request as the interceptor changed
         * it, which is what the assertions read.
         */
        Request proceeded;

        EndChain(String url, List<Header> responseHeaders) {
            // Built once, so request() returns the same unmodified original every time it is
            // asked.
            this.request = new Request.Builder().url(url).build();
            this.responseHeaders = responseHeaders;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public RawResponse proceed(Request request) {
            proceeded = request;
            // The response takes the URL of the request it was given plus the canned headers,
            // which is where ReceivedCookiesInterceptor finds its Set-Cookie values.
            return new RawResponse.Builder().url(request.url()).code(200).headers(responseHeaders).build();
        }
    }

    @Before
    public void setUp() {
        RecceSdk.init(ApplicationProvider.getApplicationContext(), new RecceEnvironment() {
            @Override
            public List<String> getWhiteList() {
                // A null white list, while the other values are fixed so the expected query
                // parameters and User-Agent can be written out in the asserts.
                return null;
            }

            @Override
            public String getDeviceId() {
                return "";
            }

            @Override
            public String getAppName() {
                return "shop";
            }

            @Override
            public String getAppVersion() {
                return "6.1.0";
            }

            @Override
            public String getChannel() {
                return "store";
            }

            @Override
            public String getCityId() {
                return "10";
            }

            @Override
            public String getUserId() {
                return "";
            }

            @Override
            public String getUuid() {
                return "u-1";
            }

            @Override
            public List<String> getNoCookiesPaths() {
                return Collections.singletonList("/open/list");
            }
        });
        // No callback is passed, so the removal is not awaited.
        CookieManager.getInstance().removeAllCookies(null);
    }

    @Test
    public void commonParamsFillOnlyWhatTheCallerLeftOut() throws Exception {
        // The URL already carries ci=7, so the interceptor must keep it instead of using the
        // environment's city 10, while adding uuid, version_name, utm_medium and utm_source from
        // the environment.
        EndChain chain = new EndChain("https://api.shop.example/recce/list?ci=7", Collections.emptyList());
        Interceptor interceptor = new CommonQueryParamsInterceptor();
        interceptor.intercept(chain);
        Uri sent = Uri.parse(chain.proceeded.url());
        assertEquals("7", sent.getQueryParameter("ci"));
        assertEquals("u-1", sent.getQueryParameter("uuid"));
        assertEquals("6.1.0", sent.getQueryParameter("version_name"));
        assertEquals("android", sent.getQueryParameter("utm_medium"));
        assertEquals("store", sent.getQueryParameter("utm_source"));
        // no user: no zone_user_id
        assertNull(sent.getQueryParameter("zone_user_id"));
    }

    @Test
    public void cookiesGoOutExceptOnTheNoCookiesPaths() throws Exception {
        // The cookie is set for the host only, so it applies to both request paths below.
        CookieManager.getInstance().setCookie("https://api.shop.example", "token=abc");
        EndChain withCookie = new EndChain("https://api.shop.example/recce/list", Collections.emptyList());
        new AddCookiesInterceptor().intercept(withCookie);
        assertEquals("token=abc", withCookie.proceeded.header("Cookie"));

        // The path matches the environment's no-cookies entry, so no Cookie header is sent even
        // though a cookie exists for this host.
        EndChain noCookie = new EndChain("https://api.shop.example/open/list", Collections.emptyList());
        new AddCookiesInterceptor().intercept(noCookie);
        assertNull(noCookie.proceeded.header("Cookie"));
    }

    @Test
    public void receivedCookiesAreKeptForTheirOwnDomainOnly() throws Exception {
        List<Header> headers = new ArrayList<>();
        // One cookie names a domain that contains the request's host, and the other names an
        // unrelated domain.
        headers.add(new Header("Set-Cookie", "sid=1; domain=.shop.example"));
        headers.add(new Header("Set-Cookie", "evil=1; domain=other.example"));
        new ReceivedCookiesInterceptor().intercept(new EndChain("https://api.shop.example/recce/list", headers));
        CookieManager cookies = CookieManager.getInstance();
        // each value is kept for the request's url; a domain attribute adds it there only when the
        // request's host lies in that domain (so the domain holds sid twice: the url's and its own)
        assertEquals("sid=1; evil=1", cookies.getCookie("https://api.shop.example/recce/list"));
        assertEquals("sid=1; sid=1; evil=1", cookies.getCookie(".shop.example"));
        // The unrelated domain gets nothing stored under it.
        assertNull(cookies.getCookie("other.example"));
    }

    @Test
    public void requestsWithoutAClientNameGoOutAsRecce() throws Exception {
        EndChain plain = new EndChain("https://api.shop.example/recce/list", Collections.emptyList());
        new RecceRequestInterceptor().intercept(plain);
        // The User-Agent starts with "Recce/" and carries "(shop/6.1.0;", built from getAppName
        // and getAppVersion.
        assertEquals("Recce/", plain.proceeded.header("User-Agent").substring(0, 6));
        assertEquals(true, plain.proceeded.header("User-Agent").contains("(shop/6.1.0;"));
    }
}

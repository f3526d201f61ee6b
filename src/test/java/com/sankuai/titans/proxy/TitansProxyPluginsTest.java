/*
 * Two debug proxy plug-ins are driven through hand-made contexts. container() wraps an AppInfo
 * that returns a given proxy address, so firing onContainerCreated with it is what gives the web
 * proxy its address. pageOf() ties a page to that container, and request() builds an OPTIONS call
 * carrying Origin and Access-Control-Request-Method headers. The mock test clicks the real switch
 * view and then runs OkAppMockInterceptor against RecordingChain, which keeps the request the
 * interceptor passes on. Both managers are singletons, so tearDown clears the proxy address and
 * turns the mock off.
 */
package com.sankuai.titans.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.sankuai.titans.base.Titans;
import com.sankuai.titans.protocol.adaptor.IAppTitansInfo;
import com.sankuai.titans.protocol.adaptor.IFileAccess;
import com.sankuai.titans.protocol.context.ITitansContainerContext;
import com.sankuai.titans.protocol.context.ITitansContext;
import com.sankuai.titans.protocol.context.ITitansWebPageContext;
import com.sankuai.titans.protocol.lifecycle.IWebPageLifeCycle;
import com.sankuai.titans.proxy.appmock.AppMockManager;
import com.sankuai.titans.proxy.appmock.AppMockPlugin;
import com.sankuai.titans.proxy.util.OkAppMockInterceptor;
import com.sankuai.titans.proxy.webproxy.WebProxyManager;
import com.sankuai.titans.proxy.webproxy.WebProxyPlugin;
import com.squareup.okhttp.Connection;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The web container's debug proxy plug-ins: the web proxy takes its address from the app's info
 * when the container is created and answers a page's CORS preflight itself; the app-mock switch
 * turns the mock on, and its interceptor then sends each request to the mock host with the
 * original target in headers.
 */
@RunWith(RobolectricTestRunner.class)
public class TitansProxyPluginsTest {

    @After
    public void tearDown() {
        // WebProxyManager and AppMockManager are shared instances. Without this reset, a proxy
        // address or an enabled mock left by one test would change what the other sees.
        WebProxyManager.getInstance().setProxyUrl("");
        AppMockManager.getInstance().setEnable(false);
    }

    @Test
    public void webProxyTakesItsAddressFromTheAppAndAnswersPreflightsItself() {
        WebProxyPlugin plugin = new WebProxyPlugin();
        // The same page life cycle serves both calls below, so the two results differ only by the
        // address that each container's creation set.
        IWebPageLifeCycle page = plugin.getWebPageLifeCycle();
        WebResourceRequest preflight = request("OPTIONS", "https://api.shop.example/cart", "https://m.shop.example");

        // With an empty proxy address the preflight is not intercepted. A null from the intercept
        // hook lets WebView load the request itself.
        plugin.getContainerLifeCycle().onContainerCreated(container(""));
        assertNull(page.onWebShouldInterceptRequest(pageOf(container("")), preflight));

        ITitansContainerContext container = container("https://proxy.example/p");
        plugin.getContainerLifeCycle().onContainerCreated(container);
        WebResourceResponse response = page.onWebShouldInterceptRequest(pageOf(container), preflight);
        // The preflight is answered locally with 204 and the page's own origin echoed in
        // Access-Control-Allow-Origin. That answer is what lets the cross-origin call from
        // m.shop.example to api.shop.example go ahead.
        assertEquals(204, response.getStatusCode());
        assertEquals("https://m.shop.example", response.getResponseHeaders().get("Access-Control-Allow-Origin"));
    }

    @Test
    public void theMockSwitchSendsRequestsToTheMockHost() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // getDebugItem returns a View, and the cast expects AppMockPlugin to give a DebugSwitch. A
        // click on its img_switch flips the enabled flag in AppMockManager.
        DebugSwitch debugSwitch = (DebugSwitch) new AppMockPlugin().getDebugItem(activity);
        debugSwitch.findViewById(com.sankuai.titans.proxy.R.id.img_switch).performClick();
        assertTrue(AppMockManager.getInstance().enable());

        // Port 8443 is not the https default, so it must appear in MKOriginPort. Host, scheme and
        // port of this URL each reappear as a header on the rewritten request.
        RecordingChain chain = new RecordingChain(new Request.Builder().url("https://api.shop.example:8443/goods?id=1").build());
        // The interceptor reads AppMockManager's flag, which is on at this point. The uuid passed
        // here must come back as the uuid query parameter of the mock URL.
        new OkAppMockInterceptor("uuid-1").intercept(chain);
        Request sent = chain.proceeded;
        assertEquals("appmock.example", sent.httpUrl().host());
        assertEquals("uuid-1", sent.httpUrl().queryParameter("uuid"));
        assertEquals("api.shop.example", sent.header("MKOriginHost"));
        assertEquals("https", sent.header("MKScheme"));
        assertEquals("8443", sent.header("MKOriginPort"));

        // A second click turns the switch off. The interceptor then passes the request on with its
        // original host.
        debugSwitch.findViewById(com.sankuai.titans.proxy.R.id.img_switch).performClick();
        assertFalse(AppMockManager.getInstance().enable());
        chain = new RecordingChain(new Request.Builder().url("https://api.shop.example/goods").build());
        new OkAppMockInterceptor("uuid-1").intercept(chain);
        assertEquals("api.shop.example", chain.proceeded.httpUrl().host());
    }

    /**
     * Only the method, URL and headers carry test data; the frame, redirect and gesture flags are
     * fixed false.
     */
    private static WebResourceRequest request(final String method, final String url, final String origin) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return method;
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                // The expected response echoes Origin back. Access-Control-Request-Method is the
                // header that marks an OPTIONS call as a CORS preflight.
                Map<String, String> headers = new HashMap<>();
                headers.put("Origin", origin);
                headers.put("Access-Control-Request-Method", "POST");
                return headers;
            }
        };
    }

    /**
     * Each call gives a fresh container. Its titans context builds a new AppInfo with the given
     * address on every getAppInfo call, and both the activity and the container adapter are null.
     */
    private static ITitansContainerContext container(final String proxyUrl) {
        final ITitansContext titans = new ITitansContext() {
            @Override
            public IAppTitansInfo getAppInfo() {
                return new AppInfo(proxyUrl);
            }

            @Override
            public Titans.ServiceManager getServiceManager() {
                return Titans.serviceManager();
            }
        };
        return new ITitansContainerContext() {
            @Override
            public Activity getActivity() {
                return null;
            }

            @Override
            public ITitansContext getTitansContext() {
                return titans;
            }

            @Override
            public com.sankuai.titans.protocol.services.IContainerAdapter getContainerAdapter() {
                return null;
            }
        };
    }

    private static ITitansWebPageContext pageOf(final ITitansContainerContext container) {
        return new ITitansWebPageContext() {
            @Override
            public String getUrl() {
                // Same origin as the one sent in the preflight's Origin header.
                return "https://m.shop.example/";
            }

            @Override
            public ITitansContainerContext getContainerContext() {
                return container;
            }
        };
    }

    /** An app's info that gives a proxy address. */
    private static final class AppInfo implements IAppTitansInfo {
        /**
         * The first test passes an empty string here and expects no interception; the second
         * passes a real address.
         */
        private final String proxyUrl;

        AppInfo(String proxyUrl) {
            this.proxyUrl = proxyUrl;
        }

        @Override
        public String proxyUrl() {
            return proxyUrl;
        }

        @Override
        public boolean isDebugMode() {
            return true;
        }

        @Override
        public boolean usingSlowDraw() {
            return false;
        }

        @Override
        public boolean geolocationEnable() {
            return false;
        }

        @Override
        public Set<String> CDNDomain() {
            return null;
        }

        @Override
        public String titansAppId() {
            return "app";
        }

        @Override
        public String appName() {
            return "app";
        }

        @Override
        public String appUa() {
            return "";
        }

        @Override
        public IFileAccess getFileAccess() {
            return null;
        }

        @Override
        public Set<String> getSchemeWhiteSet() {
            return null;
        }
    }

    /** Keeps the request the interceptor sends on and answers it with an empty 200. */
    private static final class RecordingChain implements Interceptor.Chain {
        private final Request request;
        /**
         * Stays null until proceed runs. It is package-private so the test can read the request
         * the interceptor built.
         */
        Request proceeded;

        RecordingChain(Request request) {
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Response proceed(Request request) {
            proceeded = request;
            // A bare 200 with no body lets intercept return without any network use.
            return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).build();
        }

        @Override
        public Connection connection() {
            return null;
        }
    }
}

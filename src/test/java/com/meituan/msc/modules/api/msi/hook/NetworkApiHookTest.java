/*
 * Checks that RequestHook and ConnectSocketHook, registered in an InterceptorRegistry for one
 * engine, set up only the API object their request matches and still let every request proceed
 * down the chain. The instance initializer registers both hooks, and setUp prepares the
 * environment helper before each test. send wraps an API object in an ApiMatch under a request
 * name and runs it through the registry with a chain that counts proceed calls and returns null.
 */
package com.meituan.msc.modules.api.msi.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.retail.c.android.init.msc.MscEnvInfo;
import com.meituan.msi.api.ApiMatch;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.interceptor.Interceptor;
import com.meituan.msi.registry.InterceptorRegistry;
import com.sankuai.meituan.kernel.net.msi.RequestApi;
import com.sankuai.meituan.kernel.net.msi.WebSocketApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The container's hooks set up the request and socket APIs once, on their first request. */
@RunWith(RobolectricTestRunner.class)
public class NetworkApiHookTest {

    private final InterceptorRegistry registry = new InterceptorRegistry();
    /**
     * Counts calls to the chain's proceed, so a hook that stopped a request would leave the total
     * short.
     */
    private int proceeded;

    {
        // JUnit makes a new instance for each test method, so this initializer gives every test
        // its own registry with both hooks.
        MSCEngine engine = new MSCEngine("hook_app");
        new RequestHook().register(registry, engine);
        new ConnectSocketHook().register(registry, engine);
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        MSCEnvHelper.setContext(app);
        MSCEnvHelper.init(new MscEnvInfo(app));
    }

    private void send(String name, Object api) throws Exception {
        final ApiRequest<Object> request = new ApiRequest<>();
        request.name = name;
        // The request name and the API object decide together whether a hook acts: a request named
        // "request" carrying a WebSocketApi is left alone, as the first send shows.
        request.apiCall = new ApiMatch(api, null, false);
        registry.intercept(new Interceptor.Chain() {
            @Override
            public ApiResponse<?> proceed(ApiRequest<?> r) {
                proceeded++;
                return null;
            }

            @Override
            public ApiRequest<?> getRequest() {
                return request;
            }
        });
    }

    @Test
    public void eachApiIsSetUpByItsOwnHookOnce() throws Exception {
        RequestApi requestApi = new RequestApi();
        WebSocketApi socketApi = new WebSocketApi();

        send("request", socketApi);
        assertFalse(socketApi.isInitialized());

        send("request", requestApi);
        assertTrue(requestApi.isInitialized());
        // The app has no version yet, so there is no service URL to send as Referer.
        assertNull(requestApi.referer);

        // userAgent is set after the first set-up and the request is sent again; the value
        // surviving shows a second request does not set the API up again.
        requestApi.userAgent = "kept";
        send("request", requestApi);
        assertEquals("kept", requestApi.userAgent);

        send("connectSocket", socketApi);
        assertTrue(socketApi.isInitialized());
        assertNull(socketApi.referer);
        // Four sends give four proceed calls, so each request reached the end of the chain whether
        // or not a hook set anything up.
        assertEquals(4, proceeded);
    }
}

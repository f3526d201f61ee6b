/*
 * Runs GetAppInfoJsHandler against hand-built host stubs and checks the JSON data it returns. The
 * call() helper wires a JS host whose page context leads to a container whose adapter answers the
 * given scheme. The host's app info proxy answers "retail" for titansAppId. The host and the
 * container return the same context object, so the handler finds one app info whichever path it
 * takes.
 */
package com.sankuai.titans.jsbridges.base.device;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.sankuai.titans.protocol.adaptor.IAppTitansInfo;
import com.sankuai.titans.protocol.context.ITitansContainerContext;
import com.sankuai.titans.protocol.context.ITitansContext;
import com.sankuai.titans.protocol.context.ITitansWebPageContext;
import com.sankuai.titans.protocol.jsbridge.ITitansJsHost;
import com.sankuai.titans.protocol.services.IContainerAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

/**
 * getAppInfo answers the app id, package and version, and the host's scheme with the URL
 * parameter name appended after "?" or "&"; an empty scheme is answered unchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class GetAppInfoJsHandlerTest {

    @Test
    public void answersTheAppAndItsSchemeWithTheUrlParameter() throws Exception {
        // The scheme has no query, so the handler appends "?url".
        JSONObject data = call("imeituan://www.example.com/web");
        assertEquals("retail", data.getString("appid"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), data.getString("package"));
        assertEquals("imeituan://www.example.com/web?url", data.getString("scheme"));

        // The scheme already has a query, so "&url" is appended instead. An empty scheme comes
        // back empty with nothing added.
        assertEquals("imeituan://www.example.com/web?a=1&url", call("imeituan://www.example.com/web?a=1").getString("scheme"));
        assertEquals("", call("").getString("scheme"));
    }

    /**
     * Builds a fresh set of stubs for each scheme and runs the handler with a null second
     * argument. Only the result's data object is returned.
     */
    private static JSONObject call(final String scheme) {
        final IContainerAdapter adapter = new IContainerAdapter() {
            @Override
            public String scheme() {
                return scheme;
            }
        };
        // A dynamic proxy answers every method of the app info interface: titansAppId gives
        // "retail" and every other method gives null.
        final IAppTitansInfo appInfo = (IAppTitansInfo) Proxy.newProxyInstance(IAppTitansInfo.class.getClassLoader(),
                new Class<?>[]{IAppTitansInfo.class}, (proxy, method, args) -> "titansAppId".equals(method.getName()) ? "retail" : null);
        final ITitansContext titans = new ITitansContext() {
            @Override
            public IAppTitansInfo getAppInfo() {
                return appInfo;
            }

            @Override
            public com.sankuai.titans.base.Titans.ServiceManager getServiceManager() {
                return null;
            }
        };
        final ITitansContainerContext container = new ITitansContainerContext() {
            @Override
            public Activity getActivity() {
                return null;
            }

            @Override
            public ITitansContext getTitansContext() {
                return titans;
            }

            @Override
            public IContainerAdapter getContainerAdapter() {
                return adapter;
            }
        };
        ITitansJsHost host = new ITitansJsHost() {
            @Override
            public Context getContext() {
                return RuntimeEnvironment.getApplication();
            }

            @Override
            public ITitansWebPageContext getPageContext() {
                return new ITitansWebPageContext() {
                    @Override
                    public String getUrl() {
                        // A fixed page URL. The assertions check only what comes from the adapter,
                        // the app info and the application context.
                        return "https://www.example.com/";
                    }

                    @Override
                    public ITitansContainerContext getContainerContext() {
                        return container;
                    }
                };
            }

            @Override
            public ITitansContext getTitansContext() {
                return titans;
            }
        };
        return new GetAppInfoJsHandler().exec(host, null).getData();
    }
}

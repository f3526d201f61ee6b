/*
 * Counts WebProxyPlugin and AppMockPlugin among TitansPluginRegistry's top plugins under two app
 * infos: one logged in without debug, and one debug without login. The app info is a proxy whose
 * isLoggedIn and isDebug answers come from the arguments. It is cleared after the test so it does
 * not reach other tests.
 */
package com.meituan.retail.android.web;

import static org.junit.Assert.assertEquals;

import com.meituan.retail.elephant.init.AppConfig;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.sankuai.titans.protocol.lifecycle.ITitansPlugin;
import com.sankuai.titans.proxy.appmock.AppMockPlugin;
import com.sankuai.titans.proxy.webproxy.WebProxyPlugin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/** The web container's built-in plugins: the web proxy and app mock come only with a debug build. */
@RunWith(RobolectricTestRunner.class)
public class TitansPluginRegistryTest {

    @After
    public void clearAppInfo() {
        AppInitManager.getInstance().setAppInfo(null);
    }

    @Test
    public void debugPluginsComeWithADebugBuildNotWithALogin() {
        // Logged in but not debug yields neither plugin; debug without login yields both, so the
        // count is 2.
        assertEquals(0, debugPlugins(true, false));
        assertEquals(2, debugPlugins(false, true));
    }

    /**
     * Installs the proxy app info, then counts the two debug plugins in a fresh registry's top
     * plugins; the app info stays set until clearAppInfo.
     */
    private static int debugPlugins(boolean loggedIn, boolean debug) {
        AppInitManager.getInstance().setAppInfo((AppConfig) Proxy.newProxyInstance(AppConfig.class.getClassLoader(),
                new Class<?>[]{AppConfig.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) {
                        // Only isLoggedIn and isDebug answer from the arguments; any other boolean
                        // method gets false, since the isDebug name check fails.
                        return method.getName().equals("isLoggedIn") ? loggedIn : method.getName().equals("isDebug") && debug;
                    }
                    // Other methods get an empty string, a zero of their primitive type, or null,
                    // so int and long methods do not fail on unboxing.
                    return type == String.class ? "" : type == int.class ? 0 : type == long.class ? 0L : null;
                }));
        int count = 0;
        for (ITitansPlugin plugin : new TitansPluginRegistry().getTopPlugins()) {
            if (plugin instanceof WebProxyPlugin || plugin instanceof AppMockPlugin) {
                count++;
            }
        }
        return count;
    }
}

/*
 * Checks MSCDispatcher.transToMrnPath for a web link on the app's own scheme and host. The routed
 * uri must carry the login and passport tokens from the app info. Every log line the dispatcher
 * writes must leave them out. AppConfig is a dynamic proxy that answers the four methods the route
 * reads and a zero-like default for the rest. Debug logging is switched on so that log lines exist
 * to be checked.
 */
package com.meituan.retail.android.mrn.router;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.elephant.init.AppConfig;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.sankuai.waimai.router.core.UriRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;

/** A logged-in user's white-listed web route goes to the mini program with the user's tokens. */
@RunWith(RobolectricTestRunner.class)
public class MSCDispatcherTest {

    @After
    public void reset() {
        // The app info and the debug switch are both static, so both are reset to keep them out of
        // other tests.
        AppInitManager.getInstance().setAppInfo(null);
        Logger2.debugEnabled = false;
    }

    @Test
    public void theTokensGoToThePageButNotToTheLog() {
        Logger2.debugEnabled = true;
        // This is the core AppConfig, a different class from the imported one, set up with the
        // application and the name main.
        com.meituan.retail.core.android.app.AppConfig.getInstance().init(RuntimeEnvironment.getApplication(), "main");
        AppInitManager.getInstance().setAppInfo((AppConfig) Proxy.newProxyInstance(AppConfig.class.getClassLoader(),
                new Class<?>[]{AppConfig.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getLoginToken":
                            return "login-token-1";
                        case "getPassportToken":
                            return "passport-token-2";
                        case "getChannel":
                            return "shopapp://www.shop.example";
                        case "isLoggedIn":
                            return true;
                        default:
                            // Other methods get an empty string, false, or a zero of their
                            // primitive type, and null otherwise; returning null from an int, long
                            // or boolean method would throw on unboxing.
                            Class<?> type = method.getReturnType();
                            return type == String.class ? "" : type == boolean.class ? false : type == int.class ? 0 : type == long.class ? 0L : null;
                    }
                }));
        // The web url is encoded so it travels as the single value of the url query parameter.
        Uri uri = Uri.parse("shopapp://www.shop.example/web?url=" + Uri.encode("https://shop.example/a"));

        String routed = MSCDispatcher.transToMrnPath(new UriRequest(RuntimeEnvironment.getApplication(), uri)).toString();

        assertTrue(routed, routed.contains("login-token-1") && routed.contains("passport-token-2"));
        // logged requires at least one dispatcher line, so the no-token check cannot pass on an
        // empty log.
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= item.tag.startsWith("MSCDispatcher");
            assertFalse(item.msg, item.msg.contains("login-token-1") || item.msg.contains("passport-token-2"));
        }
        assertTrue(logged);
    }
}

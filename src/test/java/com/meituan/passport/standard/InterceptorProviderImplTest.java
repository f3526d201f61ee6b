/*
 * Signs a user in with token tk-now, fetches the interceptor through PhoneNumberHelper and feeds
 * it hand-built responses to see which error code ends the session. The tests share the UserCenter
 * singleton and PhoneNumberHelper's cached provider and interceptor. tearDown signs out and nulls
 * both caches, so the next test starts signed out and loads the interceptor afresh.
 */
package com.meituan.passport.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;
import com.sankuai.meituan.kernel.net.utils.PhoneNumberHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The account interceptor the network layer loads (PhoneNumberHelper, ServiceLoader key
 * passport.mt.interceptor): an authentication failure of the signed-in token logs the user out.
 */
@RunWith(RobolectricTestRunner.class)
public class InterceptorProviderImplTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PageRenderUtils.setAppContext(app);
        User user = new User();
        user.id = 7;
        user.token = "tk-now";
        UserCenter.getInstance(app).loginSuccess(user);
    }

    @After
    public void tearDown() {
        UserCenter.getInstance(app).logout(0);
        PhoneNumberHelper.cachedProvider = null;
        PhoneNumberHelper.cachedInterceptor = null;
    }

    /**
     * Builds an HTTP 200 OK with an empty JSON body. The failure travels only in the mtcp-status
     * and mtcp-error-code headers, never in the HTTP status.
     */
    private static Response answer(Request request, String errorCode) {
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .header("mtcp-status", "1").header("mtcp-error-code", errorCode)
                .body(ResponseBody.create(MediaType.get("application/json"), "{}")).build();
    }

    /**
     * The token goes in the mtcp-token header, which the interceptor compares with the signed-in
     * user's token.
     */
    private static Request sentWith(String token) {
        return new Request.Builder().url("https://shop.example/api/cart").header("mtcp-version", "1").header("mtcp-token", token).build();
    }

    @Test
    public void anAuthFailureLogsOutOnlyTheTokenItWasSentWith() {
        MtShortInterceptor interceptor = (MtShortInterceptor) PhoneNumberHelper.getInterceptor();
        // Another error, and a failure of an older session's token: the user stays signed in.
        Request current = sentWith("tk-now");
        // Error code 500 on the current token still comes back marked with mtcp-ct-handle "1", but
        // the session is left alone.
        Response handled = interceptor.processResponse(answer(current, "500"), current);
        assertEquals("1", handled.header("mtcp-ct-handle"));
        // tk-old differs from the signed-in tk-now, so its 401 must not sign the user out.
        interceptor.processResponse(answer(sentWith("tk-old"), "401"), sentWith("tk-old"));
        assertTrue(UserCenter.getInstance(app).isLogin());

        interceptor.processResponse(answer(current, "401"), current);
        assertFalse(UserCenter.getInstance(app).isLogin());
    }
}

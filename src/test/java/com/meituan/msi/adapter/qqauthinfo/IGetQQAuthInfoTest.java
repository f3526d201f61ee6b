/*
 * Drives getQQAuthInfo and bindQQAccount through the MSI bridge. The container here keeps the
 * request code and the result callback and starts no activity, so each test feeds the
 * authorization result in by hand. The first test shows that a pending authorization blocks a
 * second call, and that the token becomes the answer. The second covers a bind without a signed-in
 * user and a result with no OAuth payload.
 */
package com.meituan.msi.adapter.qqauthinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;
import com.meituan.msi.adapter.wxauthinfo.WXAuthInfoResult;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.context.ActivityResultCallback;
import com.sankuai.meituan.oauth.OauthResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** getQQAuthInfo and bindQQAccount of the MSI table, through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class IGetQQAuthInfoTest {
    private Activity activity;

    static final class Container extends TestContainer {
        ActivityResultCallback resultCallback;
        int requestCode;

        Container(Activity activity) {
            super(activity);
        }

        /**
         * Keeps the request code and callback but never calls super, so nothing is launched and
         * the authorization stays pending until a test calls resultCallback.onResult.
         */
        @Override
        public void startActivityForResult(int requestCode, Intent data, ActivityResultCallback callback) {
            this.requestCode = requestCode;
            resultCallback = callback;
        }
    }

    @Before
    public void setUp() {
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // MsiEnvironment holds the context in static fields; nulling both keeps one test's
        // application out of the next.
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    /**
     * Wraps an OauthResult holding only the access token under the "oauth_result" extra, where the
     * callback reads the token from.
     */
    private static Intent authorized(String token) {
        OauthResult result = new OauthResult();
        result.setAccessToken(token);
        return new Intent().putExtra("oauth_result", result);
    }

    @Test
    public void theAccessTokenOfTheAuthorizationIsAnsweredAndASecondCallWaitsForIt() {
        Container container = new Container(activity);
        container.call("default", "getQQAuthInfo", new JsonObject());
        assertEquals(97, container.requestCode);

        container.call("default", "getQQAuthInfo", new JsonObject());
        // While the first authorization is pending, the second call is refused with this message
        // instead of starting another request.
        assertEquals("操作进行中", container.errorMsg);

        // Cleared so the next assertNull sees only what the authorization result itself reports.
        container.errorMsg = null;
        container.resultCallback.onResult(Activity.RESULT_OK, authorized("token-1"));
        assertNull(container.errorMsg);
        // The access token comes back in the code field of a WXAuthInfoResult.
        assertEquals("token-1", ((WXAuthInfoResult) container.result).code);
    }

    @Test
    public void aBindNeedsASignedInUserAndAnEmptyResultIsAnError() {
        Container container = new Container(activity);
        container.call("default", "bindQQAccount", new JsonObject());
        container.resultCallback.onResult(Activity.RESULT_OK, authorized("token-2"));
        // The token alone does not bind: with no signed-in user the call fails with code 10002.
        assertEquals(10002, ((ApiError) container.error).getCode());

        container = new Container(activity);
        container.call("default", "getQQAuthInfo", new JsonObject());
        // An intent without the "oauth_result" extra carries no token and yields code 20003.
        container.resultCallback.onResult(Activity.RESULT_OK, new Intent());
        assertEquals(20003, ((ApiError) container.error).getCode());
    }
}

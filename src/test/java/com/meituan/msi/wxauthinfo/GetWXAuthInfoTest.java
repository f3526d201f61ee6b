/*
 * Drives getWXAuthInfo and bindWXAccount through a TestContainer whose startActivityForResult only
 * stores the callback, so each test supplies the screen's answer by calling that callback itself.
 * An OK answer carries an OauthResult under the oauth_result extra; a cancel carries
 * error_message. Each call replaces the stored callback, so an answer must follow the call it
 * belongs to.
 */
package com.meituan.msi.wxauthinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;
import com.meituan.msi.adapter.wxauthinfo.WXAuthInfoResult;
import com.meituan.msi.context.ActivityResultCallback;
import com.sankuai.meituan.oauth.OauthResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * getWXAuthInfo and bindWXAccount of the MSI table (IGetWXAuthInfo), served by the host's
 * GetWXAuthInfo from the ServiceLoader's "wxauthinfo" entry.
 */
@RunWith(RobolectricTestRunner.class)
public class GetWXAuthInfoTest {
    private Activity activity;

    /**
     * Starts no activity; it holds the last callback so the test can answer it with any result
     * code and intent.
     */
    static final class Container extends TestContainer {
        ActivityResultCallback resultCallback;

        Container(Activity activity) {
            super(activity);
        }

        @Override
        public void startActivityForResult(int requestCode, Intent data, ActivityResultCallback callback) {
            resultCallback = callback;
        }
    }

    @Before
    public void setUp() {
        // setUp sets the context; tearDown clears both context and appContext.
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    /**
     * Builds the intent an approved authorization returns: the code goes into an OauthResult
     * stored under the oauth_result extra.
     */
    private static Intent authorized(String code) {
        OauthResult result = new OauthResult();
        result.setCode(code);
        return new Intent().putExtra("oauth_result", result);
    }

    @Test
    public void theAuthorizationCodeIsAnsweredAndACancelCarriesItsMessage() {
        Container container = new Container(activity);
        container.call("default", "getWXAuthInfo", new JsonObject());
        container.resultCallback.onResult(Activity.RESULT_OK, authorized("code-1"));
        assertNull(container.errorMsg);
        assertEquals("code-1", ((WXAuthInfoResult) container.result).code);

        // The second call replaces resultCallback; on a cancel, the answer's error_message becomes
        // errorMsg and the error code is 20004.
        container.call("default", "getWXAuthInfo", new JsonObject());
        container.resultCallback.onResult(Activity.RESULT_CANCELED, new Intent().putExtra("error_message", "denied"));
        assertEquals("denied", container.errorMsg);
        assertEquals(20004, container.error.getCode());
    }

    @Test
    public void aBindNeedsASignedInUser() {
        Container container = new Container(activity);
        // Nothing in this test signs a user in, so even an OK answer with a code yields a null
        // result and error code 10002.
        container.call("default", "bindWXAccount", new JsonObject());
        container.resultCallback.onResult(Activity.RESULT_OK, authorized("code-2"));
        assertNull(container.result);
        assertEquals(10002, container.error.getCode());
    }
}

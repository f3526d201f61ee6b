/*
 * Runs each older interceptor alone in an InterceptorChain and turns the callback into a string:
 * proceed on completion, the code on failure. If neither has come when proceed returns, the string
 * stays waiting. run reads outcome straight after proceed without idling any looper, so these
 * interceptors are expected to answer synchronously. The context passed to run chooses between a
 * started Activity and the bare application.
 */
package com.meituan.retail.c.android.router.interceptor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.android.router.chain.InterceptorChain;
import com.meituan.retail.android.router.intercepter.RouterInterceptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The older route interceptors in a chain: the permission ones let a link through without a
 * permission parameter or with the permission held and stop it without a screen to ask from; the
 * main-activity check takes over a link that names several stores.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderRouteInterceptorsTest {
    private Activity host;
    /**
     * Set to waiting at the start of each run and overwritten only by that run's callback.
     */
    private String outcome;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The context becomes the request's context, which is the one thing the tests vary between
     * calls with the same link.
     */
    private String run(RouterInterceptor interceptor, Context context, String link) {
        outcome = "waiting";
        RouterRequest request = RouterRequest.builder().context(context).uri(Uri.parse(link)).build();
        new InterceptorChain(request, Collections.singletonList(interceptor), new InterceptorChain.Callback() {
            @Override
            public void onComplete(RouterRequest r) {
                outcome = "proceed";
            }

            @Override
            public void onFail(RouterRequest r, int code) {
                outcome = String.valueOf(code);
            }
        }).proceed();
        return outcome;
    }

    @Test
    public void permissionInterceptorsPassHeldOrAbsentPermissionsAndNeedAScreen() {
        // Camera is granted up front so the held-permission case proceeds without any prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String camera = "shopapp://www.shop.example/scan?permission=" + Manifest.permission.CAMERA;

        for (RouterInterceptor interceptor : new RouterInterceptor[]{
                new PermissionInterceptor(), new com.meituan.retail.c.android.router.PermissionInterceptor()}) {
            assertEquals("proceed", run(interceptor, host, "shopapp://www.shop.example/scan"));
            assertEquals("proceed", run(interceptor, host, camera));
            // With the application as context there is no screen to ask from, so the chain fails
            // with -300 even though the permission is held.
            assertEquals("-300", run(interceptor, RuntimeEnvironment.getApplication(), camera));
        }
    }

    @Test
    public void mainActivityCheckTakesOverALinkNamingSeveralStores() {
        CheckMainActivityInterceptor check = new CheckMainActivityInterceptor();

        // From the application context the check lets poiList=1,2 through; from an activity it
        // takes the link over and ends the chain with -600.
        assertEquals("proceed", run(check, RuntimeEnvironment.getApplication(), "shopapp://www.shop.example/main?poiList=1,2"));
        assertEquals("-600", run(check, host, "shopapp://www.shop.example/main?poiList=1,2"));
    }
}

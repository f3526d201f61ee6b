/*
 * Tests the launch of the verification page and the receiver that carries its result back.
 * startConfirm starts an intent whose data uses the yoda scheme with the request code as a query
 * parameter, and it registers SchemeUtil.YodaResultReceiver. Result broadcasts sent to the app's
 * own package then reach the YodaResponseListener. The second test runs on SDK 31 and reads the
 * permission that receiver was registered with.
 */
package com.meituan.android.yoda.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.retrofit.Error;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SchemeUtilTest {

    /**
     * A verification opens the yoda:// page and registers the result receiver; the page's result
     * broadcast reaches the listener once, then the receiver is gone.
     */
    @Test
    public void verificationResultReachesTheListenerOnce() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        // Each outcome is recorded with its request code; a success also carries the response
        // code, so the assertion can check both values.
        YodaResponseListener listener = new YodaResponseListener() {
            @Override
            public void onYodaResponse(String requestCode, String responseCode) {
                heard.add("ok:" + requestCode + ":" + responseCode);
            }

            @Override
            public void onCancel(String requestCode) {
                heard.add("cancel:" + requestCode);
            }

            @Override
            public void onError(String requestCode, Error error) {
                heard.add("error:" + requestCode);
            }
        };

        YodaConfirm.getInstance(activity, listener).startConfirm("rc-1");
        // getNextStartedActivity returns the intent that startConfirm launched; its URI carries
        // the request code.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("yoda", page.getData().getScheme());
        assertEquals("rc-1", page.getData().getQueryParameter("requestCode"));

        // Addressed to the app's own package. With errorCode 1 and a responseCode, the test
        // expects the success callback with resp-9.
        Intent result = new Intent("com.meituan.android.yoda.result")
                .setPackage(activity.getPackageName())
                .putExtra("errorCode", 1)
                .putExtra("responseCode", "resp-9");
        activity.getApplicationContext().sendBroadcast(result);
        shadowOf(Looper.getMainLooper()).idle();
        // The same broadcast is sent a second time. The expected list still holds one entry, so
        // the receiver must have been unregistered after the first delivery.
        activity.getApplicationContext().sendBroadcast(result);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> expected = new ArrayList<>();
        expected.add("ok:rc-1:resp-9");
        assertEquals(expected, heard);
    }

    /**
     * Below Android 13, where no not-exported flag exists, the result receiver still takes
     * broadcasts only from holders of the app's own signature permission, as the page is.
     */
    @Test
    @Config(sdk = 31)
    public void belowAndroid13TheResultReceiverIsNotOpenToOtherApps() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The permission name is derived from the package name, so it is specific to this app.
        String own = activity.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
        // The app requests the signature permission it declares; the install grants it.
        assertTrue(Arrays.asList(activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(own));
        // The shadow application treats the app as holding the permission, as an install would
        // grant it.
        shadowOf(activity.getApplication()).grantPermissions(own);
        SchemeUtil.launchUrl(activity, "rc-2", 0, null);

        String permission = null;
        // Finds the registered receiver that is the singleton instance and reads the permission it
        // was registered with. If the receiver was never registered, permission stays null and the
        // assertion fails.
        for (ShadowApplication.Wrapper wrapper : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver == SchemeUtil.YodaResultReceiver.instance) {
                permission = wrapper.broadcastPermission;
            }
        }
        assertEquals(own, permission);
    }
}

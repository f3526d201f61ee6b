/*
 * Drives DeviceUtils.isHighSpeedNetwork through Robolectric's ConnectivityManager shadow,
 * switching the active network from a connected Wi-Fi one to none within one test.
 */
package com.meituan.android.neohybrid.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @Test
    public void wifiCountsAsHighSpeedAndNoNetworkDoesNot() {
        Context context = ApplicationProvider.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Setting the shadow's active network changes what the application's ConnectivityManager
        // reports, so no real network is involved.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(DeviceUtils.isHighSpeedNetwork(context));

        // With no active network at all, the method must answer false rather than throw.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(DeviceUtils.isHighSpeedNetwork(context));
    }
}

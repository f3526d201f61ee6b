package com.sankuai.common.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The cached network state and the connectivity receiver that NetworkUtils registers for it. */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    @Before
    @After
    public void resetCache() {
        // the cache and the receiver flag are static and outlive the test's application
        NetworkUtils.networkInfo = null;
        NetworkUtils.receiverRegistered = false;
        NetworkUtils.resetCache();
    }

    @Test
    public void connectivityBroadcastDropsTheCachedNetwork() {
        Context context = ApplicationProvider.getApplicationContext();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtils.isWifiConnected(context));

        shadowOf(manager).setActiveNetworkInfo(null);
        // within the cache's minute the network is still the one queried first
        assertTrue(NetworkUtils.isConnected(context));

        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(NetworkUtils.isConnected(context));
    }
}

package com.sankuai.common.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
    private Application app;
    private ConnectivityManager cm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkUtils.networkInfo = null;
        NetworkUtils.receiverRegistered = false;
        NetworkUtils.resetCache();
    }

    private void setActive(int type) {
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The network is cached; a connectivity broadcast to the registered receiver makes the next call ask again. */
    @Test
    public void connectivityBroadcastRefreshesCachedNetwork() {
        setActive(ConnectivityManager.TYPE_WIFI);
        assertEquals(ConnectivityManager.TYPE_WIFI, NetworkUtils.getActiveNetwork(app).getType());

        setActive(ConnectivityManager.TYPE_MOBILE);
        assertEquals(ConnectivityManager.TYPE_WIFI, NetworkUtils.getActiveNetwork(app).getType());

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConnectivityManager.TYPE_MOBILE, NetworkUtils.getActiveNetwork(app).getType());
    }
}

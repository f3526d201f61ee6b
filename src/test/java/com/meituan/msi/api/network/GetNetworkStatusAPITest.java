/*
 * Checks getNetworkStatusSync and getNetworkType through a TestContainer, with Robolectric's
 * ConnectivityManager shadow set to report a connected Wi-Fi network and then none. NetworkUtil
 * keeps a cache of network info, so setUp, tearDown and the test itself reset it whenever the
 * shadowed network changes; static MsiEnvironment contexts are cleared afterwards.
 */
package com.meituan.msi.api.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;
import com.meituan.msi.MsiStartup;
import com.meituan.msi.util.NetworkUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** getNetworkStatus(Sync) and getNetworkType of the default MSI table: the connection read from the device. */
@RunWith(RobolectricTestRunner.class)
public class GetNetworkStatusAPITest {
    private Activity activity;

    @Before
    public void setUp() {
        // Initialises MSI with the test application before any API is called.
        MsiStartup.init(RuntimeEnvironment.getApplication());
        // Drops info cached by an earlier test so this test reads the network it sets up below.
        NetworkUtil.resetNetworkInfoCache();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected TYPE_WIFI network, which the API is expected to name "wifi".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        // Leaves no cached network info or static context for the next test class.
        NetworkUtil.resetNetworkInfoCache();
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    @Test
    public void statusIsReadFromTheActiveNetwork() {
        BaseNetworkStatusResponse sync = (BaseNetworkStatusResponse) new TestContainer(activity)
                .call("default", "getNetworkStatusSync", new JsonObject()).result;
        assertTrue(sync.isConnected);
        assertEquals("wifi", sync.networkType);

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Without this reset the cached Wi-Fi answer could still be returned after the network was
        // removed.
        NetworkUtil.resetNetworkInfoCache();
        BaseNetworkStatusResponse offline = (BaseNetworkStatusResponse) new TestContainer(activity)
                .call("default", "getNetworkStatusSync", new JsonObject()).result;
        assertFalse(offline.isConnected);
        // With no active network the status is disconnected and its type is "none".
        assertEquals("none", offline.networkType);
    }

    @Test
    public void networkTypeIsReadFromTheActiveNetwork() {
        TestContainer container = new TestContainer(activity).call("default", "getNetworkType", new JsonObject());
        assertEquals("wifi", ((NetworkTypeResponse) container.result).networkType);
    }
}

/*
 * Calls getIPAddress and getLocalIPAddress through a TestContainer under Robolectric, first with
 * the default connected network and then after the active network is cleared and a connectivity
 * broadcast is delivered. A second test checks prefixToNetmask's conversion of a prefix length to
 * dotted form.
 */
package com.meituan.msi.api.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.meituan.msi.TestContainer;
import com.meituan.msi.util.NetworkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** getIPAddress / getLocalIPAddress of the default MSI table, and the netmask rule they report with. */
@RunWith(RobolectricTestRunner.class)
public class GetIPAddressAPITest {

    @Test
    public void ipFollowsTheConnectionAfterAConnectivityBroadcast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric's default active network is a connected mobile one.
        TestContainer mobile = new TestContainer(activity).call("default", "getIPAddress", new JsonObject());
        // The expected address comes from NetworkUtil itself, so the test never hard-codes the
        // address of the machine it runs on.
        assertEquals(NetworkUtil.getLocalIpAddress(), ((GetIPAddressResponse) mobile.result).ip);

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast's receivers run on the main looper, so it is idled here; otherwise the
        // next call could still see the mobile state.
        shadowOf(Looper.getMainLooper()).idle();
        TestContainer offline = new TestContainer(activity).call("default", "getIPAddress", new JsonObject());
        // Offline, the API answers with an empty string, not an error.
        assertEquals("", ((GetIPAddressResponse) offline.result).ip);

        // getLocalIPAddress still succeeds offline: no error message, and the result is exactly
        // GetLocalIPAddressResponse.
        TestContainer local = new TestContainer(activity).call("default", "getLocalIPAddress", new JsonObject());
        assertNull(local.errorMsg);
        assertEquals(GetLocalIPAddressResponse.class, local.result.getClass());
    }

    @Test
    public void netmaskFromPrefixLength() {
        GetIPAddressAPI api = new GetIPAddressAPI();
        assertEquals("255.255.255.0", api.prefixToNetmask(24));
        assertEquals("255.255.240.0", api.prefixToNetmask(20));
        assertEquals("0.0.0.0", api.prefixToNetmask(0));
        assertEquals("255.255.255.255", api.prefixToNetmask(33));
    }
}

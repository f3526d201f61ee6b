/*
 * Checks that the DNS results prepared by CronetNativeDNS are dropped when the network changes.
 * preconnectDns resolves the listed hosts on CronetNativeDNS.executor, stores a DnsSnapshot in
 * dnsCache and registers a connectivity receiver. The test waits on that work by submitting an
 * empty task and blocking on its result. reset runs before and after each test and clears the
 * cache, the registered flag and NetworkUtils' static state.
 */
package com.meituan.cronet.nativec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CronetNativeDNSTest {

    @Before
    @After
    public void reset() {
        // Clearing the flag as well as the cache lets the next preconnectDns register its receiver
        // again.
        CronetNativeDNS.dnsCache.set(null);
        CronetNativeDNS.receiverRegistered.set(false);
        // the generation is read through NetworkUtils, whose cache and receiver outlive a test's application
        com.sankuai.common.utils.NetworkUtils.networkInfo = null;
        com.sankuai.common.utils.NetworkUtils.receiverRegistered = false;
        com.sankuai.common.utils.NetworkUtils.resetCache();
    }

    /** Pre-resolved hosts are kept until a connectivity broadcast shows another network generation. */
    @Test
    public void networkChangeDropsPreResolvedHosts() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // One host, localhost, with a ttl of 60; the snapshot is expected to carry that ttl
        // unchanged.
        CronetNativeDNS.preconnectDns(app, JsonParser.parseString(
                "{\"hosts\":[\"localhost\"],\"timeout\":2000,\"ttl\":60}").getAsJsonObject());
        // get() returns once the executor has run the empty task, which the test uses to wait for
        // the resolve queued before it.
        CronetNativeDNS.executor.submit(() -> { }).get();
        CronetNativeDNS.DnsSnapshot snapshot = CronetNativeDNS.dnsCache.get();
        assertNotNull(snapshot);
        assertTrue(snapshot.hosts.get("localhost").contains("127.0.0.1"));
        assertEquals(60, snapshot.ttl);
        assertTrue(CronetNativeDNS.receiverRegistered.get());

        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        // With no active network, the broadcast that follows reports a different state from the
        // one in place when the hosts were resolved.
        shadowOf(manager).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper has delivered the broadcast, the executor is awaited again in case the
        // drop runs there.
        CronetNativeDNS.executor.submit(() -> { }).get();
        assertNull(CronetNativeDNS.dnsCache.get());
        assertFalse(CronetNativeDNS.receiverRegistered.get());
    }
}

/*
 * Sends connectivity broadcasts to the receiver while the shadow ConnectivityManager reports first
 * no active network and then a connected Wi-Fi network. After each step the test checks whether
 * message 1004 sits in the queue of a handler on the main looper. The looper is never idled here,
 * so a sent message stays queued where hasMessages can see it.
 */
package com.dianping.sharkpush;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The shark push channel's connectivity receiver: a change to a usable network asks its handler to reconnect (1004). */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    @Test
    public void reconnectIsAskedOnlyWhenANetworkIsAvailable() {
        Context context = ApplicationProvider.getApplicationContext();
        Handler handler = new Handler(Looper.getMainLooper());
        NetworkChangeReceiver receiver = new NetworkChangeReceiver(handler);
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // With a null active network the broadcast must send no message.
        shadowOf(manager).setActiveNetworkInfo(null);
        receiver.onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertFalse(handler.hasMessages(1004));

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        receiver.onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is sent twice, but the check only asks that a 1004 message exists, so how
        // many are queued does not matter.
        receiver.onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(handler.hasMessages(1004));
    }
}

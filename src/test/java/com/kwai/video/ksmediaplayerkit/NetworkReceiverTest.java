/*
 * Sets the shadow ConnectivityManager's active network, registers NetworkReceiver with the
 * application and counts listener calls as connectivity broadcasts are sent. The first broadcast
 * finds the same Wi-Fi network that was active at registration and is not reported. Switching to
 * mobile is reported once, and repeating the broadcast with no change adds nothing.
 */
package com.kwai.video.ksmediaplayerkit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.kwai.video.ksmediaplayerkit.Utils.NetworkReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.atomic.AtomicInteger;

/** The player's network receiver, registered for connectivity broadcasts, tells its listeners of each new network. */
@RunWith(RobolectricTestRunner.class)
public class NetworkReceiverTest {

    private static void activeNetwork(Context context, int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds a connected, available NetworkInfo of the given type; as the active network, it
        // is what the receiver finds on its next broadcast.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(manager).setActiveNetworkInfo(info);
    }

    @Test
    public void onlyAChangedConnectedNetworkIsReported() {
        Application app = RuntimeEnvironment.getApplication();
        activeNetwork(app, ConnectivityManager.TYPE_WIFI);
        NetworkReceiver receiver = NetworkReceiver.getInstance();
        receiver.register(app);
        AtomicInteger connected = new AtomicInteger();
        receiver.addListener(connected::incrementAndGet);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts reach registered receivers through the main looper, so the looper must run
        // before counting.
        ShadowLooper.idleMainLooper();
        assertEquals(0, connected.get());

        activeNetwork(app, ConnectivityManager.TYPE_MOBILE);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(1, connected.get());

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(1, connected.get());
    }
}

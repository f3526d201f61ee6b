package com.meituan.retail.elephant.web.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The elephant web page's blank-screen receiver, registered as a page would register it (nothing
 * in the program does): the check's start is heard, and the results for its own page are taken
 * three times at most; other pages' results are not.
 */
@RunWith(RobolectricTestRunner.class)
public class BlankScreenBroadcastReceiverTest {
    private static final String URL = "https://m.shop.example/web/page";

    @Test
    public void hearsTheStartAndTakesAtMostThreeResultsOfItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        int[] started = new int[1];
        int[] reported = new int[1];
        BlankScreenBroadcastReceiver receiver = new BlankScreenBroadcastReceiver();
        receiver.url = URL;
        receiver.startListener = () -> started[0]++;
        receiver.reportListener = () -> reported[0]++;
        IntentFilter filter = new IntentFilter("com.meituan.retail.v.MCWebBlankScreenMonitor");
        filter.addAction("com.meituan.retail.v.MCWebBlankScreenMonitor.began");
        app.registerReceiver(receiver, filter);

        app.sendBroadcast(new Intent("com.meituan.retail.v.MCWebBlankScreenMonitor.began"));
        app.sendBroadcast(new Intent("com.meituan.retail.v.MCWebBlankScreenMonitor")
                .putExtra("data", "{\"url\":\"https://m.shop.example/other\"}"));
        for (int i = 0; i < 4; i++) {
            app.sendBroadcast(new Intent("com.meituan.retail.v.MCWebBlankScreenMonitor")
                    .putExtra("data", "{\"url\":\"" + URL + "\"}"));
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, started[0]);
        assertEquals(3, reported[0]);
        assertEquals(3, receiver.receivedCount);
        app.unregisterReceiver(receiver);
    }
}

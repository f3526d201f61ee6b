/*
 * Registers an UnlockBroadcastReceiver with ReceiverRegistry and attaches a callback that logs
 * each call with its path. It feeds the receiver four intents and checks which actions reach which
 * callback method. SetUserInfo is expected on the immediate path and UnlockFail on the later path.
 * SecondVerify and an unknown action are expected to produce no call.
 */
package com.meituan.passport;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnlockBroadcastReceiverTest {

    /** Each account action reaches the callback registered for this receiver, by its own path. */
    @Test
    public void dispatchesAccountActionsToTheRegisteredCallback() {
        UnlockBroadcastReceiver receiver = new UnlockBroadcastReceiver();
        final List<String> calls = new ArrayList<>();
        ReceiverRegistry registry = ReceiverRegistry.getInstance();
        registry.register(receiver);
        // The callback is set after register, on the same receiver instance, so dispatch can find
        // it through the registry.
        registry.setCallback(receiver, new ReceiverRegistry.ReceiverCallback() {
            @Override
            public void onReceive(Intent intent) {
                calls.add("now:" + intent.getAction());
            }

            @Override
            public void onReceiveLater(Intent intent) {
                calls.add("later:" + intent.getAction());
            }
        });
        // Unregistering in finally takes this receiver out of the shared registry even if a
        // dispatch throws.
        try {
            receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("KNB.Channel.Account.SetUserInfo"));
            receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("KNB.Channel.Account.UnlockFail"));
            receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("KNB.Channel.Account.SecondVerify"));
            receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("other"));
        } finally {
            registry.unregister(receiver);
        }
        // The lists are compared position by position, so the order of the two calls matters as
        // well as their paths.
        List<String> expected = new ArrayList<>();
        expected.add("now:KNB.Channel.Account.SetUserInfo");
        expected.add("later:KNB.Channel.Account.UnlockFail");
        assertEquals(expected, calls);
    }
}

/*
 * A Robolectric test of the Huawei channel's token handling. A token fed to
 * DpHmsMessageService.onNewToken must become PushManager's token and be announced in a
 * RECEIVE_TOKEN broadcast with channel 4. Adding the channel while the static disabled flag is set
 * must then clear the token to an empty string. tearDown resets that static flag, because it
 * outlives the test instance.
 */
package com.dianping.huaweipush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dianping.base.push.pushservice.PushConfig;
import com.dianping.base.push.pushservice.PushManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HuaweiPushChannelTest {

    @After
    public void tearDown() {
        HuaweiPushChannel.disabled = false;
    }

    /**
     * A Huawei token is kept and announced to the app; once the channel is added while it is
     * disabled (Honor push wins), the channel's token is dropped.
     */
    @Test
    public void tokenIsAnnouncedAndDroppedWhenChannelUnavailable() {
        Application app = RuntimeEnvironment.getApplication();
        // PushManager is initialised with the application before the service reports a token.
        PushManager.initialize(app);

        // Only create() runs, and then onNewToken is called by hand with the token.
        Robolectric.buildService(DpHmsMessageService.class).create().get().onNewToken("hw-token");

        assertEquals("hw-token", PushManager.getPushToken(app));
        // get(0) assumes the token announcement is the first broadcast the app sent.
        Intent announced = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.dianping.dpmtpush.RECEIVE_TOKEN", announced.getAction());
        assertEquals("hw-token", announced.getStringExtra("token"));
        // The default of 0 makes a missing channel extra fail this check.
        assertEquals(4, announced.getIntExtra("channel", 0));

        HuaweiPushChannel.disabled = true;
        // Adding the channel while disabled is true is the step that is expected to drop the
        // stored token.
        PushConfig.addPushChannel(new HuaweiPushChannel());

        assertEquals("", PushManager.getPushToken(app));
    }
}

package com.meituan.android.common.horn2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.common.horn.Horn;
import com.dianping.sharkpush.SharkPushHelper;
import com.meituan.retail.android.launchtask.main.ui.HornConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class HornSchedulerTest {

    /**
     * Horn's start (as HornTask starts it) hands the controller to the scheduler, which runs the
     * first batch after 3 s and the second after 7 s; the second marks Horn ready and subscribes
     * its shark push handler to the push channel, which hands the handler each push.
     */
    @Test
    public void startRunsBothBatchesAndSubscribesSharkPush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Horn.init(app, new HornConfig());
        long end = System.currentTimeMillis() + 20_000;
        while (!HornController.ready && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue(HornController.ready);
        assertTrue(HornEntry.dispatcher.serviceHolder.started);

        // A push naming a registered key has the controller fetch that key again (the fetch
        // first encodes the key's pending params).
        HornRegistration registration = new HornRegistration.DefaultRegistration("retail_push_cfg", null);
        registration.params = new HashMap<>(Collections.singletonMap("v", 1));
        HornEntry.dispatcher.registerTopic(registration);
        SharkPushHelper.push("horn_single", "{\"from\":\"retail_push_cfg\"}".getBytes(StandardCharsets.UTF_8));
        end = System.currentTimeMillis() + 10_000;
        while (registration.paramString == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("v=1", registration.paramString);
    }
}

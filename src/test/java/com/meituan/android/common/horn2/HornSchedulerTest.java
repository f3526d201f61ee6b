package com.meituan.android.common.horn2;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.common.horn.Horn;
import com.meituan.retail.android.launchtask.main.ui.HornConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HornSchedulerTest {

    /**
     * Horn's start (as HornTask starts it) hands the controller to the scheduler, which runs the
     * first batch after 3 s and the second after 7 s; the second marks Horn ready and subscribes
     * its shark push handler to the push channel.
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
    }
}

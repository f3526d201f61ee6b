package com.dianping.nvnetwork.shark.monitor.media;

import static org.junit.Assert.assertEquals;

import com.dianping.nvnetwork.shark.monitor.CronetRttRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The media quality that a Cronet estimate scores to, on the default thresholds. */
@RunWith(RobolectricTestRunner.class)
public class MediaNetStatusCheckerTest {

    @Test
    public void slowTcpRttScoresPoor() {
        CronetRttRecord sample = new CronetRttRecord();
        sample.setTcpRtt(40);
        MediaNetStatusChecker checker = new MediaNetStatusChecker();
        // 100 * 20 ms threshold / 40 ms = 50, between the 40 and 80 score thresholds
        checker.evaluateNetQuality(false, true, false, sample);
        assertEquals(MediaNetMonitorStatus.POOR, checker.status);
    }
}

package com.dianping.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dianping.live.live.floatBridge.FloatViewBridgeImpl;
import com.dianping.live.live.floatBridge.MMPFloatBroadCastReceiver;
import com.dianping.live.live.utils.horn.FFTOptimizationHornConfig;
import com.dianping.live.report.MonitorStatistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The live module's remote switches, stream kinds and the float view's status broadcast. */
@RunWith(RobolectricTestRunner.class)
public class LiveConfigTest {

    /** The float view's broadcast, sent to the manifest's receiver, sets the status the live module reads. */
    @Test
    public void theFloatViewStatusBroadcastSetsTheStatus() {
        Intent intent = new Intent().setClass(RuntimeEnvironment.getApplication(), MMPFloatBroadCastReceiver.class);
        RuntimeEnvironment.getApplication().sendBroadcast(intent.putExtra("floatViewStatus", true));
        ShadowLooper.idleMainLooper();
        assertTrue(FloatViewBridgeImpl.floatViewStatus);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent().setClass(RuntimeEnvironment.getApplication(), MMPFloatBroadCastReceiver.class));
        ShadowLooper.idleMainLooper();
        assertFalse(FloatViewBridgeImpl.floatViewStatus);
    }

    /** A config file's rules apply per bundle; an unreadable file keeps the values; no pause config pauses. */
    @Test
    public void fftRulesApplyPerBundleAndBadFilesAreIgnored() {
        FFTOptimizationHornConfig config = new FFTOptimizationHornConfig("fft_test", FFTOptimizationHornConfig.Config.class);
        assertTrue(config.shouldPauseInBackground("goods"));
        config.update("{\"fft_android_switch_new\":[\"{\\\"bundleName\\\":\\\"live\\\",\\\"open\\\":\\\"1\\\",\\\"fftSwitchInChannelFirst\\\":\\\"1\\\"}\"],"
                + "\"player_background_pause_config\":{\"needPauseWhenBackground\":true,\"pauseBlackList\":[\"goods\"]}}");
        assertTrue(config.isFftOpen("live"));
        assertTrue(config.isFirstChannelFftEnabled("live"));
        assertFalse(config.isOtherChannelFftEnabled("live"));
        assertFalse(config.isFftOpen("other"));
        assertFalse(config.shouldPauseInBackground("goods"));
        assertTrue(config.shouldPauseInBackground("home"));

        config.update("{not json");
        assertTrue(config.isFftOpen("live"));
    }

    /** An entry that is not JSON is passed over: the rules after it still apply. */
    @Test
    public void aMalformedFftRuleIsSkipped() {
        FFTOptimizationHornConfig config = new FFTOptimizationHornConfig("fft_bad_rule", FFTOptimizationHornConfig.Config.class);
        config.update("{\"fft_android_switch_new\":[\"{bundleName\",\"{\\\"bundleName\\\":\\\"live\\\",\\\"open\\\":\\\"1\\\"}\"]}");
        assertTrue(config.isFftOpen("live"));
    }

    /** The stream id comes from the play URL: the whole tail for RTMP, the file name without its extension otherwise. */
    @Test
    public void theStreamIdFollowsTheStreamKind() {
        MonitorStatistics rtmp = new MonitorStatistics();
        rtmp.parseStreamId("rtmp://live.example/app/abc.def");
        assertEquals(MonitorStatistics.StreamType.RTMP, rtmp.streamType);
        assertEquals("abc.def", rtmp.streamId);

        MonitorStatistics hls = new MonitorStatistics();
        hls.parseStreamId("https://live.example/live/abc.m3u8");
        assertEquals(MonitorStatistics.StreamType.HLS, hls.streamType);
        assertEquals("abc", hls.streamId);

        MonitorStatistics flv = new MonitorStatistics();
        flv.parseStreamId("http://live.example/live/abc.flv");
        assertEquals(MonitorStatistics.StreamType.HTTP_FLV, flv.streamType);
        assertEquals("abc", flv.streamId);
    }
}

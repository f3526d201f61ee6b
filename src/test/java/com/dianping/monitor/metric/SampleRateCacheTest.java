/*
 * Saves a hertz config through ReportSwitchConfig and reads sample rates from a new
 * SampleRateCache. It then saves a config that fails to parse, calls load, and checks that the
 * earlier rate is kept.
 */
package com.dianping.monitor.metric;

import static org.junit.Assert.assertEquals;

import com.dianping.logreportswitcher.ReportSwitchConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SampleRateCacheTest {

    @Test
    public void ratesComeFromTheFetchedSwitchConfig() {
        ReportSwitchConfig.getInstance().init(RuntimeEnvironment.getApplication(), null);
        ReportSwitchConfig.getInstance().saveConfig("{\"hertz\":[{\"id\":\"Api.Home\",\"sample\":0.25},{\"id\":\"\",\"sample\":1}]}");
        SampleRateCache cache = new SampleRateCache();
        // The lookup ignores case, so Api.Home matches api.home, and the sample 0.25 comes back
        // scaled by 1000 as 250.
        assertEquals(250, cache.getSampleRate("api.home"));
        // An id not in the list gives -1.
        assertEquals(-1, cache.getSampleRate("other"));

        // A config that doesn't parse leaves the rates as they were.
        ReportSwitchConfig.getInstance().saveConfig("{\"hertz\":[{\"id\":\"Api.Home\",\"sample\":0.5}, 7]}");
        cache.load();
        // Still 250 and not 500: the bad list did not replace the rates held by the cache.
        assertEquals(250, cache.getSampleRate("api.home"));
    }
}

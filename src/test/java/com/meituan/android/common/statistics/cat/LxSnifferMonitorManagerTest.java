/*
 * Checks that LxSnifferMonitorManager sends its errors to the sniffer in ReporterHolder.reporter
 * with type "lxsdk". A recording reporter captures the six reportStatus arguments so they can be
 * compared.
 */
package com.meituan.android.common.statistics.cat;

import static org.junit.Assert.assertArrayEquals;

import com.meituan.android.common.sniffer.ReporterHolder;
import com.meituan.android.common.sniffer.SnifferReporter;

import org.junit.After;
import org.junit.Test;

public class LxSnifferMonitorManagerTest {
    /**
     * Captured when each test instance is built, so restore can put back the shared global
     * reporter after the test swaps it.
     */
    private final SnifferReporter previous = ReporterHolder.reporter;
    private String[] status;

    @After
    public void restore() {
        ReporterHolder.reporter = previous;
    }

    @Test
    public void dispatchErrorReachesTheSnifferUnderTheSdkBusiness() {
        ReporterHolder.reporter = new SnifferReporter() {
            @Override
            public void reportStatus(String type, String subtype, String event, String value, String message, String code) {
                status = new String[]{type, subtype, event, value, message, code};
            }

            @Override
            public void reportTimed(String type, String subtype, String event, String value, String costTime, long count) {
            }
        };
        LxSnifferMonitorManager.getInstance().reportSnifferError("lxsdk_exception_event_dispatch", null);
        // A dispatch error passes its event name as the subtype. The null argument and the unused
        // fields arrive as empty strings, not null.
        assertArrayEquals(new String[]{"lxsdk", "lxsdk_exception_event_dispatch", "", "", "", ""}, status);

        LxSnifferMonitorManager.getInstance().sendPreventMockEvsTmError("bad tm");
        // The mock-prevention error uses a fixed subtype, value and message, and carries the given
        // text as the code field.
        assertArrayEquals(new String[]{"lxsdk", "lx-func-encodeEvsTm", "", "error", "prevent_mock_encode_error", "bad tm"}, status);
    }
}

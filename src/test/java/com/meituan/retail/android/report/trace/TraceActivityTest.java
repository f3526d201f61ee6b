package com.meituan.retail.android.report.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.meituan.retail.v.android.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A native screen (a BaseActivity of the manifest) holds its own trace session, which does not
 * take part in the web pages' trace chain: leaving and coming back leaves the chain as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class TraceActivityTest {
    private final TraceProxy webPage = new TraceProxy(true, "https://store.example/page");

    @After
    public void clearChain() {
        webPage.removeSelf();
    }

    @Test
    public void aNativeScreenKeepsTheWebTraceChain() {
        webPage.attachToTargetPage();
        String chain = TraceStack.getInstance().getTraceIdChain();

        ActivityController<WXPayEntryActivity> screen = Robolectric.buildActivity(WXPayEntryActivity.class).setup();
        screen.pause().resume();

        assertNotNull(screen.get().traceSession);
        assertNull(screen.get().getTraceId());
        assertEquals(chain, TraceStack.getInstance().getTraceIdChain());
        screen.pause().stop().destroy();
    }
}

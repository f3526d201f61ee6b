/*
 * Runs RetryRenderRunnable directly, then moves the main looper's clock forward by one retry delay
 * so the queued next attempt runs. The callback fields keep the last data passed to onSuccess and
 * the last failure message. The test's two cases both use those fields.
 */
package com.meituan.msc.modules.page.embeddedwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meituan.msc.common.framework.LoadCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A same-layer widget's render, tried again until the web view binds its widget or attempts run out. */
@RunWith(RobolectricTestRunner.class)
public class RetryRenderTest {

    private Object rendered;
    private String failed;

    private final LoadCallback<Object> callback = new LoadCallback<Object>() {
        @Override
        public void onSuccess(Object data) {
            rendered = data;
        }

        @Override
        public void onFail(String errMsg, Exception e) {
            failed = errMsg;
        }

        @Override
        public void onCancel() {
        }
    };

    @Test
    public void aRetryRendersOnceTheWidgetIsBoundAndFailsWhenNoAttemptIsLeft() {
        EmbeddedWidgetWrapper holder = new EmbeddedWidgetWrapper();
        // On the first run no client has bound the wrapper yet, so nothing is rendered.
        new RetryRenderRunnable(holder, 3, 0, callback, null).run();
        assertNull(rendered);
        // The binding happens between attempts, so the retry already queued on the main looper
        // succeeds and passes the wrapper itself to onSuccess.
        new SameLayerClientImpl(null).bindWrapper(holder);
        // idleFor runs the main-looper tasks that fall due within one retry delay, which includes
        // the queued attempt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RenderTaskLauncher.RETRY_DELAY));
        assertEquals(holder, rendered);

        EmbeddedWidgetWrapper empty = new EmbeddedWidgetWrapper();
        // This wrapper is never bound. After one delay the runnable reports failure, and the
        // message names widget 1, the number it was given.
        new RetryRenderRunnable(empty, 2, 1, callback, null).run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RenderTaskLauncher.RETRY_DELAY));
        assertEquals("widget 1 was not rendered", failed);
    }
}

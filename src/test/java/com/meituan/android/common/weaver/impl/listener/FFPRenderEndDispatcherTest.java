/*
 * Verifies that FFPRenderEndDispatcher.INSTANCE delivers render-end info to a listener registered
 * for FFPRenderEndListener on the Weaver singleton, and stops delivering after unregister. The
 * test only passes if registration through Weaver reaches what the dispatcher notifies. Because
 * the assertions follow the dispatch calls directly, delivery must also be synchronous.
 */
package com.meituan.android.common.weaver.impl.listener;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.interfaces.Weaver;
import com.meituan.android.common.weaver.interfaces.ffp.FFPRenderEndListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A listener registered through Weaver (as the home page does) gets the engine's render-end events until unregistered. */
@RunWith(RobolectricTestRunner.class)
public class FFPRenderEndDispatcherTest {

    @Test
    public void registeredListenerReceivesRenderEndUntilUnregistered() {
        // Page names are recorded in arrival order. Exactly one entry, "home", proves that the
        // "detail" dispatch after unregister was not delivered.
        final List<String> seen = new ArrayList<>();
        FFPRenderEndListener listener = new FFPRenderEndListener() {
            @Override
            public void onRenderEnd(@NonNull RenderEndInfo info) {
                seen.add(info.getPageName());
            }
        };
        Weaver.getInstance().registerListener(listener, FFPRenderEndListener.class);
        FFPRenderEndDispatcher.INSTANCE.dispatch(info("home"));
        Weaver.getInstance().unregisterListener(listener, FFPRenderEndListener.class);
        FFPRenderEndDispatcher.INSTANCE.dispatch(info("detail"));
        assertEquals(1, seen.size());
        assertEquals("home", seen.get(0));
    }

    /**
     * A minimal stub: page name and path both equal the given page, the type is "native", the
     * activity is null and the duration is 1.
     */
    private static FFPRenderEndListener.RenderEndInfo info(final String page) {
        return new FFPRenderEndListener.RenderEndInfo() {
            @NonNull @Override public String getPageName() { return page; }
            @NonNull @Override public String getPageType() { return "native"; }
            @Override public Activity getActivity() { return null; }
            @NonNull @Override public String getPagePath() { return page; }
            @Override public long getDuration() { return 1L; }
        };
    }
}

/*
 * PlainContainer overrides each abstract member with a no-op or a fixed value (false, null or 0)
 * so that BaseContainer can be instantiated. The test calls onContainerResume and then
 * onContainerPause on one container and checks isPaused after each call. The paused state is
 * therefore driven only by the two lifecycle calls, with no host activity involved.
 */
package com.meituan.msc.modules.container;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.meituan.msc.common.framework.interfaces.FrameworkContext;
import com.meituan.msc.common.lib.IContainerActivity;
import com.meituan.msc.modules.api.input.InputEventListener;
import com.meituan.msc.modules.page.LegacyPage;
import com.meituan.msc.modules.page.PageCommandTarget;
import com.meituan.msc.modules.page.PageLayoutSpec;
import com.meituan.msi.bean.ErrorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The container's own state as its host resumes and pauses it. */
@RunWith(RobolectricTestRunner.class)
public class BaseContainerTest {

    /** A container whose host-specific parts do nothing. */
    private static final class PlainContainer extends BaseContainer {
        /**
         * Visibility queries and updates report false, so nothing here claims a page is on screen.
         */
        @Override public boolean isPageVisible() { return false; }
        @Override public boolean updateVisibility(boolean visible) { return false; }
        @Override public void setPageTitle(String title) { }
        @Override public void addInputEventListener(InputEventListener inputEventListener) { }
        @Override public void removeInputEventListener(InputEventListener inputEventListener) { }
        @Override public void reload() { }
        @Override public boolean canGoBack() { return false; }
        @Override public boolean isFullScreen() { return false; }
        /**
         * No layout params are produced; the test never lays out a page.
         */
        @Override public ViewGroup.LayoutParams createLayoutParams(PageLayoutSpec pageLayoutSpec) { return null; }
        @Override public boolean isTransparent() { return false; }
        @Override public void resumePage() { }
        @Override public void pause() { }
        @Override public void recreatePage() { }
        /**
         * Every lifecycle query answers false, whatever resume or pause did.
         */
        @Override public boolean isInitialized() { return false; }
        @Override public boolean isInForeground() { return false; }
        @Override public boolean isCreated() { return false; }
        @Override public boolean isStarted() { return false; }
        @Override public boolean isPageResumed() { return false; }
        /**
         * The framework context, current page, legacy page and delegate are all null here, so any
         * code path that needs them has nothing to use.
         */
        @Override public FrameworkContext getFrameworkContext() { return null; }
        @Override public PageCommandTarget getCurrentPage() { return null; }
        @Override public void handleIntent(Intent intent) { }
        @Override public LegacyPage getLegacyPage() { return null; }
        @Override public boolean isAnimating() { return false; }
        @Override public boolean hasPermission(String permission) { return false; }
        @Override public long getStartTime() { return 0; }
        @Override public void close() { }
        @Override public Map<String, Object> getExtras() { return null; }
        /**
         * The call is ignored: nothing is started and the error info is left untouched.
         */
        @Override public void startActivityWithCallback(Intent intent, int requestCode, Bundle options, ErrorInfo info) { }
        @Override public IContainerActivity getDelegate() { return null; }
        @Override public boolean isEmbedded() { return false; }
    }

    @Test
    public void aResumedContainerIsNotPausedAndAPausedOneIs() {
        BaseContainer container = new PlainContainer();

        // Resuming first makes the later pause a change from a known not-paused state rather than
        // a check of the initial value.
        container.onContainerResume();
        assertFalse(container.isPaused());

        container.onContainerPause();
        // The same container must report paused after the pause call.
        assertTrue(container.isPaused());
    }
}

/*
 * Opens an activity that asks for swipe-back on a URL whose scheme and host are listed in the
 * config's allowedUrls, and checks that SwipeBackListener then builds no gesture detector.
 */
package com.dianping.swipeback;

import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pages whose scheme and host the swipe-back config lists get no swipe-back gesture. */
@RunWith(RobolectricTestRunner.class)
public class SwipeBackListenerTest {

    public static class SwipePage extends Activity implements SwipeBackListener.SwipeBackEnabled {
        @Override
        public boolean isSwipeBackEnabled() {
            return true;
        }
    }

    @After
    public void dropConfig() {
        // SwipeBackConfig keeps a static instance, so clearing it keeps one test's allowedUrls out
        // of the next test.
        SwipeBackConfig.instance = null;
    }

    @Test
    public void aListedPageGetsNoSwipeBack() {
        SwipeBackConfig.getInstance().allowedUrls = new String[]{"shopapp://www.shop.example"};
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("shopapp://www.shop.example/feedback"));
        Activity page = Robolectric.buildActivity(SwipePage.class, intent).create().get();

        assertNull(new SwipeBackListener(page).gestureDetector);
    }
}

/*
 * Checks that PrivacyLifecycleCallback, listening through ActivityTracker, passes the app's move
 * to the foreground and back to the background on to PrivacyState. Activity events flow from the
 * application to the tracker, then to the callback, then to PrivacyState. Both registrations are
 * undone in the finally block so the listener does not stay on the shared tracker for later tests.
 */
package com.meituan.retail.android.launchtask.main.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.meituan.android.privacy.impl.PrivacyState;
import com.meituan.retail.core.android.app.ActivityTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PrivacyLifecycleCallbackTest {

    @Test
    public void foregroundAndBackgroundReachThePrivacyLibrary() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker tracker = ActivityTracker.getInstance();
        PrivacyLifecycleCallback callback = new PrivacyLifecycleCallback();
        app.registerActivityLifecycleCallbacks(tracker);
        tracker.register(callback);
        try {
            // create().start() gives one started activity, which the test expects to count as
            // foreground. Stopping it afterwards leaves no started activity, which is expected to
            // read as background.
            ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create().start();
            assertTrue(PrivacyState.isAppForeground());
            controller.resume().pause().stop();
            assertFalse(PrivacyState.isAppForeground());
        } finally {
            tracker.removeListener(callback);
            app.unregisterActivityLifecycleCallbacks(tracker);
        }
    }
}

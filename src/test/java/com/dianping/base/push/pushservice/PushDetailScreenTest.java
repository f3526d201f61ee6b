/*
 * Robolectric tests that start HWPushDetailActivity with a notification-click intent and check
 * what it has done once onCreate has run. When a "url" extra is present and its view intent
 * resolves to an activity of this app, the screen starts that address with the app's package set
 * and a "fromPushMsg" flag, then finishes. With no extras at all it only finishes. Building the
 * activity with create() is enough, because the checks read only the started intent and the
 * finishing state.
 */
package com.dianping.base.push.pushservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushDetailScreenTest {

    /** A clicked notification opens its address inside the app and the screen closes. */
    @Test
    public void clickedNotificationOpensItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("retail://page/1"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = app.getPackageName();
        info.activityInfo.name = "Page";
        // Registers a resolution of the view intent to an activity in the app's own package, so
        // that the address has an in-app handler when the screen looks for one.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, info);

        Intent click = new Intent("com.dianping.dpmtpush.CLICK_NOTIFICATION")
                .setClass(app, HWPushDetailActivity.class)
                .putExtra("url", "retail://page/1")
                .putExtra("jsonMsg", "{\"pushmsgid\":\"p-1\"}");
        // Only create() runs, so whatever the screen starts or finishes must already have happened
        // inside onCreate.
        HWPushDetailActivity activity = Robolectric.buildActivity(HWPushDetailActivity.class, click).create().get();

        // getNextStartedActivity returns the intent the screen passed to startActivity, taken off
        // Robolectric's record of started activities.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("retail://page/1"), opened.getData());
        assertEquals(app.getPackageName(), opened.getPackage());
        assertTrue(opened.getBooleanExtra("fromPushMsg", false));
        assertTrue(activity.isFinishing());
    }

    /** A clicked notification with no address closes the screen. */
    @Test
    public void clickedNotificationWithNoPageCloses() {
        // Neither "url" nor "jsonMsg" is attached, so this covers the path with no address to
        // open.
        Intent click = new Intent("com.dianping.dpmtpush.CLICK_NOTIFICATION")
                .setClass(RuntimeEnvironment.getApplication(), HWPushDetailActivity.class);
        HWPushDetailActivity activity = Robolectric.buildActivity(HWPushDetailActivity.class, click).create().get();

        assertTrue(activity.isFinishing());
    }
}

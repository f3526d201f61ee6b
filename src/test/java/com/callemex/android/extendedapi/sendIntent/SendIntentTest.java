/*
 * Calls kl.sendIntent twice with the same args. The first call has nothing installed to handle a
 * view of the url and is expected to be refused. The second comes after a matching activity is
 * registered with the shadow package manager and is expected to start an intent that carries the
 * data, the extras and FLAG_ACTIVITY_NEW_TASK.
 */
package com.callemex.android.extendedapi.sendIntent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.meituan.msi.TestContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** kl.sendIntent through the MSI bridge: opens another app with the given data and extras, or refuses. */
@RunWith(RobolectricTestRunner.class)
public class SendIntentTest {

    @Test
    public void opensAnotherAppOrRefusesWhenNothingHandlesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "https://shop.example/item/7";
        JsonObject args = new JsonObject();
        args.addProperty("data", url);
        JsonObject extras = new JsonObject();
        extras.addProperty("from", "retail");
        args.add("extras", extras);

        // Robolectric's package manager resolves nothing by default, so no activity matches and
        // the call must report this error.
        TestContainer none = new TestContainer(activity).call("kl", "sendIntent", args);
        assertEquals("Could not launch Intent with this params", none.errorMsg);

        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "com.other.browser";
        viewer.activityInfo.name = "com.other.browser.Viewer";
        // exported and the application package are set so the resolved activity looks launchable
        // from outside its own app.
        viewer.activityInfo.exported = true;
        viewer.activityInfo.applicationInfo = new ApplicationInfo();
        viewer.activityInfo.applicationInfo.packageName = "com.other.browser";
        // The entry is keyed by an ACTION_VIEW intent with the url as data, so the bridge's intent
        // resolves only if it matches both.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), viewer);

        TestContainer sent = new TestContainer(activity).call("kl", "sendIntent", args);
        assertNull(sent.errorMsg);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(url, started.getDataString());
        assertEquals("retail", started.getStringExtra("from"));
        // Masking with the flag checks only that NEW_TASK is set, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}

/*
 * Exercises PermissionUtils.requestPermissions on a Robolectric activity, with a callback that
 * logs each answer to a list. A permission already granted through the application shadow goes
 * straight to onGranted. A missing one is requested through the utility's fragment under
 * PermissionUtils.fragmentTag, which shows up as an activity started for result, and the test then
 * feeds a result into that fragment by hand. When the package manager says a rationale should be
 * shown, a dialog comes first, and pressing its negative button ends in a single denied result.
 * Request codes 7, 8 and 9 are distinct, so each logged line shows which request it answers.
 */
package com.sankuai.xm.base.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Looper;

import com.sankuai.xm.base.util.permission.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    /**
     * A granted permission runs the granted path at once; a missing one is asked for through the
     * activity's headless fragment, and the answer reaches the callback.
     */
    @Test
    public void grantedRunsAtOnceMissingIsRequested() {
        // setup() takes the activity through create, start and resume before any request is made.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        PermissionUtils.PermissionCallback callback = new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                events.add("granted");
            }

            @Override
            public void onPermissionsResult(Fragment fragment, int code, String[] permissions, int[] results) {
                // verifyPermissionResults folds the grant array into one boolean; for the {-1} fed
                // in below, it gives false.
                events.add("result " + code + " " + PermissionUtils.verifyPermissionResults(results));
            }
        };

        // Grants CAMERA on the application shadow, so the request with code 7 finds it already
        // held and calls onGranted at once.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionUtils.requestPermissions(activity, 7, new String[]{Manifest.permission.CAMERA}, "camera", callback);
        assertEquals("granted", events.get(0));

        PermissionUtils.requestPermissions(activity, 8, new String[]{Manifest.permission.RECORD_AUDIO}, "mic", callback);
        // the platform fragment asks through the system's permission screen
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(request);
        // The system permission intent lists the requested names under this extra, and it must
        // hold exactly the one missing permission.
        String[] asked = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked);

        // Finds the fragment by the utility's own tag and calls its result method directly with
        // -1, PackageManager's denied value, for code 8.
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(PermissionUtils.fragmentTag);
        fragment.onRequestPermissionsResult(8, asked, new int[]{-1});
        assertEquals("result 8 false", events.get(1));
    }

    /** Cancelling the rationale dialog tells the callback that the permission stays denied. */
    @Test
    public void cancelledRationaleReportsDenial() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        PermissionUtils.PermissionCallback callback = new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                events.add("granted");
            }

            @Override
            public void onPermissionsResult(Fragment fragment, int code, String[] permissions, int[] results) {
                events.add("result " + code + " " + permissions[0] + " " + PermissionUtils.verifyPermissionResults(results));
            }
        };
        // CAMERA is not granted in this test, and the rationale flag is true, so a dialog is shown
        // before any system request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);

        PermissionUtils.requestPermissions(activity, 9, new String[]{Manifest.permission.CAMERA}, "camera", callback);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs any work posted by the button click before the events are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one event: the denial for code 9, with no onGranted before it and no second
        // result.
        assertEquals(1, events.size());
        assertEquals("result 9 " + Manifest.permission.CAMERA + " false", events.get(0));
    }
}

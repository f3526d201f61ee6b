/*
 * Runs MSI APIs that need a runtime permission through a test container on a Robolectric activity,
 * and plays the user's answer to the privacy guard's prompt fragment. setUp first clears the
 * guard's cached system permissions, the lifecycle-callbacks singleton and the MSI contexts. It
 * then initializes MSI and the guard with the application before building the activity, so the
 * guard sees that activity start. Each call stays pending until answer delivers a grant or a
 * denial to the prompt.
 */
package com.meituan.msi.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.def.permission.DefaultPermissionGuard;
import com.meituan.android.privacy.interfaces.def.permission.PermissionLifecycleCallbacks;
import com.meituan.android.privacy.interfaces.def.permission.ui.PermissionResultFrg;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;
import com.meituan.msi.api.calendar.AddPhoneCalendarResponse;
import com.meituan.msi.MsiStartup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionInterceptorTest {
    private Activity activity;

    @Before
    public void setUp() {
        // reset is also the @After method; calling it first drops static state that an earlier
        // test may have left in the guard and environment.
        reset();
        // As the launch does: MSI gets the app, the permission guard follows the activities.
        MsiStartup.init(RuntimeEnvironment.getApplication());
        DefaultPermissionGuard.getInstance().init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void reset() {
        PermissionGuard.InstanceHolder.instance.hasSysPermissions.clear();
        PermissionLifecycleCallbacks.instance = null;
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    /** The permission prompt the guard put on the activity for the call waiting on it. */
    private PermissionResultFrg prompt() {
        // The main looper is idled first so a prompt posted to it is attached. The lookup by tag
        // returns null if no prompt was shown.
        shadowOf(Looper.getMainLooper()).idle();
        return (PermissionResultFrg) activity.getFragmentManager().findFragmentByTag("privacy_permission_result");
    }

    private void answer(String permission, int result) {
        // Delivers the answer as the result of request code 1 for the single permission. It then
        // idles the looper so the waiting call can finish.
        prompt().onRequestPermissionsResult(1, new String[]{permission}, new int[]{result});
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A calendar entry needs Calendar.write: the call waits for the user's answer, is refused when
     * it is denied and goes on when it is granted.
     */
    @Test
    public void calendarCallWaitsForTheUsersAnswer() {
        JsonObject event = new JsonObject();
        event.addProperty("title", "Pick up order");
        event.addProperty("startTime", 1_800_000_000L);
        event.addProperty("endTime", 1_800_003_600L);

        TestContainer refused = new TestContainer(activity).call("default", "addPhoneCalendar", event);
        // No error right after the call shows that the call is waiting on the prompt instead of
        // failing.
        assertNull(refused.error);
        answer(Manifest.permission.WRITE_CALENDAR, PackageManager.PERMISSION_DENIED);
        assertEquals(59995, refused.error.getCode());
        assertNull(refused.result);
        // The denied call wrote nothing into the calendar provider.
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());

        TestContainer granted = new TestContainer(activity).call("default", "addPhoneCalendar", event);
        // The permission is granted on the shadowed application as well as in the prompt answer
        // that follows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        answer(Manifest.permission.WRITE_CALENDAR, PackageManager.PERMISSION_GRANTED);
        assertNull(granted.errorMsg);
        assertNotNull(((AddPhoneCalendarResponse) granted.result).eventId);
    }

    /** An upload of a file outside the app's own schemes needs Storage.read first. */
    @Test
    public void uploadWithoutStorageReadIsRefused() {
        JsonObject args = new JsonObject();
        args.addProperty("filePath", "/sdcard/Download/note.txt");
        args.addProperty("bucket", "retail");
        args.addProperty("authUrl", "http://localhost:1/auth");

        TestContainer upload = new TestContainer(activity).call("mss", "uploadFileToMss", args);
        answer(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
        assertEquals(59995, upload.error.getCode());
        // A refusal by the guard carries the same code as the calendar denial, and a message
        // starting with "PermissionGuard: ".
        assertTrue(upload.errorMsg.startsWith("PermissionGuard: "));
    }
}

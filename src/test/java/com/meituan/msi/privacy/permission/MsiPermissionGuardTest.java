/*
 * Tests MsiPermissionGuard under Robolectric in two ways. hasPermission is checked against the
 * app's system grants, for an ordinary scene and for the __checkOnly scene. requestPermissions is
 * checked with permission names the guard does not know. setUp empties PermissionGuard's
 * hasSysPermissions collection and clears PermissionLifecycleCallbacks.instance, so a grant or
 * callback from an earlier test can't leak in.
 */
package com.meituan.msi.privacy.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.def.permission.PermissionLifecycleCallbacks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MsiPermissionGuardTest {

    @Before
    public void setUp() {
        PermissionGuard.InstanceHolder.instance.hasSysPermissions.clear();
        PermissionLifecycleCallbacks.instance = null;
    }

    /**
     * An API's permission check follows the system grant, also for the check-only scene that the
     * authorize-settings API uses.
     */
    @Test
    public void checksFollowTheSystemGrant() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(MsiPermissionGuard.hasPermission(app, "Camera", "scene"));
        assertFalse(MsiPermissionGuard.hasPermission(app, "Camera", "__checkOnly"));

        // One grant flips both scenes, so the check-only scene follows the system grant just as an
        // ordinary scene does.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        assertTrue(MsiPermissionGuard.hasPermission(app, "Camera", "scene"));
        assertTrue(MsiPermissionGuard.hasPermission(app, "Camera", "__checkOnly"));
    }

    /**
     * A request for several permissions answers once, when the last one has answered, with the
     * results in the order asked and the reason of the first refusal.
     */
    @Test
    public void requestAnswersOnceWithResultsInOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<int[]> answers = new ArrayList<>();
        List<String> messages = new ArrayList<>();

        // Two unknown names; the callback records each answer, so the test can prove it fires once
        // for the whole request rather than once per permission.
        new MsiPermissionGuard().requestPermissions(activity, new String[]{"NoSuchPermission", "AlsoUnknown"},
                "scene", (tag, permissions, results, message) -> {
                    answers.add(results);
                    messages.add(message);
                });
        // Runs what the guard queued on the main looper; the answer is checked only after this.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.size());
        // Each unknown name gets -8 in its own slot; isAllGranted is then false and getErrorCode
        // returns that same -8, the code of the first refusal.
        assertArrayEquals(new int[]{-8, -8}, answers.get(0));
        assertFalse(MsiPermissionGuard.isAllGranted(answers.get(0)));
        assertEquals(-8, MsiPermissionGuard.getErrorCode(answers.get(0)));
        assertEquals("unknown permission", messages.get(0));
    }
}

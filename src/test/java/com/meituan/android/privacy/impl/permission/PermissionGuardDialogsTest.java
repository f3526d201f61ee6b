/*
 * Drives the two permission dialog activities directly. Each is started with an intent naming the
 * guard permission Camera, and the test calls onRequestPermissionsResult by hand instead of
 * waiting for the system. Listeners are told of the result only after the main looper runs, so
 * each test idles it before checking what was heard.
 */
package com.meituan.android.privacy.impl.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.ResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionGuardDialogsTest {

    /**
     * Both screens read the guard-level name from EXTRA_PERMISSION; Camera maps to the single
     * system permission asserted first in the grant test.
     */
    private static Intent ask(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra(PermissionGuardDialogBaseAct.EXTRA_PERMISSION, "Camera");
    }

    /** A grant in the guard dialog reaches the guard's grant listeners through the result task. */
    @Test
    public void grantReachesTheGuardsListeners() {
        List<String> told = new ArrayList<>();
        ResultCallback listener = (name, status) -> told.add(name + ":" + status);
        // The listener sits on the shared guard instance, so the finally block must unregister it
        // and drop the cached CAMERA grant, or later tests in the same process would see both.
        PermissionGuard.InstanceHolder.instance.registerGrantListener("Camera", listener);
        try {
            PermissionGuardDialogActivity screen = Robolectric.buildActivity(
                    PermissionGuardDialogActivity.class, ask(PermissionGuardDialogActivity.class)).setup().get();
            assertEquals("android.permission.CAMERA",
                    shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
            // Request code 1 with a granted result; the screen is finishing at once, while the
            // listener call waits for the looper.
            screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            assertTrue(screen.isFinishing());
            shadowOf(Looper.getMainLooper()).idle();
            // Status 2 is the code the grant listener receives for a granted permission.
            assertEquals(List.of("Camera:2"), told);
        } finally {
            PermissionGuard.InstanceHolder.instance.unRegisterGrantListener("Camera", listener);
            PermissionGuard.InstanceHolder.instance.hasSysPermissions.remove(Manifest.permission.CAMERA);
        }
    }

    /** A denial in the AppGuard dialog reaches its listener as -4 (no rationale to show). */
    @Test
    public void appGuardDenialReachesItsListener() {
        AppGuardPermissionDialogAct screen = Robolectric.buildActivity(
                AppGuardPermissionDialogAct.class, ask(AppGuardPermissionDialogAct.class)).setup().get();
        List<String> told = new ArrayList<>();
        // The listener is set after setup but before the result is fed in, so it is the one the
        // denial reaches.
        screen.appGuardListener = (name, status) -> told.add(name + ":" + status);
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Camera:-4"), told);
    }
}

/*
 * Shows that the permission guard's granted cache, hasSysPermissions, is corrected only when an
 * activity is created after ActivityTrackerManager has been registered on the application. A check
 * fills the cache, a revocation in between leaves it stale, and creating any activity drops the
 * revoked entry, so the next check reports the permission as denied.
 */
package com.meituan.android.privacy.impl.permission;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.meituan.android.privacy.interfaces.PermissionGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerManagerTest {

    @Test
    public void aRevokedPermissionLeavesTheGrantedCacheWhenAnActivityIsCreated() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionGuard guard = PermissionGuard.PermissionGuardHolder.INSTANCE;
        guard.getContext(app);
        // Registering on the application is what lets activity creation reach the guard; without
        // it, CAMERA would still be cached after create.
        ActivityTrackerManager.getInstance().register(app);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(guard.getSys().checkPermissions(Manifest.permission.CAMERA));
        assertTrue(guard.hasSysPermissions.contains(Manifest.permission.CAMERA));

        // Revoked in the system settings meanwhile: the cache still says granted until the next
        // activity is created.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        Robolectric.buildActivity(Activity.class).create();
        assertFalse(guard.hasSysPermissions.contains(Manifest.permission.CAMERA));
        assertFalse(guard.getSys().checkPermissions(Manifest.permission.CAMERA));
    }
}

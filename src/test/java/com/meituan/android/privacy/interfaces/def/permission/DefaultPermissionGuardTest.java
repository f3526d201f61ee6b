package com.meituan.android.privacy.interfaces.def.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.Privacy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DefaultPermissionGuardTest {

    /**
     * The guard answers by the permission's system grant: -4 denied, 2 granted, -8 for a name it
     * doesn't know, and -14/-13 for the check-only scene.
     */
    @Test
    public void checkPermissionFollowsSystemGrant() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionGuard.InstanceHolder.instance.hasSysPermissions.clear();
        IPermissionGuard guard = Privacy.createPermissionGuard();
        assertEquals(-4, guard.checkPermission(app, "Camera", "test-scene"));
        assertEquals(-14, guard.checkPermission(app, "Camera", "__checkOnly"));
        assertEquals(-8, guard.checkPermission(app, "NoSuchPermission", "test-scene"));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(2, guard.checkPermission(app, "Camera", "test-scene"));
        assertEquals(-13, guard.checkPermission(app, "Camera", "__checkOnly"));
        // Both location permissions are needed for Locate.once.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(-4, guard.checkPermission(app, "Locate.once", "test-scene"));
    }
}

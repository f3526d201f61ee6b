package com.meituan.android.privacy.interfaces.def.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.Privacy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DefaultPermissionGuardTest {

    /**
     * The guard answers a check by the permission's system grant: -4 denied, 2 granted, -8 for a
     * name it doesn't know, and -14/-13 for the check-only scene.
     */
    @Test
    public void checkAndRequestFollowSystemGrant() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionGuard.InstanceHolder.instance.hasSysPermissions.clear();
        PermissionLifecycleCallbacks.instance = null;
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

        // A request asks the system for the permission's system permissions and answers the
        // caller (and the grant listeners) with 2 once they are granted; an unknown name is
        // answered -8 at once.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        List<String> grants = new ArrayList<>();
        guard.registerPermissionGrantListener("Microphone", (name, status) -> grants.add(name + ":" + status));

        guard.requestPermission(activity, "NoSuchPermission", "test-scene", (name, status) -> results.add(name + ":" + status));
        assertEquals("NoSuchPermission:-8", results.get(0));

        guard.requestPermission(activity, "Microphone", "test-scene", (name, status) -> results.add(name + ":" + status));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("privacy_permission_result");
        assertNotNull(fragment);
        // The system's permission screen is asked for the microphone.
        String[] asked = shadowOf(activity).getNextStartedActivityForResult().intent
                .getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[0]);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        fragment.onRequestPermissionsResult(1001, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Microphone:2", results.get(1));
        assertEquals("Microphone:2", grants.get(0));
    }
}

package com.meituan.android.privacy.impl.permission;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.meituan.android.privacy.impl.config.ConfigResolver;
import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.PrivacyActions;
import com.meituan.android.privacy.interfaces.config.ConfigCenter;
import com.meituan.android.privacy.interfaces.def.permission.DefaultPermissionGuard;
import com.meituan.retail.android.launchtask.main.ui.PrivacyInitTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionGuardInitTest {

    @After
    public void tearDown() {
        PermissionGuardInit.initialized = false;
        PrivacyActions.setPermissionGuardProvider(null);
        ConfigCenter.resolver = null;
        ActivityTrackerManager.instance = null;
    }

    /**
     * The privacy start-up task initialises the privacy library: the interfaces layer finds the
     * default guard and the config resolver, a denied permission's rationale is asked of the
     * system (through the proxy activity), and the guard follows activities (a permission revoked
     * meanwhile leaves its granted cache when the next activity is created).
     */
    @Test
    public void privacyInitTaskSetsUpTheGuard() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionGuardInit.initialized = false;
        ActivityTrackerManager.instance = null;
        new PrivacyInitTask().init(app);
        assertTrue(PermissionGuardInit.initialized);
        assertSame(DefaultPermissionGuard.getInstance(), PrivacyActions.getPermissionGuard());
        assertSame(ConfigResolver.Holder.INSTANCE, ConfigCenter.resolver);

        PermissionGuard guard = PermissionGuard.PermissionGuardHolder.INSTANCE;
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        assertTrue(guard.getPermission("Camera").shouldShowRationale());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(guard.getSys().checkPermissions(Manifest.permission.CAMERA));
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        Robolectric.buildActivity(Activity.class).create();
        assertFalse(guard.hasSysPermissions.contains(Manifest.permission.CAMERA));
    }
}

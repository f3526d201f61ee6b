package com.meituan.android.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.meituan.passport.standard.PassportUtils;
import com.meituan.retail.client.android.launchtask.homeready.io.upgrade.UpgradeLaunchTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ApkCleanupTaskTest {

    @After
    public void tearDown() {
        UpgradeLaunchTask.upgradeInitialized = false;
    }

    /**
     * The upgrade start-up task inits the upgrade SDK, which deletes the downloaded package once
     * the running version has reached the one that was installed, and forgets the record; a package
     * newer than the running version stays.
     */
    @Test
    public void upgradeInitDeletesTheInstalledPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File apk = new File(PassportUtils.getUpdateApkPath(app));
        assertTrue(apk.getParentFile().isDirectory() || apk.getParentFile().mkdirs());
        assertTrue(apk.createNewFile());
        UpgradeManager manager = UpgradeManager.getInstance();
        manager.context = app;
        manager.getStorage().setLong("install_version_code", 1L);

        UpgradeLaunchTask.initUpgradeSdk(app);
        long end = System.currentTimeMillis() + 5000;
        // the task deletes the package, then forgets the record
        while ((apk.exists() || manager.getStorage().getLong("install_version_code", -1L) != -1L)
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse(apk.exists());
        assertEquals(-1L, manager.getStorage().getLong("install_version_code", -1L));

        assertTrue(apk.createNewFile());
        manager.getStorage().setLong("install_version_code", 5L);
        new ApkCleanupTask(manager).run();
        assertTrue(apk.exists());
        assertEquals(-1L, manager.getStorage().getLong("install_version_code", -1L));
    }
}

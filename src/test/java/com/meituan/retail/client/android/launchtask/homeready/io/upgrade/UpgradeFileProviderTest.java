/*
 * Calls UpgradeManager.installApk from a Robolectric activity and inspects the intent it starts.
 * The package must arrive as a content URI under the package's ".upgrade.fileprovider" authority,
 * with a path ending in update_new.apk and a read grant for the receiver. That authority must also
 * resolve through the package manager to a provider class named UpgradeFileProvider.
 * FileProvider's static cache is cleared first, so path roots are worked out again for this test.
 */
package com.meituan.retail.client.android.launchtask.homeready.io.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.meituan.android.upgrade.UpgradeManager;
import com.meituan.android.uptodate.model.VersionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The downloaded package goes to the installer through the manifest's upgrade file provider.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeFileProviderTest {

    @Test
    public void installingHandsTheInstallerAContentUriOfTheUpgradeProvider() throws Exception {
        // FileProvider keeps each authority's roots for the process; an earlier test's are stale.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it is made accessible, and get(null) reads it
        // without an instance.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // External storage reads as mounted before the activity and the manager are set up.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpgradeManager manager = UpgradeManager.getInstance();
        // The manager's context is set directly to the application before installApk runs.
        manager.context = activity.getApplication();
        VersionInfo info = new VersionInfo();
        info.currentVersion = 2;

        manager.installApk(activity, info);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("content", install.getData().getScheme());
        assertEquals(activity.getPackageName() + ".upgrade.fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/update_new.apk"));
        // The installer can only open the content URI if this read-grant bit is set on the intent.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Flags 0 is a plain lookup; the provider found for the authority must be the one declared
        // for the upgrade package.
        assertTrue(activity.getPackageManager().resolveContentProvider(install.getData().getAuthority(), 0).name
                .endsWith(".UpgradeFileProvider"));
    }
}

/*
 * Checks that MSCCoreProvider is declared in the manifest under its authority. It also checks that
 * creating the provider stores the Application as MSCEnvHelper's context.
 */
package com.meituan.msc.common.process.ipc.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.meituan.msc.extern.MSCEnvHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MSCCoreProviderTest {

    /** The declared provider, created before the Application runs, hands MSC the app context. */
    @Test
    public void theDeclaredProviderSetsTheMscContextOnCreate() {
        Application app = RuntimeEnvironment.getApplication();
        String authority = "com.meituan.retail.v.android.msc.core";
        // Resolving through the package manager proves the manifest entry exists, not just the
        // class.
        assertEquals(MSCCoreProvider.class.getName(),
                app.getPackageManager().resolveContentProvider(authority, 0).name);

        // Robolectric instantiates the provider here and runs its onCreate.
        Robolectric.setupContentProvider(MSCCoreProvider.class, authority);

        assertSame(app, MSCEnvHelper.getContext());
    }
}

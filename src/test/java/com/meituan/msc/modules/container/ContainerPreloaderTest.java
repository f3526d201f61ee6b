/*
 * Clears the static RetrofitClients.callFactory, runs ContainerPreloader synchronously and expects
 * the field to be set afterwards.
 */
package com.meituan.msc.modules.container;

import static org.junit.Assert.assertNotNull;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.extern.RetrofitClients;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The container's preload builds the shared network client ahead of the first request. */
@RunWith(RobolectricTestRunner.class)
public class ContainerPreloaderTest {

    @Test
    public void thePreloadBuildsTheCallFactory() {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        // Cleared first, so a factory left by an earlier test cannot satisfy the assertion.
        RetrofitClients.callFactory = null;
        new ContainerPreloader().run();
        assertNotNull(RetrofitClients.callFactory);
    }
}

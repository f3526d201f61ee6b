/*
 * Checks that running KeepAliveTimeoutTask on a kept-alive runtime destroys that runtime and
 * removes it from EngineManager, so getEngine for its app id returns null. The runtime is created
 * through EngineManager so that it is registered there before the task runs.
 */
package com.meituan.msc.modules.engine;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.container.ContainerUrlParams;
import com.meituan.msc.modules.container.LaunchParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** When a kept-alive runtime's time is up, it is destroyed and no longer kept. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTimeoutTaskTest {

    @Test
    public void keepAliveTimeoutDestroysTheRuntime() {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        Intent plain = new Intent();
        MSCEngine runtime = EngineManager.getOrCreateRuntime("keep_alive_app", null, new ContainerUrlParams(plain),
                new LaunchParams(plain), true, false, false);
        // The keep-alive timer is started first, as it is for a kept-alive runtime.
        runtime.keepAliveTimer.start();

        // The task runs on the test thread, so its effects can be checked right after run returns.
        new KeepAliveTimeoutTask(runtime, 90500).run();

        assertTrue(runtime.isDestroyed());
        assertNull(EngineManager.getEngine("keep_alive_app"));
    }
}

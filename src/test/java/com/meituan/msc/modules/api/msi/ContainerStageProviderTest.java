/*
 * Wraps engines for one app id, in three preload states plus a null engine, in a CallbackHost with
 * no page, and reads the container stage. Either reason setter makes the stage "Preload", while a
 * plain engine gives the empty string.
 */
package com.meituan.msc.modules.api.msi;

import static org.junit.Assert.assertEquals;

import com.meituan.msc.modules.engine.MSCEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With no page shown, an API's container stage tells a preloaded runtime from a new one. */
@RunWith(RobolectricTestRunner.class)
public class ContainerStageProviderTest {

    @Test
    public void aPreloadedRuntimeWithoutPagesIsInPreload() {
        MSCEngine fresh = new MSCEngine("stage_app");
        MSCEngine preloaded = new MSCEngine("stage_app");
        preloaded.setBasePreloadReason("launch");
        MSCEngine bizPreloaded = new MSCEngine("stage_app");
        bizPreloaded.setBizPreloadReason("route");

        assertEquals("", new ContainerStageProvider(new CallbackHost(fresh, null)).getContainerStage());
        assertEquals("Preload", new ContainerStageProvider(new CallbackHost(preloaded, null)).getContainerStage());
        assertEquals("Preload", new ContainerStageProvider(new CallbackHost(bizPreloaded, null)).getContainerStage());
        // A host without an engine must not throw and gives the empty stage.
        assertEquals("", new ContainerStageProvider(new CallbackHost(null, null)).getContainerStage());
    }
}

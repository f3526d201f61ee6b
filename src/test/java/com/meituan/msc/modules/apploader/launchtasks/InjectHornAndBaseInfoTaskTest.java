package com.meituan.msc.modules.apploader.launchtasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.ServiceEngineModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/**
 * Once the service engine runs, the launch hands its scripts the container's remote settings and
 * the device info (__mmpHornConfig, __mmpSystemInfo), the latter with the dip scale factor when the
 * runtime scales; before the engine runs nothing is injected and the task still completes.
 */
@RunWith(RobolectricTestRunner.class)
public class InjectHornAndBaseInfoTaskTest {

    private MSCEngine engine;
    private ServiceEngineModule service;

    @Before
    public void setUp() {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        engine = new MSCEngine("app1");
        service = new ServiceEngineModule(null, "app1");
        engine.registerModule(ServiceEngineModule.class, service);
    }

    private void inject() throws Exception {
        new InjectHornAndBaseInfoTask(engine).execute(null).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void serviceGetsHornConfigAndSystemInfo() throws Exception {
        CompletableFuture<Object> created = new CompletableFuture<>();
        new EngineCreateTask(new MetricsHelper(engine), created).run();
        created.get(5, TimeUnit.SECONDS);
        engine.enableDipScale = true;
        inject();
        assertEquals("{};1", service.getGlobalField("__mmpHornConfig"));
        String info = service.getGlobalField("__mmpSystemInfo");
        assertTrue(info, info.endsWith(";1"));
        assertTrue(info, info.contains("\"platform\":\"android\""));
        assertTrue(info, info.contains("dipScaleFactor"));
    }

    @Test
    public void nothingIsInjectedBeforeTheEngineRuns() throws Exception {
        inject();
        assertNull(service.getGlobalField("__mmpSystemInfo"));
    }
}

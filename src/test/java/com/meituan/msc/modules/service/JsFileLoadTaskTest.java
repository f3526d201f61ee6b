/*
 * Builds a service engine with EngineCreateTask on a bare MSCEngine, then runs JsFileLoadTask
 * against it and reads each outcome from a blocking queue fed by a PreloadResultCallback. Two
 * runs, with package types 1 and 2, load a real temporary script. A third run, with a missing path
 * and no DioFile, must report an error that names the file.
 */
package com.meituan.msc.modules.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meituan.dio.easy.DioFile;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.apploader.launchtasks.EngineCreateTask;
import com.meituan.msc.modules.apploader.launchtasks.MetricsHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.PreloadResultCallback;
import com.meituan.msc.modules.engine.ServiceEngineModule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A package file goes into the started service engine's cache and is then evaluated on its JS
 * thread (the engine is not rebuilt, so the value is null); a file whose cache can't be read is
 * refused before anything is posted.
 */
@RunWith(RobolectricTestRunner.class)
public class JsFileLoadTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Room for four outcomes; each run adds one, and poll with a timeout turns a task that never
     * answers into a null instead of a hang.
     */
    private final BlockingQueue<Object> outcomes = new ArrayBlockingQueue<>(4);
    private final PreloadResultCallback callback = new PreloadResultCallback() {
        @Override
        public void onReceiveValue(Object value) {
            // A null value is recorded as the word evaluated so it can be told apart from the null
            // that poll returns on timeout.
            outcomes.add(value == null ? "evaluated" : value);
        }

        @Override
        public void onError(Exception e) {
            outcomes.add(e);
        }
    };

    @Test
    public void aCachedFileIsEvaluatedOnTheJsThreadAndAnUnreadableOneIsRefused() throws Exception {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        MSCEngine runtime = new MSCEngine("js_app");
        // The module is in place before the create task runs, and the task reaches the runtime
        // only through its MetricsHelper.
        runtime.registerModule(ServiceEngineModule.class, new ServiceEngineModule(null, "js_app"));
        CompletableFuture<Object> created = new CompletableFuture<>();
        new EngineCreateTask(new MetricsHelper(runtime), created).run();
        // The created future's value is the engine; the five-second wait bounds engine creation.
        EngineBase engine = (EngineBase) created.get(5, TimeUnit.SECONDS);
        File script = folder.newFile("app-service.js");
        Files.write(script.toPath(), "var a = 1;".getBytes());

        for (int packageType : new int[]{1, 2}) {
            new JsFileLoadTask(engine, packageType, "main", script.getPath(), script.getPath(), callback,
                    new DioFile(script), "app-service.js", "app-service.js", "app-service.js", null).run();
            assertEquals("evaluated", outcomes.poll(5, TimeUnit.SECONDS));
        }
        // One load is counted per package-type run, so the two runs give a loadCount of 2; the
        // refused run below is not checked against it.
        assertEquals(2, runtime.getLoadReporter().loadCount);

        String missing = new File(folder.getRoot(), "gone.js").getPath();
        // No DioFile and a path that does not exist, so the task has no content to read.
        new JsFileLoadTask(engine, 2, "main", missing, missing, callback, null, "gone.js", "gone.js",
                "gone.js", null).run();
        Exception refused = (Exception) outcomes.poll(5, TimeUnit.SECONDS);
        // The refusal arrives through onError as an Exception, not as a value.
        assertTrue(refused.getMessage().contains("gone.js content is null"));
    }
}

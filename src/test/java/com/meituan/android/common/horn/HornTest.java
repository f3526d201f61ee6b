/*
 * Runs Horn against a local stub config server fed from a JSON file named by the horn.data system
 * property. It checks that registering a key delivers that key's config both to the callback and
 * into Horn's cache. While the control period is on no callback arrives; turning it off lets the
 * fetch go through. Turning on debug for a key makes its fetch return the debugConfigs entry
 * instead of the configs one. tearDown stops the server and clears the property.
 */
package com.meituan.android.common.horn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.horn.HornConfigServer;

@RunWith(RobolectricTestRunner.class)
public class HornTest {
    private HornConfigServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("horn.data");
    }

    /**
     * A registered key gets its config from the config server on this machine (the debug one when
     * debug is on for the key), and the cache keeps it; fetches wait while the control period is on.
     */
    @Test
    public void registerFetchesConfigIntoCache() throws Exception {
        File data = File.createTempFile("horn", ".json");
        Files.write(data.toPath(), ("{\"configs\":{\"retail_test_cfg\":{\"enable\":true},\"retail_test_dbg\":{\"v\":1}},"
                + "\"debugConfigs\":{\"retail_test_dbg\":{\"v\":2}}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("horn.data", data.getPath());
        server = HornConfigServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Horn.init(app);
        // Before any fetch the cache answers an empty string for a key.
        assertEquals("", Horn.accessCache("retail_test_cfg"));

        BlockingQueue<String> received = new ArrayBlockingQueue<>(4);
        Horn.setControlPeriod(true);
        Horn.register("retail_test_cfg", (present, content) -> received.add(present + ":" + content));
        // Waits 300 ms to give a fetch time to arrive; an empty queue afterwards shows the control
        // period held it back.
        Thread.sleep(300);
        assertTrue(received.isEmpty());
        Horn.setControlPeriod(false);
        // The callback joins its two arguments, so true followed by the config JSON means the key
        // was found with that content.
        assertEquals("true:{\"enable\":true}", received.poll(10, TimeUnit.SECONDS));
        assertEquals("{\"enable\":true}", Horn.accessCache("retail_test_cfg"));

        Horn.debug(app, "retail_test_dbg", true);
        BlockingQueue<String> debug = new ArrayBlockingQueue<>(4);
        Horn.register("retail_test_dbg", (present, content) -> debug.add(content));
        // The debug value 2, not the plain value 1, arrives because debug was turned on for this
        // key before it was registered.
        assertEquals("{\"v\":2}", debug.poll(10, TimeUnit.SECONDS));
    }
}

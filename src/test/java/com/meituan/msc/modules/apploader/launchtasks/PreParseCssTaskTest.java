/*
 * Lays out a one-page main package under the app's files directory and points the runtime's app
 * info and app config at it. It then runs PreParseCssTask behind a PathCheckTask in one
 * LaunchTracker. The path check takes the launch path "pages/home/index?x=1", and the CSS task
 * that depends on it must parse exactly that page's index.css. The CSS pre-parse manager must then
 * report stage "done".
 */
package com.meituan.msc.modules.apploader.launchtasks;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.meituan.msc.common.aov_task.LaunchTracker;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.container.ContainerUrlParams;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.retail.c.android.init.msc.MscEnvInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** The CSS pre-parse task parses the style sheets of the runtime's main package at launch. */
@RunWith(RobolectricTestRunner.class)
public class PreParseCssTaskTest {

    private MSCEngine runtime;

    @Before
    public void setUp() {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        // The environment is initialised here as well as given the context, ahead of the runtime
        // creation.
        MSCEnvHelper.init(new MscEnvInfo(RuntimeEnvironment.getApplication()));
        Intent plain = new Intent();
        runtime = EngineManager.getOrCreateRuntime("css_pre_parse_app", null, new ContainerUrlParams(plain),
                new LaunchParams(plain), true, false, false);
    }

    @After
    public void tearDown() {
        EngineManager.destroyRuntime(runtime, "test");
    }

    @Test
    public void mainPackageStyleSheetsAreParsedAtLaunch() throws Exception {
        // The files end up at files/css_pkg/pages/home, so the package root sits two levels above
        // this directory.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "css_pkg/pages/home");
        dir.mkdirs();
        File css = new File(dir, "index.css");
        try (FileWriter writer = new FileWriter(css)) {
            writer.write(".a{color:red}");
        }
        // An empty script sits beside the style sheet; only the .css path is expected among the
        // parsed files.
        new FileWriter(new File(dir, "index.js")).close();
        PackageInfoWrapper main = new PackageInfoWrapper("main_app", false);
        // dir.getParentFile() is css_pkg/pages and its parent is css_pkg, so "pages/home/index"
        // resolves under this root.
        main.localPath = dir.getParentFile().getParent();
        runtime.getAppInfo().updatePackageInfo(main);
        // The config lists the single page the launch path points at.
        runtime.getAppConfigModule().setConfig(new JSONObject("{\"pages\":[\"pages/home/index\"]}"));

        PathCheckTask pathCheck = new PathCheckTask(runtime, 1, "pages/home/index?x=1", runtime.getAppConfigModule());
        PreParseCssTask task = new PreParseCssTask(runtime, 0);
        LaunchTracker tracker = new LaunchTracker("test");
        tracker.addTask(pathCheck);
        // Registers pathCheck as a dependency, so starting only the CSS task brings the path check
        // in ahead of it.
        tracker.addTask(task, pathCheck);
        LaunchTracker.startTask(tracker, task).get(5, TimeUnit.SECONDS);

        // A singleton list means exactly one file was parsed, and it is the page's style sheet.
        assertEquals(Collections.singletonList(css.getPath()), runtime.getCssPreParseManager().getParsedFiles());
        assertEquals("done", runtime.getCssPreParseManager().getStage());
    }
}

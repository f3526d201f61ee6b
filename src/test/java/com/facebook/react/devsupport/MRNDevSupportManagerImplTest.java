/*
 * Builds a helper whose executor factory and element-inspector hook record their calls in calls,
 * then asks e.create for a dev support manager twice. With its fourth argument false, and before
 * the switch, the result is a DisabledDevSupportManager. After enableMRNDevSupportManagerImpl, and
 * with the profiler preference stored, the result is an MRNDevSupportManagerImpl with dev support
 * on. That manager calls startSamplingProfiler while it is being made and the helper's
 * toggleElementInspector when the inspector is turned on.
 */
package com.facebook.react.devsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.facebook.react.bridge.JavaJSExecutor;
import com.facebook.react.bridge.JavaScriptExecutor;
import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.devsupport.interfaces.DevSupportManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** MRN's dev support manager, as the fork's factory builds it once MRN switches it on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MRNDevSupportManagerImplTest {
    /**
     * Shared by both anonymous objects in helper and filled in call order: startSamplingProfiler
     * adds index 0, and toggleElementInspector adds index 1.
     */
    private final List<String> calls = new ArrayList<>();

    private q helper() {
        final JavaScriptExecutorFactory executors = new JavaScriptExecutorFactory() {
            @Override
            public JavaScriptExecutor create() {
                // Building an executor is not expected in this flow, so this one throws.
                throw new UnsupportedOperationException();
            }

            @Override
            public void startSamplingProfiler() {
                calls.add("profiler");
            }

            @Override
            public void stopSamplingProfiler(String filename) {
            }
        };
        return new q() {
            @Override
            public void onReloadWithJSDebugger(JavaJSExecutor.Factory proxyExecutorFactory) {
            }

            @Override
            public void onJSBundleLoadedFromServer() {
            }

            @Override
            public void toggleElementInspector() {
                calls.add("inspector");
            }

            @Override
            public Activity getCurrentActivity() {
                // With no current activity and no root view, the manager is made without any
                // screen.
                return null;
            }

            @Override
            public JavaScriptExecutorFactory getJavaScriptExecutorFactory() {
                return executors;
            }

            @Override
            public View createRootView(String appKey) {
                return null;
            }

            @Override
            public void destroyRootView(View rootView) {
            }
        };
    }

    @Test
    public void factoryBuildsMrnsManagerOnceSwitchedOn() {
        Context app = ApplicationProvider.getApplicationContext();
        assertTrue(e.create(app, helper(), "index", false, null, null, 1, null) instanceof DisabledDevSupportManager);

        MRNDevSupportManagerImpl.enableMRNDevSupportManagerImpl();
        // commit writes the preference synchronously, so it is stored before the manager reads its
        // settings at creation.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean("start_sampling_profiler_on_init", true).commit();
        DevSupportManager manager = e.create(app, helper(), "index", true, null, null, 1, null);

        assertTrue(manager instanceof MRNDevSupportManagerImpl);
        assertTrue(manager.getDevSupportEnabled());
        // The factory's created settings object is checked only by type.
        assertTrue(manager.getDevSettings() instanceof l);
        // the settings ask for the sampling profiler at start
        assertEquals(1, calls.size());
        assertEquals("profiler", calls.get(0));

        ((MRNDevSupportManagerImpl) manager).toggleElementInspector(true);
        assertTrue(manager.getDevSettings().isElementInspectorEnabled());
        assertEquals("inspector", calls.get(1));
    }
}

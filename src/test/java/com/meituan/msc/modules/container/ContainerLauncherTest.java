/*
 * Builds a started runtime for "launcher_app" and takes the ActivityContext from its MSI bridge's
 * container context. It calls startActivityForResult twice with one callback. The first call comes
 * before any container exists and must report -1. The second comes after an MSCActivity for the
 * app is built: the intent must be started from that activity with request code 113, and the
 * result fed back must reach the callback with its data. Last, the runtime's ContainerLauncher
 * service must be a ContainerLauncherImpl.
 */
package com.meituan.msc.modules.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.msi.MSIManagerModule;
import com.meituan.msi.context.ActivityResultCallback;
import com.meituan.retail.c.android.init.msc.MscEnvInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** An API's activity for result: started from the container in front, its result back through LaunchIntentTask. */
@RunWith(RobolectricTestRunner.class)
public class ContainerLauncherTest {

    private MSCEngine runtime;

    @Before
    public void setUp() {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        MSCEnvHelper.init(new MscEnvInfo(RuntimeEnvironment.getApplication()));
        Intent plain = new Intent();
        runtime = EngineManager.getOrCreateRuntime("launcher_app", null, new ContainerUrlParams(plain),
                new LaunchParams(plain), true, false, false);
        // The runtime is marked started before any request is made.
        runtime.setStarted(true);
    }

    @After
    public void tearDown() {
        EngineManager.destroyRuntime(runtime, "test");
    }

    @Test
    public void anApisActivityResultReachesItsCallbackThroughTheContainer() {
        // One-element arrays let the anonymous callback write values the test then reads, since
        // captured locals must be effectively final.
        final int[] result = {0};
        final Intent[] data = new Intent[1];
        ActivityResultCallback callback = new ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent intent) {
                result[0] = resultCode;
                data[0] = intent;
            }

            @Override
            public void onFail(int errorCode, String message) {
                // onFail writes into the same slot as onResult.
                result[0] = errorCode;
            }
        };
        com.meituan.msi.context.ActivityContext context =
                runtime.getModule(MSIManagerModule.class).getMsiBridge().containerContext.getActivityContext();
        // No container exists yet at this call.
        context.startActivityForResult(0, new Intent("pick"), callback);
        // Both callbacks write result[0], so this checks only the code received, not which
        // callback ran.
        assertEquals(-1, result[0]);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MSCActivity.class).putExtra("appId", "launcher_app");
        MSCActivity container = Robolectric.buildActivity(MSCActivity.class, intent).setup().get();
        // The same context and callback as before, now with an MSCActivity for the app in front.
        context.startActivityForResult(0, new Intent("pick"), callback);
        ShadowActivity.IntentForResult started = shadowOf(container).getNextStartedActivityForResult();
        assertEquals("pick", started.intent.getAction());
        // The started request carries 113, not the 0 passed to startActivityForResult.
        assertEquals(113, started.requestCode);

        // Feeds a result into the container as if the started activity returned RESULT_OK with
        // picked=a.
        shadowOf(container).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("picked", "a"));

        assertEquals(Activity.RESULT_OK, result[0]);
        assertEquals("a", data[0].getStringExtra("picked"));
        assertTrue(runtime.getService(ContainerLauncher.class) instanceof ContainerLauncherImpl);
    }
}

/*
 * Tests the debug modules that act on MRN engines: the engine list, developer settings and dev
 * pages. The engines are MRNEngineInstance objects built here without a React instance, so any
 * call needing one answers with an error code. engine() builds an instance with bundle version
 * "1.0.2" and records it, and tearDown destroys each recorded engine so none outlives its test.
 * Failures arrive as a rejection whose first argument is a map, and code() reads its "code".
 */
package com.meituan.android.mrn.debug.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNEngineInstance;
import com.meituan.android.mrn.engine.MRNEngineManager;
import com.meituan.android.mrn.engine.MRNEnginePool;
import com.meituan.android.mrn.engine.MRNInstanceState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The MRN debug panel's engine modules (dev settings, dev pages, engine list), called as JS calls
 * them, over the engines MRN lists. React Native's instance manager can't be built on this
 * classpath (it loads native code through SoLoader, which the build lacks), so the engines here
 * run without one, as a failed or not yet started engine does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MrnDevToolModulesTest {
    private ReactApplicationContext context;
    /**
     * Every engine built by engine(), kept so tearDown can destroy them all.
     */
    private final List<MRNEngineInstance> engines = new ArrayList<>();
    private Object resolved;
    private Object[] rejected;

    /**
     * Resets both fields so each assertion sees only the answer to the call made with this
     * promise.
     */
    private PromiseImpl promise() {
        resolved = null;
        rejected = null;
        return new PromiseImpl(args -> resolved = args.length > 0 ? args[0] : null, args -> rejected = args);
    }

    private String code() {
        // Assumes the last call rejected with a map first; after a resolve, rejected is null and
        // this throws.
        return ((ReadableMap) rejected[0]).getString("code");
    }

    private MRNEngineInstance engine(String bundleName) {
        // Bundle name and bundle are assigned directly on the instance because no loading takes
        // place.
        MRNEngineInstance engine = new MRNEngineInstance(null);
        engine.bundleName = bundleName;
        engine.bundle = new MRNBundle(bundleName, "1.0.2");
        engines.add(engine);
        return engine;
    }

    @Before
    public void setUp() {
        context = new ReactApplicationContext(ApplicationProvider.getApplicationContext());
    }

    @After
    public void tearDown() {
        for (MRNEngineInstance engine : engines) {
            engine.destroy();
        }
    }

    @Test
    public void engineModuleListsDestroysAndDebugsEngines() {
        MRNEngineModule module = new MRNEngineModule(context);
        MRNEngineInstance shop = engine("rn_test_shop");
        // Bridge type 2 is what the listing reports as the "fetchBridgeType" label checked below.
        shop.bridgeType = 2;
        int[] reloads = {0};
        // Attaching a page container raises the reference count to 1, hence status "USED". Its
        // reload hook counts how many times the engine asks the page to reload.
        shop.attachPageContainer(() -> reloads[0]++);

        module.getRunningEngines(promise());
        ReadableMap info = ((ReadableArray) resolved).getMap(0);
        assertEquals(shop.getId(), info.getString("id"));
        assertEquals("rn_test_shop", info.getMap("bundle").getString("name"));
        assertEquals("USED", info.getString("status"));
        assertEquals("复用引擎", info.getString("fetchBridgeType"));
        assertEquals(1, info.getInt("referenceCount"));
        assertFalse(info.getBoolean("isDevSupportEnabled"));

        // a page on the engine is debugged from the given server: the host is kept, the page reloads
        module.makeEngineDebuggable(shop.getId(), "1", "devbox:8081", promise());
        // "1" names none of this engine's pages, so the call rejects with NOT_FOUND before
        // touching the host.
        assertEquals("NOT_FOUND", code());
        module.makeEngineDebuggable(shop.getId(), "0", "localhost:8081", promise());
        // The reload is posted to the main looper, so it only runs once the looper is idled.
        ShadowLooper.idleMainLooper();
        assertEquals(true, resolved);
        assertEquals(1, reloads[0]);
        // The chosen host is saved under "debug_http_host" in the default shared preferences.
        assertEquals("localhost:8081", android.preference.PreferenceManager.getDefaultSharedPreferences(context).getString("debug_http_host", null));

        // an engine in use goes only when forced
        module.destroyEngineById(shop.getId(), false, promise());
        assertEquals("WRONG_OPERATION", code());
        module.destroyEngineById(shop.getId(), true, promise());
        assertEquals(true, resolved);
        assertNull(MRNEngineManager.getInstance().getEngineById(shop.getId()));
        module.getEngineInfoById(shop.getId(), promise());
        assertEquals("NOT_FOUND", code());

        // An engine placed directly in the pool's queue stands for a preloaded one.
        // destroyAllInstance is expected to empty the queue and mark the engine DIRTY.
        MRNEngineInstance preloaded = engine("rn_test_base");
        MRNEnginePool.getInstance().getEngineQueue().add(preloaded);
        module.destroyAllInstance(promise());
        assertTrue(MRNEnginePool.getInstance().getEngineQueue().isEmpty());
        assertEquals(MRNInstanceState.DIRTY, preloaded.state);

        // the JS heap is read through the engine's React instance
        module.getJSEMemoryUsage(preloaded.getId(), promise());
        assertEquals("NOT_FOUND", code());
    }

    @Test
    public void devSettingsAndDevPagesWorkOnTheNamedEngine() {
        engine("rn_test_cart");
        DeveloperSettingsModule settings = new DeveloperSettingsModule(context);
        // The constant names the preference key the FPS switch is stored under.
        assertEquals("debug_FpsDebugEnabled", settings.getConstants().get("STORAGE_KEY_FPS_DEBUG_ENABLED"));
        // the engine has no React instance, so no dev support manager to switch
        settings.setFpsDebugEnabled("rn_test_cart", true, promise());
        assertEquals("NULL_POINTER", code());
        // A bundle with no engine at all also answers NULL_POINTER.
        settings.isDevSupportEnabled("rn_test_unknown", promise());
        assertEquals("NULL_POINTER", code());

        // commit writes synchronously, so the static read on the next line already sees the value.
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean("mrn_disable_engine_reuse", true).commit();
        assertTrue(DeveloperSettingsModule.getSwitchStatusFromLocal("mrn_disable_engine_reuse", false));

        MRNDevModule dev = new MRNDevModule(context);
        // With no resumed activity there is nothing to start the page from, so the call rejects
        // with WRONG_ARGUMENT.
        dev.openMRNPageWithGivenContainer("", "rn_test_cart", "1.0.2", "cart", JavaOnlyMap.of("from", "home"), promise());
        assertEquals("WRONG_ARGUMENT", code());

        Activity current = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(current);
        // An empty container name opens MRNBaseActivity. The entry goes into "mrn_entry" and each
        // extra parameter becomes a query parameter of the page uri.
        dev.openMRNPageWithGivenContainer("", "rn_test_cart", "1.0.2", "cart", JavaOnlyMap.of("from", "home"), promise());
        Intent started = Shadows.shadowOf(current).getNextStartedActivity();
        assertEquals(MRNBaseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("cart", started.getData().getQueryParameter("mrn_entry"));
        assertEquals("home", started.getData().getQueryParameter("from"));

        // closePage resolves true without finishing this plain activity; closeMyself is what
        // finishes the current one.
        dev.closePage("rn_test_cart", promise());
        assertEquals(true, resolved);
        assertFalse(current.isFinishing());
        dev.closeMyself(promise());
        assertTrue(current.isFinishing());
    }
}

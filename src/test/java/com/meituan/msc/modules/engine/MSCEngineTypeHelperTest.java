/*
 * Checks MSCEngineTypeHelper against two singletons. QuickJSWhiteListConfig is parsed from JSON
 * that maps app ids to their settings, and MSCHornRollbackConfig holds the enableQuickJs switch
 * that gates the white list. tearDown resets both singletons to their defaults, so the switch and
 * the list do not carry over into other tests.
 */
package com.meituan.msc.modules.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** QuickJS is used for the apps its white list forces, and only while its Horn switch is on. */
@RunWith(RobolectricTestRunner.class)
public class MSCEngineTypeHelperTest {

    @After
    public void tearDown() {
        MSCHornRollbackConfig.getInstance().updateConfig(new MSCHornRollbackConfig.Config());
        QuickJSWhiteListConfig.getInstance().parseConfig("{}");
    }

    @Test
    public void theWhiteListDecidesOnlyWhileTheSwitchIsOn() {
        QuickJSWhiteListConfig.getInstance().parseConfig(
                "{\"fast_app\":{\"forceQuickJS\":true},\"ab_app\":{\"arenaKey\":\"qjs_exp\"},\"slow_app\":{\"forceQuickJS\":false}}");
        assertEquals("qjs_exp", QuickJSWhiteListConfig.getArenaKeys().get("ab_app"));
        // The switch is still off, so even an app with forceQuickJS true is not enabled.
        assertFalse(MSCEngineTypeHelper.isExperimentEnabled("fast_app"));

        MSCHornRollbackConfig.Config config = new MSCHornRollbackConfig.Config();
        config.enableQuickJs = true;
        MSCHornRollbackConfig.getInstance().updateConfig(config);
        // With the switch on, forceQuickJS true enables an app and false does not, and
        // hasExperimentEnabled now reports true.
        assertTrue(MSCEngineTypeHelper.isExperimentEnabled("fast_app"));
        assertFalse(MSCEngineTypeHelper.isExperimentEnabled("slow_app"));
        assertTrue(MSCEngineTypeHelper.hasExperimentEnabled());

        // A config that doesn't parse keeps the arena keys it had.
        QuickJSWhiteListConfig.getInstance().parseConfig("{\"broken\":1}");
        assertEquals("qjs_exp", QuickJSWhiteListConfig.getArenaKeys().get("ab_app"));
    }
}

package com.meituan.retail.core.android.init.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.yoda.plugins.PluginManager;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.PassportConfig;
import com.meituan.passport.PassportUIConfig;
import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.retail.common.android.utils.EnvUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's account set-up as its start runs it: passport's plugins, its page settings and, off
 * the production network, yoda's test environment (runs in a JVM of its own: the settings stay for
 * the process).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountInitializerTest {

    @Test
    public void theStartSetsUpPassportsPluginsPagesAndYodasEnvironment() {
        Application app = RuntimeEnvironment.getApplication();
        // The app's start hands its context on before the account set-up runs.
        MSCEnvHelper.setContext(app);
        PageRenderUtils.setAppContext(app);
        AccountInitializer.getInstance().init(app);

        assertTrue(PluginRegistry.getInstance().getFingerPrintProvider() instanceof AccountInitializer.DeviceIdPlugin);
        assertFalse(PassportUIConfig.isShowTitle());
        assertFalse(PassportUIConfig.isMenuEnabled());
        assertTrue(PassportConfig.isDisplayTypeTwo());
        assertTrue(PassportConfig.useCenterTips());
        assertTrue(PassportConfig.isCheckboxAreaEnabled());
        assertTrue(PassportConfig.isQuickSmsLoginEnabled());
        assertTrue(PassportConfig.isPrivacyTipsEnabled());
        assertEquals(AccountConstants.getSecurityAppId(), PassportConfig.getCyberIdentityAppId());
        assertEquals(EnvUtils.isOnline() ? 1 : 5, PluginManager.getInstance().getNetEnvProvider().getNetEnv());
    }
}

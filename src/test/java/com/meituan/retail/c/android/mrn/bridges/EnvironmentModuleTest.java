/*
 * Calls the environment module's bridge methods directly, outside any running React instance, and
 * reads what each one resolves. The module sits on a ReactApplicationContext that wraps the plain
 * Application, so no activity is current. promise records each resolved value, or the word
 * rejected, in the order the calls answer. AppInitManager and shared storage are global state
 * here. The upgrade-manager test puts back the field it clears even if the call throws.
 */
package com.meituan.retail.c.android.mrn.bridges;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.Settings;

import androidx.test.core.app.ApplicationProvider;

import com.dianping.titans.utils.StorageUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.client.android.launchtask.homeready.io.upgrade.UpgradeEntry;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The RN environment module: app constants, the route source it keeps, the version check and the settings page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EnvironmentModuleTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private final List<Object> resolved = new ArrayList<>();
    private EnvironmentModule module;

    @Before
    public void setUp() {
        MSCEnvHelper.setContext(app);
        module = new EnvironmentModule(new ReactApplicationContext(app));
    }

    /**
     * Each resolve adds its first argument and each reject adds the string rejected, so a test
     * tells them apart by position in the list.
     */
    private Promise promise() {
        return new PromiseImpl(args -> resolved.add(args[0]), args -> resolved.add("rejected"));
    }

    @Test
    public void constantsNameTheAppAndAFreshInstall() {
        Map<String, Object> constants = module.getConstants();
        assertEquals(app.getPackageName(), constants.get("packageName"));
        // isMarket is the reverse of the debug flag.
        assertEquals(!AppInitManager.getInstance().isDebug(), constants.get("isMarket"));
        // A fresh Robolectric application counts as a first install.
        assertEquals(true, constants.get("isFirstInstall"));
    }

    @Test
    public void routeSourceFromRnIsKeptAndStoredAndAnEmptyOneIsIgnored() {
        module.updateMCSourceFromRN("push_42", promise());
        // The empty source comes second and must not overwrite the first one.
        module.updateMCSourceFromRN("", promise());
        assertEquals("push_42", AppInitManager.getInstance().getMcSource());
        // The kept source is also written to shared storage under this key.
        assertEquals("push_42", StorageUtil.getSharedValue(app, "com.meituan.iretail.mc_source"));
    }

    @Test
    public void withoutAnUpgradeManagerTheAppCountsAsNewest() {
        UpgradeEntry upgradeManager = AppInitManager.getInstance().upgradeManager;
        AppInitManager.getInstance().upgradeManager = null;
        try {
            module.isNewestVersion(0, promise());
        } finally {
            // Restored in finally so that later tests keep the real manager.
            AppInitManager.getInstance().upgradeManager = upgradeManager;
        }
        assertEquals(true, resolved.get(0));
    }

    @Test
    public void aPreviewWithNoPageToShowItAnswersFalse() {
        module.previewImage(Arguments.createMap(), promise());
        // With no activity current, the preview cannot show, and the call resolves false rather
        // than rejecting.
        assertEquals(false, resolved.get(0));
    }

    @Test
    public void appSettingsOpenFromTheApplicationWhenNoPageIsShown() {
        module.openAppSetting(promise());
        // With no page shown, the settings intent starts from the application context.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(true, resolved.get(0));
    }
}

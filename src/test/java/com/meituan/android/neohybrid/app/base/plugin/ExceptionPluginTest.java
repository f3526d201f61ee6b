package com.meituan.android.neohybrid.app.base.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.app.base.container.NeoActivity;
import com.meituan.android.neohybrid.framework.NeoFramework;
import com.meituan.android.neohybrid.framework.builder.NeoIntentBuilder;
import com.meituan.android.neohybrid.framework.compat.AppInfoAdapter;
import com.meituan.android.neohybrid.framework.compat.MTAppAdapter;
import com.meituan.android.neohybrid.framework.compat.NetworkConfigProvider;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.retail.android.launchtask.main.ui.PayProviderImpl;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "exception" plugin (ServiceLoader) of a Neo page whose config names a downgrade url: a
 * failed result opens that url in this app and closes the page; after a load error it doesn't. The
 * "loading" plugin keeps the page hidden while it loads.
 */
@RunWith(RobolectricTestRunner.class)
public class ExceptionPluginTest {
    private static final String FALLBACK = "https://m.shop.example/pay/fallback";

    @Before
    public void setUp() {
        // The pay SDK's host config, as the app's start sets it (PayInitTask).
        MTPayConfig.config(RuntimeEnvironment.getApplication(), new PayProviderImpl(RuntimeEnvironment.getApplication()));
        MTAppAdapter adapter = ServiceLoaderHelper.createAll(MTAppAdapter.class, "mt_app_adapter").iterator().next();
        adapter.initialize(new AppInfoAdapter(RuntimeEnvironment.getApplication()), new NetworkConfigProvider());
        NeoFramework.init(RuntimeEnvironment.getApplication(), adapter);
    }

    private static NeoActivity open() {
        JsonObject exception = new JsonObject();
        exception.addProperty("downgrade_url", FALLBACK);
        Intent intent = new Intent(Intent.ACTION_VIEW, new NeoIntentBuilder("https://m.shop.example/pay").asPage()
                .addPlugin("exception", exception).buildUri())
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(NeoActivity.class, intent).setup().get();
    }

    @Test
    public void theLoadingPluginHidesThePageWhileItLoads() {
        Intent intent = new Intent(Intent.ACTION_VIEW, new NeoIntentBuilder("https://m.shop.example/pay").asPage()
                .addPlugin("loading", new JsonObject()).buildUri())
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        NeoActivity loading = Robolectric.buildActivity(NeoActivity.class, intent).setup().get();
        assertEquals(View.INVISIBLE, loading.containerFragment.getView().getVisibility());
        assertEquals(View.VISIBLE, open().containerFragment.getView().getVisibility());
    }

    @Test
    public void aFailedResultOpensTheDowngradeUrlAndClosesThePage() {
        NeoActivity activity = open();
        activity.containerFragment.delegate.lifecycleDispatcher.dispatchResult(-1, "pay failed");

        Intent downgrade = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, downgrade.getAction());
        assertEquals(FALLBACK, downgrade.getDataString());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), downgrade.getPackage());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterALoadErrorAResultDoesNotDowngrade() {
        NeoActivity activity = open();
        activity.containerFragment.delegate.lifecycleDispatcher.dispatchResponse(500, "load error");
        activity.containerFragment.delegate.lifecycleDispatcher.dispatchResult(-1, "pay failed");
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}

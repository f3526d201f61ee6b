/*
 * Starts real activities under Robolectric after configuring the pay SDK with the app's provider
 * before each test. The first test builds a half-page intent with HalfPageFragment.buildIntent and
 * inspects the fragment NeoActivity places. The second launches PayActivity from a container deep
 * link whose pay_container_data JSON asks for a visible loading plug-in, then takes the page
 * through pause and resume and a render-finished signal, watching the dialog, the LoadingHolder
 * status kept for that activity and the report plug-in's exitByUser flag.
 */
package com.meituan.android.neohybrid.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.meituan.android.neohybrid.core.NeoCompatDelegate;
import com.meituan.android.neohybrid.neo.loading.LoadingDialog;
import com.meituan.android.neohybrid.neo.loading.LoadingHolder;
import com.meituan.android.neohybrid.neo.plugin.ReportPlugin;
import com.meituan.android.pay.common.activity.PayActivity;
import com.meituan.android.pay.common.component.container.PayContainerFragment;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.paycommon.lib.fragment.HalfPageFragment;
import com.meituan.retail.android.launchtask.main.ui.PayProviderImpl;
import com.meituan.retail.v.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The older Neo container's screens: the half page the cashier opens (manifest: NeoActivity) hosts
 * the default Neo fragment for a scene no fragment is registered for; a Neo page whose config asks
 * for loading shows the loading dialog of its activity's holder until the page has rendered, and a
 * page resumed while it shows counts as left by the user.
 */
@RunWith(RobolectricTestRunner.class)
public class NeoContainerScreensTest {
    private Application app;

    @Before
    public void configurePay() {
        app = ApplicationProvider.getApplicationContext();
        // Runs before each test so every activity below starts with pay configured.
        MTPayConfig.config(app, new PayProviderImpl(app));
    }

    @Test
    public void theHalfPageOfAnUnregisteredSceneHostsTheDefaultNeoFragment() {
        // Scene, url, two empty JSON objects, and nulls for the remaining optional arguments.
        Intent intent = HalfPageFragment.buildIntent("member_half_page", "https://cashier.example/half.html",
                "{}", "{}", null, null, null, null);
        NeoActivity page = Robolectric.buildActivity(NeoActivity.class, intent).setup().get();
        assertTrue(page.neoFragment instanceof DefaultNeoFragment);
        // The fragment must be the one placed in the main_content container, not merely created.
        assertSame(page.neoFragment, page.getSupportFragmentManager().findFragmentById(R.id.main_content));
        // The url from the intent reaches the Neo config reached through the fragment's delegate.
        assertEquals("https://cashier.example/half.html", page.neoFragment.getDelegate().delegate.config.getUrl());
        // The activity keeps itself open rather than finishing on this intent.
        assertFalse(page.isFinishing());
    }

    @Test
    public void theLoadingDialogShowsUntilThePageHasRendered() {
        // A container deep link whose type is HybridNeo; the JSON gives the scene, the page url
        // and a loading plug-in that is visible with a 5000 ms duration.
        Uri uri = Uri.parse("meituanpayment://container/launch").buildUpon()
                .appendQueryParameter("containerType", "HybridNeo")
                .appendQueryParameter("pay_container_data", "{\"scene\":\"credit_open\",\"url\":\"https://pay.example/neo\","
                        + "\"plugin_config\":[{\"plugin_name\":\"loading\",\"loading_duration\":5000,\"loading_visible\":true}]}")
                .build();
        // setup() takes the activity to resumed, so the loading dialog is up before any checks.
        ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup();
        PayActivity page = controller.get();
        // The container fragment sits in R.id.container; its delegate is used below to read the
        // report plug-in and to signal the render.
        NeoCompatDelegate delegate = ((PayContainerFragment) page.getSupportFragmentManager().findFragmentById(R.id.container)).getDelegate();
        // ShadowDialog records the most recently shown dialog, which must be the loading one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog);
        assertTrue(dialog.isShowing());
        assertEquals(LoadingHolder.Status.SHOW, LoadingHolder.get(page).status);

        // A pause and resume while loading still shows must mark the page as left by the user.
        controller.pause().resume();
        assertTrue(((ReportPlugin) delegate.getPlugin("neo_report_plugin")).exitByUser);

        // Signalling the render dismisses the dialog and sets the holder to READY without waiting
        // out the 5000 ms duration.
        delegate.handleRenderFinished();
        assertFalse(dialog.isShowing());
        assertEquals(LoadingHolder.Status.READY, LoadingHolder.get(page).status);
    }
}

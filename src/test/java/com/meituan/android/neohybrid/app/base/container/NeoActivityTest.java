package com.meituan.android.neohybrid.app.base.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.meituan.android.neohybrid.framework.NeoFramework;
import com.meituan.android.neohybrid.framework.builder.NeoIntentBuilder;
import com.meituan.android.neohybrid.framework.compat.AppInfoAdapter;
import com.meituan.android.neohybrid.framework.compat.MTAppAdapter;
import com.meituan.android.neohybrid.framework.compat.NetworkConfigProvider;
import com.meituan.android.neohybrid.kernel.webview.KNBWebCompatImpl;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.retail.android.launchtask.main.ui.PayProviderImpl;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A Neo page opens as NeoIntentBuilder launches it: the manifest sends its address to
 * NeoActivity, whose container fragment reads the page's config from that address and shows it in
 * the web kernel of the ServiceLoader table (KNBWebCompatImpl), which loads the page's url.
 */
@RunWith(RobolectricTestRunner.class)
public class NeoActivityTest {

    @Test
    public void thePageAddressOpensTheNeoContainer() {
        // The pay SDK's host config, as the app's start sets it (the Neo network service reads it).
        MTPayConfig.config(RuntimeEnvironment.getApplication(), new PayProviderImpl(RuntimeEnvironment.getApplication()));
        MTAppAdapter adapter = ServiceLoaderHelper.createAll(MTAppAdapter.class, "mt_app_adapter").iterator().next();
        adapter.initialize(new AppInfoAdapter(RuntimeEnvironment.getApplication()), new NetworkConfigProvider());
        NeoFramework.init(RuntimeEnvironment.getApplication(), adapter);

        Uri page = new NeoIntentBuilder("https://m.shop.example/pay").buildUri();
        Intent intent = new Intent(Intent.ACTION_VIEW, page).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull(target);
        assertEquals(NeoActivity.class.getName(), target.activityInfo.name);

        NeoActivity activity = Robolectric.buildActivity(NeoActivity.class, intent).setup().get();
        assertNotNull(activity.containerFragment);
        assertTrue(activity.containerFragment.isAdded());
        assertEquals("https://m.shop.example/pay", activity.containerFragment.delegate.config.getUrl());
        // The kernel the ServiceLoader's "WebCompat/webview" entry gives shows the page and loads its url.
        KNBWebCompatImpl kernel = (KNBWebCompatImpl) activity.containerFragment.delegate.webCompat;
        assertSame(kernel.getView(), activity.containerFragment.getView());
        assertEquals("https://m.shop.example/pay", shadowOf(kernel.mWebCompat.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void aStartWithoutAddressClosesThePage() {
        MTPayConfig.config(RuntimeEnvironment.getApplication(), new PayProviderImpl(RuntimeEnvironment.getApplication()));
        MTAppAdapter adapter = ServiceLoaderHelper.createAll(MTAppAdapter.class, "mt_app_adapter").iterator().next();
        adapter.initialize(new AppInfoAdapter(RuntimeEnvironment.getApplication()), new NetworkConfigProvider());
        NeoFramework.init(RuntimeEnvironment.getApplication(), adapter);

        ActivityController<NeoActivity> page = Robolectric.buildActivity(NeoActivity.class, new Intent()).setup();
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
    }
}

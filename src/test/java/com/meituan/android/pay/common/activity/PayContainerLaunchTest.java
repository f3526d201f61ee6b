/*
 * Every test first configures the pay SDK with MTPayConfig.config and the app's PayProviderImpl
 * before touching the container classes. The first test builds a launch Intent with
 * PayContainerIntentBuilder and checks it against the manifest and the builder's own parse
 * helpers. The other tests start PayActivity with built or hand-made container URIs and inspect
 * the fragment placed in R.id.container. The containerType picks the fragment class and the
 * business adapter type is read back on its own. The container data travels either as intent
 * extras or as a JSON query parameter.
 */
package com.meituan.android.pay.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.meituan.android.pay.common.component.container.PayContainerFragment;
import com.meituan.android.pay.common.component.container.PayContainerIntentBuilder;
import com.meituan.android.pay.common.component.container.PayHybridFragment;
import com.meituan.android.pay.common.component.container.PayWebViewFragment;
import com.meituan.android.pay.common.component.container.data.PayContainerData;
import com.meituan.android.neohybrid.framework.NeoFramework;
import com.meituan.android.neohybrid.framework.compat.AppInfoAdapter;
import com.meituan.android.neohybrid.framework.compat.MTAppAdapter;
import com.meituan.android.neohybrid.framework.compat.NetworkConfigProvider;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.retail.android.launchtask.main.ui.PayProviderImpl;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The pay container page as the hybrid bridge opens it: the builder's meituanpayment launch intent
 * resolves to PayActivity through the manifest, and the page hosts the container its type names.
 */
@RunWith(RobolectricTestRunner.class)
public class PayContainerLaunchTest {

    @Test
    public void launchIntentResolvesToThePayPageAndCarriesTheContainerData() {
        // The pay SDK as the app's launch task configures it.
        Application app = ApplicationProvider.getApplicationContext();
        MTPayConfig.config(app, new PayProviderImpl(app));
        // forScene fixes the scene, while useHybridNeo and useHybridBusiness pick the container
        // and the business adapter. Their return values are unused here because they change the
        // builder itself.
        PayContainerIntentBuilder builder = PayContainerIntentBuilder.forScene("credit_open");
        builder.useHybridNeo();
        builder.useHybridBusiness();
        builder.getContainerData().setUrl("https://pay.example/credit");
        Intent intent = builder.buildIntent();

        // resolveActivity consults the manifest Robolectric loads, so PayActivity must stay
        // registered for the intent the builder makes.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull(info);
        assertEquals(PayActivity.class.getName(), info.activityInfo.name);
        // useHybridBusiness shows up as the string hybridBusiness, the same value the hand-made
        // URIs below put in businessAdapterType.
        assertEquals("hybridBusiness", PayContainerIntentBuilder.getBusinessAdapterType(intent));
        // parseContainerData reads back what buildIntent stored, so scene and URL round-trip
        // unchanged.
        PayContainerData data = PayContainerIntentBuilder.parseContainerData(intent);
        assertEquals("credit_open", data.getScene());
        assertEquals("https://pay.example/credit", data.getUrl());

        // Without a URL the builder gives no intent at all.
        assertNull(PayContainerIntentBuilder.forScene("credit_open").useHybridNeo().buildIntent());
    }

    @Test
    public void hostsTheContainerItsTypeNamesAndClosesOnAnUnknownType() {
        Application app = ApplicationProvider.getApplicationContext();
        MTPayConfig.config(app, new PayProviderImpl(app));
        // A hand-made HybridTitans URI with the url as a plain extra must host a
        // PayWebViewFragment that receives the url in its arguments and keep the page open.
        Intent titans = new Intent(Intent.ACTION_VIEW,
                Uri.parse("meituanpayment://container/launch?containerType=HybridTitans&businessAdapterType=hybridBusiness"));
        titans.putExtra("url", "https://pay.example/page");
        PayActivity page = Robolectric.buildActivity(PayActivity.class, titans).setup().get();
        Fragment hosted = page.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(hosted instanceof PayWebViewFragment);
        assertEquals("https://pay.example/page", hosted.getArguments().getString("url"));
        assertFalse(page.isFinishing());

        PayContainerIntentBuilder neoBuilder = PayContainerIntentBuilder.forScene("credit_open").useHybridNeo();
        neoBuilder.getContainerData().setUrl("https://pay.example/neo");
        // The built Neo intent goes straight to the activity, and setup() already creates the
        // hosted container.
        PayActivity neo = Robolectric.buildActivity(PayActivity.class, neoBuilder.buildIntent()).setup().get();
        PayContainerFragment container = (PayContainerFragment) neo.getSupportFragmentManager().findFragmentById(R.id.container);
        assertNotNull(container);
        // A downgrade of the Neo page ends the pay page with the container-failure code.
        container.getDelegate().downgrade("load_timeout");
        assertTrue(neo.isFinishing());
        assertEquals(703710, shadowOf(neo).getResultCode());

        // A containerType that names no known container makes the page finish during setup.
        Intent unknown = new Intent(Intent.ACTION_VIEW, Uri.parse("meituanpayment://container/launch?containerType=Other"));
        assertTrue(Robolectric.buildActivity(PayActivity.class, unknown).setup().get().isFinishing());
    }

    @Test
    public void recceNeoTypeHostsTheHybridPageWithTheContainersLink() {
        Application app = ApplicationProvider.getApplicationContext();
        MTPayConfig.config(app, new PayProviderImpl(app));
        // Neo as the host's adapter starts it.
        MTAppAdapter adapter = ServiceLoaderHelper.createAll(MTAppAdapter.class, "mt_app_adapter").iterator().next();
        adapter.initialize(new AppInfoAdapter(app), new NetworkConfigProvider());
        // This must run before buildActivity, because setup() already creates the hosted fragment.
        NeoFramework.init(app, adapter);
        // Here the container data is a JSON query parameter, pay_container_data, instead of
        // extras; appendQueryParameter encodes its quotes and braces.
        Uri uri = Uri.parse("meituanpayment://container/launch").buildUpon()
                .appendQueryParameter("containerType", "RecceNeo")
                .appendQueryParameter("pay_container_data", "{\"scene\":\"credit_open\",\"url\":\"https://pay.example/recce\"}")
                .build();
        PayActivity page = Robolectric.buildActivity(PayActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        Fragment hosted = page.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(hosted instanceof PayHybridFragment);
        assertFalse(page.isFinishing());
        assertEquals("https://pay.example/recce", hosted.getArguments().getString("url"));
        // The scene from the JSON reaches the fragment under neo_scene, beside url.
        assertEquals("credit_open", hosted.getArguments().getString("neo_scene"));
    }
}

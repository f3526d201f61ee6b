/*
 * Checks that HybridCashierAPI.startHybridCashier launches only when the hybrid_cashier_uri
 * parameter holds a Uri. The launched intent, resolved through the package manager, is expected to
 * reach HybridCashierActivity. That activity, built from the intent, is expected to hold a
 * HybridCashierFragment that is ready only after onContainerReady. Empty params, or a uri given as
 * a plain string, return false and start nothing.
 */
package com.meituan.android.hybridcashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.meituan.android.hybridcashier.cashier.HybridCashierFragment;
import com.meituan.android.neohybrid.framework.NeoFramework;
import com.meituan.android.neohybrid.framework.compat.AppInfoAdapter;
import com.meituan.android.neohybrid.framework.compat.MTAppAdapter;
import com.meituan.android.neohybrid.framework.compat.NetworkConfigProvider;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * startHybridCashier's intent reaches HybridCashierActivity through the manifest, which shows the
 * hybrid cashier fragment and is ready only once its container says so.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridCashierActivityTest {

    @Test
    public void startHybridCashierOpensTheCashierScreen() {
        // Takes the first MTAppAdapter the service loader finds under "mt_app_adapter"; next()
        // throws if none is registered. NeoFramework is set up with it before the cashier is
        // started.
        MTAppAdapter adapter = ServiceLoaderHelper.createAll(MTAppAdapter.class, "mt_app_adapter").iterator().next();
        adapter.initialize(new AppInfoAdapter(RuntimeEnvironment.getApplication()), new NetworkConfigProvider());
        NeoFramework.init(RuntimeEnvironment.getApplication(), adapter);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> params = new HashMap<>();
        params.put("hybrid_cashier_uri", Uri.parse("https://m.shop.example/cashier?trade_no=T1"));
        assertTrue(HybridCashierAPI.startHybridCashier(caller, params));
        // The launch is expected to have used startActivityForResult; this takes the intent of
        // that launch.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        // Resolves against the manifest's declared activities; null means no activity matches the
        // intent.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull(target);
        assertEquals(HybridCashierActivity.class.getName(), target.activityInfo.name);

        // Built from the captured intent, so the activity gets the same uri.
        HybridCashierActivity activity = Robolectric.buildActivity(HybridCashierActivity.class, intent).setup().get();
        assertTrue(activity.neoFragment instanceof HybridCashierFragment);
        // Not ready until the container reports ready, which onContainerReady does below.
        assertFalse(activity.isFragmentReady());
        activity.neoFragment.onContainerReady();
        assertTrue(activity.isFragmentReady());
    }

    @Test
    public void emptyOrUriLessParamsLaunchNothing() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(HybridCashierAPI.startHybridCashier(caller, new HashMap<>()));
        Map<String, Object> params = new HashMap<>();
        // A String rather than a Uri counts as no uri, so nothing is launched.
        params.put("hybrid_cashier_uri", "https://m.shop.example/cashier");
        assertFalse(HybridCashierAPI.startHybridCashier(caller, params));
        // Neither call above may have started an activity.
        assertEquals(null, shadowOf(caller).getNextStartedActivity());
    }
}

/*
 * Feeds one enabled hybrid setup into the Horn config, then launches MTCashierActivity with a
 * cashier_type of hybrid_standard_cashier. The test follows the adapter through three steps:
 * starting the hybrid page for a result, hearing the page's load-success broadcast, and receiving
 * its answer. The after-hook empties the shared setup list so it does not carry into other tests.
 */
package com.meituan.android.cashier.hybridwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.hybridcashier.config.horn.HybridCashierHornConfig;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.retail.android.launchtask.main.ui.PayProviderImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/**
 * The hybrid standard cashier, as the cashier screen (manifest) loads it from the ICashier table,
 * with the hybrid cashier setups Horn delivers.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridStandardCashierAdapterTest {

    @After
    public void clearSetups() {
        HybridCashierHornConfig.configs = new ArrayList<>();
    }

    /**
     * It opens the hybrid cashier page with its broadcast id; the page's load broadcast is heard
     * once, and the page's success answer ends the pay as paid.
     */
    @Test
    public void opensTheHybridPageHearsItsLoadStateAndEndsThePayOnItsAnswer() {
        MTPayConfig.config(RuntimeEnvironment.getApplication(), new PayProviderImpl(RuntimeEnvironment.getApplication()));
        // The JSON array carries one enabled setup with a cashier URL, which the order below
        // relies on to open the hybrid page.
        HybridCashierHornConfig.INSTANCE.onChanged(true, "[{\"enable\":true,\"cashier_url\":\"https://cashier.example/hybrid/index.html\"}]");
        Intent order = new Intent(RuntimeEnvironment.getApplication(), MTCashierActivity.class)
                .setData(Uri.parse("meituanpayment://cashier/launch?trade_number=t1&pay_token=p1&cashier_type=hybrid_standard_cashier"));
        MTCashierActivity activity = Robolectric.buildActivity(MTCashierActivity.class, order).setup().get();
        HybridStandardCashierAdapter adapter = (HybridStandardCashierAdapter) activity.cashier;

        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HybridStandardCashierAdapter.REQUEST_HYBRID_CASHIER, page.requestCode);
        // The page gets the adapter's broadcast id in its URI, and the load broadcast below
        // carries the same id back.
        assertEquals(adapter.broadcastId, page.intent.getData().getQueryParameter("broadcast_id"));
        assertTrue(activity.hybridCashierPrepared);

        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(HybridStandardCashierAdapter.ACTION_LOAD_SUCCESS)
                .putExtra("broadcast_id", adapter.broadcastId).putExtra("nb_hybrid_version", "1.0"));
        shadowOf(Looper.getMainLooper()).idle();
        // After one matching load-success broadcast, the adapter's receiver field is null, so the
        // receiver is gone after the first one.
        assertNull(adapter.receiver);

        shadowOf(activity).receiveResult(page.intent, Activity.RESULT_OK,
                new Intent().putExtra("pay_result", "{\"status\":\"success\"}"));
        assertTrue(activity.isFinishing());
        assertEquals(MTCashierActivity.RESULT_STATUS_SUCCESS, shadowOf(activity).getResultIntent().getIntExtra("result", 0));
    }
}

package com.meituan.android.cashier.preorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.neohybrid.container.NeoActivity;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.retail.android.launchtask.main.ui.PayProviderImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The pre-order cashier, as the cashier screen (manifest) loads it from the ICashier table for an
 * order of cashier type "preorder_cashier".
 */
@RunWith(RobolectricTestRunner.class)
public class CommonHalfPageCashierAdapterTest {

    /** It opens the half page of its built-in config, and the page's broadcast ends the pay as paid. */
    @Test
    public void opensItsHalfPageAndThePageBroadcastEndsThePayAsPaid() {
        // the pay SDK's provider as the app's pay start task configures it (the pages' context)
        MTPayConfig.config(RuntimeEnvironment.getApplication(), new PayProviderImpl(RuntimeEnvironment.getApplication()));
        Intent order = new Intent(RuntimeEnvironment.getApplication(), MTCashierActivity.class)
                .setData(Uri.parse("meituanpayment://cashier/launch?trade_number=t1&pay_token=p1&cashier_type=preorder_cashier"));
        MTCashierActivity activity = Robolectric.buildActivity(MTCashierActivity.class, order).setup().get();
        assertTrue(activity.cashier instanceof CommonHalfPageCashierAdapter);

        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1010, page.requestCode);
        assertEquals(NeoActivity.class.getName(), page.intent.getComponent().getClassName());
        assertEquals("https://cashier.example/preorder-cashier/index.html", page.intent.getData().getQueryParameter("url"));
        assertTrue(page.intent.getStringExtra("tunnel_data").contains("\"tradeno\":\"t1\""));
        assertFalse(activity.isFinishing());

        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("com.meituan.android.paycommon.lib.fragment.HalfPageFragment_preorder_cashier"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(MTCashierActivity.RESULT_STATUS_SUCCESS, shadowOf(activity).getResultIntent().getIntExtra("result", 0));
    }
}

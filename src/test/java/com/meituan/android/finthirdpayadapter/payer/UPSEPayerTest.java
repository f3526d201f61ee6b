package com.meituan.android.finthirdpayadapter.payer;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.paymentchannel.PaymentChannelManager;
import com.meituan.retail.android.launchtask.main.ui.PayProviderImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * UnionPay's phone pay as the channel manager finds it (Payer table "upsepay"): a pay the phone
 * can't make is not started, and the user is told why.
 */
@RunWith(RobolectricTestRunner.class)
public class UPSEPayerTest {

    @After
    public void forgetTheAnswer() {
        UPPayHandle.errorCode = null;
        UPPayHandle.status = UPPayHandle.UPStatus.UNKNOWN;
    }

    /** Without pay parameters the network failed; with the SDK's "unsupported" answer the user is told to pay another way. */
    @Test
    public void tellsWhyThePayCannotStart() {
        MTPayConfig.config(RuntimeEnvironment.getApplication(), new PayProviderImpl(RuntimeEnvironment.getApplication()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        PaymentChannelManager.getInstance().startPay(activity, "upsepay", "", "trade-1", null);
        assertTrue(shownText(ShadowDialog.getLatestDialog()), shownText(ShadowDialog.getLatestDialog()).contains("网络链接失败"));

        UPPayHandle.query(activity);
        PaymentChannelManager.getInstance().startPay(activity, "upsepay", "tn=1", "trade-1", null);
        assertTrue(shownText(ShadowDialog.getLatestDialog()), shownText(ShadowDialog.getLatestDialog()).contains("暂不支持该支付方式"));
    }

    private static String shownText(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}

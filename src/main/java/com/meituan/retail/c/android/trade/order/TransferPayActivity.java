/*
 * Opens the app's own cashier for an order and, once the cashier returns, opens that order's page
 * and closes. onCreate copies the order id, trade number, pay token, card type and callback type
 * from the launching intent into the public fields. launchPayment then starts the cashier for a
 * result under request code 103. onActivityResult answers that code by handing the order id,
 * whether the cashier returned RESULT_OK, and the card type to OrderNavigator, but only when
 * callbackType is 0. Each method first asks PatchProxy, and a patch found there runs in place of
 * the body.
 */
package com.meituan.retail.c.android.trade.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.meituan.miscmonitor.MiscMonitor;
import com.meituan.retail.c.android.base.utils.IntentExtras;
import com.meituan.retail.common.android.report.UtmCampaignReporter;
import com.meituan.retail.core.android.trade.OrderNavigator;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class TransferPayActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 0 when the intent has no callbackType extra; any other value makes onActivityResult skip the
     * order page and only finish.
     */
    public int callbackType;
    public String cardType;
    /**
     * 0 when the intent carries no order_id, which makes onCreate finish before the cashier is
     * started.
     */
    public long orderId;
    public String payToken;
    public String tradeNumber;

    public TransferPayActivity() {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        boolean z;
        Object[] objArr = {new Integer(requestCode), new Integer(resultCode), intent};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        // When PatchProxy reports a patch for this call, the patch handles it and nothing below
        // runs, finish() included.
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 3838967)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 3838967);
            return;
        }
        MiscMonitor.enter();
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK; any other result, RESULT_CANCELED (0) among them, still opens
        // the order page, with fromPay false.
        if (resultCode == -1) {
            z = true;
        } else {
            z = false;
        }
        // 103 is the request code launchPayment uses; results under any other code skip navigation
        // but still finish.
        if (requestCode == 103 && this.callbackType == 0) {
            long j = this.orderId;
            Object[] objArr2 = {new Long(j), new Byte(z ? (byte) 1 : 0)};
            ChangeQuickRedirect changeQuickRedirect3 = changeQuickRedirect;
            // A patch for the navigation step alone replaces only the openOrderPage call; finish()
            // below still runs.
            if (PatchProxy.isSupport(objArr2, this, changeQuickRedirect3, 15073026)) {
                PatchProxy.accessDispatch(objArr2, this, changeQuickRedirect3, 15073026);
            } else {
                OrderNavigator.openOrderPage(this, j, z, this.cardType);
            }
        }
        // Reached for every request code and result on the unpatched path, so the activity never
        // stays open after the cashier returns.
        finish();
        MiscMonitor.exit();
    }

    @Override
    public final void onCreate(@Nullable Bundle bundle) {
        Object[] objArr = {bundle};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 16673190)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 16673190);
            return;
        }
        super.onCreate(bundle);
        Intent intent = getIntent();
        this.orderId = IntentExtras.getExtra(intent, "order_id", 0L).longValue();
        this.tradeNumber = IntentExtras.getStringExtra(intent, "trade_number");
        this.payToken = IntentExtras.getStringExtra(intent, "pay_token");
        this.cardType = IntentExtras.getStringExtra(intent, "card_type");
        this.callbackType = IntentExtras.getExtra(intent, "callbackType", 0).intValue();
        // A zero or missing order id ends here, before the campaign report and the cashier, so no
        // result ever comes back to onActivityResult.
        if (this.orderId == 0) {
            finish();
            return;
        }
        UtmCampaignReporter.reportFruitUtmCampaign();
        launchPayment(this.tradeNumber, this.payToken);
    }

    private void launchPayment(String tradeNumber, String payToken) {
        Object[] objArr = {tradeNumber, payToken};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 6967009)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 6967009);
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("examplepay://cashier/launch").buildUpon().appendQueryParameter("trade_number", tradeNumber).appendQueryParameter("pay_token", payToken).build());
        // setPackage limits the VIEW intent to activities in this app's own package; if none of
        // them handles the URI, startActivityForResult throws ActivityNotFoundException.
        intent.setPackage(getPackageName());
        // 103 is the code that onActivityResult checks to recognise the cashier's result.
        startActivityForResult(intent, 103);
    }
}

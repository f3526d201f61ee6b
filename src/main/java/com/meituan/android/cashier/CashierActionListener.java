/*
 * Bundles several unrelated callbacks into one object, and the interface method the caller invokes
 * decides what it does. Each method casts target and data to the types it expects. The dialog
 * button handler logs a click, closes the dialog and opens a pop-up's redirect URL. The edit
 * listener forwards to BankInfoItem, and the supplier chooses between two lookups by type. A wrong
 * target or data type only shows up as a ClassCastException when that callback fires.
 */
package com.meituan.android.cashier;

import android.app.Dialog;
import android.view.View;

import com.meituan.android.cashier.bean.CashierRouterInfo;
import com.meituan.android.cashier.common.CashierStatistics;
import com.meituan.android.cashier.model.bean.PopDetailInfo;
import com.meituan.android.cashier.newrouter.remake.CashierDecision;
import com.meituan.android.pay.widget.EditTextWithClearAndHelpButton;
import com.meituan.android.pay.widget.bankinfoitem.BankInfoItem;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.utils.ResultUtils;
import com.meituan.android.paybase.utils.StatisticsUtils;
import com.meituan.android.paycommon.lib.hybrid.remote.HybridBusinessInvocationRemoteConfigImpl;
import com.meituan.android.loader.impl.utils.AppUtils;

public final class CashierActionListener implements BasePayDialog.OnButtonClickListener, ResultUtils.ThrowingSupplier,
        EditTextWithClearAndHelpButton.OnEditStateChangeListener {
    /**
     * Only get() reads this: 1 selects the cashier-router extraction, and every other value
     * selects the hybrid fallback config.
     */
    public final int type;
    public final Object target;
    public final Object data;

    public CashierActionListener(Object target, Object data, int type) {
        this.type = type;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClickButton(Dialog dialog) {
        NativeStandardCashierAdapter adapter = (NativeStandardCashierAdapter) this.target;
        // data must be a PopDetailInfo here; its redirect URL is opened only after the dialog is
        // cancelled.
        PopDetailInfo popDetailInfo = (PopDetailInfo) this.data;
        CashierStatistics.logEvent("c_pay_jjckzxmj", "b_pay_2royud7a_mc", "\u89e3\u6b62\u4ed8\u7533\u8bc9\u5f39\u7a97-\u7533\u8bf7\u89e3\u9664\u9650\u5236", null, StatisticsUtils.EventType.CLICK, adapter.getUniqueId());
        dialog.cancel();
        // Shows a toast with an empty message before navigating away.
        adapter.cashierView.showToast("");
        AppUtils.openUrlOrPage(adapter.activity, popDetailInfo.getRedirectUrl(), false);
    }

    /**
     * Here target must be a BankInfoItem and data a String; both are passed on together with the
     * editing flag.
     */
    public final void onEditStateChanged(View view, boolean editing) {
        BankInfoItem.onItemEditStateChanged((BankInfoItem) target, (String) data, editing);
    }

    @Override
    public final Object get() {
        switch (type) {
            case 1:
                return CashierDecision.extractCashierRouter((CashierDecision) target, (CashierRouterInfo) data);

            default:
                return HybridBusinessInvocationRemoteConfigImpl.getFallbackConfig((HybridBusinessInvocationRemoteConfigImpl) target, (String) data);
        }
    }
}

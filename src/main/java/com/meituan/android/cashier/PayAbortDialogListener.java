/*
 * Implements five callback interfaces over one target, and each method casts it as needed. The
 * button click logs a dialog click with the adapter's unique id, cancels the dialog and shows an
 * empty toast. The plugin action tells a view that a plugin was created. The Function variant
 * starts an InjectBuzPkgTask on the tracker it is given. The SMS item provider builds a bank info
 * item from a bank factor through PayDialogHelper.
 */
package com.meituan.android.cashier;

import android.app.Dialog;
import android.view.View;

import com.meituan.android.cashier.common.CashierStatistics;
import com.meituan.android.neohybrid.neo.NeoPlugin2;
import com.meituan.android.neohybrid.neo.PluginManager;
import com.meituan.android.pay.fragment.PayDialogHelper;
import com.meituan.android.pay.model.bean.BankFactor;
import com.meituan.android.pay.utils.BankInfoItemUtils;
import com.meituan.android.pay.widget.bankinfoitem.BankInfoItem;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.utils.StatisticsUtils;
import com.meituan.msc.common.aov_task.LaunchTracker;
import com.meituan.msc.common.support.java.util.function.Function;
import com.meituan.msc.modules.apploader.launchtasks.InjectBuzPkgTask;

public final class PayAbortDialogListener implements BasePayDialog.OnButtonClickListener, PluginManager.PluginAction,
        BankInfoItemUtils.BankInfoCallback, SmsInfoItemProvider, Function {
    public final Object target;

    @Override
    public final void apply(NeoPlugin2 neoPlugin2) {
        PluginManager.notifyViewCreated((View) target, neoPlugin2);
    }

    /**
     * Here the argument supplies the LaunchTracker and target is the task to start; a non-tracker
     * argument throws ClassCastException.
     */
    @Override
    public final Object apply(Object obj) {
        return LaunchTracker.startTask((LaunchTracker) obj, (InjectBuzPkgTask) target);
    }

    public PayAbortDialogListener(Object target) {
        this.target = target;
    }

    @Override
    public final void onClickButton(Dialog dialog) {
        NativeStandardCashierAdapter adapter = (NativeStandardCashierAdapter) target;
        CashierStatistics.logEvent("c_pay_jjckzxmj", "b_pay_v5l55ue3_mc", "\u89e3\u6b62\u4ed8\u7533\u8bc9\u5f39\u7a97-\u7ec8\u6b62\u652f\u4ed8", null, StatisticsUtils.EventType.CLICK, adapter.getUniqueId());
        // The dialog is cancelled before the toast. Unlike CashierActionListener's click handler,
        // no page is opened afterwards.
        dialog.cancel();
        adapter.cashierView.showToast("");
    }

    @Override
    public final BankInfoItem createSmsInfoItem(BankFactor bankFactor) {
        return PayDialogHelper.createBankInfoItem((PayDialogHelper) target, bankFactor);
    }
}

/*
 * Single-target callback holder, where the interface method invoked decides what target is. It may
 * be a ShareActivity told whether the share dialog was cancelled, or an InjectBuzPkgTask started
 * on the given LaunchTracker. It may also be a DynamicAccountLoginFragment asked for its
 * click-action parameter, or a CashierParams whose product type is supplied.
 */
package com.meituan.android.cashier;

import android.content.DialogInterface;

import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.paybase.utils.ResultUtils;
import com.meituan.msc.common.aov_task.LaunchTracker;
import com.meituan.msc.common.support.java.util.function.Function;
import com.meituan.msc.modules.apploader.launchtasks.InjectBuzPkgTask;
import com.meituan.passport.clickaction.ClickActionParamSource;
import com.meituan.passport.login.fragment.DynamicAccountLoginFragment;
import com.sankuai.android.share.ShareActivity;
import com.sankuai.android.share.common.ShareDialogFragment;

public final class ShareAndLoginCallback implements ShareDialogFragment.DismissListener, ResultUtils.ThrowingSupplier,
        Function, ClickActionParamSource {
    public final Object target;

    /**
     * The DialogInterface argument is ignored; only the cancelled flag is forwarded.
     */
    public final void onShareConfirm(DialogInterface dialogInterface, boolean cancelled) {
        ShareActivity.onShareDialogDismiss((ShareActivity) target, cancelled);
    }

    @Override
    public final Object apply(Object tracker) {
        return LaunchTracker.startTask((LaunchTracker) tracker, (InjectBuzPkgTask) target);
    }

    @Override
    public final Object getParam() {
        return DynamicAccountLoginFragment.getClickActionParam((DynamicAccountLoginFragment) target);
    }

    public ShareAndLoginCallback(Object target) {
        this.target = target;
    }

    @Override
    public final Object get() {
        return ((CashierParams) target).getProductType();
    }
}

/*
 * Serves three callbacks from one held target: a drawable-load result, a dialog button click and a
 * function over app meta info. A loaded snapshot drawable becomes the cashier window's background.
 * A null drawable is instead reported as a command and an event, and the background is left
 * unchanged. The type field affects only the button click.
 */
package com.meituan.android.cashier.activity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.view.ViewCompat;

import com.meituan.android.cashier.common.CashierStatistics;
import com.meituan.android.pay.fragment.PayFragment;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.utils.TaskQueue;
import com.meituan.msc.common.support.java.util.function.Function;
import com.meituan.msc.modules.apploader.launchtasks.MetaInfoLaunchTask;
import com.meituan.msc.modules.update.bean.AppMetaInfo;

import java.util.HashMap;

public final class SnapshotCallback implements  TaskQueue.DrawableCallback, BasePayDialog.OnButtonClickListener, Function {
    public final int type;
    public final Object target;

    public SnapshotCallback(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    public final void onDrawableLoaded(Drawable drawable) {
        MTCashierActivity activity = (MTCashierActivity) target;
        // A non-null drawable becomes the decor view's background, and nothing is reported in that
        // case.
        if (drawable != null) {
            ViewCompat.setBackground(activity.getWindow().getDecorView(), drawable);
        } else {
            CashierStatistics.reportCommand("paybiz_cashier_snapshot_restore_empty", null, activity.getUniqueId());
            HashMap<String, Object> map = new HashMap<>();
            if (!TextUtils.isEmpty("scene")) {
                map.put("scene", "MTCashierActivity_restore_snapshot");
            }
            CashierStatistics.reportEvent("b_pay_5l3pq2aw_sc", map, activity.getUniqueId());
        }
    }

    @Override
    public final void onClickButton(Dialog dialog) {

        // Type 1 sends the click to PayFragment, and any other value sends it to
        // NativePayProcessor.
        switch (type) {
            case 1:
            PayFragment.onPromptButtonClick((PayFragment) target);
            return;
            default:
            com.meituan.android.pay.process.ntv.pay.NativePayProcessor.onPromptButtonClick((com.meituan.android.pay.process.ntv.pay.NativePayProcessor) target);
            
        }
    }

    @Override
    public final Object apply(Object metaInfo) {
        // The meta info is handed to the launch task and then returned unchanged, so the function
        // passes its input through after that side effect.
        MetaInfoLaunchTask.onMetaInfoLoaded((MetaInfoLaunchTask) target, (AppMetaInfo) metaInfo);
        return metaInfo;
    }
}

/*
 * Adapts several unrelated callback interfaces to one stored target. Each method casts the target
 * to the type its handler expects and forwards to a static handler on that type. An instance can
 * therefore serve only the callback that matches what it was built with. Calling any other method
 * casts the target to the wrong type and throws ClassCastException.
 */
package com.meituan.android.cashier.fragment;

import android.app.Dialog;

import com.meituan.android.cashier.oneclick.fragment.OneClickPayFragment;
import com.meituan.android.cashier.process.CashierProcessCallback;
import com.meituan.android.pay.base.utils.function.ValueConsumer;
import com.meituan.android.pay.desk.payment.view.PaymentItemView;
import com.meituan.android.pay.fragment.PayConfirmFragment;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.retail.elephant.launchtask.homeready.io.AlitaCreator;
import com.sankuai.meituan.feedbackblock.blank.PageBlankMonitor;
import com.sankuai.meituan.feedbackblock.blank.PageBlankMonitor2;
import com.sankuai.meituan.feedbackblock.blank.PageRecord;
import com.sankuai.waimai.alita.platform.AlitaEngine;

public final class BlankFeedbackCallback implements PaymentItemView.Callback, ValueConsumer, BasePayDialog.OnButtonClickListener, PageBlankMonitor2.RenderCallback, AlitaEngine.InitCallback {
    /**
     * Its runtime type decides which single method can run. It must be one of the five types the
     * methods below cast it to.
     */
    public final Object target;

    public BlankFeedbackCallback(Object obj) {
        this.target = obj;
    }

    @Override // com.meituan.android.paybase.dialog.BasePayDialog.OnButtonClickListener
    public final void onClickButton(Dialog dialog) {
        PayConfirmFragment.onDialogConfirm((PayConfirmFragment) this.target);
    }

    public final void showFeedbackBlank(PageRecord pageRecord, PageRecord.RenderInfo renderInfo) {
        PageBlankMonitor.onWebRenderInfoOn5sUpdated((PageBlankMonitor) this.target, pageRecord, renderInfo);
    }

    @Override // com.meituan.android.pay.desk.payment.view.PaymentItemView.Callback
    public final void onItemClick() {
        CashierFragment.handlePaymentItemClick((CashierFragment) this.target);
    }

    @Override // com.meituan.android.pay.base.utils.function.ValueConsumer
    public final void accept(Object obj) {
        // Here the target is a String passed along as data, while the consumed value supplies the
        // process callback.
        OneClickPayFragment.handleProcess((String) this.target, (CashierProcessCallback) obj);
    }

    public final void notifyReady(boolean ready) {
        AlitaCreator.handleReady((AlitaCreator) this.target, ready);
    }
}

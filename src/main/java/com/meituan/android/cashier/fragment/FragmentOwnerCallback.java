/*
 * Adapts five interfaces to one stored owner. Each method casts the owner to the type it needs and
 * forwards: snapshot results, guide display for a cashier fragment, password edits, NeoConfig
 * checks and router decisions. An instance works only for the methods that match its owner's real
 * type; the others fail their cast. showDiscountWidget is the only method with logic of its own:
 * it either refreshes the payment list directly or shows a guide popup whose secondary action
 * performs that same refresh.
 */
package com.meituan.android.cashier.fragment;

import android.text.Editable;

import com.meituan.android.cashier.utils.ViewOnInitLayoutObserver;
import com.meituan.android.cashier.widget.CashierGuidePopup;
import com.meituan.android.neohybrid.core.NeoCompatDelegate;
import com.meituan.android.neohybrid.core.config.NeoConfig;
import com.meituan.android.neohybrid.core.listener.ContainerListener;
import com.meituan.android.paybase.utils.TaskQueue;
import com.meituan.android.paycommon.lib.webview.jshandler.CashierScreenSnapShotJsHandler;
import com.meituan.android.pay.desk.payment.view.DefaultPaymentView;
import com.meituan.android.payrouter.decision.DecisionCallback;
import com.meituan.android.payrouter.decision.RouterDecisionResultData;
import com.meituan.android.payrouter.router.PayRouter;
import com.meituan.passport.login.fragment.RecommendLoginFragment;
import com.meituan.passport.view.PassportEditText;
import com.sankuai.android.share.monitor.ErrorChecker;

import java.util.List;

public final class FragmentOwnerCallback implements ViewOnInitLayoutObserver.InitLayoutCallback, NeoCompatDelegate.ListenerCondition, TaskQueue.Task, DecisionCallback, PassportEditText.TextChangeListener {
    public final Object owner;

    public FragmentOwnerCallback(Object obj) {
        this.owner = obj;
    }

    @Override // com.meituan.android.paybase.utils.TaskQueue.Task
    public final void onResult(boolean result) {
        CashierScreenSnapShotJsHandler.onSnapshotResult((CashierScreenSnapShotJsHandler) this.owner, result);
    }

    public final void showDiscountWidget() {
        CashierFragment cashierFragment = (CashierFragment) this.owner;
        List paymentViews = ErrorChecker.getPaymentViews(cashierFragment.cashierView);
        DefaultPaymentView defaultView = ErrorChecker.findDefaultPaymentView(paymentViews);
        // If skipGuide is set or no default payment view is found, no popup is built. The list is
        // updated at once with the same arguments the secondary action would use.
        if (cashierFragment.skipGuide || defaultView == null) {
            cashierFragment.updatePaymentList(paymentViews, false);
            return;
        }
        CashierGuidePopup.Builder builder = CashierGuidePopup.builder();
        // The popup is anchored to the fragment's content view and given the default payment view
        // found above.
        builder.setAnchorView(cashierFragment.contentView);
        builder.setPaymentView(defaultView);
        builder.useDefaultStyle();
        builder.useDefaultLayout();
        builder.setPrimaryAction(new androidx.profileinstaller.GuidePrimaryAction(cashierFragment, paymentViews, 1));
        // Type 0 makes the runnable call updatePaymentList(paymentViews, false), the same call as
        // the early return above.
        builder.setSecondaryAction(new CashierRunnable(cashierFragment, paymentViews, 0));
        builder.show();
    }

    @Override // com.meituan.passport.view.PassportEditText.TextChangeListener
    public final void afterTextChanged(Editable editable) {
        RecommendLoginFragment.onPasswordChanged((RecommendLoginFragment) this.owner, editable);
    }

    @Override // com.meituan.android.neohybrid.core.NeoCompatDelegate.ListenerCondition
    public final boolean matches(ContainerListener containerListener) {
        return NeoCompatDelegate.checkConfig((NeoConfig) this.owner, containerListener);
    }

    @Override // com.meituan.android.payrouter.decision.DecisionCallback
    public final void onDecided(RouterDecisionResultData data) {
        PayRouter.handleDecisionResult((PayRouter) this.owner, data);
    }
}

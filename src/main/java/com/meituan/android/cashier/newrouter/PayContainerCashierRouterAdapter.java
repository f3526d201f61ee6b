/*
 * Runs the cashier inside a PayHybridFragment hosted by the router's FragmentActivity and turns
 * the fragment's callbacks into router results. onStart looks up the fragment, and attachContainer
 * clears any pre-display data and then registers a PayService observer on the activity's
 * observable registry, passing the fragment to observe. finishWithResult maps the parsed
 * HybridPayResult to a downgrade, success, failure or cancellation. finishWithFailure downgrades
 * with no target type, and reportLoadSuccess reports to this router id's activity trace. Both
 * downgrade paths go through commitFragment, which removes the fragment before delivering the
 * downgrade.
 */
package com.meituan.android.cashier.newrouter;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.cashier.hybridwrapper.result.HybridPayResult;
import com.meituan.android.cashier.newrouter.predisplay.data.CashierInfo;
import com.meituan.android.cashier.newrouter.predisplay.data.PreDisplayInfo;
import com.meituan.android.cashier.newrouter.remake.CashierRouterAdapter;
import com.meituan.android.cashier.newrouter.remake.RouterResultBuilder;
import com.meituan.android.pay.base.utils.observable.ObservableRegistry;
import com.meituan.android.pay.common.component.container.PayHybridFragment;
import com.meituan.android.pay.common.component.container.service.PayService;
import com.meituan.android.paybase.password.utils.PasswordUtils;
import com.meituan.android.payrouter.remake.router.data.CheckResult;
import com.meituan.android.payrouter.remake.router.data.InvokeInfo;
import com.meituan.android.payrouter.remake.router.manager.RouterManager;

public class PayContainerCashierRouterAdapter extends CashierRouterAdapter {

    @Override
    public final CheckResult validate() {
        return CheckResult.fail("001", "cashierParams check failed");
    }

    @Override
    public final void onInvoke(InvokeInfo invokeInfo) {
        PayHybridFragment.create(getFragmentActivity(), null);
        throw null;
    }

    @Override
    public final void onStart() {
        // If the lookup yields null, attachContainer does nothing and no callbacks are wired.
        PayHybridFragment payHybridFragment = PasswordUtils.findFragment(getFragmentActivity(), PayHybridFragment.class);
        attachContainer(payHybridFragment);
    }

    public final void attachContainer(PayHybridFragment fragment) {
        if (fragment != null) {
            // Only the display data is cleared; the PreDisplayInfo and CashierInfo objects stay on
            // the params, and each null level is skipped.
            PreDisplayInfo preDisplayInfo = getCashierParams().getPreDisplayInfo();
            if (preDisplayInfo != null) {
                CashierInfo cashierInfo = preDisplayInfo.getCashierInfo();
                if (cashierInfo != null) {
                    cashierInfo.setDisplayData(null);
                }
            }
            // The observer is looked up per activity and per PayService type, with the fragment
            // handed to observe alongside the callbacks.
            ObservableRegistry.forObject(getFragmentActivity())
                    .getObservable(PayService.class)
                    .observe(fragment, new PayService() {
                        @Override
                        public void finishWithResult(Intent intent) {
                            HybridPayResult result = HybridPayResult.parse(intent);
                            // The action is tested before the status, so a result whose action is
                            // "downgrade" is downgraded whatever its status; the constant-first
                            // comparisons let a null action or status fall through without an
                            // exception.
                            if ("downgrade".equals(result.getAction())) {
                                commitFragment(fragment, result.getDestCashierType(), result.getDowngradeInfo());
                            } else if ("success".equals(result.getStatus())) {
                                RouterResultBuilder resultBuilder = RouterResultBuilder.fromAdapter(PayContainerCashierRouterAdapter.this);
                                resultBuilder.setSuccess();
                                resultBuilder.putPromotion(result.getPromotion());
                                resultBuilder.deliverResult();
                            } else if ("fail".equals(result.getStatus())) {
                                // The host must be an MTCashierActivity here, or the cast throws;
                                // the activity learns of the failure before the router result is
                                // delivered.
                                MTCashierActivity cashierActivity = (MTCashierActivity) getFragmentActivity();
                                cashierActivity.onPayFail(result.getErrorCode(), result.getErrorMsg());
                                RouterResultBuilder resultBuilder = RouterResultBuilder.fromAdapter(PayContainerCashierRouterAdapter.this);
                                resultBuilder.setFailed();
                                // The failed result carries an empty result status string.
                                resultBuilder.setResultStatus("");
                                resultBuilder.deliverResult();
                            } else {
                                RouterResultBuilder resultBuilder = RouterResultBuilder.fromAdapter(PayContainerCashierRouterAdapter.this);
                                resultBuilder.setCancelled();
                                resultBuilder.deliverResult();
                            }
                        }

                        @Override
                        public void finishWithFailure() {
                            // A container failure is treated as a downgrade with no destination
                            // type and no downgrade info.
                            commitFragment(fragment, null, null);
                        }

                        @Override
                        public void reportLoadSuccess() {
                            RouterManager.findActivityTrace(getRouterId()).report("load success");
                        }
                    });
        }
    }

    public final void commitFragment(final Fragment fragment, final String destCashierType, final String downgradeInfo) {
        FragmentActivity fragmentActivity = getFragmentActivity();
        FragmentTransaction beginTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
        beginTransaction.remove(fragment);
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state, where commit would throw IllegalStateException.
        beginTransaction.commitAllowingStateLoss();
        RouterResultBuilder resultBuilder = RouterResultBuilder.fromAdapter(this);
        resultBuilder.setDowngradeType(destCashierType);
        resultBuilder.putDowngradeInfo(downgradeInfo);
        resultBuilder.deliverDowngrade();
    }

    /**
     * Every method here that touches the activity relies on this cast, so the router host must be
     * a FragmentActivity.
     */
    public final FragmentActivity getFragmentActivity() {
        return (FragmentActivity) getHost();
    }
}

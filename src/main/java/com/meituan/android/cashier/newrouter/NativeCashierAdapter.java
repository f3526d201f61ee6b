/*
 * Runs the native cashier inside a router screen. start registers activity-result, back-press and
 * resume listeners with the RouterContext services and shows the cashier fragment. destroy
 * unsubscribes all three and dismisses the retain dialog. Answers from the retain dialog, the
 * dispatcher and third-party pay either show the cashier page again through refreshCashier, or end
 * the route with a RouterResult sent through routerContext.request().
 */
package com.meituan.android.cashier.newrouter;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.cashier.model.bean.Cashier;
import com.meituan.android.cashier.model.bean.SubmitData;
import com.meituan.android.cashier.newrouter.detainment.DetainmentDialogHandler;
import com.meituan.android.paybase.utils.ResultUtils;
import com.meituan.android.payrouter.remake.base.AdapterListener;
import com.meituan.android.payrouter.remake.base.BackPressedListener;
import com.meituan.android.payrouter.remake.base.ResumeListener;
import com.meituan.android.payrouter.remake.result.RouterResult;
import com.meituan.android.payrouter.remake.router.context.RouterContext;

import java.util.HashMap;
import java.util.Map;

/**
 * The native cashier inside the pay router: it puts the cashier page in the router's activity and
 * answers the router's back presses (through the retain window), activity results (the pay
 * channels') and resumes, and ends the route with the pay's result.
 */
public class NativeCashierAdapter implements NewCashierRouter.DetainmentListener, NewCashierRouter.DispatchListener,
        CashierRouterCallback {

    public final RouterContext routerContext;
    public final NewCashierParams cashierParams;
    public final Map<String, Object> extraParams = new HashMap<>();
    /**
     * The adapter itself, seen as the CashierRouterCallback that third-party pay reports to.
     */
    public final CashierRouterCallback cashierCallback = this;
    public Cashier cashier;
    public DetainmentDialogHandler detainmentHandler;
    /**
     * Set by the retain dialog's alternative or card choice and null when that choice carried no
     * SubmitData; getPayType returns it.
     */
    public String payType;
    /** Told when the router's page resumes: the cashier page shows its current state again. */
    public final ResumeListener lifecycleObserver = this::refreshCashier;

    public NativeCashierAdapter(RouterContext routerContext, NewCashierParams cashierParams) {
        this.routerContext = routerContext;
        this.cashierParams = cashierParams;
    }

    public final FragmentActivity getActivity() {
        return (FragmentActivity) routerContext.getActivity();
    }

    /**
     * Registers the adapter's listeners with the router and shows the cashier page.
     */
    public void start(Bundle savedState) {
        detainmentHandler = new DetainmentDialogHandler(getActivity(), cashierParams, this);
        // Each listener wraps this adapter and stays registered until destroy unsubscribes it.
        routerContext.getService(AdapterListener.class).put(new ActivityResultListener(this));
        routerContext.getService(BackPressedListener.class).put(new com.meituan.android.cashier.newrouter.BackPressedListener(this));
        routerContext.getService(ResumeListener.class).put(new com.meituan.android.cashier.newrouter.ResumeListener(this));
        // Errors while showing the cashier fragment are caught by runSafely instead of leaving
        // start.
        ResultUtils.runSafely(new FragmentSwitcher(this, getActivity()));
    }

    public void destroy() {
        routerContext.getService(AdapterListener.class).unsubscribe();
        routerContext.getService(BackPressedListener.class).unsubscribe();
        routerContext.getService(ResumeListener.class).unsubscribe();
        // detainmentHandler is still null when destroy runs without a start before it.
        if (detainmentHandler != null) {
            detainmentHandler.dismissDialog();
        }
    }

    public final void refreshCashier() {
        ResultUtils.runSafely(new FragmentSwitcher(this, getActivity()));
    }

    public final void finishRoute(RouterResult result) {
        routerContext.request().onResult(result);
    }

    @Override
    public void onAlternativePay(SubmitData submitData) {
        // Only records the chosen pay type; this neither starts a pay nor refreshes the page.
        payType = submitData == null ? null : submitData.getPayType();
    }

    @Override
    public void onCardPay(SubmitData submitData) {
        payType = submitData == null ? null : submitData.getPayType();
    }

    @Override
    public void onContinuePay() {
        refreshCashier();
    }

    @Override
    public void retry() {
        refreshCashier();
    }

    @Override
    public void onAlreadyPaid() {
        // Already paid and third-party success end the route alike with code 200 and "success".
        finishRoute(RouterResult.newResult(200, "success"));
    }

    @Override
    public String getPayType() {
        return payType;
    }

    @Override
    public boolean showInterruptPopWindow() {
        // Always false: this adapter never shows an interrupt pop window.
        return false;
    }

    @Override
    public void onThirdPaySuccess() {
        finishRoute(RouterResult.newResult(200, "success"));
    }

    @Override
    public void onThirdPayCancel() {
        // A cancel leaves the route open and shows the cashier page again, while a failure ends it
        // with code 500 and the message as given, null included.
        refreshCashier();
    }

    @Override
    public void onThirdPayFail(String message) {
        finishRoute(RouterResult.newResult(500, message));
    }
}

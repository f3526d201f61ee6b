/*
 * Shows the no-password guide dialog for a cashier and turns the user's answer into a result for
 * the outer ResultCallback. The caller sets the Cashier with setCashier before calling
 * showNoPswGuideDialog. The handler registers itself as the dialog's click listener, so the
 * dialog's data string comes back to onClickGuideOpen, where LaunchUrlTask decodes it into a
 * Result. Empty data, a failed run or a cashier change each end in onClose on the callback proxy.
 * The request callbacks have empty bodies.
 */
package com.meituan.android.cashier.newrouter.cashierdialog;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.dianping.dataservice.http.CashierBusinessHandler;
import com.meituan.android.cashier.dialog.NoPswGuideDialog;
import com.meituan.android.cashier.dialogfragment.NoPswGuideDialogFragment;
import com.meituan.android.cashier.model.bean.Cashier;
import com.meituan.android.cashier.model.bean.NoPswGuide;
import com.meituan.android.cashier.newrouter.NewCashierParams;
import com.meituan.android.cashier.util.CashierAnalytics;
import com.meituan.android.paybase.password.utils.PasswordUtils;
import com.meituan.android.paybase.retrofit.RequestCallback;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.paybase.utils.ResultUtils;
import com.meituan.android.payrouter.utils.ProxyFactory;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 处理收银台弹窗
 */
public final class CashierDialogHandler extends CashierBusinessHandler
        implements RequestCallback, NoPswGuideDialog.OnGuideClickListener {
    /**
     * Outer listener; the code here only reaches it through getCallbackProxy, never directly.
     */
    public final ResultCallback callback;
    /**
     * Holds the source of the guide data; it stays null until setCashier, and while it is null
     * showNoPswGuideDialog returns false.
     */
    public Cashier cashier;

    public CashierDialogHandler(FragmentActivity fragmentActivity, NewCashierParams params, ResultCallback outerCallback) {
        super(fragmentActivity, params);
        NativeCodeRemovalMonitor.reportClassMethod("CashierDialogHandler", "CashierDialogHandler");
        this.callback = outerCallback;
    }

    @Override
    public void onClickGuideOpen(String data) {
        // Empty or null data leaves nothing to launch, so the flow is closed rather than left
        // waiting.
        if (TextUtils.isEmpty(data)) {
            getCallbackProxy().onClose();
            return;
        }
        // LaunchUrlTask delivers onResult itself; a decode or parse failure it throws appears in
        // outcome.error and becomes onClose below.
        ResultUtils.Outcome outcome = ResultUtils.runSafely(new LaunchUrlTask(this, data));
        if (outcome.error != null) {
            getCallbackProxy().onClose();
        }
        // The outcome is logged whether or not it failed.
        outcome.logTo("CashierDialogHandler_onClickGuideOpen");
    }

    /**
     * Serializable carrier of the route to open and its request parameters; LaunchUrlTask builds
     * it and passes it to ResultCallback.onResult.
     */
    @Keep
    public static class Result implements Serializable {
        private String url;
        private HashMap<String, String> requestParams;

        public Result(String url, HashMap<String, String> requestParams) {
            this.url = url;
            this.requestParams = requestParams;
        }


        public HashMap<String, String> getRequestParams() {
            return requestParams;
        }

        public String getUrl() {
            return url;
        }

        public void setRequestParams(HashMap<String, String> requestParams) {
            this.requestParams = requestParams;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * 展示开通免密代扣引导弹窗
     *
     * @return 是否成功展示
     */
    public boolean showNoPswGuideDialog() {
        FragmentActivity activity = getActivity();
        // An activity that fails the PasswordUtils availability check gets no fragment, and the
        // method reports false.
        if (!PasswordUtils.isAvailable(activity)) {
            return false;
        }

        // Needs both a cashier set through setCashier and a NoPswGuide that passes isValid;
        // otherwise no dialog is created.
        if (cashier == null || !NoPswGuide.isValid(cashier.getNoPswGuide())) {
            return false;
        }

        NoPswGuideDialogFragment dialog = NoPswGuideDialogFragment.newInstance(cashier);
        // With the handler as listener, the guide's open click routes back to onClickGuideOpen.
        dialog.setOnGuideClickListener(this);
        Bundle bundle = dialog.getArguments();
        // newInstance may leave the arguments unset, so a fresh Bundle is attached and the params
        // can be stored either way.
        if (bundle == null) {
            bundle = new Bundle();
            dialog.setArguments(bundle);
        }
        // The router params go in beside whatever newInstance already put in the arguments, under
        // the key "CashierParams".
        bundle.putSerializable("CashierParams", this.getCashierParams());
        dialog.showDialog(activity.getSupportFragmentManager());

        // The trace entry is added only after showDialog has been called, so it marks a dialog
        // that was shown.
        CashierAnalytics.appendTrace(getCashierParams().getCashierRouterTrace(), "打车代扣展示成功");
        return true;
    }

    /**
     * Returns this so the call can be chained before showNoPswGuideDialog.
     */
    public CashierDialogHandler setCashier(final Cashier cashier) {
        this.cashier = cashier;
        return this;
    }

    @Override
    public void onCashierChanged(final Cashier cashier) {
        // Any cashier change closes the flow; the dialog is not refreshed with the new cashier.
        getCallbackProxy().onClose();
    }

    @Override
    public void onRequestStart(int i) {

    }

    @Override
    public void onRequestSucc(int i, Object o) {

    }

    @Override
    public void onRequestException(int i, Exception e) {

    }

    @Override
    public void onRequestFinal(int i) {

    }

    /**
     * Every callback call in this package goes through this ProxyFactory result, not through the
     * raw field.
     */
    public ResultCallback getCallbackProxy() {
        return ProxyFactory.proxyOrDefault(ResultCallback.class, callback);
    }
}

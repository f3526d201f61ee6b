/*
 * Starts a cashier process, looked up by its name through ServiceLocator, and shows the fragment
 * it creates in the activity's content container. Cashier params come from CashierParamsEvent
 * objects that register stored on the activity earlier, so register has to run before start. The
 * callback is stored on the fragment's own observable registry so the fragment can report its
 * outcome. The launcher calls onFailure(null) itself when it has no process or fragment.
 */
package com.meituan.android.cashier.process;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.cashier.process.data.CashierProcessParams;
import com.meituan.android.pay.base.utils.observable.Observable2;
import com.meituan.android.pay.base.utils.observable.ObservableRegistry;
import com.meituan.android.pay.base.utils.observable.ObservedValue;
import com.meituan.android.pay.base.utils.serviceloader.ServiceLocator;
import com.meituan.retail.v.android.R;

public final class CashierProcessLauncher {
    public static void start(FragmentActivity activity, CashierProcessParams params, CashierProcessCallback callback) {
        CashierProcess process = (CashierProcess) ServiceLocator.findFirstService(params.getProcess());
        Observable2<CashierParamsEvent> paramsObservable = ObservableRegistry.find(activity).getObservable(CashierParamsEvent.class);
        CashierParams cashierParams = null;
        // Detach registered events one by one until one of them supplies cashier params.
        for (ObservedValue<CashierParamsEvent> observedValue : paramsObservable.getObservers()) {
            paramsObservable.removeObserver(observedValue, true);
            // An event is removed even when it returns null params. Events after the first one
            // that returns params stay registered for a later start.
            cashierParams = observedValue.getValue().getCashierParams();
            if (cashierParams != null) {
                break;
            }
        }
        // This check runs after the events are consumed, so they are used up even when the lookup
        // fails.
        if (process == null) {
            callback.onFailure(null);
            return;
        }

        // cashierParams is still null here when no registered event returned params.
        Fragment processFragment = process.createFragment(cashierParams, params);
        if (processFragment == null) {
            callback.onFailure(null);
            return;
        }

        ObservableRegistry.forObject(processFragment).getObservable(CashierProcessCallback.class).add(callback);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content, processFragment);
        // commitAllowingStateLoss lets the fragment be added even after the activity has saved its
        // state. That add may be lost if the state is later restored.
        transaction.commitAllowingStateLoss();
    }

    public static void register(FragmentActivity activity, CashierParamsEvent event) {
        ObservableRegistry.find(activity).getObservable(CashierParamsEvent.class).add(event);
    }
}

/*
 * Answers the "pay.hybridRenderSuccess" JS call by waking every ReadyObserver registered for the
 * host activity in ObservableRegistry, then sending a success callback. Each observer is removed
 * from the observable before its onReady runs. If the host has no activity, nothing is notified
 * and error 20100 is returned instead.
 */
package com.meituan.android.pay.common.bridge;

import android.app.Activity;

import com.meituan.android.pay.base.utils.observable.Observable2;
import com.meituan.android.pay.base.utils.observable.ObservableRegistry;
import com.meituan.android.pay.base.utils.observable.ObservedValue;
import com.meituan.android.pay.common.component.container.observable.ReadyObserver;
import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.meituan.android.paybase.webview.jshandler.PayBaseJSHandler;

import java.util.Collection;

/**
 * 文件: HybridRenderSuccessJSHandler.java
 * 功能: 通知已注册的观察者渲染已完成,并将其移除.
 */
public class HybridRenderSuccessJSHandler extends PayBaseJSHandler implements FinanceJsHandler {

    @Override
    public void exec() {
        super.exec();
        Activity activity = jsHost().getActivity();

        if (activity != null) {
            Observable2<ReadyObserver> observable = ObservableRegistry.find(activity)
                    .getObservable(ReadyObserver.class);
            for (ObservedValue<ReadyObserver> observedValue : observable.getObservers()) {
                // Removal comes before onReady, so the observer is already released even if its
                // onReady throws, and a repeated render-success call will not notify it a second
                // time.
                observable.removeObserver(observedValue, true);
                observedValue.getValue().onReady();
            }
            jsCallback();
        } else {
            jsCallbackError(20100, "流程异常");
        }
    }

    @Override
    public Class<?> getHandlerClass() {
        return getClass();
    }

    @Override
    public String getMethodName() {
        return "pay.hybridRenderSuccess";
    }

    @Override
    public String getSignature() {
        return "CoIi4QkLBg3WnwDGLIwuMt+d3hkEMl4VOoNHaokyeOt33us1cu6fbvMen87rJVe4+niiSmY00MRhQH2ZZcgKXQ==";
    }
}

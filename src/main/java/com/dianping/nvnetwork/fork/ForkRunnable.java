/*
 * A Runnable shared by several unrelated posted tasks, where the type code decides how target is
 * cast and what is called. Type 0 advances the fork service's request queue. Types 1 to 3 call
 * runPosted on a view or executor.
 */
package com.dianping.nvnetwork.fork;

import com.meituan.android.cashier.dialog.WebViewProgressView;
import com.meituan.android.pay.widget.bankinfoitem.BankInfoItemView;
import com.meituan.met.mercury.load.core.LoadExecutor;
import com.sankuai.meituan.kernel.net.impl.INetFactoryImpl;

import java.util.concurrent.ScheduledExecutorService;

public final class ForkRunnable implements Runnable {
    public final int type;
    public final Object target;

    public ForkRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.type) {
            case 0: {
                RxForkHttpService service = (RxForkHttpService) target;
                service.processNextRequest();
                return;
            }
            case 1: {
                WebViewProgressView.runPosted((WebViewProgressView) target);
                return;
            }
            case 2: {
                BankInfoItemView.runPosted((BankInfoItemView) target);
                return;
            }
            case 3: {
                LoadExecutor.runPosted((ScheduledExecutorService) target);
                return;
            }

        }
        // Reached for every type not matched above, for example type 4. A target of any other
        // class throws ClassCastException here.
        INetFactoryImpl.runPosted((INetFactoryImpl) this.target);
    }
}

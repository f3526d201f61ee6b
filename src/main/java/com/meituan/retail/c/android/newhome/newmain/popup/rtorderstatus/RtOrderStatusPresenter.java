package com.meituan.retail.c.android.newhome.newmain.popup.rtorderstatus;

import com.meituan.retail.c.android.account.RetailAccountManager;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads the signed-in user's last order into the order status pop while the home page runs
 * (start to stop); a failed load, or signing out, hides it.
 */
public class RtOrderStatusPresenter {

    private final RtOrderStatusPop view;
    private final RtOrderStatusRepository repository;
    private boolean started;
    private Subscription subscription;

    public RtOrderStatusPresenter(RtOrderStatusPop view, RtOrderStatusRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    public void start() {
        started = true;
        refresh();
    }

    public void stop() {
        started = false;
        cancel();
        view.setData(null);
    }

    public void refresh() {
        cancel();
        if (!started) {
            return;
        }
        if (!RetailAccountManager.getInstance().isLogin()) {
            view.setData(null);
            return;
        }
        subscription = repository.load()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::setData, error -> view.setData(null));
    }

    public void cancel() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}

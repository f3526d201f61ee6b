package com.meituan.retail.c.android.newhome.newmain.popup.fastfood;

import com.meituan.retail.c.android.network.Networks;
import com.meituan.retail.c.android.newhome.newmain.api.IFastFoodService;
import com.meituan.retail.c.android.poi.PoiManager;
import com.trello.rxlifecycle.ActivityEvent;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads the user's fast food order at the current store for the fast food pop, while the pop is
 * enabled (the home's "Action.Main.Home.Pop.Status.Enable" broadcast), its page is resumed and the
 * home tab is not left. Disabling or leaving the tab withdraws the pop.
 */
public class FastFoodCondition implements FastFoodContract.Presenter {

    private FastFoodContract.PopupView view;
    private boolean enabled;
    private boolean started;
    private boolean paused;
    private Subscription subscription;

    public FastFoodCondition(FastFoodContract.PopupView view) {
        this.view = view;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            load();
        } else {
            withdraw();
        }
    }

    @Override
    public void start() {
        started = true;
        load();
    }

    @Override
    public void stop() {
        started = false;
        cancel();
    }

    /** The home tab was left: the pop goes until refresh. */
    public void pause() {
        paused = true;
        withdraw();
    }

    public void refresh() {
        paused = false;
        load();
    }

    @Override
    public void detach() {
        cancel();
        view = null;
    }

    private void load() {
        cancel();
        if (view == null || !enabled || !started || paused) {
            return;
        }
        Observable.Transformer<? super FastFoodData, ? extends FastFoodData> untilDestroy = view.compose(ActivityEvent.DESTROY);
        if (untilDestroy == null || !PoiManager.getInstance().hasPoiId()) {
            return;
        }
        subscription = Networks.createService(IFastFoodService.class)
                .getOrderProcess(PoiManager.getInstance().getPoiId())
                .map(response -> response == null || !response.success ? null : response.data)
                .compose(untilDestroy)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    if (view != null) {
                        view.updateData(data);
                    }
                }, error -> withdraw());
    }

    private void withdraw() {
        cancel();
        if (view != null) {
            view.updateData(null);
        }
    }

    private void cancel() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}

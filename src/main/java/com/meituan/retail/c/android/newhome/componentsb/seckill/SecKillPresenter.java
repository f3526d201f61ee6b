/*
 * Runs a load-then-countdown loop for the seckill module, with ticks posted to the main looper.
 * start cancels any pending tick and request, then loads the current store's section. A running
 * section with time left fixes an end instant and calls tick, which reposts itself until that
 * instant and then calls start again. stop cancels both, so nothing more reaches the view after
 * it.
 */
package com.meituan.retail.c.android.newhome.componentsb.seckill;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.newhome.model.apimodel.SecKillModuleInfo;
import com.meituan.retail.c.android.poi.PoiManager;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads the current store's seckill section into the module and, while a section runs (type 1),
 * tells the module the time left once a second; when it runs out the section is loaded again.
 * A failed load hides the module.
 */
public class SecKillPresenter implements SecKillContract.Presenter {

    private static final long TICK = 1000L;

    private final SecKillContract.ModuleView view;
    private final SecKillModel model;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks in stop matches what tick posted.
     */
    private final Runnable tick = this::tick;
    private Subscription request;
    private long endsAt;

    public SecKillPresenter(SecKillContract.ModuleView view, SecKillModel model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void start() {
        // Clearing first keeps only one request and one tick chain alive when start runs again, as
        // it does from tick at the end.
        stop();
        request = model.load(PoiManager.getInstance().getPoiId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<SecKillModuleInfo, ApiError>() {
                    @Override
                    public void onSuccess(@Nullable SecKillModuleInfo info) {
                        view.setData(info);
                        if (info != null && info.show && info.type == 1 && info.remainingTime > 0) {
                            // The end is fixed on the elapsed-realtime clock, which changes to the
                            // wall clock do not move.
                            endsAt = SystemClock.elapsedRealtime() + info.remainingTime;
                            tick();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ApiError> response) {
                        view.setData(null);
                    }
                });
    }

    private void tick() {
        long left = endsAt - SystemClock.elapsedRealtime();
        if (left <= 0) {
            view.setRemainingTime(0);
            start();
            return;
        }
        view.setRemainingTime(left);
        // Posting at most the time left makes the last tick land on the end. With 2500 ms left it
        // posts 1000, 1000, then 500, then reaches zero and reloads.
        handler.postDelayed(tick, Math.min(TICK, left));
    }

    @Override
    public void stop() {
        handler.removeCallbacks(tick);
        if (request != null) {
            request.unsubscribe();
            request = null;
        }
    }
}

/*
 * Each call to start subscribes a fresh poll that ticks at once and then every PERIOD_SECONDS.
 * Each tick loads through the repository and maps the answer to a RealTimeOrderStatus. The result
 * is delivered on the main thread to whatever listener is set at that moment. Polling runs until
 * stop is called.
 */
package com.meituan.retail.c.android.ui.popup.rtorderstatus;

import com.meituan.retail.c.android.model.order.RealTimeOrderStatus;
import com.meituan.retail.c.android.newhome.newmain.model.pop.RealTimeOrderStatusData;
import com.meituan.retail.c.android.newhome.newmain.popup.rtorderstatus.RtOrderStatusRepository;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Polls the user's last order through the home's status request while started, and hands each
 * answer (null when there is none or the request fails) to its listener.
 */
public class OrderStatusPusher {

    public interface Listener {
        void onStatusChanged(RealTimeOrderStatus status);
    }

    private static final long PERIOD_SECONDS = 30;

    private final RtOrderStatusRepository repository = new RtOrderStatusRepository();
    private Listener listener;
    private Subscription subscription;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        // A poll already running is ended first, so calling start twice leaves one poll running,
        // not two.
        stop();
        // concatMap makes each tick's load wait for the previous load to end, so requests never
        // overlap.
        subscription = Observable.interval(0, PERIOD_SECONDS, TimeUnit.SECONDS)
                .concatMap(tick -> repository.load().onErrorReturn(error -> null))
                .map(OrderStatusPusher::toStatus)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> {
                    // With no listener set, answers are dropped but the poll keeps going.
                    if (listener != null) {
                        listener.onStatusChanged(status);
                    }
                }, error -> { });
    }

    public void stop() {
        if (subscription != null) {
            subscription.unsubscribe();
            // Clearing the field makes a second stop do nothing.
            subscription = null;
        }
    }

    private static RealTimeOrderStatus toStatus(RealTimeOrderStatusData data) {
        // A failed load (turned into null by onErrorReturn) or an empty answer reaches the
        // listener as null.
        if (data == null) {
            return null;
        }
        RealTimeOrderStatus status = new RealTimeOrderStatus();
        status.orderId = data.orderId;
        status.status = data.status;
        status.itemCount = data.itemCount;
        return status;
    }
}

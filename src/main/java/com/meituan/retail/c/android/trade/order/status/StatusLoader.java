/*
 * Polls one order's status on a main-looper handler and reports each answer to a StatusCallback,
 * which decides whether polling goes on. start posts the first poll. Each answer, or a failure
 * passed on as null, leads to onTick when an order came, then either a new poll POLL_MILLIS later
 * or stop followed by onFinished. stop removes the pending poll and cancels requests on the shared
 * executor; a later start resumes unless polling has finished. load is separate and fetches the
 * status picture once.
 */
package com.meituan.retail.c.android.trade.order.status;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.retail.c.android.image.ImageLoadCallback;
import com.meituan.retail.c.android.image.loader.ImageLoader;
import com.meituan.retail.c.android.trade.api.ApiClient;
import com.meituan.retail.c.android.trade.api.Message2;
import com.meituan.retail.c.android.trade.function.RequestCenter;
import com.meituan.retail.c.android.trade.model.order.OrderModel;
import com.meituan.retail.c.android.trade.net.OrderRequest;
import com.meituan.retail.client.android.utils.RequestExecutor;

/**
 * Polls an order's status every POLL_MILLIS while started, until the callback says to stop; then
 * the callback hears onFinished. load fetches the status's picture once.
 */
public class StatusLoader {
    /**
     * Delay between an answer and the next request, so the real period is 10 s plus the time the
     * request takes.
     */
    static final long POLL_MILLIS = 10_000L;

    private final long orderId;
    private final StatusCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final RequestExecutor executor = new RequestExecutor();
    private boolean started;
    /**
     * Set once the callback asks to stop. From then on, start does nothing for the rest of this
     * loader's life.
     */
    private boolean finished;
    /**
     * Kept as one Runnable instance so that removeCallbacks in stop finds the posted poll.
     */
    private final Runnable poll = this::poll;

    public StatusLoader(long orderId, StatusCallback callback) {
        this.orderId = orderId;
        this.callback = callback;
    }

    /** Loads the picture of the order's status (order id as text) at the given size. */
    public void load(Context context, String orderIdText, final int width, final int height) {
        // orderIdText must parse as a long. This request runs on the same executor, so stop
        // cancels it too.
        RequestCenter.execute(ApiClient.getInstance().create(OrderRequest.class).getOrderStatus(Long.parseLong(orderIdText)),
                new RequestCenter.Callback<OrderModel.Order>() {
                    @Override
                    public void onSuccess(@Nullable OrderModel.Order order) {
                        if (order == null || TextUtils.isEmpty(order.iconUrl)) {
                            return;
                        }
                        ImageLoader.loadBitmap(order.iconUrl, new ImageLoadCallback() {
                            @Override
                            public void onSuccess(String url, Bitmap bitmap) {
                                // The bitmap is scaled only when both sizes are positive; 0 for
                                // either one keeps its own size.
                                Bitmap sized = width > 0 && height > 0 ? Bitmap.createScaledBitmap(bitmap, width, height, true) : bitmap;
                                callback.onIconLoaded(new BitmapDrawable(context.getResources(), sized));
                            }
                        });
                    }

                    @Override
                    public void onFailure(@NonNull Message2 message) {
                    }
                }, executor);
    }

    /** Polls now and on; a finished poller stays still. */
    public void start() {
        if (started || finished) {
            return;
        }
        started = true;
        handler.post(poll);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(poll);
        executor.cancelAll();
    }

    private void poll() {
        RequestCenter.execute(ApiClient.getInstance().create(OrderRequest.class).getOrderStatus(orderId),
                new RequestCenter.Callback<OrderModel.Order>() {
                    @Override
                    public void onSuccess(@Nullable OrderModel.Order order) {
                        answered(order);
                    }

                    @Override
                    public void onFailure(@NonNull Message2 message) {
                        // A failure is passed on as a null order, so the callback alone decides
                        // whether to poll again.
                        answered(null);
                    }
                }, executor);
    }

    private void answered(@Nullable OrderModel.Order order) {
        // An answer that arrives after stop is dropped, so no new poll is posted and the callback
        // hears nothing.
        if (!started) {
            return;
        }
        if (order != null) {
            callback.onTick(order.remainSeconds);
        }
        if (callback.shouldContinue(order)) {
            handler.postDelayed(poll, POLL_MILLIS);
        } else {
            // stop runs before finished is set and before onFinished, so the loader is already
            // quiet by then. A start from inside onFinished is ignored.
            stop();
            finished = true;
            callback.onFinished();
        }
    }
}

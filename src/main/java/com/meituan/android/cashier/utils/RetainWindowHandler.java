/*
 * Fetches a retain window from the cashier service once per handler and reports the outcome to a
 * RetainWindowCallback. requestRetainWindow2 starts the call and arms an 800 ms timer on the main
 * looper. When it fires, the timer cancels the call if it has not already been cancelled. The
 * request callbacks set requestDone, clear the timer, and send a RetainWindow result to
 * onRetainWindowLoaded. Any other result or an exception goes to onRetainWindowFailed. After
 * destroy, late results are dropped.
 */
package com.meituan.android.cashier.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.meituan.android.cashier.model.bean.RetainWindow;
import com.meituan.android.cashier.retrofit.CashierRequestService;
import com.meituan.android.paybase.retrofit.RequestCallback;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.paycommon.lib.retrofit.PayRetrofitExceptionHandler;
import com.sankuai.meituan.retrofit2.Call;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class RetainWindowHandler implements RequestCallback {

    /**
     * Milliseconds after the request starts before the pending call is cancelled.
     */
    private static final int TIMEOUT_DELAY_MS = 800;

    /**
     * Set by destroy; the result callbacks then return without touching state or the callback.
     */
    public boolean destroyed;
    /**
     * Set once any result or exception arrives; requestRetainWindow2 then returns false.
     */
    public boolean requestDone;

    /**
     * The single call this handler makes. It is assigned once and never cleared, so repeated
     * requests while it is pending start nothing new.
     */
    public Call retainCall;

    public RetainWindowTimeoutHandler timeoutHandler;

    public RetainWindowCallback callback;

    public RetainWindowHandler(RetainWindowCallback callback) {
        NativeCodeRemovalMonitor.reportClassMethod("RetainWindowHandler", "RetainWindowHandler");
        this.callback = callback;
    }

    public void destroy() {
        this.destroyed = true;
        cancelTimeout();
    }

    /**
     * Returns false only after a result has arrived. It returns true both when it starts the call
     * and when the call is already pending.
     */
    public boolean requestRetainWindow2(String bizData, String isBindCard, String orderTag, String orderComponent, String isGuideBindCard, String token, String merchantType, HashMap<String, String> extraMap) {
        if (requestDone) {
            return false;
        } else {
            if (retainCall == null) {
                // Passing this object as the callback routes the service's responses into the
                // onRequest methods below.
                final CashierRequestService service = PayRetrofitExceptionHandler.getInstance().create(CashierRequestService.class, this, 90);
                retainCall = service.requestRetainWindow(bizData, isBindCard, orderTag, orderComponent, isGuideBindCard, token, merchantType, extraMap);
                // Drops any leftover timeout message before a fresh one is queued.
                cancelTimeout();
                if (timeoutHandler == null) {
                    timeoutHandler = new RetainWindowTimeoutHandler(this);
                }
                // 超时后取消请求
                timeoutHandler.sendEmptyMessageDelayed(1, TIMEOUT_DELAY_MS);
            }
            return true;
        }
    }

    public void cancelTimeout() {
        if (timeoutHandler != null) {
            // A null token removes every pending message on this handler.
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onRequestStart(final int i) {
    }

    @Override
    public void onRequestFinal(final int i) {
    }

    @Override
    public void onRequestException(final int i, final Exception e) {
        if (destroyed) {
            return;
        }
        // Marked done before notifying, so a request made from inside the callback is refused.
        requestDone = true;
        cancelTimeout();
        callback.onRetainWindowFailed();
    }

    @Override
    public void onRequestSucc(final int i, final Object o) {
        if (destroyed) {
            return;
        }
        requestDone = true;
        cancelTimeout();
        // A success payload that is not a RetainWindow is reported as a failure.
        if (o instanceof RetainWindow) {
            final RetainWindow retainWindow = (RetainWindow) o;
            retainWindow.setNewRetainWindow(true);
            callback.onRetainWindowLoaded(retainWindow);
        } else {
            callback.onRetainWindowFailed();
        }
    }

    public interface RetainWindowCallback {

        void onRetainWindowLoaded(RetainWindow retainWindow);

        void onRetainWindowFailed();
    }

    public static final class RetainWindowTimeoutHandler extends Handler {

        public final WeakReference<RetainWindowHandler> ownerRef;

        public RetainWindowTimeoutHandler(RetainWindowHandler owner) {
            // Bound to the main looper, so the timeout fires on the UI thread whichever thread
            // created it.
            super(Looper.getMainLooper());
            // Held weakly, so a queued delayed message does not keep the owner alive.
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            final RetainWindowHandler owner = ownerRef.get();
            // Every message is treated as a timeout; its what value is not checked.
            if (owner != null && owner.retainCall != null) {
                if (!owner.retainCall.isCanceled()) {
                    owner.retainCall.cancel();
                }
            }
        }
    }
}

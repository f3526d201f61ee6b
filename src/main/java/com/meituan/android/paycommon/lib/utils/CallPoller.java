/*
 * Polls an order-state query at a fixed interval until an overall timeout, then stops and asks the
 * callback to downgrade. start creates a PollHandler on the calling thread's Looper, posts message
 * 1 to poll now and posts a delayed message 2 for the timeout. Each message 1 sends one query,
 * keeps its Call and posts itself again after intervalMillis. cancel stops everything by clearing
 * pending messages and cancelling stored Calls. The poller and handler share the handler, calls
 * and cancelled fields.
 */
package com.meituan.android.paycommon.lib.utils;

import android.os.Handler;
import android.os.Message;

import com.meituan.android.cashier.oneclick.fragment.OrderStatePoller;
import com.meituan.android.paybase.utils.MTPaySuppressFBWarnings;
import com.sankuai.meituan.retrofit2.Call;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public final class CallPoller {
    /**
     * Keeps every Call sent since start so that cancel can cancel any still in flight; it is null
     * after cancel.
     */
    public ArrayList calls;
    public boolean cancelled = false;
    public PollHandler handler;
    public long intervalMillis;
    public PollCallback listener;

    public static final class PollHandler extends Handler {
        /**
         * The reference is weak, so a pending message does not keep the poller reachable; once the
         * poller is collected, queued messages are ignored.
         */
        public WeakReference<CallPoller> pollerRef;

        public PollHandler(CallPoller callPoller) {
            this.pollerRef = new WeakReference(callPoller);
        }

        @Override
        @MTPaySuppressFBWarnings({"SIC_INNER_SHOULD_BE_STATIC_ANON"})
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            CallPoller callPoller = this.pollerRef.get();
            if (callPoller == null) {
                return;
            }
            // After cancel the handler field is null, so a message already being dispatched ends
            // here; calling cancel again does nothing because cancelled is already set.
            if (callPoller.handler == null || callPoller.cancelled || callPoller.listener == null) {
                callPoller.cancel();
                return;
            }
            Call call;
            // Both branches cast the listener, so it must be an OrderStatePoller.
            if (message.what == 1) {
                // Poll once more and schedule the next poll
                call = ((OrderStatePoller) callPoller.listener).queryOrderState();
                if (callPoller.calls == null) {
                    callPoller.calls = new ArrayList();
                }
                callPoller.calls.add(call);
                // The next poll is timed from this send, so with an interval of 2000 and a timeout
                // of 10000, queries go out at about 0, 2000, 4000, 6000 and 8000 ms.
                callPoller.handler.sendEmptyMessageDelayed(1, callPoller.intervalMillis);
            } else if (message.what == 2) {
                // Overall timeout reached
                callPoller.handler.removeMessages(1);
                // cancel leaves listener set, so the downgrade call that follows still reaches the
                // callback.
                callPoller.cancel();
                ((OrderStatePoller) callPoller.listener).downgradeToStandardCashier();
            }
        }
    }

    public interface PollCallback {
        Call queryOrderState();

        void downgradeToStandardCashier();
    }

    public final void cancel() {
        // The flag guard makes repeated calls harmless, and each Call is cancelled at most once.
        if (!this.cancelled) {
            this.cancelled = true;
            if (this.handler != null) {
                this.handler.removeCallbacksAndMessages(null);
                this.handler = null;
            }
            if (this.calls != null) {
                Iterator it = this.calls.iterator();
                while (it.hasNext()) {
                    Call call = (Call) it.next();
                    // Null entries and Calls that are already cancelled are skipped.
                    if (!(call == null || call.isCanceled())) {
                        call.cancel();
                    }
                }
                this.calls.clear();
                this.calls = null;
            }
        }
    }

    /**
     * intervalMillis is the poll interval and timeoutMillis the overall timeout. The first query is sent immediately, not
     * after intervalMillis.
     */
    public final void start(PollCallback pollCallback, long intervalMillis, long timeoutMillis) {
        // Must run on a thread with a Looper, because the new PollHandler binds to the current
        // thread's Looper.
        this.listener = pollCallback;
        this.intervalMillis = intervalMillis;
        this.cancelled = false;
        this.calls = new ArrayList();
        this.handler = new PollHandler(this);
        // Message 2 is scheduled only once, so the timeout counts from start and not from the last
        // poll.
        this.handler.sendEmptyMessage(1);
        this.handler.sendEmptyMessageDelayed(2, timeoutMillis);
    }
}

// Stand-in for the verification (Yoda) SDK's per-request data, the maker's sign-in/verification service that is not rebuilt here.
package com.meituan.android.yoda.data;

/** What is kept for one verification request code: the result handed back to the caller. */
public final class RequestData {
    public Object result;
    /** How often this request may still be restarted; null when it can't be. */
    public Lifecycle lifecycle;

    /** The restarts left for one request. */
    public static final class Lifecycle {
        private int restartsLeft;

        public Lifecycle(int restarts) {
            restartsLeft = restarts;
        }

        public synchronized boolean canRestart() {
            if (restartsLeft <= 0) {
                return false;
            }
            restartsLeft--;
            return true;
        }
    }
}

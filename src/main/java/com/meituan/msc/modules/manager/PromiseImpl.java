package com.meituan.msc.modules.manager;

/**
 * A JS promise as two callbacks: resolving completes the first with the value, rejecting completes
 * the second with the failure's message. Only the first settlement is delivered.
 */
public final class PromiseImpl implements ModulePromise {
    public final CallbackImpl resolve;
    public final CallbackImpl reject;
    private boolean settled;

    public PromiseImpl(CallbackImpl resolve, CallbackImpl reject) {
        this.resolve = resolve;
        this.reject = reject;
    }

    @Override
    public synchronized void resolve(Object value) {
        if (settled) {
            return;
        }
        settled = true;
        resolve.onComplete(value);
    }

    @Override
    public synchronized void reject(Throwable error) {
        if (settled) {
            return;
        }
        settled = true;
        reject.onComplete(error == null ? null : error.getMessage());
    }
}

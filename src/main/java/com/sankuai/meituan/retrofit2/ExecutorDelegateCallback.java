/*
 * Receives results of the wrapped call on whatever thread delivers them and reposts them to the
 * owner's callbackExecutor: responses through ExecutorResponseTask and failures through
 * deliverFailure.
 */
package com.sankuai.meituan.retrofit2;

/**
 * 在 callbackExecutor 上将结果转发给原回调
 */
public final class ExecutorDelegateCallback implements Callback2 {
  public final ExecutorCallAdapterFactory.ExecutorCallbackCall owner;
  public final Callback2 callback;

  public ExecutorDelegateCallback(ExecutorCallAdapterFactory.ExecutorCallbackCall owner, Callback2 callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void onResponse(final Call call, final Response response) {
    final Callback2 callback2 = callback;
    owner.callbackExecutor.execute(new ExecutorResponseTask(this, callback2, response));
  }

  @Override
  public void onFailure(final Call call, final Throwable t) {
    final Callback2 callback2 = callback;
    owner.callbackExecutor.execute(() -> deliverFailure(
        this,
        callback2,
        t
    ));
  }

  /**
   * Reports the owner rather than the call passed to onFailure, so the user sees the
   * ExecutorCallbackCall they enqueued on.
   */
  public static void deliverFailure(final ExecutorDelegateCallback delegateCallback, final Callback2 callback, final Throwable t) {
    callback.onFailure(delegateCallback.owner, t);
  }
}

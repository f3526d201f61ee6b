/*
 * Receives the result of the prepared clone that ExecutorCallbackCall.enqueue starts for a
 * StreamCallback and reposts it to the owner's callbackExecutor.
 */
package com.sankuai.meituan.retrofit2;

/**
 * 克隆请求的回调，在 callbackExecutor 上通知 StreamCallback
 */
public final class OriginPrefetchCallback implements Callback2 {
  public final ExecutorCallAdapterFactory.ExecutorCallbackCall owner;
  public final Callback2 callback;

  public OriginPrefetchCallback(ExecutorCallAdapterFactory.ExecutorCallbackCall owner, Callback2 callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void onResponse(final Call call, final Response response) {
    final Callback2 callbackprefetch = callback;
    // The task checks the owner's cancellation when it runs and calls onStart or onComplete
    // accordingly.
    owner.callbackExecutor.execute(new CancelableCallbackTask(this, callbackprefetch, response));
  }

  @Override
  public void onFailure(final Call call, final Throwable t) {
    final Callback2 callbackprefetch = callback;

    owner.callbackExecutor.execute(() -> deliverFailure(
        this,
        callbackprefetch,
        t
    ));
  }

  /**
   * The throwable is not passed on; the callback only gets onStart. The cast needs a
   * StreamCallback, which the instanceof check in enqueue ensures.
   */
  public static void deliverFailure(final OriginPrefetchCallback callbackprefetch, final Callback2 callback, final Throwable t) {
    ((StreamCallback) callback).onStart();
  }
}

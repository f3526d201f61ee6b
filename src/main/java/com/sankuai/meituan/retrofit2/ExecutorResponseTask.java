/*
 * Delivers a response on the callback executor and checks for cancellation only when the task
 * actually runs.
 */
package com.sankuai.meituan.retrofit2;

import java.io.IOException;

public final class ExecutorResponseTask implements Runnable {
  public final ExecutorDelegateCallback adapterCallback;
  public final Callback2 callback;
  public final Response response;

  public ExecutorResponseTask(
      ExecutorDelegateCallback adapterCallback,
      final Callback2 callback,
      final Response response
  ) {
    this.adapterCallback = adapterCallback;
    this.callback = callback;
    this.response = response;
  }

  @Override
  public void run() {
    // A cancel made after the response arrived but before this task runs turns into onFailure with
    // an IOException "Canceled". The owner, not the inner call, is passed on.
    if (adapterCallback.owner.delegate.isCanceled()) {
      callback.onFailure(adapterCallback.owner, new IOException("Canceled"));
    } else {
      callback.onResponse(adapterCallback.owner, response);
    }
  }
}

/*
 * Runs on the callback executor for the cloned prefetch call and signals the StreamCallback,
 * choosing what to call by whether the owner's delegate is canceled when the task runs.
 */
package com.sankuai.meituan.retrofit2;

import java.io.IOException;

public final class CancelableCallbackTask implements Runnable {
  public final OriginPrefetchCallback adapterCallback;
  public final Callback2 callback;
  public final Response response;

  public CancelableCallbackTask(
      OriginPrefetchCallback adapterCallback,
      final Callback2 callback,
      final Response response) {
    this.adapterCallback = adapterCallback;
    this.callback = callback;
    this.response = response;
  }

  @Override
  public void run() {
    // If the delegate is canceled at run time, onStart is called; otherwise onComplete. The cast
    // needs a StreamCallback, which the enqueue path checks.
    if (adapterCallback.owner.delegate.isCanceled()) {
      new IOException("Canceled");
      ((StreamCallback) callback).onStart();
    } else {
      ((StreamCallback) callback).onComplete();
    }
  }
}

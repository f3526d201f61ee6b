/*
 * Wraps a listener and a result map as a Runnable whose run passes the map to onSuccess, and does
 * nothing when the listener is null.
 */
package com.sankuai.waimai.alita.core.mlmodel.preprocess;

import java.util.Map;

public final class MapCallbackRunnable implements Runnable {

  public final FeaturePreprocessor.PreprocessListener callback;
  public final Map data;

  public MapCallbackRunnable(final FeaturePreprocessor.PreprocessListener callback, final Map data) {
    this.callback = callback;
    this.data = data;
  }

  @Override
  public final void run() {
    if (callback != null) {
      callback.onSuccess(data);
    }
  }
}

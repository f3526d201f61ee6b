/*
 * Delivers one progress update when run: the byte count and total captured at construction go to
 * onProgress, but only if the callback is a ProgressCallback; any other callback, or null, is
 * ignored.
 */
package com.meituan.android.mss.upload;

import com.meituan.android.mss.ProgressCallback;
import com.meituan.android.mss.ResultCallback;

public final class ProgressRunnable implements Runnable {

  public final ResultCallback callback;

  public final long bytesDone;

  public final long totalBytes;

  public ProgressRunnable(ResultCallback callback, long bytesDone, long totalBytes) {
    this.callback = callback;
    this.bytesDone = bytesDone;
    this.totalBytes = totalBytes;
  }

  public final void run() {
    ResultCallback callback = this.callback;

    long bytesDone = this.bytesDone;

    long totalBytes = this.totalBytes;

    if (callback instanceof ProgressCallback) {
      ((ProgressCallback)callback).onProgress(bytesDone, totalBytes);
    }
  }
}

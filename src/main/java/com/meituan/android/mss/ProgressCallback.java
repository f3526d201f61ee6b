package com.meituan.android.mss;

/**
 * 可传递进度的回调方法
 */

public interface ProgressCallback<T, U> extends ResultCallback<T, U>{

  /**
   *
   * @param currentSize 当前请求或上传的数据大小
   * @param totalSize 总大小
   */
  void onProgress(long currentSize, long totalSize);
}

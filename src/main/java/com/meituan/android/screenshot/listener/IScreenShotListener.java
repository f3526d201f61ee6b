package com.meituan.android.screenshot.listener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 截屏监听接口
 */
public interface IScreenShotListener {

  /** Whether this listener takes screenshots now. */
  boolean isAvailable();

  /** A screenshot was taken. */
  void onCapture(ScreenShotFile file);

  /** The share panel of the page cid was shown. */
  default void onUIShow(String cid) {
  }

  /** The user chose to send the screenshot as feedback. */
  default void onFeedback(ScreenShotFile file) {
  }

  /**
   * 截屏场景
   */
  @Retention(RetentionPolicy.SOURCE)
  @interface ScreenShotScene {
  }

  final class ScreenShotFile {

    //文件名
    public String name;
    //真实路径
    public String path;

    public ScreenShotFile(String name, String path) {
      this.name = name;
      this.path = path;
    }
  }
}

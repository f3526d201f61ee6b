package com.meituan.android.screenshot.listener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 截屏监听接口
 */
public interface IScreenShotListener {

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

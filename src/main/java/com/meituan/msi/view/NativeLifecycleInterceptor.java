package com.meituan.msi.view;

/**
 * Native hooks for one page; returning true from onBackPressed stops every later interceptor and
 * page callback.
 */
public interface NativeLifecycleInterceptor {

  /**
   * 后退按钮点击的监听
   *
   * @return 是否拦截后退事件
   */
  boolean onBackPressed();

  /**
   * 显示
   */
  void onPageShow();

  /**
   * 隐藏
   */
  void onPageHide(int hideType);
}

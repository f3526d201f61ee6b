package com.meituan.msi.context;

/**
 * 小程序页面对象的抽象
 */
 public interface PageContext {

}

package com.sankuai.meituan.retrofit2;

import java.lang.reflect.Type;

/**
 * 适配器，将 call 封装在 ExecutorCallbackCall
 */
public final class ExecutorCallAdapter implements CallAdapter {

  /**
   * The executor is read from the factory each time adapt runs, not captured at construction.
   */
  public final ExecutorCallAdapterFactory factory;
  public final Type responseType;

  /**
   * 创建 CallAdapter 的实现类
   * @param factory 创建类
   * @param responseType 期望的 response 数据类型
   */
  public ExecutorCallAdapter(ExecutorCallAdapterFactory factory, Type responseType) {
    this.factory = factory;
    this.responseType = responseType;
  }

  /**
   * Wraps any Call so its enqueue callbacks are delivered on the factory's callbackExecutor.
   */
  @Override
  public Object adapt(Call call) {
    return new ExecutorCallAdapterFactory.ExecutorCallbackCall<>(factory.callbackExecutor, call);
  }

  @Override
  public Type responseType() {
    return responseType;
  }
}

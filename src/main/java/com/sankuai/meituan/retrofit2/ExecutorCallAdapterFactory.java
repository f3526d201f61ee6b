/*
 * Wraps Calls so that their callbacks run on a given Executor. get accepts only Call types and
 * returns an ExecutorCallAdapter, whose adapt produces an ExecutorCallbackCall. That wrapper
 * passes execute, cancel and request straight to the wrapped call. On enqueue it routes results
 * through ExecutorDelegateCallback onto the executor.
 */
package com.sankuai.meituan.retrofit2;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * 适配器工厂，将 call 与 Executor 绑定
 */
public final class ExecutorCallAdapterFactory extends CallAdapter.CallAdapterFactory {

  public final Executor callbackExecutor;

  /**
   * 创建网络请求中 CallAdapter 的接口实现类
   * @param callbackExecutor 回调执行器
   */
  public ExecutorCallAdapterFactory(Executor callbackExecutor) {
    this.callbackExecutor = callbackExecutor;
  }

  @Override
  public CallAdapter get(Type type) {
    // 只适配 Call 类型
    if (getRawType(type) != Call.class) {
      // Returning null tells the caller that this factory does not adapt the type.
      return null;
    }

    // 获取 T 类型（响应内容类型）
    Type responseType = Utils2.getCallResponseType(type);
    return new ExecutorCallAdapter(this, responseType);
  }

  /**
   * 将 call 的回调切换到 callbackExecutor 上执行
   * @param <T> 响应内容类型
   */
  public static final class ExecutorCallbackCall<T> implements Call<T> {

    public final Executor callbackExecutor;
    public final Call<T> delegate;

    public ExecutorCallbackCall(Executor callbackExecutor, Call<T> delegate) {
      this.callbackExecutor = callbackExecutor;
      this.delegate = delegate;
    }

    @Override
    public void enqueue(Callback2<T> callback) {
      Objects.requireNonNull(callback, "callback == null");

      // For a StreamCallback on a request that has an origin, a clone is prepared and enqueued
      // first with OriginPrefetchCallback. Two calls then run: the clone and the delegate enqueued
      // below.
      if (callback instanceof StreamCallback && delegate.request().origin() != null) {
        Call<T> clone = delegate.clone();
        clone.request().origin().prepare();

        clone.enqueue(new OriginPrefetchCallback(this, callback));
      }

      // 使用异步处理用户回调等操作
      delegate.enqueue(new ExecutorDelegateCallback(this, callback));
    }

    @Override
    public boolean isExecuted() {
      return delegate.isExecuted();
    }

    @Override
    public Response<T> execute() throws IOException {
      return delegate.execute();
    }

    @Override
    public void cancel() {
      delegate.cancel();
    }

    @Override
    public boolean isCanceled() {
      return delegate.isCanceled();
    }

    @SuppressWarnings("CloneDoesntCallSuperClone") // Performing deep clone.
    @Override
    public Call<T> clone() {
      // The copy shares the executor but gets a clone of the delegate, so it can be enqueued on
      // its own.
      return new ExecutorCallbackCall<>(callbackExecutor, delegate.clone());
    }

    @Override
    public Request request() {
      return delegate.request();
    }
  }
}

package com.meituan.android.sakbus.service;

/**
 * A bus service: bound to its handle when a container requests it, called synchronously or
 * asynchronously by method, and asked for its components by name.
 */
public interface IService {
    void onBind(ServiceHandle serviceHandle);

    Object callSync(ServiceMethod method, Object[] args);

    void callAsync(ServiceMethod method, Object[] args, ServiceCallback callback);

    ServiceComponent<?> getComponent(String componentName);

    void onUnbind();
}

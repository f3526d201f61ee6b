/*
 * Contract for a loaded config: Horn key, value updates, optional service registration.
 */
package com.meituan.android.pay.base.config;

public interface Config<T> {

    String getKey();

    void updateValue(String value);

    Class<T> getServiceClass();

    Object getServiceInstance();
}

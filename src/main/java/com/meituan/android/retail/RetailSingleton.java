/*
 * Exposes one shared instance through the nested InstanceHolder field, created when that holder
 * class initializes.
 */
package com.meituan.android.retail;

/**
 * PS:
 * 1. final，禁止继承
 * 2. 静态内部类实现单例
 */
public final class RetailSingleton {

    /**
     * 静态内部类持有实例
     */
    public static final class InstanceHolder {
        public static RetailSingleton instance = new RetailSingleton();
    }

    public final synchronized void touch() { }
}

package com.meituan.android.singleton;

/** Makes its object once, on the first get, and hands the same one out afterwards. */
public abstract class SingletonProvider<T> {
    private volatile T instance;

    public abstract T createInstance();

    public final T get() {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = createInstance();
                }
            }
        }
        return instance;
    }
}

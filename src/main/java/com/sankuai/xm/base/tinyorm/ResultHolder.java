package com.sankuai.xm.base.tinyorm;

/** Carries a result out of a task run on the database thread. */
public class ResultHolder<T> {
    private volatile T value;

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}

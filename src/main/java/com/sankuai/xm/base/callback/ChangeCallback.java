package com.sankuai.xm.base.callback;

/** Told that a value of type T changed. */
public interface ChangeCallback<T> {
    void onChanged();
}

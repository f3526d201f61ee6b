/*
 * Extends Callback2 with two extra hooks, onStart and onComplete.
 */
package com.sankuai.meituan.retrofit2;

public interface StreamCallback<T1> extends Callback2<T1> {
    void onStart();

    void onComplete();
}

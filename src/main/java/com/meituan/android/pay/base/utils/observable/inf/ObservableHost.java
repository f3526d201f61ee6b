package com.meituan.android.pay.base.utils.observable.inf;

/**
 * A part of a pay screen that others may find observables on: ObservableRegistry.forObject(host)
 * gives its registry.
 */
public interface ObservableHost {
}

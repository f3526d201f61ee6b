package com.meituan.android.pay.base.utils.observable.inf;

/**
 * A part of a pay screen that subscribes observers of its own (with its lifecycle as owner) to
 * the registries of its host.
 */
public interface ObserverHost {
}

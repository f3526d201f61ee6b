package com.meituan.android.pay.base.utils.observable.inf;

import android.os.Bundle;

import com.meituan.android.pay.base.utils.lifecycle.LifecycleRegistryOwner;

/**
 * A part of a pay screen (launcher, business adapter) with its own lifecycle registry, driven by
 * its host's onCreate and onDestroy.
 */
public interface LifecycleComponent extends LifecycleRegistryOwner, DestroyAware {

    void onCreate(Bundle savedInstanceState);
}

/*
 * Extends LifecycleOwner with direct access to its LifecycleRegistry, plus two state hooks that
 * LifecycleUtils.reset calls, restoreState first and then clearState.
 */
package com.meituan.android.pay.base.utils.lifecycle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public interface LifecycleRegistryOwner extends LifecycleOwner {

    LifecycleRegistry getLifecycleRegistry();

    void clearState();

    void restoreState();
}

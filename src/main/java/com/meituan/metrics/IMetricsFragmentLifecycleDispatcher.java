/*
 * Contract for a component that forwards fragment attach, resume and detach events to registered
 * listeners; fragments are typed as Object so any fragment class fits, and detach may pass null.
 */
package com.meituan.metrics;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Fragment 生命周期的派发
 */
public interface IMetricsFragmentLifecycleDispatcher {

    interface FragmentLifecycleListener {

        void onFragmentAttached(@NonNull Activity activity, @NonNull Object fragment);

        void onFragmentResumed(@NonNull Activity activity, @NonNull Object fragment);

        void onFragmentDetached(@NonNull Activity activity, @Nullable Object fragment);
    }

    void addFragmentListener(@NonNull FragmentLifecycleListener listener);
}

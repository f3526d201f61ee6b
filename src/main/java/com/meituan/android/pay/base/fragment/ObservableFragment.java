/*
 * Ties each fragment's lifetime to ObservableRegistry: the fragment registers with forObject after
 * the base onCreate and releases before the base onDestroy, so every created fragment gets a
 * matching release.
 */
package com.meituan.android.pay.base.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.meituan.android.pay.base.utils.observable.ObservableRegistry;
import com.meituan.android.paybase.common.fragment.PayBaseFragment;

public class ObservableFragment extends PayBaseFragment {

    /**
     * Final, so a subclass cannot skip the registration step.
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObservableRegistry.forObject(this);
    }

    @Override
    public void onDestroy() {
        ObservableRegistry.release(this);
        super.onDestroy();
    }
}

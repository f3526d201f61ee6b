package com.meituan.android.pay.common.component.container;

import com.meituan.android.pay.base.utils.observable.inf.Validatable;

/**
 * Back-press check that returns true in every case; a single shared INSTANCE is used rather than
 * new objects.
 */
final class AlwaysBackPressedListener implements Validatable {

    static final AlwaysBackPressedListener INSTANCE = new AlwaysBackPressedListener();

    @Override
    public final boolean isValid() {
        return true;
    }
}

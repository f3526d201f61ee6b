package com.meituan.retail.android.launchtask.main.ui;

/**
 * Horn setup passed to Horn.init by HornTask.
 */
public final class HornConfig extends com.meituan.android.common.horn.f {

    @Override
    public final com.meituan.android.common.horn.extra.uuid.a_2 e() {
        return com.meituan.android.common.horn.extra.uuid.d_2.a().b();
    }

    @Override
    public final com.meituan.android.common.horn.extra.sharkpush.a_2 d() {
        return com.meituan.android.common.horn.extra.sharkpush.d_2.a().b();
    }

    /**
     * Creates a new EmptyHornMonitor on each call; it adds no behaviour of its own.
     */
    @Override
    public final com.meituan.android.common.horn.extra.monitor.a_2 c() {
        return new EmptyHornMonitor();
    }
}

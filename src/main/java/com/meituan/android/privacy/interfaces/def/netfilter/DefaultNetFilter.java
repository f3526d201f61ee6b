/*
 * Supplies a default network filter whose sessions are rule objects keyed by the caller's name,
 * with a fixed limit of 100 and an interval of Integer.MAX_VALUE.
 */
package com.meituan.android.privacy.interfaces.def.netfilter;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.NetFilter;

public final class DefaultNetFilter implements NetFilter {

    public static final class DefaultNetFilterHolder {
        /**
         * Single shared instance, created when the holder class is first loaded.
         */
        public static DefaultNetFilter instance = new DefaultNetFilter();
    }

    @Override
    public final NetFilter.Session openSession(@NonNull String name) {
        NetFilterRuleImpl rule = new NetFilterRuleImpl();
        rule.name = name;
        rule.key = name;
        rule.limit = 100;
        // 2147483647 is Integer.MAX_VALUE, the same value getMinInterval returns for every name.
        rule.interval = 2147483647;
        return rule;
    }

    @Override
    public final long getMinInterval(@NonNull String s) {
        return Integer.MAX_VALUE;
    }
}

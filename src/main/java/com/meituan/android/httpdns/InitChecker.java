package com.meituan.android.httpdns;

import java.util.Objects;

public final class InitChecker {
    static {
        // reading the constant forces Logger2 to be initialized
        int flag = Logger2.DEFAULT_FLAG;
    }

    public static void ensureInitialized() {
        // Throws NullPointerException when DnsConfig has no instance.
        Objects.requireNonNull(DnsConfig.getInstance());
    }
}

package com.meituan.retail.android.router.intercepter;

/** A RouterMap table: register() adds its routes to the router. */
public interface RouterMapProvider {
    void register();
}

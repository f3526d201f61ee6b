package com.meituan.android.common.horn;

/** Returned by a config check when a config is stored for the key; absence is told by null. */
public final class HornConfigHolder {
}

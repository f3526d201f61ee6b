package com.meituan.android.common.horn;

/** A callback registered as a config listener: it is handed the config like any HornCallback. */
public interface HornConfigCallback extends HornCallback {
}

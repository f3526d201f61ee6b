package com.meituan.android.common.horn;

/** Receives a config: whether one is present, and its content (JSON text). */
public interface HornCallback {
    void onChanged(boolean present, String content);
}

/*
 * Callback whose onSuccess the warmup controller posts once warmup is ready.
 */
package com.meituan.mtwebkit.warmup;

public interface WarmupCallback {
    void onSuccess();
}

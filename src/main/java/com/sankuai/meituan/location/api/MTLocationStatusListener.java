package com.sankuai.meituan.location.api;

/** Told on the main thread when the location SDK decides whether the device's location is spoofed. */
public interface MTLocationStatusListener {
    void onMTLocationStatusChanged(boolean isSpoof);
}

package com.meituan.android.privacy.interfaces;

/** A ResultCallback whose results are always delivered on the main thread. */
public interface MainThreadCallback extends ResultCallback {
}

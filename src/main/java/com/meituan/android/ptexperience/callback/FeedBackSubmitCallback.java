package com.meituan.android.ptexperience.callback;

/** Told whether the feedback survey was shown and submitted. */
public interface FeedBackSubmitCallback {
    void onResult(boolean result);
}

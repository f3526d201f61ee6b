package com.meituan.android.ptexperience.callback;

/** A question view told when the feedback panel is hidden (CallbackList). */
public interface AnswerCallback {
    void onPanelHidden();
}

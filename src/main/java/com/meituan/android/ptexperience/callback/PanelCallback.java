package com.meituan.android.ptexperience.callback;

/** Told when a question's answer becomes complete enough to submit, or stops being so. */
public interface PanelCallback {
    void onStateChanged(boolean value);
}

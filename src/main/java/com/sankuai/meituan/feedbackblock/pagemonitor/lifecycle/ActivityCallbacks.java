package com.sankuai.meituan.feedbackblock.pagemonitor.lifecycle;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * Told when an activity starts or stops holding pages of its own (an MSC container).
 */
public interface ActivityCallbacks {
    void onActivityAttached(@NonNull Activity activity);

    void onActivityDetached(@NonNull Activity activity);
}

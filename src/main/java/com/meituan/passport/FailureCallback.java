package com.meituan.passport;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * The failure message is declared non-null, so implementations need no null check.
 */
public interface FailureCallback extends PassportCallback {
    /**
     * 失败的回调
     *
     * @param errorMessage
     */
    void onFailure(@NonNull String errorMessage);

    /** A tap on the agreement area (its tips, its term text or the box itself). */
    void onCheckboxAreaClick(View v);
}

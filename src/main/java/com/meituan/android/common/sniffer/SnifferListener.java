/*
 * Base listener whose start and stop callbacks do nothing and whose tag is empty unless a subclass
 * overrides them.
 */
package com.meituan.android.common.sniffer;

import androidx.annotation.NonNull;

/**
 * SDK对外上报对外开放的接口
 */
public abstract class SnifferListener {
    public void onStart() {

    }

    public void onStop() {

    }

    @NonNull
    public String getTag() {
        return "";
    }
}

/*
 * Implements ResultCallback with an onResult that ignores both its string and int arguments.
 */
package com.meituan.msc.common.utils;

import com.meituan.android.privacy.interfaces.ResultCallback;

public final class NoOpResultCallback implements ResultCallback {

    @Override
    public final void onResult(String s, int i) {

    }
}

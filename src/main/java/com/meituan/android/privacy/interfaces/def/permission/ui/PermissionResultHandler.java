/*
 * Handler that sets its PermissionResultFrg's state field to 1 whenever any message arrives,
 * ignoring the message's what and data.
 */
package com.meituan.android.privacy.interfaces.def.permission.ui;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

public final class PermissionResultHandler extends Handler {

    private final PermissionResultFrg resultFragment;

    PermissionResultHandler(final PermissionResultFrg resultFragment) {
        this.resultFragment = resultFragment;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        resultFragment.state = 1;
    }
}

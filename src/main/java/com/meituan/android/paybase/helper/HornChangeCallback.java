/*
 * Copies JSON pushed by Horn into the remoteConfig of its owner ConfigCache.
 */
package com.meituan.android.paybase.helper;

import android.text.TextUtils;

import com.meituan.android.common.horn.HornCallback;

public final class HornChangeCallback implements HornCallback {
    public final ConfigCache owner;

    @Override
    public final void onChanged(boolean isFirstBind, String newJson) {
        ConfigCache owner = this.owner;
        // Only the first-bind delivery is taken, and only when it is non-empty and differs from
        // the stored JSON; later pushes leave remoteConfig as is.
        if (isFirstBind && !TextUtils.isEmpty(newJson) && !TextUtils.equals(owner.remoteConfig, newJson)) {
            owner.remoteConfig = newJson;
        }
    }

    public HornChangeCallback(ConfigCache owner) {
        this.owner = owner;
    }
}

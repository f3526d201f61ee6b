/*
 * A single shared Horn callback that turns each change notification into a BlankRemoteConfig and
 * passes it to the callback stored in BlankRemoteConfig.callbackRef; while no callback is stored,
 * it does nothing.
 */
package com.sankuai.meituan.feedbackblock.blank;

import com.meituan.android.common.horn.HornCallback;

// 远程配置监听器
public final class HornConfigListener implements HornCallback {
    public static final HornConfigListener instance = new HornConfigListener();

    @Override
    public final void onChanged(boolean onlyCache, String configStr) {
        // The string is parsed only when onlyCache is true; otherwise the all-off default is
        // delivered whatever configStr holds.
        if (onlyCache) {
            final BlankRemoteConfig remoteConfig = BlankRemoteConfig.parse(configStr);
            final BlankRemoteConfig.RemoteConfigCallback callback = BlankRemoteConfig.callbackRef.get();
            if (callback != null) {
                callback.onRemoteConfig(remoteConfig);
            }
        } else {
            final BlankRemoteConfig remoteConfig = BlankRemoteConfig.defaultConfig;
            final BlankRemoteConfig.RemoteConfigCallback callback = BlankRemoteConfig.callbackRef.get();
            if (callback != null) {
                callback.onRemoteConfig(remoteConfig);
            }
        }
    }
}

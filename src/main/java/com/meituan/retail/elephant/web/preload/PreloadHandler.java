/*
 * Main-thread handler that feeds preload resource URLs into the configs of its owning
 * WebViewPreloader. A message carrying a PreloadRequest is matched against owner.configs by key,
 * and the request URL is added to every config with that key, not just the first. Messages with
 * other payloads, or ones arriving while the owner has no configs, are dropped.
 */
package com.meituan.retail.elephant.web.preload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.meituan.retail.common.android.utils.CollectionUtils;
import com.meituan.retail.elephant.web.preload.config.PreloadConfig;
import com.meituan.retail.elephant.web.preload.model.PreloadRequest;

public final class PreloadHandler extends Handler {

    public final WebViewPreloader owner;

    public PreloadHandler(WebViewPreloader owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        if (!(msg.obj instanceof PreloadRequest)) {
            return;
        }
        if (CollectionUtils.isEmpty(owner.configs)) {
            return;
        }

        final PreloadRequest request = (PreloadRequest) msg.obj;

        for (int i = 0; i < owner.configs.size(); i++) {
            final PreloadConfig config = owner.configs.get(i);
            if (config != null && config.getKey() == request.key) {
                config.addPreloadResource(request.url);
            }
        }
    }
}

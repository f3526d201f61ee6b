/*
 * Delayed task that obtainPreloaded posts after handing out an instance; it asks the preloader's
 * strategy to preload again for the same config key. It takes the first config in the owner's list
 * with that key and passes that config's key and URL to strategy.preload. Only one instance is
 * recreated per task, even if several configs share the key. Exceptions are caught and logged.
 */
package com.meituan.retail.elephant.web.preload;

import com.meituan.retail.elephant.web.preload.config.PreloadConfig;
import com.meituan.retail.elephant.web.utils.monitor.WebViewUrlUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class RecreateInstanceTask implements Runnable {

    public final WebViewPreloader owner;

    /**
     * Key of the config whose instance was handed out, compared against PreloadConfig.getKey.
     */
    public final int key;

    public RecreateInstanceTask(WebViewPreloader owner, int key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final void run() {
        WebViewPreloader preloader = owner;
        int key = this.key;
        Object[] objArr = new Object[1];
        objArr[0] = Integer.valueOf(key);
        ChangeQuickRedirect changeQuickRedirect2 = WebViewPreloader.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, preloader, changeQuickRedirect2, 12402787)) {
            PatchProxy.accessDispatch(objArr, preloader, changeQuickRedirect2, 12402787);
        } else if (PatchProxy.isSupport(new Object[]{Integer.valueOf(key)}, preloader, changeQuickRedirect2, 10110106)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(key)}, preloader, changeQuickRedirect2, 10110106);
        } else {
            WebViewUrlUtils.logLoad("webview instance preload, recreate");
            try {
                // If release() nulled configs or strategy before this delayed task ran, the
                // resulting NullPointerException is caught below and only logged.
                for (int i = 0; i < preloader.configs.size(); i++) {
                    PreloadConfig config = preloader.configs.get(i);
                    if (config != null && config.getKey() == key) {
                        preloader.strategy.preload(config.getKey(), config.getUrl());
                        break;
                    }
                }
                WebViewUrlUtils.logLoad("webview instance preload, recreate finished");
            } catch (Exception e1) {
                WebViewUrlUtils.logLoad("webview preload recreate:" + e1.getMessage());
            }
        }
    }
}

/*
 * Receives the outcome of a faceeffect download started by ModelLoader.retryDownload. On success
 * it loads the library, and it reports through ModelLoader's static listener.
 */
package com.meituan.elsa.utils;

import com.meituan.android.loader.DynDownloadCallback;
import com.meituan.android.loader.DynLoader;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;

public final class FaceEffectDownloadListener implements DynDownloadCallback {
    public final String libName;

    @Override
    public final void onDynDownloadSuccess() {
        // The listener is read when the callback fires, so whichever one was set last gets the
        // result. With no listener set, the library still loads but nothing is logged.
        if (DynLoader.load(libName)) {
            if (ModelLoader.listener != null) {
                ModelLoader.listener.onLoadSuccess(libName);
                DebugLogger2.logWarn("ElsaLog_", "DynLoader", "toggleDownload 加载 lib" + libName + ".so SUCCESS ");
            }
        } else {
            if (null != ModelLoader.listener) {
                ModelLoader.listener.onLoadFail();
                DebugLogger2.logWarn("ElsaLog_", "DynLoader", "toggleDownload 加载 lib" + libName + ".so 失败");
            }
        }

    }

    public FaceEffectDownloadListener() {
        this.libName = "faceeffect";
    }

    /**
     * A failed download is logged and reported to the listener as a failed load.
     */
    @Override
    public final void onDynDownloadFailure() {
        DebugLogger2.logInfo("ElsaLog_", "DynLoader", "下载 ERROR");
        if (null != ModelLoader.listener) {
            ModelLoader.listener.onLoadFail();
        }
    }
}

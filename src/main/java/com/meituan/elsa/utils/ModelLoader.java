/*
 * Makes the faceeffect library available and reports to one static listener shared by all
 * instances. loadDynAssets loads the library at once when DynLoader reports it present. Otherwise
 * it starts a download, whose result arrives later through FaceEffectDownloadListener. setListener
 * should run before loading, since results go to whichever listener is set when they arrive.
 */
package com.meituan.elsa.utils;

import android.content.Context;

import com.meituan.android.loader.DynLoadConfig;
import com.meituan.android.loader.DynLoader;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;

import java.util.ArrayList;

public final class ModelLoader {
    public static ModelLoader.LoadListener listener;

    public final void loadDynAssets(Context context) {
        try {
            if (!DynLoader.available("faceeffect", 1)) {
                DebugLogger2.logWarn("ElsaLog_", "ModelLoader", "DynLoader dynlib retry load so");
                // Returns straight away; success or failure is reported later from the download
                // callback.
                this.retryDownload();
                return;
            }

            boolean loaded = DynLoader.load("faceeffect");
            DebugLogger2.logWarn("ElsaLog_", "ModelLoader", "DynLoader dynlib load success :" + loaded);
            if (!loaded) {
                if (listener != null) {
                    listener.onLoadFail();
                }
            } else if (listener != null) {
                listener.onLoadSuccess("faceeffect");
            }
        } catch (Exception e) {
            DebugLogger2.logInfo("ElsaLog_", "ModelLoader", "loadDynAssets Exception: " + e.getMessage());
            e.printStackTrace();
            if (listener != null) {
                listener.onLoadFail();
            }
        } catch (UnsatisfiedLinkError e) {
            DebugLogger2.logInfo("ElsaLog_", "ModelLoader", "loadDynAssets UnsatisfiedLinkError: " + e.getMessage());
            e.printStackTrace();
            if (listener != null) {
                listener.onLoadFail();
            }
        }

    }

    public final void retryDownload() {
        ArrayList<String> libraries = new ArrayList<>();
        libraries.add("faceeffect");
        DynLoadConfig config = new DynLoadConfig();
        config.libraries = libraries;
        FaceEffectDownloadListener downloadListener = new FaceEffectDownloadListener();
        DynLoader.toggleDownload(downloadListener, config, true);
    }

    /**
     * Replaces the static listener for every instance.
     */
    public final void setListener(LoadListener loadListener) {
        listener = loadListener;
    }

    public interface LoadListener {
        void onLoadSuccess(String libName);

        void onLoadFail();
    }
}

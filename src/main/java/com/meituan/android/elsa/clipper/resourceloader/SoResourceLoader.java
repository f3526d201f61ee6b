/*
 * Runs the caller's listener once the library held by ElsaLibraryManager is available. If the
 * library is already loaded, the listener is called at once. Otherwise loading starts with a
 * wrapping listener that forwards success or failure to the caller, then reports the elapsed time
 * under "elsaclipper_downloadso".
 */
package com.meituan.android.elsa.clipper.resourceloader;

import android.content.Context;

import com.meituan.android.elsa.clipper.utils.ClipperStatisticsUtil;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.elsa.intf.resource.ResourceLoadListener;
import com.meituan.elsa.soloader.ElsaLibraryManager;

import java.util.HashMap;
import java.util.Objects;

public final class SoResourceLoader {
    public static void loadSo(final Context context, final ResourceLoadListener resourceLoadListener) {
        // Fast path: no timing and no metric are reported when the library is already loaded.
        if (ElsaLibraryManager.getInstance().isLibraryLoaded()) {
            Objects.requireNonNull(ElsaLibraryManager.getInstance());
            resourceLoadListener.load();
            return;
        }
        // Taken before loadLibrary so the reported duration covers the whole load, including any
        // download, measured in wall-clock milliseconds.
        final long currentTimeMillis = System.currentTimeMillis();
        ElsaLibraryManager.getInstance().loadLibrary(new ResourceLoadListener() {
            @Override
            public final void load() {
                DebugLogger2.logDebug("ElsaClipper_", "SoResourceLoader", "library load success:faceeffect");
                // The caller is notified before the metric is built and sent.
                if (resourceLoadListener != null) {
                    resourceLoadListener.load();
                }
                HashMap<String, String> extraTags = new HashMap<>(2);
                // RESULT 0 marks success, and the failure callback sends 1 under the same metric
                // key, so both outcomes share one duration series.
                extraTags.put("RESULT", String.valueOf(0));
                ClipperStatisticsUtil.getInstance(context).report("elsaclipper_downloadso", System.currentTimeMillis() - currentTimeMillis, extraTags);
            }

            @Override
            public final void onLoadFail() {
                DebugLogger2.logInfo("ElsaClipper_", "SoResourceLoader", "library load failed:faceeffect");
                if (resourceLoadListener != null) {
                    resourceLoadListener.onLoadFail();
                }
                HashMap<String, String> extraTags = new HashMap<>(2);
                extraTags.put("RESULT", String.valueOf(1));
                ClipperStatisticsUtil.getInstance(context).report("elsaclipper_downloadso", System.currentTimeMillis() - currentTimeMillis, extraTags);
            }
        });
    }
}

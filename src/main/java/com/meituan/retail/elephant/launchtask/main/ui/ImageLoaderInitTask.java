package com.meituan.retail.elephant.launchtask.main.ui;

import android.app.Application;

import androidx.annotation.NonNull;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.meituan.retail.core.android.image.ImageManager;
import com.meituan.retail.elephant.aurora.SyncRetailTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Synchronous launch task that sets up image loading for this application: it clears the shared
 * ImageManager state and starts Fresco for the drawee views.
 */
public final class ImageLoaderInitTask extends SyncRetailTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final String getName() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        // When a patch is registered for this method id, its result replaces the built-in name and
        // nothing below runs.
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 10608366)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 10608366);
        }
        return "retail_v_image_loader";
    }

    @Override
    public final int getPriority() {
        return 10;
    }

    @Override
    public final void init(@NonNull Application application) {
        Object[] objArr = {application};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 1122429)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 1122429);
        } else {
            ImageManager.getInstance().clear(application);
            // the drawee views (SimpleDraweeView) load through Fresco's pipeline, its encoded images
            // kept in Java buffers
            Fresco.initialize(application, ImagePipelineConfig.newBuilder(application)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                    .build());
        }
    }
}

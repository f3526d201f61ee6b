package com.meituan.elsa.netservice;

import com.meituan.elsa.effect.glview.ElsaGLSurfaceView;
import com.meituan.elsa.netservice.entity.RenderResult;

/**
 * Told what the effect service fetched for a GL view.
 */
public interface EdfuEffectServiceListener {
    void onDownloadResourceResult(boolean success, String msg, String resourcePath, ElsaGLSurfaceView glView);

    void onEdfuEffectServiceResult(int errorCode, String msg, ResultType resultType, Object netResult, ElsaGLSurfaceView glView);

    void onProcessImageServiceResult(int errorCode, String msg, String pageName, RenderResult renderResult);

    /** What a service result answers: a resource download, an image render or a secondary ability. */
    enum ResultType {
        DOWNLOAD_RESOURCE, RENDER, SECONDARY_ABILITY
    }
}

package com.meituan.elsa.effect.resource;

import com.meituan.elsa.effect.glview.ElsaGLSurfaceView;

import java.util.HashMap;

/**
 * The callbacks of the render views: the effect items a secondary ability request returned, and
 * each resource bundle that finished loading.
 */
public interface ViewCallbackHolder {
    void onRequestSecondaryAbility(int code, HashMap<String, EffectItem> effectItemMap, ElsaGLSurfaceView renderView);

    void onResourceLoadedResult(boolean isOK, String resourceType, String localPath, ElsaGLSurfaceView renderView);
}

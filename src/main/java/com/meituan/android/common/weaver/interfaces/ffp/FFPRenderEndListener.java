package com.meituan.android.common.weaver.interfaces.ffp;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface FFPRenderEndListener {
    
    /**
     * 渲染结束
     *
     * @param info rendering context
     */
    void onRenderEnd(@NonNull final RenderEndInfo info);
    
    /**
     * Only getActivity is nullable. Name, type and path are declared non-null, so callers must
     * check the activity before using it.
     */
    interface RenderEndInfo {
        
        /**
         * Page name.
         */
        @NonNull
        String getPageName();
        
        /**
         * Page type.
         */
        @NonNull
        String getPageType();
        
        /**
         * Current activity context
         */
        @Nullable
        Activity getActivity();
        
        /**
         * @return Page path, cannot be null
         */
        @NonNull
        String getPagePath();
        
        
        /**
         * @return Page rendering duration
         */
        long getDuration();
    }
    
}

/*
 * Extends PageRenderer with three lifecycle flags that every page renderer exposes: visible,
 * inited and loaded. It also declares abstract hooks that subclasses implement for preloading,
 * readiness tracking, WebView attachment and current-page updates. The flags are public fields
 * read through final getters, so subclasses and callers can set them directly while the read path
 * cannot be overridden.
 */
package com.meituan.msc.modules.page.render;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.msc.modules.engine.PreloadResultCallback;
import com.meituan.msc.modules.page.render.webview.ExceptionCallback;

import java.util.List;
import java.util.Set;

public abstract class BasePageRenderer extends PageRenderer {

    public int count = 0;

    /**
     * Final so every subclass writes the same volatile field; a write from one thread is seen by
     * the next getVisible call on another.
     */
    public final void setVisible(boolean visible){
        this.visible = visible;
    }

    /**
     * 预加载过的页面
     */
    @NonNull
    public abstract Set<String> getPreloadedPages();

    /**
     * 准备好的页面
     */
    @NonNull
    public abstract Set<String> getReadyPages();

    /**
     * 是否需要挂起
     *
     * @return true 如果挂起
     */
    public abstract boolean isPending();

    /**
     * 外部是否允许preload
     */
    public abstract boolean isPreloadEnabled();

    /**
     * 是否开启webView debug
     */
    public abstract boolean isWebViewDebug();

    public abstract BasePageRenderer attachWebView(ExceptionCallback exceptionCallback);

    public abstract void onPageLoaded(@Nullable PreloadResultCallback callback);

    public abstract void updatePageState(@Nullable PreloadResultCallback callback, boolean markInvisible);

    public abstract void setPageCurrent(String route, boolean isFirstPage);

    public abstract void setPendingPaths(@Nullable List<String> pendingPaths);

    public boolean inited = false;

    public final boolean isInited() {
        return this.inited;
    }

    public volatile boolean visible = true;

    public boolean loaded = false;

    public final boolean isLoaded() {
        return loaded;
    }

    public final boolean getVisible() {
        return visible;
    }
}

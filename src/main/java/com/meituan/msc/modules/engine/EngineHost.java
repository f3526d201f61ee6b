package com.meituan.msc.modules.engine;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.meituan.msc.modules.page.render.PageRenderer;

/**
 * Host for launching, URL opening and renderer lifecycle. Context and url arguments are non-null;
 * pageId and the renderer passed to onRendererReady carry no such guarantee.
 */
public interface EngineHost {

    void launch( @NonNull Context context, @NonNull String url, @NonNull PreloadResultCallback callback, boolean force);

 void  openUrl( @NonNull Context context, @NonNull String url);

 void  onReset();

 void  onRuntimeDestroy();

    PageRenderer findRenderer(String pageId);

    boolean canLaunch( @NonNull Context context, @NonNull String url, boolean keepAlive);

     void prepareLaunch(@NonNull Context context, @NonNull String url, boolean keepAlive);

     void onRendererReady(PageRenderer renderer);

     void onRendererPaused(@NonNull PageRenderer renderer);

     void bindView(View textView);

    /** Takes renderer back to be used for the next page. */
    void attachRenderer(PageRenderer renderer);

    /** Every package the launch needs is loaded. */
    void onAllPackagesLoaded();

    /** Makes the home page's web view ahead of its open. */
    void preloadHomePage(@NonNull Context context, String url, long launchTime);

    /** Makes url's page web view ahead of its open. */
    void preloadPage(@NonNull Context context, String url, long launchTime);

    /**
     * Warms what every page shares (the base package's web view), then url's page when one is
     * given; the callback hears the url warmed ("" when none) or the error.
     */
    void preloadDefaultResources(@NonNull Context context, String url, PreloadResultCallback callback, long launchTime);

    /** Drops the state of the current launch, before a page is loaded again. */
    void reset();

}

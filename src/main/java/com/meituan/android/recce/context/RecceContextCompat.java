/*
 * Holds the configuration and mutable state for one Recce render: the Android context, URL,
 * container type, handlers, frame timing and several flags. The constructor picks plugins from
 * those returned by ServiceLoader. A plugin is kept if it lists this container type or is named
 * "StatisticsPlugin". That list, with the render event handler, goes to a lifecycle manager, and
 * the same list is exposed through the getters. Host run data is built from the URL on first use
 * and rebuilt whenever the URL is set, both under the instance lock. Instances are made through
 * the builder, which applies the preload, RTL, Titans and tags settings after construction.
 */
package com.meituan.android.recce.context;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import com.meituan.android.recce.ReccePlugin;
import com.meituan.android.recce.RecceProcessMonitor;
import com.meituan.android.recce.ExtendedRenderEventHandler;
import com.meituan.android.recce.RenderEventHandler;
import com.meituan.android.recce.exception.RecceExceptionHandler;
import com.meituan.android.recce.lifecycle.RecceInnerLifecycleManager;
import com.meituan.android.recce.reporter.RecceCustomTagsProvider;
import com.meituan.android.recce.views.base.business.HostRunData;
import com.meituan.android.recce.views.base.rn.pkg.ReccePackage;
import com.meituan.android.recce.views.tti.TTIData;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import com.meituan.android.recce.RecceSizeListener;
import com.meituan.android.recce.reporter.StatisticsPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecceContextCompat {
  private final Context androidContext;
  private String url;
  private final String containerType;
  private final RecceExceptionHandler exceptionHandler;
  private final RenderEventHandler renderEventHandler;
  private final boolean lazyViewManagersEnabled;
  private final int minTimeLeftInFrameForNonBatchedOperationMs;
  private final ReccePackage reccePackage;
  private boolean isBackground;
  private boolean isPreload;
  private boolean isShown;
  private RecceSizeListener sizeListener;
  /**
   * Boxed so null can mean no value was chosen; it starts as null and only becomes true or false
   * through the setter.
   */
  private Boolean isForceRTL;
  private Boolean useNewTitans;
  private final RecceInnerLifecycleManager mInnerLifecycleManager;
  private final RecceProcessMonitor mRecceProcessMonitor;
  /**
   * Written only inside the synchronized methods below; volatile so a reader outside the lock
   * still sees the latest instance.
   */
  private volatile HostRunData hostRunData;

  private final TTIData ttiData = new TTIData();
  private RecceCustomTagsProvider customTagsProvider;
  /**
   * Filled once by the constructor and handed as the same list object to the lifecycle manager and
   * to getPlugins callers, so a change made through one is seen by the other.
   */
  private final List<ReccePlugin> plugins = new ArrayList<>();

  RecceContextCompat(Context androidContext, String url, String containerType,
      ReccePackage reccePackage, RecceExceptionHandler exceptionHandler,
      RenderEventHandler renderEventHandler,
      boolean lazyViewManagersEnabled,
      int minTimeLeftInFrameForNonBatchedOperationMs) {
    // Explicit defaults; the builder overwrites preload, RTL and Titans right after construction.
    isBackground = false;
    isPreload = false;
    this.isForceRTL = null;
    this.useNewTitans = null;
    this.androidContext = androidContext;
    this.url = url;
    this.containerType = containerType;
    this.exceptionHandler = exceptionHandler;
    this.renderEventHandler = renderEventHandler;
    this.lazyViewManagersEnabled = lazyViewManagersEnabled;
    this.minTimeLeftInFrameForNonBatchedOperationMs = minTimeLeftInFrameForNonBatchedOperationMs;
    this.reccePackage = reccePackage;
    // Example: a plugin supporting containers {"a", "b"} is kept when containerType is "b". A
    // plugin named "StatisticsPlugin" is kept whatever containers it lists.
    for (ReccePlugin plugin : ServiceLoader.load(ReccePlugin.class, null)) {
      if (Arrays.asList(plugin.getSupportedContainers()).contains(containerType) ||
          TextUtils.equals(plugin.getPluginName(), "StatisticsPlugin")) {
          plugins.add(plugin);
      }
    }

    // Must run after the loop so the manager receives the filtered plugin list rather than an
    // empty one.
    mInnerLifecycleManager = new RecceInnerLifecycleManager(plugins, renderEventHandler);

    mRecceProcessMonitor = new RecceProcessMonitor();
  }

  /**
   * Lazy creation from the current url; the lock stops two threads from both seeing null and
   * creating separate instances.
   */
  public synchronized HostRunData getHostRunData() {
    if (hostRunData == null) {
      hostRunData = HostRunData.init(url);
    }

    return hostRunData;
  }

  /**
   * Rebuilding here rather than clearing the field means getHostRunData never hands out data built
   * from the previous url.
   */
  public synchronized void setUrl(String url) {
    this.url = url;
    //here must re-init
    hostRunData = HostRunData.init(url);
  }

  /**
   * Variant for extended handlers. The cast gives the argument the static type RenderEventHandler,
   * so the call resolves to the other constructor instead of this one. The handler is then stored
   * and returned as a plain RenderEventHandler.
   */
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  RecceContextCompat(Context androidContext, String url, String containerType,
      ReccePackage reccePackage, RecceExceptionHandler exceptionHandler,
      ExtendedRenderEventHandler extendedRenderEventHandler,
      boolean lazyViewManagersEnabled,
      int minTimeLeftInFrameForNonBatchedOperationMs) {
    this(
        androidContext,
        url,
        containerType,
        reccePackage,
        exceptionHandler,
        (RenderEventHandler) extendedRenderEventHandler,
        lazyViewManagersEnabled,
        minTimeLeftInFrameForNonBatchedOperationMs);
  }

  /**
   * Entry point for building instances; the builder checks the context and url before calling the
   * package-private constructor.
   */
  public static RecceContextCompatBuilder builder(
      Context androidContext,
      String url,
      String containerType) {
    return new RecceContextCompatBuilder(androidContext, url, containerType);
  }

  public Context getAndroidContext() {
    return androidContext;
  }

  public String getContainerType() {
    return containerType;
  }

  public RecceCustomTagsProvider getCustomStatisticsTagsProvider() {
    return customTagsProvider;
  }

  public RecceExceptionHandler getExceptionHandler() {
    return exceptionHandler;
  }

  public Boolean getForceRTL() {
    return isForceRTL;
  }

  @NonNull
  public RecceInnerLifecycleManager getInnerLifecycleManager() {
    return mInnerLifecycleManager;
  }

  public int getMinTimeLeftInFrameForNonBatchedOperationMs() {
    return minTimeLeftInFrameForNonBatchedOperationMs;
  }

  /**
   * Returns the live list, not a copy.
   */
  public List<ReccePlugin> getPlugins() {
    return plugins;
  }

  public ReccePackage getReccePackage() {
    return reccePackage;
  }

  @NonNull
  public RecceProcessMonitor getRecceProcessMonitor() {
    return mRecceProcessMonitor;
  }

  public RenderEventHandler getRenderEventHandler() {
    return renderEventHandler;
  }

  @NonNull
  public TTIData getTTIData() {
    return ttiData;
  }

  public String getUrl() {
    return url;
  }

  public Boolean getUseNewTitans() {
    return useNewTitans;
  }

  public boolean isBackground() {
    return isBackground;
  }

  public boolean isLazyViewManagersEnabled() {
    return lazyViewManagersEnabled;
  }

  public boolean isPreload() {
    return isPreload;
  }

  /** The statistics plugin among this render's plugins, or null. */
  public StatisticsPlugin getRecceStatistics() {
    // Returns the first match in the order the constructor kept the plugins.
    for (ReccePlugin plugin : plugins) {
      if (plugin instanceof StatisticsPlugin) {
        return (StatisticsPlugin) plugin;
      }
    }
    return null;
  }

  public RecceSizeListener getSizeListener() {
    return sizeListener;
  }

  public void setShown(boolean shown) {
    isShown = shown;
  }

  public void setBackground(boolean background) {
    isBackground = background;
  }

  public void setCustomStatisticsTagsProvider(RecceCustomTagsProvider customStatisticsTagsProvider) {
    this.customTagsProvider = customStatisticsTagsProvider;
  }

  public void setForceRTL(Boolean forceRTL) {
    isForceRTL = forceRTL;
  }

  public void setPreload(boolean preload) {
    isPreload = preload;
  }

  public void setUseNewTitans(Boolean useNewTitans) {
    this.useNewTitans = useNewTitans;
  }
}

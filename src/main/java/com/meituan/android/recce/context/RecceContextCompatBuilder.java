/*
 * Collects settings for a RecceContextCompat and creates it. The context, url and container type
 * come through the constructor, and each setter returns the builder so calls can be chained. build
 * requires a non-null context and a url starting with "recce", and substitutes a default exception
 * handler when none was set. It then passes the constructor-level values on, and applies the tags
 * provider, preload, RTL and Titans values through setters on the new context.
 */
package com.meituan.android.recce.context;

import android.content.Context;

import com.meituan.android.recce.RenderEventHandler;
import com.meituan.android.recce.exception.Assertions;
import com.meituan.android.recce.exception.DefaultExceptionHandler;
import com.meituan.android.recce.exception.RecceExceptionHandler;
import com.meituan.android.recce.reporter.RecceCustomTagsProvider;
import com.meituan.android.recce.views.base.rn.pkg.ReccePackage;

public class RecceContextCompatBuilder {
  private Context androidContext;
  private String url;
  private String containerType;
  private RecceExceptionHandler exceptionHandler;
  private RenderEventHandler renderEventHandler;
  private ReccePackage reccePackage;
  /**
   * Boxed options stay null unless set, so the built context can tell not set from an explicit
   * false.
   */
  private boolean isPreload = false;
  private boolean lazyViewManagersEnabled;
  private int minTimeLeftInFrameForNonBatchedOperationMs;
  private Boolean isForceRTL = null;
  private Boolean useNewTitans = null;

  private RecceCustomTagsProvider customTagsProvider;

  public RecceContextCompatBuilder(
      Context androidContext,
      String url,
      String containerType
  ) {
    this.androidContext = androidContext;
    this.url = url;
    this.containerType = containerType;
  }

  /**
   * Calling build twice gives two contexts. If no exception handler was set, the first call stores
   * the default handler on this builder, so both contexts share that one default handler.
   */
  public RecceContextCompat build() {
    Assertions.assertNotNull(
        androidContext,
        "recceContext property has not been set with this builder");
    Assertions.assertNotNull(url, "url property has not been set with this builder");
    Assertions.assertCondition(
        url.startsWith("recce"),
        "url must start with recce");
    // Only applied when no handler was set; an explicitly set handler is passed through unchanged.
    if (exceptionHandler == null) {
      exceptionHandler = new DefaultExceptionHandler();
    }
    RecceContextCompat recceContext = new RecceContextCompat(
        androidContext,
        url,
        containerType,
        this.reccePackage,
        exceptionHandler,
        renderEventHandler,
        lazyViewManagersEnabled,
        minTimeLeftInFrameForNonBatchedOperationMs);

    // The constructor has no parameters for these four values, so they are applied after
    // construction.
    recceContext.setCustomStatisticsTagsProvider(this.customTagsProvider);
    recceContext.setPreload(this.isPreload);
    recceContext.setForceRTL(this.isForceRTL);
    recceContext.setUseNewTitans(this.useNewTitans);

    return recceContext;
  }

  public RecceContextCompatBuilder setExceptionHandler(RecceExceptionHandler exceptionHandler) {
    this.exceptionHandler = exceptionHandler;
    return this;
  }

  public RecceContextCompatBuilder setForceRTL(Boolean forceRTL) {
    isForceRTL = forceRTL;
    return this;
  }

  public RecceContextCompatBuilder setIsPreload(boolean isPreload) {
    this.isPreload = isPreload;
    return this;
  }

  /**
   * Left unset, this stays false and the frame time below stays 0, and those values reach the
   * context.
   */
  public RecceContextCompatBuilder setLazyViewManagersEnabled(boolean enabled) {
    lazyViewManagersEnabled = enabled;
    return this;
  }

  public RecceContextCompatBuilder setMinTimeLeftInFrameForNonBatchedOperationMs(int minTimeMs) {
    minTimeLeftInFrameForNonBatchedOperationMs = minTimeMs;
    return this;
  }

  public RecceContextCompatBuilder setReccePackage(ReccePackage reccePackage) {
    this.reccePackage = reccePackage;
    return this;
  }

  public RecceContextCompatBuilder setRenderEventHandler(
      RenderEventHandler renderEventHandler) {
    this.renderEventHandler = renderEventHandler;
    return this;
  }

  public RecceContextCompatBuilder setStatisticsCustomTagsProvider(RecceCustomTagsProvider customTagsProvider) {
    this.customTagsProvider = customTagsProvider;
    return this;
  }

  public RecceContextCompatBuilder setUseNewTitans(Boolean useNewTitans) {
    this.useNewTitans = useNewTitans;
    return this;
  }
}

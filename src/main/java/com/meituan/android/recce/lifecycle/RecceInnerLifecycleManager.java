/*
 * Fans out page and bundle lifecycle events to an optional list of plugins and, for some events,
 * to one optional render event handler. Each method walks the plugin list in list order first and
 * only then calls the handler, so plugins see an event before the handler does. Only
 * bundle-main-finished, render-finished and resource-ready reach the handler; the other events go
 * to plugins alone. Either collaborator may be null, and a null side simply receives nothing.
 */
package com.meituan.android.recce.lifecycle;

import android.support.annotation.Nullable;

import com.meituan.android.recce.ReccePlugin;
import com.meituan.android.recce.RenderEventHandler;
import com.meituan.android.recce.ExtendedRenderEventHandler;
import com.meituan.android.recce.offline.RecceOfflineManagerDivaRule;
import com.meituan.android.recce.views.base.rn.root.RecceRootView;

import java.util.List;

public class RecceInnerLifecycleManager {
  /**
   * Stored as passed in, without a copy, so changes the owner makes to this list show up in the
   * next fan-out.
   */
  @Nullable private final List<ReccePlugin> reccePluginList;
  /**
   * Optional receiver for three of the events; checked for null on every call.
   */
  @Nullable private final RenderEventHandler renderEventHandler;

    public RecceInnerLifecycleManager(
            @Nullable List<ReccePlugin> reccePluginList,
            @Nullable RenderEventHandler renderEventHandler) {
    this.reccePluginList = reccePluginList;
    this.renderEventHandler = renderEventHandler;
  }

  public void onBundleInitFinished() {

    if (reccePluginList != null) {
      for (final ReccePlugin reccePlugin : reccePluginList) {
        reccePlugin.onBundleInitFinished();
      }
    }
  }

  public void onBundleMainFinished() {

    if (reccePluginList != null) {
      for (final ReccePlugin reccePlugin : reccePluginList) {
        reccePlugin.onBundleMainFinished();
      }
    }
    // Runs after every plugin has been told, so a handler can rely on plugins having seen
    // bundle-main-finished.
    if (renderEventHandler != null) {
      renderEventHandler.onBundleMainFinished();
    }
  }

  public void onDestroy() {
    if (reccePluginList != null) {
      for (final ReccePlugin reccePlugin : reccePluginList) {
        reccePlugin.onDestroy();
      }
    }
  }

  public void onLoadUrl(final String url) {
    if (reccePluginList != null) {
      for (final ReccePlugin reccePlugin : reccePluginList) {
        reccePlugin.onLoadUrl(url);
      }
    }
  }

  public void onPageShow() {
    if (reccePluginList != null) {
      for (final ReccePlugin reccePlugin : reccePluginList) {
        reccePlugin.onPageShow();
      }
    }
  }

  public void onRenderFinished(final String url) {
    if (reccePluginList != null) {
      for (final ReccePlugin reccePlugin : reccePluginList) {
        reccePlugin.onRenderFinished(url);
      }
    }
    if (renderEventHandler != null) {
      renderEventHandler.onRenderFinished(url);
    }
  }

    /**
     * The offline source may be null, and it is forwarded only to handlers that accept it.
     */
    public void onResourceReady(
            final String url,
            final String version,
            @Nullable final RecceOfflineManagerDivaRule.RecceOfflineSource source) {
    if (reccePluginList != null) {
      for (final ReccePlugin reccePlugin : reccePluginList) {
        // Plugins receive only url and version; the source argument is not passed to them.
        reccePlugin.onResourceReady(url, version);
      }
    }
    if (renderEventHandler != null) {
      // Only the extended handler type receives the source; a plain handler gets url and version
      // through the base method, so the source is dropped for it.
      if (renderEventHandler instanceof ExtendedRenderEventHandler) {
        ((ExtendedRenderEventHandler) renderEventHandler).onResourceReady(url, version, source);
      } else {
        renderEventHandler.onResourceReady(url, version);
      }
    }
  }

  public void onRootViewInit(final RecceRootView view) {
    if (reccePluginList != null) {
      for (final ReccePlugin reccePlugin : reccePluginList) {
        reccePlugin.onRootViewInit(view);
      }
    }
  }

  public void onSoReady() {
    if (reccePluginList != null) {
      for (final ReccePlugin reccePlugin : reccePluginList) {
        reccePlugin.onSoReady();
      }
    }
  }
}

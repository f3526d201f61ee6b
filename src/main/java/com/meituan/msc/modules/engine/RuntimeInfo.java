/*
 * Holds the bookkeeping for one runtime: its app id, the build id the launch asked for, the build
 * id it actually runs, and pending-destroy and debug flags. The mutable fields are volatile so a
 * write on one thread shows on another. isBuildIdMatched compares the two build ids through
 * MinVersionManager, under the same lock setBuildId takes.
 */
package com.meituan.msc.modules.engine;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.msc.modules.update.MinVersionManager;

public final class RuntimeInfo {

  public final String appId;
  @Nullable
  public volatile String reqBuildId;
  public volatile String buildId;


  public boolean reused;
  public final MSCEngine runtime;
  public volatile boolean pendingDestroy;
  public volatile boolean debug;

  public RuntimeInfo(String appId, @Nullable String reqBuildId, MSCEngine runtime) {
    this.appId = appId;
    this.reqBuildId = reqBuildId;
    this.runtime = runtime;
  }

  /**
   * 当前版本是否满足请求的版本
   */
  public final synchronized boolean isBuildIdMatched() {
      // An empty id on either side counts as a match: with no request, or before setBuildId has
      // run, any runtime qualifies; only with both set does MinVersionManager judge buildId
      // against reqBuildId.
      if (TextUtils.isEmpty(reqBuildId)) {
        return true;
      }
      if (TextUtils.isEmpty(buildId)) {
        return true;
      }

      return MinVersionManager.getInstance().isMatchMinBuildId(buildId, reqBuildId);
  }

  public final synchronized void setBuildId(@NonNull String version) {
      this.buildId = version;
  }

  /** The key the runtime is kept under: its app id. */
  public final String getKey() {
    return appId;
  }

  public final String getAppId() {
    return appId;
  }

  @Nullable
  /** The lowest build the launch asked for: its requested build id. */
  public final String getMinBuildId() {
    return reqBuildId;
  }

  public final String getReqBuildId() {
    return reqBuildId;
  }

  public final MSCEngine getRuntime() {
    return runtime;
  }


  public final boolean hasActiveMetaInfo() {
    return runtime.getMetaInfoModule().hasActiveMetaInfo();
  }

  /**
   * true表示runtime处于待销毁状态
   */
  public final boolean isPendingDestroy() {
    return pendingDestroy;
  }

  public final boolean isDebug() {
    return debug;
  }

  public final void setPendingDestroy(boolean pending) {
    this.pendingDestroy = pending;
  }

  public final void setDebug(boolean isDebug) {
    this.debug = isDebug;
  }

  /**
   * Not synchronized, unlike setBuildId, so it relies on the volatile field alone.
   */
  public final void setReqBuildId(@NonNull String version) {
    this.reqBuildId = version;
  }

}

/*
 * Lists why a runtime gets destroyed and turns reasons into report strings. toReasonString gives
 * each constant a camelCase string. The three to...Reason methods map such a string to a
 * keep-alive, base-preload or biz-preload name, so the two steps chain:
 * toKeepAliveReason(toReasonString(BUNDLE_OFFLINE)) yields keepAliveBizPackageOffline. Null or
 * unmatched input falls back to an Unknown string instead of throwing.
 */
package com.meituan.msc.modules.engine;

/**
 * Constant order carries no meaning here, since every mapping goes through explicit switch cases
 * rather than ordinal().
 */
public enum RuntimeDestroyReason {
  /**
   * runtime 没有完成首次渲染
   */
  NO_FIRST_RENDER,
  /**
   * runtime 不允许进入 keepAlive
   */
  DISALLOW_ENTER_KEEP_ALIVE,


  // region onLoadError
  /**
   * 加载出错，需要重试
   */
  RETRY_WHEN_LOAD_ERROR,
  /**
   * 加载出错，关闭页面
   */
  CLOSE_WHEN_LOAD_ERROR,
  // endregion

  /**
   * base包资源不可用
   */
  BASE_PACKAGE_RESOURCE_INVALID,
  /**
   * base包需要重新加载
   */
  BASE_PACKAGE_NEED_RELOAD,
  /**
   * base包正在重新加载
   */
  BASE_PACKAGE_ON_RELOAD,
  /**
   * base包失败
   */
  BASE_PACKAGE_FAILED,

  /**
   * 业务包失败
   */
  BIZ_PACKAGE_FAILED,

  /**
   * runtime不可用
   */
  NOT_USABLE,

  /**
   * 没有找到目标页面
   */
  PAGE_NOT_FOUND,

  /**
   * 超过了常驻数量限制
   */
  EXCEED_KEEP_ALIVE_LIMIT,
  /**
   * 常驻权重不足
   */
  KEEP_ALIVE_WEIGHT_NOT_ENOUGH,

  /**
   * 内存不足
   */
  ON_LOW_MEMORY,

  /**
   * 业务包下线
   */
  BUNDLE_OFFLINE,

  /**
   * 常驻数量超出
   */
  KEEP_ALIVE_COUNT_EXCEED,
  /**
   * 常驻超时
   */
  KEEP_ALIVE_TIME_EXCEED,
  /**
   * 清理预加载应用
   */
  CLEAN_PRELOAD_APP,
  /**
   * 主动调用
   */
  ACTIVE_CALL,
  /**
   * 启动参数要求reload应用
   */
  RELOAD,
  /**
   * 调试时销毁缓存的runtime
   */
  DEBUG_DESTROY_CACHE_RUNTIME,

  /**
   * 登录状态变化
   */
  LOGIN_STATUS_CHANGE,

  /**
   * Maps to mmpRouterRollback, which the keep-alive and biz-preload mappers both recognize.
   */
  MMP_ROUTER_ROLLBACK,

  /**
   * 禁止runtime复用
   */
  DISABLE_REUSE_ANY,

  /**
   * quickjs配置变化
   */
  QUICKJS_CONFIG_CHANGED,

  /**
   * 调试启动指定的quickjs engine
   */
  DEBUG_LAUNCH_QUICKJS_ENGINE,

  /**
   * Its string, noMatchUrlMinBuildIdParam, has a case in none of the three mappers, so each of
   * them reports it as Unknown.
   */
  NO_MATCH_URL_MIN_BUILD_ID_PARAM,

  /**
   * The only constant without a case in toReasonString; it reaches the default and becomes
   * unknown.
   */
  UNKNOWN;

  /**
   * 获取常驻应用的销毁原因
   */
  public static String toKeepAliveReason(String reason) {
    // Null is handled before the switch because switching on a null String throws
    // NullPointerException.
    if (reason == null) {
      return "keepAliveDestroyUnknown";
    }
    // Several inputs are renamed, e.g. exceedKeepAliveLimit gives keepAliveCountExceed and
    // disableReuseAny gives keepAliveApplyUpdate; strings with no case, such as activeCall or
    // reload, give keepAliveDestroyUnknown.
    switch (reason) {
      case "keepAliveTimeExceed":
        return "keepAliveTimeExceed";
      case "loginStatusChange":
        return "keepAliveLoginStatusChange";
      case "bundleOffline":
        return "keepAliveBizPackageOffline";
      case "exceedKeepAliveLimit":
        return "keepAliveCountExceed";
      case "disableReuseAny":
        return "keepAliveApplyUpdate";
      case "basePackageNeedReload":
        return "keepAliveBasePackageOffline";
      case "basePackageOnReload":
        return "keepAliveBasePackageReload";
      case "keepAliveWeightNotEnough":
        return "keepAliveWeightNotEnough";
      case "onLowMemory":
        return "keepAliveOnLowMemory";
      case "mmpRouterRollback":
        return "keepAliveMmpRouterRollback";
      case "noFirstRender":
        return "keepAliveNoFirstRender";
      case "quickjsConfigChanged":
        return "keepAliveQuickjsConfigChanged";
      default:
        return "keepAliveDestroyUnknown";
    }
  }

  /**
   * 获取基础包预加载销毁原因
   */
  public static String toBasePreloadReason(String reason) {
    if (reason == null) {
      return "basePreloadDestroyUnknown";
    }
    // Only the two base-package reload reasons and quickjsConfigChanged get names here; e.g.
    // basePackageNeedReload gives basePreloadDestroyPackageOffline, while bundleOffline gives
    // basePreloadDestroyUnknown.
    switch (reason) {
      case "basePackageNeedReload":
        return "basePreloadDestroyPackageOffline";
      case "basePackageOnReload":
        return "basePreloadDestroyPackageReload";
      case "quickjsConfigChanged":
        return "basePreloadDestroyQuickjsConfigChanged";
      default:
        return "basePreloadDestroyUnknown";
    }
  }

  /**
   * 获取业务包预加载销毁原因
   */
  public static String toBizPreloadReason(String reason) {
    if (reason == null) {
      return "bizPreloadDestroyUnknown";
    }
    // cleanPreloadApp is reported as a max-size LRU eviction, and the two base-package reasons
    // stay apart as reload versus offline.
    switch (reason) {
      case "cleanPreloadApp":
        return "bizPreloadDestroyMaxSizeLru";
      case "bundleOffline":
        return "bizPreloadDestroyBizPackageOffline";
      case "basePackageOnReload":
        return "bizPreloadDestroyBasePackageReload";
      case "basePackageNeedReload":
        return "bizPreloadDestroyBasePackageOffline";
      case "loginStatusChange":
        return "bizPreloadDestroyLoginStatusChange";
      case "mmpRouterRollback":
        return "bizPreloadDestroyMmpRouterRollback";
      case "quickjsConfigChanged":
        return "bizPreloadDestroyQuickjsConfigChanged";
      default:
        return "bizPreloadDestroyUnknown";
    }
  }

  /**
   * Most strings are the constant name in camelCase, but not all: BASE_PACKAGE_FAILED gives
   * basePreloadFailed, KEEP_ALIVE_COUNT_EXCEED gives keepAliveMaxCountExceed, and
   * DEBUG_DESTROY_CACHE_RUNTIME keeps its upper-case name.
   */
  public static String toReasonString(RuntimeDestroyReason reason) {
    // Null and UNKNOWN both come out as unknown.
    if (reason == null) {
      return "unknown";
    }
    switch (reason) {
      case QUICKJS_CONFIG_CHANGED:
        return "quickjsConfigChanged";
      case NO_FIRST_RENDER:
        return "noFirstRender";
      case NO_MATCH_URL_MIN_BUILD_ID_PARAM:
        return "noMatchUrlMinBuildIdParam";
      case LOGIN_STATUS_CHANGE:
        return "loginStatusChange";
      case EXCEED_KEEP_ALIVE_LIMIT:
        return "exceedKeepAliveLimit";
      case KEEP_ALIVE_WEIGHT_NOT_ENOUGH:
        return "keepAliveWeightNotEnough";
      case KEEP_ALIVE_COUNT_EXCEED:
        return "keepAliveMaxCountExceed";
      case KEEP_ALIVE_TIME_EXCEED:
        return "keepAliveTimeExceed";
      case ACTIVE_CALL:
        return "activeCall";
      case DISALLOW_ENTER_KEEP_ALIVE:
        return "disallowEnterKeepAlive";
      case RETRY_WHEN_LOAD_ERROR:
        return "retryWhenLoadError";
      case CLOSE_WHEN_LOAD_ERROR:
        return "closeWhenLoadError";
      case BASE_PACKAGE_RESOURCE_INVALID:
        return "basePackageResourceInvalid";
      case BASE_PACKAGE_NEED_RELOAD:
        return "basePackageNeedReload";
      case BASE_PACKAGE_ON_RELOAD:
        return "basePackageOnReload";
      case BASE_PACKAGE_FAILED:
        return "basePreloadFailed";
      case BIZ_PACKAGE_FAILED:
        return "bizPackageFailed";
      case NOT_USABLE:
        return "notUsable";
      case RELOAD:
        return "reload";
      case DEBUG_LAUNCH_QUICKJS_ENGINE:
        return "debugLaunchQuickjsEngine";
      case BUNDLE_OFFLINE:
        return "bundleOffline";
      case PAGE_NOT_FOUND:
        return "pageNotFound";
      case MMP_ROUTER_ROLLBACK:
        return "mmpRouterRollback";
      case CLEAN_PRELOAD_APP:
        return "cleanPreloadApp";
      case ON_LOW_MEMORY:
        return "onLowMemory";
      case DEBUG_DESTROY_CACHE_RUNTIME:
        return "DEBUG_DESTROY_CACHE_RUNTIME";
      case DISABLE_REUSE_ANY:
        return "disableReuseAny";
      default:
        return "unknown";
    }
  }
}

/*
 * Caches one RouterManager per Context in a WeakHashMap, so an entry can be dropped once its
 * Context key is no longer strongly reachable.
 */
package com.meituan.android.payrouter.utils;

import android.content.Context;

import com.meituan.android.payrouter.remake.router.manager.RouterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class WeakLoadingCache<K, V> extends LoadingCache<K, V> {

  public static final HashMap INSTANCES = new HashMap();

  public WeakLoadingCache() {
    super(androidx.core.view.RouterManagerLoader.INSTANCE);
  }

  /**
   * Lazily creates the single shared instance, stored in INSTANCES under RouterManager.class.
   */
  public static WeakLoadingCache<Context, RouterManager> forRouterManager() {
    WeakLoadingCache cache = (WeakLoadingCache) INSTANCES.get(RouterManager.class);
    if (cache == null) {
      cache = new WeakLoadingCache();
      INSTANCES.put(RouterManager.class, cache);
    }
    return cache;
  }

  @Override
  public final Map<K, V> createMap() {
    return new WeakHashMap();
  }
}

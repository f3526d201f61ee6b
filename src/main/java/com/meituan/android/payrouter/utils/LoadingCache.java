/*
 * Loads a value through a Loader on each miss and keeps it in a map, with one shared cache per
 * value class held in the static CACHES map.
 */
package com.meituan.android.payrouter.utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class LoadingCache<K, V> {

  public static final HashMap CACHES = new HashMap();
  public final Loader<K, V> loader;
  public final Map<K, V> values = createMap();

  public LoadingCache(Loader<K, V> loader) {
    this.loader = loader;
  }

  /**
   * Later calls for the same class get the first cache, and their loader is ignored.
   */
  public static <K, V> LoadingCache<K, V> forClass(Class<V> clasz, Loader<K, V> loader) {
    LoadingCache<K, V> cache = (LoadingCache<K, V>) CACHES.get(clasz);

    if (cache == null) {
      cache = new LoadingCache(loader);
      CACHES.put(clasz, cache);
    }

    return cache;
  }

  public final V get(K key) {
    V value = values.get(key);

    // A null result is stored but still counts as a miss, so it is loaded again next time.
    if (value == null && loader != null) {
      value = loader.load(key);
      values.put(key, value);
    }
    return value;
  }

  public Map<K, V> createMap() {
    return new HashMap<>();
  }

  public final Collection<V> valueCollection() {
    return values.values();
  }

  public interface Loader<K, V> {
    V load(K key);
  }
}

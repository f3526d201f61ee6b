/*
 * Creates mutable HashMaps either from up to seven inline key/value pairs or step by step with a
 * Builder that is used once. Each of overload starts from a fresh map and puts pairs in argument
 * order, so a repeated key keeps its later value. After build, both put and a second build throw
 * IllegalStateException.
 */
package com.meituan.android.recce.utils;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
  public static <K, V> Builder<K, V> builder() {
    return new Builder<>();
  }

  public static <K, V> HashMap<K, V> newHashMap() {
    return new HashMap<>();
  }

  public static final class Builder<K, V> {
    /**
     * Raw Map type; the key and value types are enforced only by the Builder's method signatures.
     */
    private Map mMap;
    /**
     * True from construction until the first build; both put and build check it.
     */
    private boolean mUnderConstruction;

    private Builder() {
      mMap = newHashMap();
      mUnderConstruction = true;
    }

    /**
     * Returns the backing map itself, not a copy, so the caller owns it and may keep modifying it.
     */
    public Map<K, V> build() {
      if (!mUnderConstruction) {
        throw new IllegalStateException("Underlying map has already been built");
      }
      mUnderConstruction = false;
      return mMap;
    }

    /**
     * Null keys and values are accepted as HashMap allows, and a repeated key overwrites the
     * earlier value.
     */
    public Builder<K, V> put(K key, V value) {
      if (!mUnderConstruction) {
        throw new IllegalStateException("Underlying map has already been built");
      }
      mMap.put(key, value);
      return this;
    }
  }

  public static <K, V> Map<K, V> of() {
    return newHashMap();
  }

  public static <K, V> Map<K, V> of(K key1, V value1) {
    Map<K, V> result = of();
    result.put(key1, value1);
    return result;
  }

  /**
   * of("a", 1, "a", 2) yields {a=2}, because the second put replaces the first.
   */
  public static <K, V> Map<K, V> of(K key1, V value1, K key2, V value2) {
    Map<K, V> result = of();
    result.put(key1, value1);
    result.put(key2, value2);
    return result;
  }

  public static <K, V> Map<K, V> of(K key1, V value1, K key2, V value2, K key3, V value3) {
    Map<K, V> result = of();
    result.put(key1, value1);
    result.put(key2, value2);
    result.put(key3, value3);
    return result;
  }

  public static <K, V> Map<K, V> of(
      K key1, V value1, K key2, V value2, K key3, V value3, K key4, V value4) {
    Map<K, V> result = of();
    result.put(key1, value1);
    result.put(key2, value2);
    result.put(key3, value3);
    result.put(key4, value4);
    return result;
  }

  public static <K, V> Map<K, V> of(
      K key1, V value1, K key2, V value2, K key3, V value3, K key4, V value4, K key5, V value5) {
    Map<K, V> result = of();
    result.put(key1, value1);
    result.put(key2, value2);
    result.put(key3, value3);
    result.put(key4, value4);
    result.put(key5, value5);
    return result;
  }

  public static <K, V> Map<K, V> of(
      K key1,
      V value1,
      K key2,
      V value2,
      K key3,
      V value3,
      K key4,
      V value4,
      K key5,
      V value5,
      K key6,
      V value6) {
    Map<K, V> result = of();
    result.put(key1, value1);
    result.put(key2, value2);
    result.put(key3, value3);
    result.put(key4, value4);
    result.put(key5, value5);
    result.put(key6, value6);
    return result;
  }

  /**
   * Seven pairs is the largest overload; larger maps need builder().
   */
  public static <K, V> Map<K, V> of(
      K key1,
      V value1,
      K key2,
      V value2,
      K key3,
      V value3,
      K key4,
      V value4,
      K key5,
      V value5,
      K key6,
      V value6,
      K key7,
      V value7) {
    Map<K, V> result = of();
    result.put(key1, value1);
    result.put(key2, value2);
    result.put(key3, value3);
    result.put(key4, value4);
    result.put(key5, value5);
    result.put(key6, value6);
    result.put(key7, value7);
    return result;
  }
}

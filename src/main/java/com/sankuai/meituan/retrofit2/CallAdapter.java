package com.sankuai.meituan.retrofit2;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Adapts a {@link Call} with response type {@code R} into the type of {@code T}.
 */
public interface CallAdapter<T> {
  /** Returns the response type of this adapter. */
  Type responseType();

  /**
   * Returns an instance of {@code T}.
   */
  <R> T adapt(Call<R> call);

  /**
   * Static helpers for factories. Both delegate to Utils2.
   */
  abstract class CallAdapterFactory {

    /**
     * Extracts the upper bound of the first generic parameter of {@code type}.
     */
    public static Type getParameterUpperBound(ParameterizedType type) {
      // The index is fixed at 0, so for Map<K, V> only K's bound is returned.
      return Utils2.getParameterUpperBound(0, type);
    }

    /**
     * Extracts the raw class type from {@code type}.
     */
    public static Class<?> getRawType(Type type) {
      return Utils2.getRawType(type);
    }

    public abstract CallAdapter get(Type returnType);
  }
}

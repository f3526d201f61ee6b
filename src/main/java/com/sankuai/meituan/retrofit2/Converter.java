package com.sankuai.meituan.retrofit2;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Convert objects to and from their representation in HTTP. Instances are created by {@linkplain
 * Factory a factory}.
 */
public interface Converter<F, T> {
  T convert(F value) throws IOException;

  /** Creates {@link Converter} instances based on a type. Every method returns null by default. */
  abstract class Factory {
    /**
     * Returns a {@link Converter} for converting an HTTP response body to {@code type}, or null if
     * {@code type} cannot be handled by this factory.
     */
    public Converter responseConverter(Type type) {
      return null;
    }

    /**
     * Returns a {@link Converter} for converting {@code type} to an HTTP request body, or null if
     * {@code type} cannot be handled by this factory.
     */
    public Converter requestBodyConverter(
        Type type, Annotation[] annotations) {
      return null;
    }

    /**
     * Returns a {@link Converter} to {@link String raw strings}, or null if {@code type} cannot be
     * handled by this factory.
     */
    public Converter stringConverter(Type type, Annotation[] annotations) {
      return null;
    }

  }
}

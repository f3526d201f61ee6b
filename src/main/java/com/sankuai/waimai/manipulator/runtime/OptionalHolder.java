package com.sankuai.waimai.manipulator.runtime;

/**
 * Holder for an optional value; a non-empty holder may carry a null value.
 */
public final class OptionalHolder<T> {
  /**
   * The empty flag tells "no value" apart from "present but null".
   */
  public OptionalHolder() {
    empty = true;
  }

  public OptionalHolder(T value) {
    this.value = value;
    empty = false;
  }

  public T value;
  public boolean empty;

  /**
   * Non-empty, with value null.
   */
  public static <T> OptionalHolder<T> ofNullValue() {
    return new OptionalHolder<>(null);
  }

  public static OptionalHolder ofNullValueRaw() {
    return new OptionalHolder<>(null);
  }

  /**
   * Empty holder; value stays at its default null.
   */
  public static <T> OptionalHolder<T> emptyHolder() {
    return new OptionalHolder<>();
  }
}

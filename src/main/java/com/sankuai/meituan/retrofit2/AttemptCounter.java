/*
 * Holds a mutable int count, which can be set directly and read through getCount.
 */
package com.sankuai.meituan.retrofit2;

public final class AttemptCounter {
  public int count;

  public AttemptCounter(int count) {
    this.count = count;
  }

  public int getCount() {
    return count;
  }
}

/*
 * Single-method interface for anything that reports a name string.
 */
package com.meituan.metrics;

public interface NamedItem {
    String getName();
}

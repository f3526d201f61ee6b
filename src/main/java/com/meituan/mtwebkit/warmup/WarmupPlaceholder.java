/*
 * Declares an empty final class with no fields or methods.
 */
package com.meituan.mtwebkit.warmup;

public final class WarmupPlaceholder {
}

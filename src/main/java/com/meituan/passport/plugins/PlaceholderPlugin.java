/*
 * Declares an empty final class with no fields or methods.
 */
package com.meituan.passport.plugins;

public final class PlaceholderPlugin {
}

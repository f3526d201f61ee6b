/*
 * Declares an empty final class with no members.
 */
package com.dianping.shield.dynamic.model.extra;

public final class ExtraHelper {
}

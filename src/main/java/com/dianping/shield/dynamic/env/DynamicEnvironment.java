/*
 * Declares an empty interface that types can implement as a marker.
 */
package com.dianping.shield.dynamic.env;

public interface DynamicEnvironment {
}

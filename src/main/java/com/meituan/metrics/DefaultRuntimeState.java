/*
 * Runtime state flag type with no members of its own beyond ResettableFlag.
 */
package com.meituan.metrics;

public final class DefaultRuntimeState extends ResettableFlag {

}

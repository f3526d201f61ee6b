/*
 * Contract for invoking a method by name with any number of arguments.
 */
package com.dianping.shield.dynamic.protocols;

import org.jetbrains.annotations.NotNull;

public interface MethodCaller {
    void callMethod(@NotNull String methodName, @NotNull Object... args);
}

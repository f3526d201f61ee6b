/*
 * Contract for receiving a set of string keys to add.
 */
package com.dianping.shield.dynamic.template;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface DynamicKeyCollector {
    void addKeys(@NotNull Set<String> keys);
}

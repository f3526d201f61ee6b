/*
 * Holds two DynamicObject values as public fields, which JvmField exposes to Kotlin as plain
 * fields rather than properties.
 */
package com.dianping.shield.dynamic.items.itemdata;

import com.dianping.shield.dynamic.objects.DynamicObject;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

public final class ItemData {
    @NotNull
    @JvmField
    public DynamicObject primary;
    @NotNull
    @JvmField
    public DynamicObject secondary;

}

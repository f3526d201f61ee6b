/*
 * Keeps one static map, shared by the whole process, from dynamic module view types to their
 * object mapping providers.
 */
package com.dianping.shield.dynamic.mapping;

import com.dianping.shield.dynamic.utils.DMConstant;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public final class ViewTypeMappings {
    public static final ViewTypeMappings INSTANCE = null;
    @NotNull
    public static HashMap<DMConstant.DynamicModuleViewType, ViewMappingProvider.ObjectMappingProvider> viewMappings = new HashMap<>();

    @NotNull
    public static final HashMap getViewMappings() {
        return viewMappings;
    }
}

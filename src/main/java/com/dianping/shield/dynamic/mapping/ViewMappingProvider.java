/*
 * Interfaces that hand out view mapping pieces: a provider yields an environment mapping, which in
 * turn yields an environment holder, while an object mapping supplies an unbinder and a view
 * holder creator.
 */
package com.dianping.shield.dynamic.mapping;

import com.dianping.shield.dynamic.env.EnvironmentHolder;
import com.dianping.shield.dynamic.objects.ViewTypeCreator;
import com.dianping.shield.dynamic.objects.ViewTypeUnbinder;

import org.jetbrains.annotations.Nullable;

public interface ViewMappingProvider {
    @Nullable
    ViewMappingProvider.EnvMappingProvider getViewMapping();

    /**
     * Pairs a ViewTypeUnbinder with a ViewTypeCreator; ViewTypeMappings keys these by module view
     * type, and either getter may return null.
     */
    public interface ObjectMappingProvider {
        @Nullable
        ViewTypeUnbinder getObject();

        @Nullable
        ViewTypeCreator getViewHolder();
    }

    public interface EnvMappingProvider {
        @Nullable
        EnvironmentHolder getEnv();
    }
}

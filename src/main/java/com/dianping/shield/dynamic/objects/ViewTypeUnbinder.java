/*
 * Looks up the view mapping for a model's resolved view type and calls getObject on it.
 */
package com.dianping.shield.dynamic.objects;

import com.dianping.shield.dynamic.mapping.ViewMappingProvider;
import com.dianping.shield.dynamic.mapping.ViewTypeMappings;

public abstract class ViewTypeUnbinder {
    /**
     * Expects a mapping to exist for the resolved type, since unlike createViewType there is no
     * null check; the object returned by getObject is not kept.
     */
    public static void unbind(DynamicModel model) {
        ViewTypeMappings mappings = ViewTypeMappings.INSTANCE;
        ((ViewMappingProvider.ObjectMappingProvider) ViewTypeMappings.getViewMappings().get(model.resolveViewType())).getObject();
    }
}

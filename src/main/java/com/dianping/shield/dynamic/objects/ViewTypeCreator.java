/*
 * Resolves a DynamicModel's view type to a registered mapping and returns that mapping's view
 * holder; clone gives the field-by-field copy that DynamicModel.clone uses.
 */
package com.dianping.shield.dynamic.objects;

import com.dianping.shield.dynamic.mapping.ViewMappingProvider;
import com.dianping.shield.dynamic.mapping.ViewTypeMappings;

public abstract class ViewTypeCreator implements Cloneable {

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public static ViewTypeCreator createViewType(DynamicModel model) {
        ViewTypeMappings mappings = ViewTypeMappings.INSTANCE;
        // resolveViewType runs twice here, once for the check and once for the lookup. With no
        // mapping the result is null; otherwise the entry must be an ObjectMappingProvider for the
        // cast to succeed.
        return ViewTypeMappings.getViewMappings().get(model.resolveViewType()) != null ? ((ViewMappingProvider.ObjectMappingProvider) ViewTypeMappings.getViewMappings().get(model.resolveViewType())).getViewHolder() : null;
    }
}

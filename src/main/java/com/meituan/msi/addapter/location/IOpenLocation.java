/*
 * Adapts the MSI openLocation entry point to a subclass hook. It requires a non-null MsiContext,
 * then calls onOpenLocation without passing on the location parameter.
 */
package com.meituan.msi.addapter.location;

import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.IMsiContext;

public abstract class IOpenLocation implements IMsiOpenLocation {

    @Override
    public final void msiOpenLocation(final OpenLocationParam openLocationParam, final IMsiContext context) {
        MsiContext msiContext = (MsiContext) context;
        if (msiContext == null) {
            throw new IllegalArgumentException("msiContext is null");
        }

        onOpenLocation();
    }

    public abstract void onOpenLocation();
}

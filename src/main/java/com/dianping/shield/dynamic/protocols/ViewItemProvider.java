/*
 * Supplies the DynamicModel behind a view item.
 */
package com.dianping.shield.dynamic.protocols;

import com.dianping.shield.dynamic.objects.DynamicModel;

public interface ViewItemProvider {
    DynamicModel getViewItem();
}
